package com.talvinor.kohlrabicalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The app's host: Robolectric plays the device. It starts the launcher activity that the
 * manifest names, lets its 2-second timer run, and prints which activity is in front and the
 * text that its screen shows. Start: mvn -B -q test -Dtest=AppHost
 * The tests drive the app through it as well: it opens what the app starts, and pauses, resumes
 * and closes activities as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() {
        launch();
        System.out.println("In front: " + front().getClass().getName());
        for (String text : screenText(front().getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    public AppHost launch() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sync();
        return this;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the app's threads and posted work finish, then opens and closes what it asked for. */
    public void sync() {
        while (true) {
            idle();
            if (!stack.isEmpty() && front().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().resume();
                }
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return;
            }
            if (!stack.isEmpty()) {
                stack.peek().pause();
            }
            open(next);
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until no query thread of the app is left running. */
    private static void idle() {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.isAlive() && t.getName().startsWith("Thread-"));
            if (!busy) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new IllegalStateException("the app's threads did not finish");
    }

    /** The texts of the shown text views below root, in screen order. */
    public static List<String> screenText(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(screenText(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
