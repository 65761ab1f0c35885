/*
 * Unpacks a bundled zip asset into the app's databases folder and opens the resulting SQLite file.
 * copyDatabase has to run before openDatabase, since openDatabase only opens an existing path and
 * returns null when it cannot. A SharedPreferences flag keyed by the database name records a
 * successful copy. A later copyDatabase call skips the unzip only when that flag is set and the
 * file still exists.
 */
package com.calnonor.qlauncher.contact.numberbelong;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetsDatabaseManager {
    private static final String TAG = "AssetsDatabaseManager";
    /*********************
     * 数据库文件名称
     ********************/
    private static final String DB_NAME = "number_location.db";

    /*********************
     * 数据库在手机本地的目录
     ********************/
    private static String DB_PATH = "/data/data/%s/databases";

    /**
     * Returns null, and does not throw, when the file cannot be opened. Callers have to check for
     * null.
     */
    public SQLiteDatabase openDatabase(Context context) {
        String dbPath = this.getDatabaseFilePath(context);
        SQLiteDatabase db;

        try {
            db = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.d(TAG, "dbopen fail. e=" + e.toString());
            db = null;
        }

        return db;
    }

    public void copyDatabase(Context context) {
        String dbPath = this.getDatabaseFilePath(context);
        File dbFile = new File(dbPath);
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                AssetsDatabaseManager.class.toString(), Context.MODE_PRIVATE);
        // Defaults to false, so the first call always unzips.
        boolean isFirst = sharedPreferences.getBoolean(DB_NAME, false);
        // 先判断数据库文件是否存在，如果不存在则把zip解压
        if (!(isFirst && dbFile.exists())) {
            File dbDir = dbFile.getParentFile();
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }
            if (!copyAssetsToFilesystem(context, DB_NAME, dbPath)) {
                Log.e(TAG, String.format("Copy %s to %s failed!", DB_NAME, dbPath));
            } else {
                // The flag is set only when the copy succeeds, so a failed copy is retried.
                sharedPreferences.edit().putBoolean(DB_NAME, true).commit();
            }
        }
    }

    private String getDatabaseFilePath(Context context) {
        return String.format(DB_PATH, context.getApplicationInfo().packageName) + "/" + DB_NAME;
    }

    /***********************
     * 将assets下的数据库zip文件解压
     *
     * @param assetsPath   : 数据库文件名称
     * @param desitination : 存放解压后数据库文件的路径
     * @return 是否成功
     */
    private boolean copyAssetsToFilesystem(Context context, String assetsPath, String desitination) {
        Log.i(TAG, "Copy " + assetsPath + " to " + desitination);

        InputStream stream = null;
        ZipInputStream zis = null;
        OutputStream output = null;
        IOException ioex = null;

        AssetManager assets = context.getAssets();
        try {
            ZipEntry ze;
            // Reads the zip asset number_location.zip and writes the entries it contains to the
            // destination path.
            stream = assets.open("number_location.zip");
            zis = new ZipInputStream(new BufferedInputStream(stream));

            byte[] buffer = new byte[1024];

            // while there are entries I process them
            while ((ze = zis.getNextEntry()) != null) {
                Log.i(TAG, "Unzipping " + ze.getName());
                // create output
                output = new FileOutputStream(desitination);
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1 at the end of the current
                // entry.
                while ((len = zis.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }

                output.close();
                // close this entry before nexting
                zis.closeEntry();
            }
            zis.close();
        } catch (IOException ex) {
            ioex = ex;
        }
        // Any IOException is kept and handled after the loop: the streams that were opened get
        // closed, and false tells copyDatabase not to set its flag.
        if (null != ioex) {
            ioex.printStackTrace();
            try {
                if (null != zis) {
                    zis.close();
                }

                if (null != output) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return false;
        }
        return true;
    }
}
