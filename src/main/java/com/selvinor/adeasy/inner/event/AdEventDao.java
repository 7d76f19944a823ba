/*
 * Reads and writes ad event rows in tb_event_ad through BaseDao's static helpers, mapping them to
 * AdEventRecord objects. insert adds a row stamped with the current time, updateState changes one
 * row's state by id, and queryUnhandled lists rows with state 0 through the general query mapper.
 * One shared INSTANCE is built in the static initializer.
 */
package com.selvinor.adeasy.inner.event;

import android.content.ContentValues;
import android.database.Cursor;

import com.selvinor.adeasy.inner.db.BaseDao;

import kotlin.io.CloseableKt;

import java.util.ArrayList;
import java.util.List;

/** @description  录入数据库操作工具
 */
public final class AdEventDao extends BaseDao {
    public final static AdEventDao INSTANCE;

    static {
        INSTANCE = new AdEventDao();
    }

    public final int updateState(int id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // The id goes in as a bound argument for the placeholder rather than being joined into the
        // where clause.
        return BaseDao.update("tb_event_ad", values, "id=?", new String[]{String.valueOf(id)});
    }

    public final int insert(AdEventRecord record) {
        ContentValues values = new ContentValues();
        values.put("adPlatform", record.getAdPlatform());
        values.put("adType", record.getAdType());
        values.put("event", record.getEvent());
        values.put("state", record.getState());
        // The date is the current time in epoch milliseconds as text, not taken from the record;
        // no id is put, so the record's id is not written.
        values.put("date", String.valueOf(System.currentTimeMillis()));
        return (int) BaseDao.insert("tb_event_ad", null, values);
    }

    public final List<AdEventRecord> queryUnhandled() {
        List<AdEventRecord> list = query("SELECT * FROM tb_event_ad WHERE `state`=0");
        // Turns query's null result (no cursor) into an empty list so callers can iterate without
        // a null check.
        return list == null ? new ArrayList<>() : list;
    }

    public final List<AdEventRecord> query(String sql) {
        Cursor cursor = BaseDao.rawQuery(sql);
        // Stays null when rawQuery gives no cursor, so query returns null then, while an empty
        // result set gives an empty list.
        ArrayList<AdEventRecord> list = null;
        if (cursor != null) {
            try {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    AdEventRecord record = new AdEventRecord();
                    record.setId(BaseDao.getInt(cursor, "id"));
                    String adPlatform = BaseDao.getString(cursor, "adPlatform");
                    // Null string columns become empty text so records keep the non-null values
                    // AdEventRecord starts with.
                    if (adPlatform == null) {
                        adPlatform = "";
                    }
                    record.setAdPlatform(adPlatform);
                    String adType = BaseDao.getString(cursor, "adType");
                    if (adType == null) {
                        adType = "";
                    }
                    record.setAdType(adType);
                    String event = BaseDao.getString(cursor, "event");
                    if (event == null) {
                        event = "";
                    }
                    record.setEvent(event);
                    record.setState(BaseDao.getInt(cursor, "state"));
                    String date = BaseDao.getString(cursor, "date");
                    if (date == null) {
                        date = "";
                    }
                    record.setDate(date);
                    list.add(record);
                }
            } catch (Throwable th) {
                // The error is rethrown after the cursor is passed to closeFinally along with it. On
                // success the cursor is passed with null instead.
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(cursor, th);
                }
            }
            CloseableKt.closeFinally(cursor, null);
        }
        return list;
    }

}
