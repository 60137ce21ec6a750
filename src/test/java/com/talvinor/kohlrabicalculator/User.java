package com.talvinor.kohlrabicalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** What a person does on the app's screens, run through the host. */
class User {
    final AppHost host = new AppHost();

    User() {
        host.launch();
    }

    Activity screen() {
        return host.front();
    }

    <T extends View> T view(int id) {
        return screen().findViewById(id);
    }

    <T extends View> T topBar(int id) {
        return screen().findViewById(R.id.view_topBar).findViewById(id);
    }

    void tap(View view) {
        view.performClick();
        host.sync();
    }

    void type(EditText field, String text) {
        field.setText(text);
        host.sync();
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a text view of the dialog in front. */
    String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Taps a view of the dialog in front. */
    void answer(int id) {
        tap(dialog().findViewById(id));
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void back() {
        screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.sync();
    }

    /** Lets a second pass, so that the next tap on the same view is not a double tap. */
    void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Adds a record from the main screen, which opens it; returns to the main screen. */
    void addRecord(String name) {
        tap(view(R.id.fab_add));
        type(dialog().findViewById(R.id.et_name), name);
        answer(R.id.tv_yes);
        tap(topBar(R.id.iv_left));
    }

    /** The tappable part of a row of the main screen's record list. */
    View row(int position) {
        return this.<RecyclerView>view(R.id.rv_record).getChildAt(position).findViewById(R.id.ll_name);
    }

    List<String> names() {
        return AppHost.screenText(view(R.id.rv_record));
    }
}
