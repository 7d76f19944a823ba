/*
 * Static access to one SQLite file, adeasy.db, with a single ad event table. init must run first,
 * and ComponentInitializer does that. Every later call asks the shared helper for the writable
 * database, and the helper creates the table when the file is first opened.
 */
package com.selvinor.adeasy.inner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ADEasy 的本地数据库（广告事件表 tb_event_ad）
 */
public class BaseDao {

    private static final String DB_NAME = "adeasy.db";
    private static final int DB_VERSION = 1;

    private static SQLiteOpenHelper helper;

    public BaseDao() {
    }

    public static synchronized void init(Context context) {
        // The application context keeps the helper from holding an activity; a second init
        // replaces the helper.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the file is new, so editing this statement leaves the table of an
                // existing install as it was.
                db.execSQL("CREATE TABLE IF NOT EXISTS tb_event_ad(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " adPlatform TEXT, adType TEXT, event TEXT, state INTEGER, date TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static SQLiteDatabase db() {
        if (helper == null) {
            throw new IllegalStateException("BaseDao.init was not called");
        }
        return helper.getWritableDatabase();
    }

    public static int update(String table, ContentValues values, String where, String[] args) {
        return db().update(table, values, where, args);
    }

    public static long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    /**
     * Null when the query cannot run.
     */
    public static Cursor rawQuery(String sql) {
        try {
            return db().rawQuery(sql, null);
        } catch (RuntimeException e) {
            // Any runtime failure here, such as bad SQL or init never run, prints its trace and
            // gives null. Callers must therefore check for null and close the cursor they get.
            e.printStackTrace();
            return null;
        }
    }

    public static int getInt(Cursor cursor, String column) {
        // A column missing from the cursor throws IllegalArgumentException instead of reading a
        // bad index.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
