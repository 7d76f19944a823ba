/*
 * Wraps a byte array in a little-endian ByteBuffer and reads values one after another, each read
 * advancing the shared position. Nested NativeData read their fields through this same reader.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the layout NativeDataWriter writes. Reading past the end throws BufferUnderflowException.
 * A list is an int count and that many elements' fields (no presence byte).
 */
public final class NativeDataReader {
    private final ByteBuffer buffer;

    public NativeDataReader(@NonNull byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte readByte() {
        return buffer.get();
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }

    public short readShort() {
        return buffer.getShort();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public float readFloat() {
        return buffer.getFloat();
    }

    public double readDouble() {
        return buffer.getDouble();
    }

    @Nullable
    public String readString() {
        int length = readInt();
        // Any negative length, such as the writer's -1, means null. Example: 03 00 00 00 61 62 63
        // reads length 3 and then the string abc.
        if (length < 0) return null;
        byte[] bytes = new byte[length];
        // A length larger than what is left makes get throw BufferUnderflowException before
        // anything is returned.
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Nullable
    public int[] readIntArray() {
        int length = readInt();
        if (length < 0) return null;
        int[] values = new int[length];
        for (int i = 0; i < length; i++) values[i] = readInt();
        return values;
    }

    @Nullable
    public <T extends NativeData> T readNativeData(@NonNull Class<T> type) {
        // One presence byte comes first: 0 gives null, and any other value reads the fields.
        return readBoolean() ? readFields(type) : null;
    }

    @NonNull
    public <T extends NativeData> List<T> readNativeDataList(@NonNull Class<T> type) {
        int count = readInt();
        // A negative count reads as an empty list; Math.max keeps ArrayList from rejecting a
        // negative capacity.
        List<T> list = new ArrayList<>(Math.max(count, 0));
        for (int i = 0; i < count; i++) list.add(readFields(type));
        return list;
    }

    private <T extends NativeData> T readFields(Class<T> type) {
        T data;
        try {
            data = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become IllegalArgumentException naming the type;
            // NativeDataCreator.create catches it and returns null.
            throw new IllegalArgumentException(type.getName() + " needs a public no-arg constructor", e);
        }
        data.reader(this);
        return data;
    }
}
