/*
 * Builds and shows a cancelable dialog from item_alert_basic with the given text as soon as it is
 * constructed; subclasses supply onYesClick. The yes button runs onYesClick and then dismisses the
 * dialog, while the no button only dismisses it.
 */
package com.talvinor.kohlrabicalculator.Layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvinor.kohlrabicalculator.R;

public abstract class AlertDialogBasic {

    private AlertDialog alertDialog;
    private Activity activity;
    private TextView tv_content, tv_yes, tv_no;
    private String content;

    /**
     * The dialog is already on screen when this returns, so setCancelable and noButtonGone change
     * a visible dialog.
     */
    public AlertDialogBasic(Activity activity, String content) {

        this.activity = activity;
        this.content = content;

        showDialog();
    }

    private void showDialog() {

        View alertDialogView = LayoutInflater.from(activity).inflate(R.layout.item_alert_basic, null);

        tv_content = alertDialogView.findViewById(R.id.tv_content);
        tv_yes = alertDialogView.findViewById(R.id.tv_yes);
        tv_no = alertDialogView.findViewById(R.id.tv_no);

        tv_content.setText(content);

        alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setView(alertDialogView)
                .setCancelable(true)
                .show();

        // onYesClick runs before dismiss, so the dialog is still open while it runs. Cancelling
        // the dialog never calls it.
        tv_yes.setOnClickListener((v) -> {
            onYesClick(v);
            alertDialog.dismiss();
        });

        tv_no.setOnClickListener((v) -> alertDialog.dismiss());
    }

    public void setCancelable(boolean cancelable){
        alertDialog.setCancelable(cancelable);
    }

    /**
     * Hides the no button, so the dialog can then close only through yes or by being cancelled.
     */
    public void noButtonGone() {

        tv_no.setVisibility(View.GONE);
    }

    public abstract void onYesClick(View v);
}
