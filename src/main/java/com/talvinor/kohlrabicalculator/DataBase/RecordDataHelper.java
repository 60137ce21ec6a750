/*
 * Opens record.db at version 1 and does no schema work of its own. Because onCreate and onUpgrade
 * are empty, the tables must already be in the file copied from assets.
 */
package com.talvinor.kohlrabicalculator.DataBase;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDataHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "record.db";
    /**
     * Raising this number makes the next open call onUpgrade, which changes nothing.
     */
    private static final int DATABASE_VERSION = 1;
    private Activity activity;

    public RecordDataHelper(Activity activity) {
        super(activity, DATABASE_NAME, null, DATABASE_VERSION);
        this.activity = activity;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
