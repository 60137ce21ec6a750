package com.talvinor.kohlrabicalculator.DataBase;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Seeds the app database from the APK assets before SQLite first opens it.
 */
public class DataBaseUtil {

    public static void packRecordDataBase(Activity activity) {
        String db = "record.db";

        // The copy goes where RecordDataHelper opens the database.
        String dbPath = activity.getDatabasePath(db).getPath();

        // Copy the bundled database from assets on first run
        if (!new File(dbPath).exists()) {
            File directory = new File(dbPath).getParentFile();
            if (!directory.exists()) {
                // mkdir creates only the last directory level. It works here because the package
                // data directory already exists.
                directory.mkdir();
            }

            AssetManager assetManager = activity.getAssets();
            InputStream inStream = null;
            OutputStream outStream = null;

            try {
                inStream = assetManager.open(db);
                outStream = new FileOutputStream(dbPath);
                byte[] bytes = new byte[1024];
                int length;
                while ((length = inStream.read(bytes)) > 0) {
                    outStream.write(bytes, 0, length);
                }
                outStream.flush();

                outStream.close();
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A partial copy would pass the exists check above on every later run, so the
                // streams are closed and the file is removed for the next run to copy again.
                try {
                    if (outStream != null) outStream.close();
                    if (inStream != null) inStream.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
                new File(dbPath).delete();
            }
        }
    }

}
