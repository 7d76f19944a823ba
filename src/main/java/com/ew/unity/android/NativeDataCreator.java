/*
 * Defers decoding: create builds a new instance of the requested type by reflection and lets it
 * read its fields from the start of the bytes.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the bytes of a call from Unity until the receiver knows which type they hold.
 */
public final class NativeDataCreator {
    @Nullable
    private final byte[] data;

    public NativeDataCreator(@Nullable byte[] data) {
        this.data = data;
    }

    /**
     * Null when there are no bytes or they do not read as the given type.
     */
    @Nullable
    public <T extends NativeData> T create(@NonNull Class<T> type) {
        if (data == null || data.length == 0) return null;
        try {
            NativeDataReader reader = new NativeDataReader(data);
            // A missing public no-arg constructor, like too few bytes, ends in the catch and
            // returns null; extra trailing bytes are ignored.
            T value = type.getDeclaredConstructor().newInstance();
            value.reader(reader);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
