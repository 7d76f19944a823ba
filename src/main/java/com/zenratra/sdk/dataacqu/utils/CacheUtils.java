/*
 * Keeps the module's settings in one private preferences file; every write uses commit, so the
 * value is on disk before the call returns and the caller waits for it. Objects go through Java
 * serialization and are stored as Base64 text without line breaks, and reading decodes that text
 * and deserializes it again. put, putObject and getObject only forward to putString,
 * putSerializable and getSerializable.
 */
package com.zenratra.sdk.dataacqu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** The module's key-value cache, kept in SharedPreferences; objects are stored serialized. */
public class CacheUtils {
    private final SharedPreferences prefs;

    public CacheUtils(Context context) {
        // Every instance opens the same file by name, so separate instances read and write the
        // same values.
        prefs = context.getSharedPreferences("zenratra_dataacqu", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    /** Null when absent. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key) {
        // An absent key reads as 0, the same as a stored 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    /** -1 when absent. */
    public long getLong(String key) {
        return prefs.getLong(key, -1);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putSerializable(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffer into the byte array; taking the bytes
            // before that could miss data.
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // On failure nothing is written, so any earlier value under the key stays.
            e.printStackTrace();
        }
    }

    /** Null when absent or unreadable. */
    public Serializable getSerializable(String key) {
        String text = getString(key);
        if (text == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            // A stored object whose class has changed or is missing fails here and comes back as
            // null, just like an absent key.
            return (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void putObject(String key, Serializable value) {
        putSerializable(key, value);
    }

    public Object getObject(String key) {
        return getSerializable(key);
    }
}
