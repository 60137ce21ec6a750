/*
 * Drives the record edit screen through a User on top of the AppHost. Each test adds a record
 * named "week" from the main screen, which opens the edit screen. It then types into the Sunday
 * base field and the twelve day slots, and checks what the screen, the saved record after a round
 * trip through the main screen, or the analysis dialog shows. Expected texts come from the app's
 * own string resources and time labels, so the checks follow whatever those resources say. Taps on
 * analyse wait a second of looper time first, so that the app does not drop a repeated tap as a
 * double tap.
 */
package com.talvinor.kohlrabicalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.kohlrabicalculator.Activity.ActivityEditRecord;
import com.talvinor.kohlrabicalculator.Activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A phone's height, so that all six days show without scrolling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class EditRecordTest {
    /**
     * A new User launches the app, so every test starts on the main screen after the launcher's
     * timer.
     */
    private final User user = new User();

    /** Adds the record "week" on the main screen, which opens it. */
    private Activity openNewRecord() {
        user.tap(user.view(R.id.fab_add));
        user.type(user.dialog().findViewById(R.id.et_name), "week");
        user.answer(R.id.tv_yes);
        // After the yes tap has synced, the screen in front is the edit screen that the add dialog
        // opened.
        return user.screen();
    }

    /**
     * The title is read from the top bar's text view, which the rename dialog also changes.
     */
    private String title() {
        return ((TextView) user.topBar(R.id.tv_title)).getText().toString();
    }

    private EditText sunday() {
        return user.view(R.id.et_sundayPrice);
    }

    /** Slot 0 is Monday morning, 11 Saturday afternoon; scrolls the days to its row. */
    private EditText slot(int i) {
        scrollDaysTo(i / 2);
        RecyclerView rows = user.view(R.id.rv_data);
        // The holder is looked up only after the scroll and sync, because a row that is not laid
        // out has no holder.
        return rows.findViewHolderForLayoutPosition(i / 2).itemView
                .findViewById(i % 2 == 0 ? R.id.et_morning : R.id.et_afternoon);
    }

    private void scrollDaysTo(int row) {
        user.<RecyclerView>view(R.id.rv_data).scrollToPosition(row);
        // Running the host's sync lets the main looper lay out the scroll before a row's holder is
        // looked up.
        user.host.sync();
    }

    /**
     * Gives 13 values: the Sunday base, then slots 0 to 11, the same order that enter() writes.
     */
    private List<String> shown() {
        List<String> fields = new ArrayList<>();
        fields.add(sunday().getText().toString());
        for (int i = 0; i < 12; i++) {
            fields.add(slot(i).getText().toString());
        }
        return fields;
    }

    /**
     * A 0 writes an empty field. Slots past the end of the given array are emptied too, so
     * enter(100, 95) fills the base and Monday morning and clears the eleven other slots.
     */
    private void enter(int base, int... slots) {
        user.type(sunday(), base == 0 ? "" : String.valueOf(base));
        for (int i = 0; i < 12; i++) {
            user.type(slot(i), i < slots.length && slots[i] != 0 ? String.valueOf(slots[i]) : "");
        }
    }

    /** Taps analyse, a second after any earlier tap on it. */
    private void tapAnalyse() {
        user.pause();
        user.tap(user.view(R.id.tv_analysis));
    }

    /** Taps analyse and returns the shown pattern and peak time. */
    private List<String> analyse() {
        tapAnalyse();
        // The first text is the pattern, and the second is the peak time or a hint.
        return Arrays.asList(user.dialogText(R.id.tv_text01),
                user.dialogText(R.id.tv_text02));
    }

    private List<String> analyse(int base, int... slots) {
        enter(base, slots);
        return analyse();
    }

    private String text(int... ids) {
        // Several strings are joined with newlines, the form that one dialog line takes when it
        // lists more than one pattern.
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() > 0 ? "\n" : "").append(user.screen().getString(id));
        }
        return text.toString();
    }

    private String time(int... slots) {
        // The labels are indexed by slot number. time(4, 3) gives the labels of slots 4 and 3, on
        // two lines.
        String[] labels = user.screen().getResources().getStringArray(R.array.price_date_time);
        StringBuilder text = new StringBuilder();
        for (int slot : slots) {
            text.append(text.length() > 0 ? "\n" : "").append(labels[slot]);
        }
        return text.toString();
    }

    /**
     * Pattern first, then time or hint, the order that analyse() returns.
     */
    private List<String> result(String type, String hint) {
        return Arrays.asList(type, hint);
    }

    @Test
    public void showsTheRecordAndTypingSetsTheSlots() {
        Activity edit = openNewRecord();

        assertEquals("week", title());
        assertEquals(Collections.nCopies(13, ""), shown());
        // The day labels come from the price_date array, in row order.
        String[] days = edit.getResources().getStringArray(R.array.price_date);
        for (int row = 0; row < 6; row++) {
            assertEquals(days[row], ((TextView) ((RecyclerView) user.view(R.id.rv_data)).getChildAt(row)
                    .findViewById(R.id.tv_date)).getText().toString());
        }

        // A non-number in the base field gives the input_error toast as soon as it is typed.
        user.type(sunday(), "abc");
        assertEquals(edit.getString(R.string.input_error), user.toast());

        // A slot that is not a number holds -1, which the analysis refuses.
        enter(100, 95, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Base 100 and Monday morning 95 are valid, so the keyin_error toast can only come from
        // slot 3, Tuesday afternoon, holding "1x".
        user.type(slot(3), "1x");
        tapAnalyse();
        assertEquals(edit.getString(R.string.keyin_error), user.toast());
    }

    @Test
    public void leavingSavesAndReopeningShowsTheValues() {
        openNewRecord();
        // Sets Monday morning 95, Tuesday morning 120 and Saturday afternoon 60, and leaves the
        // other slots empty.
        enter(100, 95, 0, 120, 0, 0, 0, 0, 0, 0, 0, 0, 60);
        // Tapping the title opens the rename dialog, filled with the current name.
        user.tap(user.topBar(R.id.tv_title));
        assertEquals(text(R.string.edit_name),
                user.dialogText(R.id.tv_title));
        EditText name = user.dialog().findViewById(R.id.et_name);
        assertEquals("week", name.getText().toString());
        user.type(name, "renamed");
        user.answer(R.id.tv_yes);
        assertEquals("renamed", title());

        // Leaves to the main screen and reopens row 0. The values must survive that round trip,
        // not just stay in the fields.
        user.tap(user.topBar(R.id.iv_left));
        assertEquals(Collections.singletonList("renamed"), user.names());
        user.tap(user.row(0));

        assertEquals("renamed", title());
        assertEquals(Arrays.asList("100", "95", "", "120", "", "", "", "", "", "", "", "", "60"), shown());
    }

    /** Sideways only two day rows show, so rows are recycled as the days scroll. */
    @Test
    @Config(qualifiers = "land")
    public void scrolledRowsKeepTheirOwnPrices() {
        openNewRecord();
        enter(100, 95, 96, 150, 120, 100, 90, 80, 70, 60, 50, 40, 30);
        // Scrolls to the last row and back, so the rows shown first are rebound after being
        // recycled.
        scrollDaysTo(5);
        scrollDaysTo(0);
        user.tap(user.topBar(R.id.iv_left));
        user.tap(user.row(0));

        assertEquals(Arrays.asList("100", "95", "96", "150", "120", "100", "90", "80", "70", "60", "50", "40",
                "30"), shown());
    }

    @Test
    public void renameWithAnEmptyNameTakesTheHint() {
        openNewRecord();
        user.tap(user.topBar(R.id.tv_title));
        EditText name = user.dialog().findViewById(R.id.et_name);
        // An empty name is saved as the field's hint, as the list on the main screen then shows.
        user.type(name, "");
        user.answer(R.id.tv_yes);

        user.tap(user.topBar(R.id.iv_left));
        assertEquals(Collections.singletonList(name.getHint().toString()), user.names());
    }

    @Test
    public void clearEmptiesEveryFieldAndTheSavedRecord() {
        openNewRecord();
        enter(100, 95, 90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40);
        // Clear asks first. Only after yes are the 13 fields emptied, both on screen and in the
        // saved record.
        user.tap(user.view(R.id.tv_clear));
        assertEquals(text(R.string.clear_notice),
                user.dialogText(R.id.tv_content));
        user.answer(R.id.tv_yes);
        assertEquals(Collections.nCopies(13, ""), shown());

        user.tap(user.topBar(R.id.iv_left));
        user.tap(user.row(0));
        assertEquals(Collections.nCopies(13, ""), shown());
    }

    @Test
    public void helpShowsItsText() {
        openNewRecord();
        user.tap(user.topBar(R.id.iv_right));
        // Searches every shown text of the help dialog's window for the record_help string.
        assertTrue(AppHost.screenText(user.dialog().getWindow().getDecorView())
                .contains(text(R.string.record_help)));
    }

    @Test
    public void leftArrowBackAndSwipeLeaveWithTheSlideAnimation() {
        Activity edit = openNewRecord();
        // The left arrow leaves with back_enter as the enter animation, and the back key leaves
        // with back_exit as the exit animation.
        user.tap(user.topBar(R.id.iv_left));
        assertEquals(ActivityMain.class, user.screen().getClass());
        assertEquals(R.anim.back_enter, shadowOf(edit).getPendingTransitionEnterAnimationResourceId());

        user.tap(user.row(0));
        edit = user.screen();
        user.back();
        assertEquals(ActivityMain.class, user.screen().getClass());
        assertEquals(R.anim.back_exit, shadowOf(edit).getPendingTransitionExitAnimationResourceId());

        // Row 0 was tapped less than a second before, so time must pass or the tap would be
        // dropped.
        user.pause();
        user.tap(user.row(0));
        assertEquals(ActivityEditRecord.class, user.screen().getClass());
        // A drag from the left edge to the right.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The touch goes down at x 5, inside the left edge, and moves to x 300. That is more
            // than a third of the window's width, so the edit screen finishes itself.
            float x = action == MotionEvent.ACTION_DOWN ? 5 : 300;
            user.screen().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
        }
        // The finish happens during dispatch, and sync then pops the edit screen and resumes the
        // main screen.
        user.host.sync();
        assertEquals(ActivityMain.class, user.screen().getClass());
    }

    @Test
    public void analysisNeedsTheBaseAndMondayMorning() {
        openNewRecord();
        // Without a base the toast is sunday_edit_notice. The second call has a base but an empty
        // Monday morning, with 95 in Monday afternoon, which gives monday_edit_notice.
        analyseExpectingToast(0, R.string.sunday_edit_notice, 95);
        analyseExpectingToast(100, R.string.monday_edit_notice, 0, 95);
    }

    private void analyseExpectingToast(int base, int toast, int... slots) {
        enter(base, slots);
        tapAnalyse();
        assertEquals(user.screen().getString(toast), user.toast());
    }

    @Test
    public void mondayAtLeastNinetyPercent() {
        openNewRecord();
        // Monday morning 95 against base 100 is 95%. With Monday afternoon at 150, the expected
        // result is a large spike peaking at slot 2.
        assertEquals(result(text(R.string.price_type_large_spike), time(2)), analyse(100, 95, 150));
        assertEquals(result(text(R.string.price_type_fluctuating), text(R.string.price_hint_fluctuating)),
                analyse(100, 95, 100, 110));
        assertEquals(result(text(R.string.price_type_fluctuating), text(R.string.price_hint_fluctuating)),
                analyse(100, 95, 80, 80, 80, 80, 80, 80, 80, 80));
        // Thursday afternoon skipped: the result stays open.
        assertEquals(result(text(R.string.price_type_fluctuating, R.string.price_type_large_spike,
                        R.string.price_type_small_spike), text(R.string.price_not_full)),
                analyse(100, 95, 80, 80, 80, 80, 80, 80, 0, 80));
    }

    @Test
    public void mondayAtLeastEightyFivePercent() {
        openNewRecord();
        // 88 against 100 is 88%. Prices that fall every slot give the decreasing pattern.
        assertEquals(result(text(R.string.price_type_decreasing), text(R.string.price_hint_decreasing)),
                analyse(100, 88, 85, 80, 75, 70, 65, 60, 55));
        assertEquals(result(text(R.string.price_type_large_spike), time(3)), analyse(100, 88, 95, 150));
        // With Monday afternoon empty, the expected peak is two labels, slots 4 and 3.
        assertEquals(result(text(R.string.price_type_large_spike), time(4, 3)), analyse(100, 88, 0, 95, 150));
        assertEquals(result(text(R.string.price_type_small_spike), time(4)), analyse(100, 88, 95, 100));
        assertEquals(result(text(R.string.price_type_small_spike), time(5, 4)), analyse(100, 88, 0, 95, 100));
        assertEquals(result(text(R.string.price_type_large_spike, R.string.price_type_small_spike),
                text(R.string.price_not_full)), analyse(100, 88, 95));
    }

    @Test
    public void mondayAtLeastEightyOrBelowSixtyPercent() {
        openNewRecord();
        // 82 against 100 is 82%. A rise in Tuesday afternoon's slot, to 90, gives a small spike
        // peaking at slot 6.
        assertEquals(result(text(R.string.price_type_small_spike), time(6)), analyse(100, 82, 78, 75, 90));
        assertEquals(result(text(R.string.price_type_small_spike), time(6, 5)), analyse(100, 82, 0, 75, 90));
        assertEquals(result(text(R.string.price_type_small_spike), text(R.string.price_not_full)),
                analyse(100, 82, 78, 75));
        // 50 against 100 is 50%, below sixty, and a rise on Tuesday morning to 60 gives a small
        // spike peaking at slot 5.
        assertEquals(result(text(R.string.price_type_small_spike), time(5)), analyse(100, 50, 45, 60));
        // A first rise on Friday afternoon puts the peak past Saturday afternoon.
        assertEquals(result(text(R.string.analysis_failed), text(R.string.analysis_failed)),
                analyse(100, 50, 48, 46, 44, 42, 40, 38, 36, 34, 40));
    }

    @Test
    public void mondayAtLeastSixtyPercent() {
        openNewRecord();
        // 70 against 100 is 70%. A jump to 100 and then 150 gives a small spike at slot 4, not a
        // large one.
        assertEquals(result(text(R.string.price_type_small_spike), time(4)), analyse(100, 70, 100, 150));
        assertEquals(result(text(R.string.price_type_fluctuating), text(R.string.price_hint_fluctuating)),
                analyse(100, 70, 60, 65, 70, 75, 80, 85, 80, 70));
        // Skipped slots repeat Monday morning: no step, no verdict.
        assertEquals(result(text(R.string.price_type_fluctuating, R.string.price_type_small_spike),
                text(R.string.price_not_full)), analyse(100, 70));
    }
}
