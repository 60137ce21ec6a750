/*
 * Stand-in for the swipe-back library's SwipeBackActivity, which no registry here serves: an
 * AppCompatActivity that finishes itself when a touch that starts at the left edge of the screen
 * is dragged to the right. Nothing more of the library is here.
 */
package me.imid.swipebacklayout.lib.app;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
    private static final int EDGE_DP = 20;
    private float startX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float density = getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts at the left edge can swipe back.
                startX = event.getX() <= EDGE_DP * density ? event.getX() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragged a third of the screen to the right: leave the screen.
                if (startX >= 0 && event.getX() - startX > getWindow().getDecorView().getWidth() / 3f) {
                    startX = -1;
                    finish();
                    return true;
                }
                break;
            default:
                startX = -1;
        }
        return super.dispatchTouchEvent(event);
    }
}
