package com.talvinor.kohlrabicalculator.Activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.talvinor.kohlrabicalculator.DataBase.DataBaseUtil;
import com.talvinor.kohlrabicalculator.Other.PageCommon;
import com.talvinor.kohlrabicalculator.R;

public class ActivityEnter extends AppCompatActivity {
    private PageCommon pageCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);
        initView();
        intentMain();
    }

    private void initView() {
        pageCommon = new PageCommon(this);
        // Prepares the record database before the main screen opens.
        DataBaseUtil.packRecordDataBase(this);
    }

    private void intentMain() {
        // Shows this screen for two seconds, then opens the main screen and closes this one, so
        // back does not return here. Nothing opens if the user has already left with back.
        new Handler().postDelayed(() -> {
            if (isFinishing()) return;
            pageCommon.intentActivity(ActivityMain.class, PageCommon.ALPHA);
            pageCommon.finishActivity(PageCommon.ALPHA);
        }, 2000);
    }
}
