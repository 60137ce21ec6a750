/*
 * Static helpers for the UI: a toast with a custom layout, an EditText filled only through a date
 * picker, locking the font scale, shrinking text to fit a width, and measuring screen, status bar
 * and navigation bar heights. getFullActivityHeight combines these: isAllScreenDevice chooses
 * between the usable and the real screen height, and the bar heights, read from platform dimension
 * resources, are subtracted. isAllScreenDevice measures the display once and keeps the answer in
 * two static volatile fields.
 */
package com.talvinor.kohlrabicalculator.Other;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvinor.kohlrabicalculator.R;

import java.util.Calendar;

public class UiCommon {
    /**
     * Once set, it is never reset, so the first result holds for the rest of the process.
     */
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;
    /**
     * runOnUiThread lets this be called from any thread; the text is capped at three quarters of
     * the screen width, for example 810 px on a 1080 px screen.
     */
    public static void toastStringShort(Activity activity, String message){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                LayoutInflater inflater=activity.getLayoutInflater();
                View layout=inflater.inflate(R.layout.item_toast,activity.findViewById(R.id.ll_toast));
                TextView tvToast = layout.findViewById(R.id.tv_toast);
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                int maxWidth = (int) (dm.widthPixels * 0.75);
                tvToast.setMaxWidth(maxWidth);
                tvToast.setText(message);
                Toast toast=Toast.makeText(activity,message, Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        });

    }
    /**
     * TYPE_NULL keeps the soft keyboard away so the text comes only from the picker; the focus
     * listener handles the first tap, and the click listener handles taps once the field already
     * has focus.
     */
    public static void editTextDatePicker(Activity activity,final EditText editText){
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    showDatePickerDialog(activity,editText);
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(activity,editText);
            }
        });
    }
    /**
     * The picker opens on the current date, and its month is zero-based, so month index 0 becomes
     * "1" and then "01", and day 9 becomes "09".
     */
    private static void showDatePickerDialog(Activity activity,final TextView editText){
        final Calendar calendar=Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                String year=String.valueOf(selectedYear);
                String month=String.valueOf(selectedMonth+1);
                month=month.length()<=1?"0"+month:month;
                String day=String.valueOf(selectedDay);
                day=day.length()<=1?"0"+day:day;
                String date=year+"/"+month+"/"+day;
                editText.setText(date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * setToDefaults gives a configuration with fontScale 1, so the system font size setting no
     * longer changes sp sizes.
     */
    public static void keepFontSize(Activity activity){
        Resources resources=activity.getResources();
        Configuration configuration=new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
    }
    /**
     * A further 10 px is kept free beyond the padding; width 300 with 20 px padding on each side
     * gives 250. The guard also ends the loop, because at size 0 the measured width is 0.
     */
    public static void adjustTvTextSize(TextView tv,int width,String str){
        int realWidth = width - tv.getPaddingLeft() - tv.getPaddingRight()-10;
        if (realWidth<=0){
            return;
        }
        // Measuring on a copy leaves the view's own paint untouched until the final size is
        // chosen.
        TextPaint textPaintClone = new TextPaint(tv.getPaint());
        float textSize = textPaintClone.getTextSize();
        // shrink one pixel at a time until the text fits
        while (textPaintClone.measureText(str)>realWidth){
            textSize--;
            textPaintClone.setTextSize(textSize);
        }
        // The paint's size is in pixels, so the unit is set to PX instead of the default sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }
    /**
     * getRealSize includes system bar areas; index 0 is portrait and 1 is any other orientation.
     * Without a WindowManager, the usable height is returned instead.
     */
    public static int getScreenRealHeight(Activity activity){
        int currentOrientation=activity.getResources().getConfiguration().orientation;
        int orientation=currentOrientation==Configuration.ORIENTATION_PORTRAIT?0:1;
        Point points[] = new Point[2];
        if (points[orientation] == null) {
            WindowManager wm = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                points[orientation] = point;
            }
            else {
                return getScreenHeight(activity);
            }
        }
        return points[orientation].y;
    }

    /**
     * Returns heightPixels, the usable display height, or 0 when activity is null.
     */
    private static int getScreenHeight(Activity activity){
        if(activity!=null){
            Resources resources=activity.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            return dm.heightPixels;
        }else{
            return 0;
        }
    }
    /**
     * Comparing the long side to the short side makes the result independent of orientation:
     * 1080×2340 gives about 2.17 and counts, while 1080×1920 gives about 1.78 and does not. The
     * flags are set before measuring, so a missing WindowManager caches false.
     */
    public static boolean isAllScreenDevice(Activity activity) {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // tall aspect ratio means a full-screen display
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;

    }
    /**
     * On a tall display, the navigation bar is subtracted only when both global settings are 0;
     * for example, 2340 real minus a 63 px status bar and a 126 px navigation bar gives 2151.
     */
    public static int getFullActivityHeight(Activity activity){
        if(!isAllScreenDevice(activity)){
            return getScreenHeight(activity)-getStatusBarHeight(activity);
        }else{
            if (Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                return getScreenRealHeight(activity)-getStatusBarHeight(activity);
            }
            if (Settings.Global.getInt(activity.getContentResolver(), "navigationbar_hide_enabled", 0) != 0) {
                return getScreenRealHeight(activity)-getStatusBarHeight(activity);
            }
            return getScreenRealHeight(activity)-getNavigationBarHeight(activity)-getStatusBarHeight(activity);
        }

    }
    /**
     * getIdentifier returns 0 when the platform has no dimension with this name, and 0 px is then
     * returned.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId =
                resources.getIdentifier("navigation_bar_height",
                        "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId =
                resources.getIdentifier("status_bar_height",
                        "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
    /**
     * The window token is taken from the view, so any view in the same window as the focused input
     * will do.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
