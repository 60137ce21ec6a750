package com.talvinor.kohlrabicalculator.Other;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

public class Common {
    private static View lastClickView;
    private static long lastClickTime;

    /**
     * True when the same view was tapped before, less than interval ms ago. Every tap, ignored or
     * not, becomes the one the next tap is measured from.
     */
    public static boolean isFastDoubleClick(View view, long interval) {
        long now = SystemClock.uptimeMillis();
        boolean fast = view == lastClickView && now - lastClickTime < interval;
        lastClickView = view;
        lastClickTime = now;
        return fast;
    }

    public static void logString(String tag, String msg) {
        Log.d(tag, msg);
    }
}
