/*
 * Runs one raw query on a worker thread and hands the cursor to qryFinish on the activity's UI
 * thread, after onQry has run on the caller's thread. setActivity and setDb must both be called
 * before startQry.
 */
package com.talvinor.kohlrabicalculator.DataBase.QryListener;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class QryCursorListener {

    private String sql;
    private SQLiteDatabase db;
    private String[] selectionArgs;
    private Activity activity;
    private Cursor result;

    public QryCursorListener(String sql, String... selectionArgs) {

        this.sql = sql;
        this.selectionArgs = selectionArgs;
    }

    public QryCursorListener setActivity(final Activity activity) {

        this.activity = activity;
        return this;
    }

    public QryCursorListener setDb(final SQLiteDatabase db) {

        this.db = db;
        return this;
    }

    public void startQry() {

        onQry();

        new Thread(() -> {
            result = db.rawQuery(sql, selectionArgs);

            activity.runOnUiThread(() -> {
                qryFinish(result);
                // The cursor is closed as soon as qryFinish returns, so an override must read what
                // it needs there and must not keep the cursor.
                result.close();
            });
        }).start();
    }

    public abstract void onQry();

    public abstract void qryFinish(Cursor result);
}
