/*
 * Reuses the event table's schema, its creation and its drop-on-upgrade behaviour for user rows,
 * only under its own table name passed through the package-private constructor.
 */
package com.zenratra.sdk.dataacqu.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** User rows waiting for upload: event_state 0 pending, 1 in flight. */
public class UserDataDBHelper extends EventDataDBHelper {
    static final String TABLE = "easpro_user_android";

    public UserDataDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version, TABLE);
    }
}
