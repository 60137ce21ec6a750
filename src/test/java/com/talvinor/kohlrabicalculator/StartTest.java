/*
 * Launches the app through AppHost and checks that, after the launcher's two-second wait,
 * ActivityMain is in front. It also checks that ActivityMain shows the app name in its top bar and
 * the empty-record view, and that it has created record.db.
 */
package com.talvinor.kohlrabicalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talvinor.kohlrabicalculator.Activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheEmptyMainScreenAfterTwoSeconds() {
        AppHost host = new AppHost();
        host.launch();

        Activity main = host.front();
        assertEquals(ActivityMain.class, main.getClass());
        TextView title = main.findViewById(R.id.view_topBar).findViewById(R.id.tv_title);
        assertEquals(main.getString(R.string.app_name), title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_noRecord).getVisibility());
        // The database file exists after launch, before any record is added.
        assertTrue(main.getDatabasePath("record.db").exists());
    }
}
