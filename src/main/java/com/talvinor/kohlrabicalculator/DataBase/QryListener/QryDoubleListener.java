/*
 * Runs a query on a new thread and keeps the first column of its last row as a double. It delivers
 * that value to qryFinish on the activity's UI thread, after onQry has run on the caller's thread.
 * setActivity and setDb must precede startQry.
 */
package com.talvinor.kohlrabicalculator.DataBase.QryListener;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class QryDoubleListener {

    /**
     * Starts at 0 and is not reset per run, so a repeated startQry that finds no rows reports the
     * previous value.
     */
    private double result;
    private Activity activity;
    private SQLiteDatabase db;
    private String sql, selectionArgs[];

    public QryDoubleListener(String sql, String... selectionArgs) {

        this.sql = sql;
        this.selectionArgs = selectionArgs;
        result = 0;
    }

    public QryDoubleListener setActivity(final Activity activity) {

        this.activity = activity;
        return this;
    }

    public QryDoubleListener setDb(final SQLiteDatabase db) {

        this.db = db;
        return this;
    }

    public void startQry() {

        onQry();
        new Thread(() -> {
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getDouble(0);
                }
                cursor.close();
            }

            activity.runOnUiThread(() -> qryFinish(result));
        }).start();
    }

    public abstract void onQry();

    public abstract void qryFinish(double result);
}
