/*
 * Calls PageCommon's navigation methods directly on the app's own activities. The tests cover
 * relaunching the app when a restored screen finds no earlier start, returning to an existing
 * screen, and adding and hiding a fragment. Activities built with get() are only created, not set
 * up; they serve as the context whose started intents Robolectric records.
 */
package com.talvinor.kohlrabicalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talvinor.kohlrabicalculator.Activity.ActivityEditRecord;
import com.talvinor.kohlrabicalculator.Activity.ActivityEnter;
import com.talvinor.kohlrabicalculator.Activity.ActivityMain;
import com.talvinor.kohlrabicalculator.Other.PageCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The navigation helper's methods that no screen calls yet, run from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class PageCommonTest {

    @Test
    public void aScreenRestoredInANewProcessRelaunchesTheApp() throws Exception {
        // A new process: the system restores the edit screen, and no screen has started before it.
        Field alive = PageCommon.class.getDeclaredField("staticAlive");
        // Sets the static field to false through reflection, which is the state of a process in
        // which no screen has started yet.
        alive.setAccessible(true);
        alive.set(null, false);
        Activity restored = Robolectric.buildActivity(ActivityEditRecord.class).get();
        new PageCommon(restored).appDeadRestart();
        Intent next = shadowOf(restored).getNextStartedActivity();
        // The relaunch intent names ActivityEnter.
        assertEquals(ActivityEnter.class.getName(), next.getComponent().getClassName());

        // A screen opened after another one has started does not relaunch the app.
        new PageCommon(restored).appDeadRestart();
        assertNull(shadowOf(restored).getNextStartedActivity());
    }

    @Test
    public void finishBetweenActivityKeepsTheExistingScreen() {
        Activity edit = Robolectric.buildActivity(ActivityEditRecord.class).get();
        // SINGLE_TOP with CLEAR_TOP brings an existing ActivityMain to the front, closing the
        // screens above it, instead of creating a new one.
        new PageCommon(edit).finishBetweenActivity(ActivityMain.class, PageCommon.SLIDE);
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                shadowOf(edit).getNextStartedActivity().getFlags());
    }

    @Test
    public void fragmentsSwapOnAnAppCompatScreen() {
        AppCompatActivity main = (AppCompatActivity) new AppHost().launch().front();
        FrameLayout frame = new FrameLayout(main);
        // A frame with a generated id, added to the content view, gives the fragment a container
        // on the launched main screen.
        frame.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(frame);
        PageCommon pageCommon = new PageCommon(main);
        Fragment fragment = new Fragment();

        pageCommon.addFragment(frame, fragment, "page", PageCommon.NO_ANIM);
        // Fragment transactions run later on the main looper, so it is idled before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isAdded());
        pageCommon.hideFragment("page", PageCommon.NO_ANIM);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isHidden());
    }
}
