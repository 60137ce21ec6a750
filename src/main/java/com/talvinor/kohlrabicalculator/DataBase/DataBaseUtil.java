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

    /**
     * Fixed path for this package name. It differs from getDatabasePath on multi-user or relocated
     * storage.
     */
    private static final String DB_PATH = "/data/data/com.talvinor.kohlrabicalculator/databases/";

    public static void packRecordDataBase(Activity activity) {
        String db = "record.db";

        String dbName = DB_PATH + db;

        // Copy the bundled database from assets on first run
        if (!new File(dbName).exists()) {
            File direction = new File(DB_PATH);
            if (!direction.exists()) {
                // mkdir creates only the last directory level. It works here because the package
                // data directory already exists.
                direction.mkdir();
            }

            AssetManager assetManager = activity.getAssets();
            InputStream inStream = null;
            OutputStream outStream = null;

            try {
                inStream = assetManager.open(db);
                outStream = new FileOutputStream(DB_PATH + db);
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
            }
        }
    }

}
