/*
 * Runs a query on a new thread and delivers the first column of its last row, as an int, to
 * qryFinish on the activity's UI thread. onQry runs first on the caller's thread. setActivity and
 * setDb must be called before startQry, or the worker thread dereferences null.
 */
package com.talvinor.kohlrabicalculator.DataBase.QryListener;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class QryIntListener {

    private String sql;
    private String[] selectionArgs;
    private Activity activity;
    private SQLiteDatabase db;
    private int result;

    public QryIntListener(String sql, String... selectionArgs) {

        this.sql = sql;
        this.selectionArgs = selectionArgs;
        result = 0;
    }

    public QryIntListener setActivity(final Activity activity) {

        this.activity = activity;
        return this;
    }

    public QryIntListener setDb(final SQLiteDatabase db) {

        this.db = db;
        return this;
    }

    public void startQry() {

        onQry();

        new Thread(() -> {
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each row overwrites the last, so rows 2 and 5 give 5. With no rows, the
                    // initial 0 is delivered.
                    result = cursor.getInt(0);
                }
                cursor.close();
            }

            activity.runOnUiThread(() -> {
                qryFinish(result);
            });
        }).start();
    }

    public abstract void onQry();

    public abstract void qryFinish(int result);
}
