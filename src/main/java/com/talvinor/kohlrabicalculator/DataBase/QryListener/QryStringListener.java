/*
 * Runs a query on a new thread, keeps the first column of its last row as text, and passes it to
 * qryFinish on the activity's UI thread. onQry runs first, synchronously on the caller's thread.
 * setActivity and setDb must both be set before startQry.
 */
package com.talvinor.kohlrabicalculator.DataBase.QryListener;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class QryStringListener {

    private String result;
    private Activity activity;
    private SQLiteDatabase db;
    private String sql, selectionArgs[];

    public QryStringListener(String sql, String... selectionArgs) {

        this.sql = sql;
        this.selectionArgs = selectionArgs;
        // A query that returns no rows delivers this empty string rather than null; the field is
        // not reset between runs.
        result = "";
    }

    public QryStringListener setActivity(final Activity activity) {

        this.activity = activity;
        return this;
    }

    public QryStringListener setDb(final SQLiteDatabase db) {

        this.db = db;
        return this;
    }

    public void startQry() {

        onQry();
        new Thread(() -> {
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result = cursor.getString(0);
                }
                cursor.close();
            }

            activity.runOnUiThread(() -> qryFinish(result));
        }).start();
    }

    public abstract void onQry();

    public abstract void qryFinish(String result);
}
