/*
 * Creates and versions the SQLite table of rows waiting for upload: an auto-increment id, a key,
 * the values text and a state flag that defaults to pending. The five-argument constructor lets a
 * subclass reuse the same schema under its own table name.
 */
package com.zenratra.sdk.dataacqu.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Event rows waiting for upload: event_state 0 pending, 1 in flight. */
public class EventDataDBHelper extends SQLiteOpenHelper {
    static final String TABLE = "easpro_android";
    private final String table;

    public EventDataDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, TABLE);
    }

    EventDataDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String table) {
        super(context, name, factory, version);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + "(id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT, event_values TEXT, event_state INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with every stored row and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }
}
