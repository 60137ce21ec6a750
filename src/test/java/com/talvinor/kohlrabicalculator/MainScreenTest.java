/*
 * Exercises the main screen through a User: adding records through the add dialog, list order, the
 * empty-record view, opening a row, deleting through a long press, the guard against fast double
 * taps, and the exit dialog on back. rows() reads the kcrecord table directly through the app's
 * DataBaseQuery. This lets tests check what was stored as well as what the list shows.
 */
package com.talvinor.kohlrabicalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvinor.kohlrabicalculator.Activity.ActivityEditRecord;
import com.talvinor.kohlrabicalculator.Activity.ActivityMain;
import com.talvinor.kohlrabicalculator.DataBase.DataBaseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Each test gets a freshly launched app on the main screen.
     */
    private final User user = new User();

    /** The kcrecord rows as "id name org slots…", newest first, read through the app's query class. */
    private String rows() {
        // Opens its own query on the current screen, then closes the cursor and the database. It
        // joins columns with spaces, one line per row, and returns an empty string when the table
        // is empty.
        DataBaseQuery query = new DataBaseQuery(user.screen());
        Cursor cursor = query.querySqlCursor("SELECT * FROM kcrecord ORDER BY id DESC");
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                rows.append(cursor.getString(i)).append(i + 1 < cursor.getColumnCount() ? " " : "\n");
            }
        }
        cursor.close();
        query.dbClose();
        return rows.toString();
    }

    /** Holds a finger on the row, lets go, and picks delete in the menu that shows. */
    private void longPressAndDelete(int position) {
        View row = user.row(position);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for a second of looper time lets the long press fire before the finger lifts.
        // The up event keeps the down event's start time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        user.host.sync();
        assertEquals(ActivityMain.class, user.screen().getClass());
        // The delete menu is taken as the latest popup window, and its first item must be the
        // delete text before it is clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        assertEquals(user.screen().getString(R.string.delete), menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        user.host.sync();
    }

    @Test
    public void listsRecordsNewestFirstAndReloadsOnResume() {
        user.addRecord("first");
        user.addRecord("second");

        assertEquals(ActivityMain.class, user.screen().getClass());
        assertEquals(Arrays.asList("second", "first"), user.names());
        assertEquals(View.GONE, user.view(R.id.cl_noRecord).getVisibility());
    }

    @Test
    public void addInsertsAnEmptyRecordAndOpensIt() {
        user.tap(user.view(R.id.fab_add));
        Dialog dialog = user.dialog();
        assertEquals(user.screen().getString(R.string.add_record),
                user.dialogText(R.id.tv_title));
        user.type(dialog.findViewById(R.id.et_name), "week 1");
        user.answer(R.id.tv_yes);

        // The new record has id 1, name "week 1", and zeros in every column after the name.
        assertEquals("1 week 1 0 0 0 0 0 0 0 0 0 0 0 0 0\n", rows());
        assertEquals(ActivityEditRecord.class, user.screen().getClass());
        // The edit screen was started with the new record's id and name as extras.
        assertEquals(1, user.screen().getIntent().getIntExtra("id", 0));
        assertEquals("week 1", user.screen().getIntent().getStringExtra("name"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addWithAnEmptyNameTakesTheHintAndNoAddsNothing() {
        user.tap(user.view(R.id.fab_add));
        // No closes the dialog without inserting a row.
        user.answer(R.id.tv_no);
        assertFalse(user.dialog().isShowing());
        assertEquals("", rows());

        // The add button was tapped less than a second ago, so time must pass before the next tap
        // counts.
        user.pause();
        user.tap(user.view(R.id.fab_add));
        EditText name = user.dialog().findViewById(R.id.et_name);
        // Yes with the name left empty stores the field's hint as the name.
        user.answer(R.id.tv_yes);

        String hint = name.getHint().toString();
        assertTrue(rows().startsWith("1 " + hint + " 0 "));
        assertEquals(hint, user.screen().getIntent().getStringExtra("name"));
        user.tap(user.topBar(R.id.iv_left));
        assertEquals(Collections.singletonList(hint), user.names());
    }

    @Test
    public void aSecondTapWithinOneSecondIsIgnored() {
        user.tap(user.view(R.id.fab_add));
        Dialog first = user.dialog();
        // A second tap within a second opens no new dialog, so the latest dialog is still the
        // first one.
        user.tap(user.view(R.id.fab_add));
        assertSame(first, user.dialog());

        user.pause();
        user.tap(user.view(R.id.fab_add));
        assertNotSame(first, user.dialog());
    }

    @Test
    public void tappingARowOpensThatRecord() {
        user.addRecord("first");
        user.addRecord("second");

        // Newest comes first, so row 1 is "first", which has id 1.
        user.tap(user.row(1));

        assertEquals(ActivityEditRecord.class, user.screen().getClass());
        assertEquals(1, user.screen().getIntent().getIntExtra("id", 0));
        assertEquals("first", user.screen().getIntent().getStringExtra("name"));
    }

    @Test
    public void deleteAsksAndRemovesTheRow() {
        user.addRecord("first");
        user.addRecord("second");

        longPressAndDelete(0);
        assertEquals(user.screen().getString(R.string.delete_check) + "second",
                user.dialogText(R.id.tv_content));
        // No leaves both rows in the table.
        user.answer(R.id.tv_no);
        assertEquals(2, rows().split("\n").length);

        longPressAndDelete(0);
        user.answer(R.id.tv_yes);
        assertEquals(user.screen().getString(R.string.delete_success), user.toast());
        assertEquals(Collections.singletonList("first"), user.names());
        // Deleting "second" leaves "first" with its id 1.
        assertTrue(rows().startsWith("1 first "));
        assertEquals(View.GONE, user.view(R.id.cl_noRecord).getVisibility());

        longPressAndDelete(0);
        user.answer(R.id.tv_yes);
        // After the last delete the table is empty and the empty-record view shows again.
        assertEquals("", rows());
        assertEquals(View.VISIBLE, user.view(R.id.cl_noRecord).getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() {
        user.back();
        assertEquals(user.screen().getString(R.string.exit_check),
                user.dialogText(R.id.tv_content));
        user.answer(R.id.tv_no);
        assertEquals(ActivityMain.class, user.screen().getClass());

        user.back();
        user.answer(R.id.tv_yes);
        // Yes finishes the main screen, so the host has no screen left in front.
        assertEquals(null, user.screen());
    }
}
