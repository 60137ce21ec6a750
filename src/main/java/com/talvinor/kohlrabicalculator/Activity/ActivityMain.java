/*
 * Main screen that lists saved records newest first and creates new ones. onCreate builds the
 * views and the adapter. onResume reloads the list from the kcrecord table each time the screen
 * comes back to the front. The add button opens a naming dialog that inserts a zeroed row and
 * opens ActivityEditRecord with that row's id and name. Both getRecord and the adapter's onEmpty
 * callback switch the empty-state layout.
 */
package com.talvinor.kohlrabicalculator.Activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talvinor.kohlrabicalculator.Adapter.RecyclerView.AdapterRvRecordName;
import com.talvinor.kohlrabicalculator.DataBase.DataBaseQuery;
import com.talvinor.kohlrabicalculator.DataBase.QryListener.QryCursorListener;
import com.talvinor.kohlrabicalculator.Other.Common;
import com.talvinor.kohlrabicalculator.Other.DataClass.RecordName;
import com.talvinor.kohlrabicalculator.Other.PageCommon;
import com.talvinor.kohlrabicalculator.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends AppCompatActivity implements View.OnClickListener {
    private FloatingActionButton fab_add;
    private RecyclerView rv_record;
    private ConstraintLayout cl_noRecord;
    private View view_topBar;
    private PageCommon pageCommon;

    /**
     * Shared with adapterRvRecordName, which reads it by reference. getRecord refills this same
     * instance instead of replacing it, so the adapter keeps seeing the current contents.
     */
    private List<RecordName> recordNameList;
    private AdapterRvRecordName adapterRvRecordName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run first, because initSetting reads view_topBar and attaches
        // adapterRvRecordName, and both are set in initView.
        initView();
        initSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, lets the list pick up changes made
        // while another screen was in front.
        getRecord();
    }

    @Override
    public void onClick(View v) {
        // A tap for which Common.isFastDoubleClick(v, 1000L) returns true is ignored, so a quick
        // second tap cannot open a second add dialog.
        if(Common.isFastDoubleClick(v, 1000L))
            return;

        switch (v.getId()){
            case R.id.fab_add:
                addRecord();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is passed to pageCommon.finishAlertDialog and super.onKeyDown is never called;
        // false is returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            pageCommon.finishAlertDialog(PageCommon.ALPHA);

        return false;
    }

    private void initView(){
        fab_add = findViewById(R.id.fab_add);
        rv_record = findViewById(R.id.rv_record);
        cl_noRecord = findViewById(R.id.cl_noRecord);
        view_topBar = findViewById(R.id.view_topBar);
        pageCommon = new PageCommon(this);
        recordNameList = new ArrayList<>();
        // The anonymous subclass supplies the adapter's abstract onEmpty, which the adapter calls
        // after deleting its last row, so the empty-state layout appears without a reload.
        adapterRvRecordName = new AdapterRvRecordName(this, recordNameList) {
            @Override
            public void onEmpty() {
                cl_noRecord.setVisibility(View.VISIBLE);
            }
        };
        fab_add.setOnClickListener(this);
    }

    private void initSetting(){
        initTopBar();
        initRecyclerView();
    }

    private void initTopBar(){
        TextView tv_title = view_topBar.findViewById(R.id.tv_title);

        tv_title.setText(getString(R.string.app_name));
    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rv_record.setLayoutManager(linearLayoutManager);
        rv_record.setAdapter(adapterRvRecordName);
    }

    private void getRecord(){
        // Cleared before querying, so repeated resumes do not append duplicate rows.
        recordNameList.clear();

        DataBaseQuery dataBaseQuery = new DataBaseQuery(this);
        dataBaseQuery.querySqlCursor(new QryCursorListener("SELECT id, name FROM kcrecord\n" +
                "ORDER BY id DESC;") {
            @Override
            public void onQry() {

            }

            @Override
            public void qryFinish(Cursor cursor) {

                // Rows arrive newest first because of ORDER BY id DESC; column 0 is id and column
                // 1 is name, matching the SELECT order.
                while (cursor.moveToNext()){
                    RecordName recordName = new RecordName();
                    recordName.setId(cursor.getInt(0));
                    recordName.setName(cursor.getString(1));
                    recordNameList.add(recordName);
                }

                // The empty-state layout is decided from the fresh result: zero rows shows
                // cl_noRecord, and three rows hides it.
                if(recordNameList.size() == 0)
                    cl_noRecord.setVisibility(View.VISIBLE);
                else
                    cl_noRecord.setVisibility(View.GONE);

                adapterRvRecordName.notifyDataSetChanged();

                // The connection is closed only after the cursor has been fully read and the
                // adapter notified.
                dataBaseQuery.dbClose();
            }
        });
    }

    private void addRecord(){
        View view = LayoutInflater.from(this).inflate(R.layout.item_alert_add, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_no = view.findViewById(R.id.tv_no);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        EditText et_name = view.findViewById(R.id.et_name);

        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setView(view)
                .setCancelable(true)
                .show();

        tv_title.setText(getString(R.string.add_record));

        tv_no.setOnClickListener(view1 -> alertDialog.dismiss());

        tv_yes.setOnClickListener(view1 -> {
            DataBaseQuery dataBaseQuery = new DataBaseQuery(this);

            // A blank field falls back to the field's hint text, so leaving it empty saves the
            // hint as the name.
            String name = et_name.getText().toString().isEmpty() ? et_name.getHint().toString() : et_name.getText().toString();

            // A new record starts with org and all twelve day columns, mon_0 through sat_1, set to
            // 0.
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("org", 0);
            contentValues.put("mon_0", 0);
            contentValues.put("mon_1", 0);
            contentValues.put("tue_0", 0);
            contentValues.put("tue_1", 0);
            contentValues.put("wed_0", 0);
            contentValues.put("wed_1", 0);
            contentValues.put("thu_0", 0);
            contentValues.put("thu_1", 0);
            contentValues.put("fri_0", 0);
            contentValues.put("fri_1", 0);
            contentValues.put("sat_0", 0);
            contentValues.put("sat_1", 0);
            dataBaseQuery.insertData("kcrecord", contentValues);

            // The highest id after the insert is read back and taken as the new row's id for the
            // edit screen.
            int id = dataBaseQuery.querySqlInt("SELECT id FROM kcrecord\n" +
                    "ORDER BY id DESC\n" +
                    "LIMIT 1;");

            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putString("name", name);

            // The edit screen receives id and name under the same keys that AdapterRvRecordName
            // uses when it opens an existing record.
            pageCommon.intentActivity(ActivityEditRecord.class, PageCommon.SLIDE, bundle);

            alertDialog.dismiss();
        });

    }

}
