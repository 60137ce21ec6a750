/*
 * Lets the user edit one stored record: a base price and twelve later half-day prices read from
 * the kcrecord row whose id arrives in the launching intent. onCreate finds the views, reads the
 * extras, wires the top bar and price field, then loads the row into orgPrice and priceListOrg and
 * shows the slots through AdapterRvDatePrice. The analysis button checks the inputs, fills skipped
 * slots into priceList, and uses the first slot's ratio to the base price to pick one of four rule
 * sets, which write priceType and hint for a dialog. Every onPause writes the name, base price and
 * all twelve slots back to the same row.
 */
package com.talvinor.kohlrabicalculator.Activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.kohlrabicalculator.Adapter.RecyclerView.AdapterRvDatePrice;
import com.talvinor.kohlrabicalculator.DataBase.DataBaseQuery;
import com.talvinor.kohlrabicalculator.DataBase.QryListener.QryCursorListener;
import com.talvinor.kohlrabicalculator.Layout.AlertDialogBasic;
import com.talvinor.kohlrabicalculator.Other.Common;
import com.talvinor.kohlrabicalculator.Other.PageCommon;
import com.talvinor.kohlrabicalculator.Other.UiCommon;
import com.talvinor.kohlrabicalculator.R;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class ActivityEditRecord extends SwipeBackActivity implements View.OnClickListener {
    private PageCommon pageCommon;

    /**
     * Row key from the "id" extra; it stays 0 when the intent has no extras, and both the load and
     * the save match on it.
     */
    private int id;
    private String name;
    /**
     * Base price from et_sundayPrice; 0 means not entered, and the text watcher keeps it in step
     * with the field.
     */
    private int orgPrice = 0;
    /**
     * Raw slot prices in the column order mon_0, mon_1 … sat_1, with 0 for a slot left blank.
     * saveRecord reads indexes 0 to 11, so the list must hold all twelve entries when the activity
     * pauses.
     */
    private List<Integer> priceListOrg = new ArrayList<>();
    /**
     * Copy of priceListOrg rebuilt by sortPriceList, in which each zero slot holds the value
     * carried forward from the slot before it.
     */
    private List<Integer> priceList = new ArrayList<>();
    /**
     * Result text shown by alertAnalysis; a perRange method sets both fields, or both get an
     * exception's message when a date index runs past the array.
     */
    private String priceType;
    private String hint;
    /**
     * Set by sortPriceList when any raw slot is 0.
     */
    private boolean haveSkip = false;

    private TextView tv_title, tv_analysis, tv_clear;
    private EditText et_sundayPrice;
    private RecyclerView rv_data;
    private View view_topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_record);
        initView();
        initSetting();
    }

    /**
     * Saves on every pause, including when the screen is left through back or the top-bar arrow.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveRecord();
    }

    @Override
    public void onClick(View view) {
        // Clicks that Common.isFastDoubleClick flags, with 1000 as its window, are dropped, so a
        // double tap cannot open two dialogs.
        if (Common.isFastDoubleClick(view, 1000)) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_analysis:
                doAnalysis();
                break;
            case R.id.tv_clear:
                clear();
                break;
            case R.id.tv_title:
                editName();
                break;
            case R.id.iv_left:
                pageCommon.finishActivity(PageCommon.SLIDE);
                break;
            case R.id.iv_right:
                help();
                break;


            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through pageCommon with the slide animation, the same way the top-bar arrow
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageCommon.finishActivity(PageCommon.SLIDE);
        }
        return false;
    }

    private void initView() {
        tv_analysis = findViewById(R.id.tv_analysis);
        tv_clear = findViewById(R.id.tv_clear);
        et_sundayPrice = findViewById(R.id.et_sundayPrice);
        rv_data = findViewById(R.id.rv_data);
        view_topBar = findViewById(R.id.view_topBar);
        pageCommon = new PageCommon(this);

        // Without extras, id and name keep their defaults of 0 and null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.id = bundle.getInt("id");
            this.name = bundle.getString("name");
        }

        tv_analysis.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
    }

    private void initSetting() {
        initTopBar();
        orgPriceInput();
        // orgPriceInput adds the text watcher before getRecord writes the loaded base price into
        // the field, so that setText passes through the watcher and orgPrice is parsed again from
        // the text.
        getRecord();
    }

    /**
     * On confirm, sets the base price and each slot to 0 but keeps all twelve list entries, so
     * saveRecord can still index 0 to 11; the adapter is rebuilt so the list shows the cleared
     * values.
     */
    private void clear() {
        new AlertDialogBasic(this, getString(R.string.clear_notice)) {
            @Override
            public void onYesClick(View view) {
                orgPrice = 0;
                for (int i = 0; i < priceListOrg.size(); i++) {
                    priceListOrg.set(i, 0);
                }
                et_sundayPrice.setText("");
                initRecyclerView();
            }
        };
    }

    private void help() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_record_help, null);
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setView(view)
                .setCancelable(true)
                .show();
    }

    /**
     * Reads the row's thirteen price columns. qryFinish appends to priceListOrg without clearing
     * it first, so a second load would add twelve more entries.
     */
    private void getRecord() {
        new DataBaseQuery(this).querySqlCursor(new QryCursorListener("SELECT " +
                "org, mon_0, mon_1, tue_0, tue_1, wed_0, wed_1, thu_0, thu_1, fri_0, fri_1, sat_0, sat_1\n" +
                "FROM kcrecord\n" +
                "WHERE id = ?\n" +
                "LIMIT 1", String.valueOf(id)) {
            @Override
            public void onQry() {

            }

            @Override
            public void qryFinish(Cursor cursor) {
                // The query ends in LIMIT 1, so this loop runs at most once; if no row matches,
                // priceListOrg stays empty.
                while (cursor.moveToNext()) {
                    orgPrice = cursor.getInt(0);
                    priceListOrg.add(cursor.getInt(1));
                    priceListOrg.add(cursor.getInt(2));
                    priceListOrg.add(cursor.getInt(3));
                    priceListOrg.add(cursor.getInt(4));
                    priceListOrg.add(cursor.getInt(5));
                    priceListOrg.add(cursor.getInt(6));
                    priceListOrg.add(cursor.getInt(7));
                    priceListOrg.add(cursor.getInt(8));
                    priceListOrg.add(cursor.getInt(9));
                    priceListOrg.add(cursor.getInt(10));
                    priceListOrg.add(cursor.getInt(11));
                    priceListOrg.add(cursor.getInt(12));
                }

                // A base price of 0 is shown as an empty field, so the hint shows instead of "0".
                et_sundayPrice.setText(orgPrice == 0 ? "" : String.valueOf(orgPrice));
                initRecyclerView();
            }
        });
    }

    private void initTopBar() {
        tv_title = view_topBar.findViewById(R.id.tv_title);
        ImageView iv_left = view_topBar.findViewById(R.id.iv_left);
        ImageView iv_right = view_topBar.findViewById(R.id.iv_right);

        tv_title.setText(name);
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.VISIBLE);

        tv_title.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    /**
     * Builds a new layout manager and adapter on each call, handing the adapter the priceListOrg
     * list itself rather than priceList.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
        );
        rv_data.setLayoutManager(layoutManager);
        AdapterRvDatePrice adapterRvDatePrice = new AdapterRvDatePrice(this, priceListOrg);
        rv_data.setAdapter(adapterRvDatePrice);
    }

    /**
     * Called before getRecord, so orgPrice is still 0 here and the field starts empty.
     */
    private void orgPriceInput() {
        if (orgPrice == 0) {
            et_sundayPrice.setText("");
        } else {
            et_sundayPrice.setText(String.valueOf(orgPrice));
        }

        et_sundayPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Blank text gives 0. Text that Integer.parseInt rejects, such as a value over
                    // Integer.MAX_VALUE, shows a toast and leaves orgPrice at its last valid
                    // value.
                    orgPrice = et_sundayPrice.getText().toString().isEmpty() ? 0 : Integer.parseInt(et_sundayPrice.getText().toString());
                } catch (Exception e) {
                    UiCommon.toastStringShort(ActivityEditRecord.this, getString(R.string.input_error));

                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }

    /**
     * The inflated layout has its own tv_title, which hides the field inside this method; the yes
     * handler uses this.tv_title to update the top bar.
     */
    private void editName() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_add, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_no = view.findViewById(R.id.tv_no);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        EditText et_name = view.findViewById(R.id.et_name);
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setView(view)
                .setCancelable(true)
                .show();

        tv_title.setText(R.string.edit_name);
        et_name.setText(name);
        tv_no.setOnClickListener(view12 -> alertDialog.dismiss());
        tv_yes.setOnClickListener(view1 -> {
            // An empty input falls back to the field's hint text. The new name is kept in memory
            // and only reaches the database on the next saveRecord.
            this.name = et_name.getText().toString().isEmpty() ? et_name.getHint().toString() : et_name.getText().toString();
            this.tv_title.setText(name);
            alertDialog.dismiss();
        });
    }

    /**
     * Checks run in order: a base price is required, then the first slot, then no slot may be -1.
     * The first-slot check is needed because sortPriceList carries values forward and cannot fill
     * slot 0.
     */
    private void doAnalysis() {
        Common.logString("Analysis", priceListOrg.toString());

        if (orgPrice == 0) {
            UiCommon.toastStringShort(this, getString(R.string.sunday_edit_notice));
            return;
        }

        if (priceListOrg.get(0) == 0) {
            UiCommon.toastStringShort(this, getString(R.string.monday_edit_notice));
            return;
        }

        if (isError()) {
            UiCommon.toastStringShort(this, getString(R.string.keyin_error));
            return;
        }

        sortPriceList();

        Common.logString("Analysis", priceList.toString());

        priceType = "";
        hint = "";
        // Ratio of the first slot to the base price. For example, a base of 100 and a first slot
        // of 87 give 0.87, which selects perRange01.
        double per = (double) priceList.get(0) / (double) orgPrice;
        if (per >= 0.9) {
            perRange00();
        } else if (per >= 0.85) {
            perRange01();
        } else if (per >= 0.8) {
            perRange02();
        } else if (per >= 0.6) {
            perRange03();
        } else {
            // Ratios under 0.6 use the same rules as the 0.8 to 0.85 band.
            perRange02();
        }

        Common.logString("Analysis", "預估可能趨勢: " + priceType);
        Common.logString("Analysis", "預估最大價格時間: " + hint);
        alertAnalysis();
    }

    /**
     * True if any raw slot equals -1; blank slots are 0 and pass.
     */
    private boolean isError() {
        for (Integer price : priceListOrg) {
            if (price == -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: raw [90, 0, 0, 120, …] gives [90, 90, 90, 120, …] with haveSkip true. The lookup of
     * i - 1 relies on slot 0 being non-zero, which doAnalysis checks first.
     */
    private void sortPriceList() {
        priceList = new ArrayList<>();
        haveSkip = false;
        for (int i = 0; i < priceListOrg.size(); i++) {
            if (priceListOrg.get(i) == 0) {
                priceList.add(priceList.get(i - 1));
            } else {
                priceList.add(priceListOrg.get(i));
            }

            if (priceListOrg.get(i) == 0) {
                haveSkip = true;
            }
        }
    }

    /**
     * Rules used when the first slot is at least 90% of the base. It starts with all three trends
     * as possibilities and a not-full hint, then walks the slots keeping highRun, the number of
     * slots above 90% in a row, and breaks at the first rule that settles the trend.
     */
    private void perRange00() {
        priceType = getString(R.string.price_type_fluctuating)
                + "\n" + getString(R.string.price_type_large_spike)
                + "\n" + getString(R.string.price_type_small_spike);
        hint = getString(R.string.price_not_full);
        int highRun = 1;
        // Slots are checked against the raw entries in priceListOrg, so a skipped (zero) slot
        // falls below 90% of the base price and resets highRun to 0. A skipped slot does not take
        // the carried-forward value.
        for (int i = 1; i < priceList.size(); i++) {
            int today = priceList.get(i - 1);
            int tomorrow = priceList.get(i);
            // A price exactly equal to 90% of the base matches neither branch and leaves highRun
            // unchanged.
            if (orgPrice * 0.9 < priceListOrg.get(i)) {
                highRun += 1;
            } else if (orgPrice * 0.9 > priceListOrg.get(i)) {
                highRun = 0;
            }

            // Once highRun passes 3 none of the inner rules match, and each such slot only resets
            // the combined trend text.
            if (highRun >= 2) {

                // Example: base 100 and raw [95, 140, …]; at i = 1, 140 is above 90, so highRun
                // becomes 2, and 140 / 100 = 1.4 reaches the threshold, which gives a large spike.
                if (highRun == 2 && (double) tomorrow / (double) orgPrice >= 1.4) {
                    try {
                        priceType = getString(R.string.price_type_large_spike);
                        // highRun is 2 here, so this points one slot past the current one.
                        hint = changeDate(i + 3 - highRun);
                    } catch (Exception e) {
                        priceType = e.getMessage();
                        hint = e.getMessage();
                    }

                    break;
                }

                if (highRun == 3 && (double) tomorrow / (double) orgPrice >= 1.4) {
                    try {
                        priceType = getString(R.string.price_type_small_spike);
                        // highRun is 3 here, so this also points one slot past the current one.
                        hint = changeDate(i + 4 - highRun);
                    } catch (Exception e) {
                        priceType = e.getMessage();
                        hint = e.getMessage();
                    }

                    break;
                }

                // With three high slots in a row and a rise of less than 1.4 times from the
                // previous slot, the trend is settled as fluctuating.
                if (highRun == 3 && (double) tomorrow / (double) today < 1.4) {
                    priceType = getString(R.string.price_type_fluctuating);
                    hint = getString(R.string.price_hint_fluctuating);
                    break;
                }

                priceType = getString(R.string.price_type_fluctuating)
                        + "\n" + getString(R.string.price_type_small_spike);
                hint = getString(R.string.price_not_full);
            } else {
                // Reaching slot 8 with no high run settles the trend as fluctuating, unless slot 7
                // was left blank, in which case the loop goes on.
                if (i == 8 && highRun == 0) {
                    if (priceListOrg.get(7) == 0) {
                        continue;
                    }

                    priceType = getString(R.string.price_type_fluctuating);
                    hint = getString(R.string.price_hint_fluctuating);
                    break;
                }
            }
        }
    }

    /**
     * Rules for a first slot between 85% and 90% of the base. Here highRun counts only slots that
     * are both above 90% of the base and higher than the slot before, using the filled values; a
     * slot above 90% that does not rise leaves the count as it is.
     */
    private void perRange01() {
        priceType = getString(R.string.price_type_decreasing)
                + "\n" + getString(R.string.price_type_large_spike)
                + "\n" + getString(R.string.price_type_small_spike);
        hint = getString(R.string.price_not_full);
        int highRun = 0;
        for (int i = 1; i < priceList.size(); i++) {
            int today = priceList.get(i - 1);
            int tomorrow = priceList.get(i);
            if (orgPrice * 0.9 < tomorrow) {
                if (tomorrow > today) {
                    highRun += 1;
                }
            } else if (orgPrice * 0.9 > tomorrow) {
                highRun = 0;
            }

            if (highRun == 2 && (double) tomorrow / (double) orgPrice >= 1.4) {
                priceType = getString(R.string.price_type_large_spike);
                try {
                    hint = changeDate(i + 1);
                    // Looks back at most four slots (j from 1 to 4); if one of them was blank, the
                    // current slot's date is added as a second possible peak time.
                    for (int j = 1; j <= i; j++) {
                        if (priceListOrg.get(i - j) == 0) {
                            hint += "\n" + changeDate(i);
                            break;
                        }
                        if (j > 3) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    priceType = e.getMessage();
                    hint = e.getMessage();
                }

                break;
            }

            if (highRun == 2 && (double) tomorrow / (double) orgPrice < 1.4) {
                priceType = getString(R.string.price_type_small_spike);
                try {
                    hint = changeDate(i + 2);
                    // skip starts at 1 when the next raw slot is blank. In the loop below, the
                    // first blank slot found earlier only raises skip from 0 to 1, and each later
                    // blank adds an earlier date. Example at i = 3 with slots 2 and 4 blank: skip
                    // is 1, slot 2 adds the date at index 4, and the hint lists indexes 5 and 4.
                    int skip = priceListOrg.get(i + 1) == null || priceListOrg.get(i + 1) == 0 ? 1 : 0;
                    for (int j = 1; j <= i; j++) {
                        if (priceListOrg.get(i - j) == 0) {
                            if (skip == 0) {
                                skip += 1;
                            } else {
                                hint += "\n" + changeDate(i + 2 - skip);
                                skip += 1;
                            }
                        } else {
                            if (j > 3) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    priceType = e.getMessage();
                    hint = e.getMessage();
                }

                break;
            }

            // Any high run or rise so far narrows the possibilities to the two spike trends,
            // without settling on one.
            if (highRun > 0 || today < tomorrow) {
                priceType = getString(R.string.price_type_large_spike)
                        + "\n" + getString(R.string.price_type_small_spike);
                hint = getString(R.string.price_not_full);
            }

            // A fall at slot 7 with no high run settles the trend as decreasing.
            if (i == 7 && highRun < 1 && today > tomorrow) {
                priceType = getString(R.string.price_type_decreasing);
                hint = getString(R.string.price_hint_decreasing);
                break;
            }
        }
    }

    /**
     * Rules for ratios from 0.8 to 0.85 and below 0.6. It stops at the first slot whose filled
     * price rises over the previous one; if no slot rises, the hint stays the not-full message.
     */
    private void perRange02() {
        priceType = getString(R.string.price_type_small_spike);
        hint = getString(R.string.price_not_full);
        for (int i = 1; i < priceList.size(); i++) {
            int today = priceList.get(i - 1);
            int tomorrow = priceList.get(i);
            if (today >= tomorrow) {
                continue;
            }

            try {
                int skip = 1;
                // The date three slots after the first rise is the main guess. Each blank slot
                // before the rise adds the date one slot earlier, and once skip reaches 3 the loop
                // stops, so at most two extra dates are added. Example: a rise at i = 2 with slot
                // 1 blank gives indexes 5 and 4.
                hint = changeDate(i + 3);
                for (int j = 1; j <= i; j++) {
                    if (priceListOrg.get(i - j) == 0) {
                        hint += "\n" + changeDate(i + 3 - skip);
                        skip += 1;
                    }
                    if (skip == 3) {
                        break;
                    }
                }

            } catch (Exception e) {
                priceType = e.getMessage();
                hint = e.getMessage();
            }

            break;
        }
    }

    /**
     * Rules for a first slot between 60% and 80% of the base. Like perRange00, highRun counts
     * slots above 90% of the base, but it starts at 0 and uses the filled prices.
     */
    private void perRange03() {
        priceType = getString(R.string.price_type_fluctuating)
                + "\n" + getString(R.string.price_type_small_spike);
        hint = getString(R.string.price_not_full);
        int highRun = 0;
        for (int i = 1; i < priceList.size(); i++) {
            int today = priceList.get(i - 1);
            int tomorrow = priceList.get(i);
            if (orgPrice * 0.9 < tomorrow) {
                highRun += 1;
            } else if (orgPrice * 0.9 > tomorrow) {
                highRun = 0;
            }

            // The first slot at 1.4 times the base or more settles a small spike. The date index
            // moves back by the current run: at i = 3 with highRun 1 it is 6.
            if ((double) tomorrow / (double) orgPrice >= 1.4) {
                priceType = getString(R.string.price_type_small_spike);
                try {
                    hint = changeDate(i + 4 - highRun);
                } catch (Exception e) {
                    priceType = e.getMessage();
                    hint = e.getMessage();
                }
                break;
            }

            // At slot 8 with no high run and a price change from the previous slot, the trend is
            // settled as fluctuating.
            if (i == 8 && highRun < 1 && today != tomorrow) {
                priceType = getString(R.string.price_type_fluctuating);
                hint = getString(R.string.price_hint_fluctuating);
                break;
            }
        }
    }

    /**
     * Maps a slot index to a label from the price_date_time array. An index past the end throws an
     * Exception carrying the analysis_failed text, which the perRange callers catch and show as
     * both results.
     */
    private String changeDate(int i) throws Exception {
        String[] dateArray = getResources().getStringArray(R.array.price_date_time);
        if (i >= dateArray.length) {
            throw new Exception(getString(R.string.analysis_failed));
        } else {
            return dateArray[i];
        }
    }

    /**
     * The dialog is shown before its text views are filled; they belong to the dialog's view, so
     * the text still appears.
     */
    private void alertAnalysis() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_analysis, null);
        TextView tv_text01 = view.findViewById(R.id.tv_text01);
        TextView tv_text02 = view.findViewById(R.id.tv_text02);
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setView(view)
                .setCancelable(true)
                .show();

        tv_text01.setText(priceType);
        tv_text02.setText(hint);
    }

    /**
     * Writes the columns in the same order getRecord reads them, so list index k maps to the same
     * column both ways, and it updates only the row whose id was passed in.
     */
    private void saveRecord() {
        DataBaseQuery dataBaseQuery = new DataBaseQuery(this);
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("org", orgPrice);

        contentValues.put("mon_0", priceListOrg.get(0));
        contentValues.put("mon_1", priceListOrg.get(1));

        contentValues.put("tue_0", priceListOrg.get(2));
        contentValues.put("tue_1", priceListOrg.get(3));

        contentValues.put("wed_0", priceListOrg.get(4));
        contentValues.put("wed_1", priceListOrg.get(5));

        contentValues.put("thu_0", priceListOrg.get(6));
        contentValues.put("thu_1", priceListOrg.get(7));

        contentValues.put("fri_0", priceListOrg.get(8));
        contentValues.put("fri_1", priceListOrg.get(9));

        contentValues.put("sat_0", priceListOrg.get(10));
        contentValues.put("sat_1", priceListOrg.get(11));

        dataBaseQuery.upDateData("kcrecord", contentValues, "id = ?", String.valueOf(id));
        dataBaseQuery.dbClose();
    }
}
