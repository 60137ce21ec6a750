/*
 * Wraps one SQLiteDatabase for inserts, updates, deletes, raw SQL and single-value reads. Each
 * operation exists both as an instance method on the held handle and as a static overload that
 * takes the handle explicitly. The synchronous reads run rawQuery on the calling thread and return
 * the first column of the last row. The listener overloads instead hand this object's activity and
 * a database to a Qry*Listener, whose startQry queries on a new thread and reports back on the UI
 * thread.
 */
package com.talvinor.kohlrabicalculator.DataBase;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvinor.kohlrabicalculator.DataBase.QryListener.QryCursorListener;
import com.talvinor.kohlrabicalculator.DataBase.QryListener.QryDoubleListener;
import com.talvinor.kohlrabicalculator.DataBase.QryListener.QryIntListener;
import com.talvinor.kohlrabicalculator.DataBase.QryListener.QryStringListener;

public class DataBaseQuery {

    private SQLiteDatabase db;
    private Activity activity;

    /**
     * Shares the caller's handle, so dbClose here closes it for the caller too.
     */
    public DataBaseQuery(Activity activity, SQLiteDatabase db) {

        this.db = db;
        this.activity = activity;
    }

    /**
     * Opens record.db through RecordDataHelper, whose onCreate builds nothing, so
     * DataBaseUtil.packRecordDataBase should copy the bundled file first. Opening first creates an
     * empty file, and the copy's exists check then skips it.
     */
    public DataBaseQuery(Activity activity) {

        RecordDataHelper recordDataHelper = new RecordDataHelper(activity);
        db = recordDataHelper.getWritableDatabase();
        this.activity = activity;
    }

    /**
     * Returns the new row ID, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertData(String tableName, ContentValues contentValues) {

        return db.insert(tableName, null, contentValues);
    }

    public static long insertData(SQLiteDatabase db, String tableName, ContentValues contentValues) {

        return db.insert(tableName, null, contentValues);
    }

    /**
     * Returns the number of rows changed. whereArgs fill the ? placeholders of whereClause in
     * order, and a null whereClause updates every row.
     */
    public long upDateData(String tableName, ContentValues contentValues, String whereClause, String... whereArgs) {

        return db.update(tableName, contentValues, whereClause, whereArgs);
    }

    public static long upDateData(SQLiteDatabase db, String tableName, ContentValues contentValues, String whereClause, String... whereArgs) {

        return db.update(tableName, contentValues, whereClause, whereArgs);
    }

    /**
     * Returns the number of rows removed; a null whereClause deletes all rows.
     */
    public long deleteData(String tableName, String whereClause, String... whereArgs) {

        return db.delete(tableName, whereClause, whereArgs);
    }

    public static long deleteData(SQLiteDatabase db, String tableName, String whereClause, String... whereArgs) {

        return db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Every row is read, but each one overwrites the last, so rows 4, 7, 9 give 9 and an empty
     * result gives 0.
     */
    public int querySqlInt(String sql, String... selectionArgs) {

        int result = 0;
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Gives the listener this object's activity and handle. The value arrives later through the
     * listener's qryFinish on the UI thread, not as a return value.
     */
    public void querySqlInt(QryIntListener qryIntListener) {

        qryIntListener
                .setActivity(activity)
                .setDb(db)
                .startQry();
    }

    public static int querySqlInt(SQLiteDatabase db, String sql, String... selectionArgs) {

        int result = 0;
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Queries the given handle instead of the held one, but still uses this object's activity for
     * the UI-thread callback.
     */
    public void querySqlInt(SQLiteDatabase db, QryIntListener qryIntListener) {

        qryIntListener
                .setActivity(activity)
                .setDb(db)
                .startQry();
    }

    /**
     * Follows the same last-row rule as querySqlInt, so no rows gives 0.0.
     */
    public double querySqlDouble(String sql, String... selectionArgs) {

        double result = 0;
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = cursor.getDouble(0);
            }
            cursor.close();
        }
        return result;
    }

    public void querySqlDouble(QryDoubleListener qryDoubleListener) {

        qryDoubleListener
                .setActivity(activity)
                .setDb(db)
                .startQry();
    }

    public static double querySqlDouble(SQLiteDatabase db, String sql, String... selectionArgs) {

        double result = 0;
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = cursor.getDouble(0);
            }
            cursor.close();
        }
        return result;
    }

    public void querySqlDouble(SQLiteDatabase db, QryDoubleListener qryDoubleListener) {

        qryDoubleListener
                .setActivity(activity)
                .setDb(db)
                .startQry();
    }

    /**
     * No rows gives the empty string rather than null.
     */
    public String querySqlString(String sql, String... selectionArgs) {

        String result = "";
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }

    public void querySqlString(QryStringListener qryStringListener) {

        qryStringListener
                .setActivity(activity)
                .setDb(db)
                .startQry();
    }

    public static String querySqlString(SQLiteDatabase db, String sql, String... selectionArgs) {

        String result = "";
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }

    public void querySqlString(SQLiteDatabase db, QryStringListener qryStringListener) {

        qryStringListener
                .setActivity(activity)
                .setDb(db)
                .startQry();
    }

    /**
     * The cursor is left open; the caller owns it and must close it.
     */
    public Cursor querySqlCursor(String sql, String... selectionArgs) {

        return db.rawQuery(sql, selectionArgs);
    }

    public void querySqlCursor(QryCursorListener qryCursorListener) {

        qryCursorListener
                .setActivity(activity)
                .setDb(db)
                .startQry();
    }

    public static Cursor querySqlCursor(SQLiteDatabase db, String sql, String... selectionArgs) {

        return db.rawQuery(sql, selectionArgs);
    }

    public void querySqlCursor(SQLiteDatabase db, QryCursorListener qryCursorListener) {

        qryCursorListener
                .setActivity(activity)
                .setDb(db)
                .startQry();
    }

    /**
     * For statements that return no rows; bindArgs fill the ? placeholders in order.
     */
    public void execSQL(String sql, String... bindArgs) {

        db.execSQL(sql, bindArgs);
    }

    public static void execSQL(SQLiteDatabase db, String sql, String... bindArgs) {

        db.execSQL(sql, bindArgs);
    }

    /**
     * Closes the handle held since construction, so the instance methods should not be called
     * afterwards.
     */
    public void dbClose() {

        db.close();
    }
}
