/*
 * Collects values into a growing little-endian heap buffer. toByteArray then copies out the bytes
 * written so far, and the writer can keep writing afterwards.
 */
package com.ew.unity.android;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes little-endian values in the layout NativeDataReader reads: a string or an int array is an
 * int length (-1 for null) and its content, a nested NativeData a presence byte and its fields.
 */
public final class NativeDataWriter {
    private ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

    /**
     * Grows before a write that would not fit, at least doubling, or more if one value needs it.
     * Example: capacity 64, position 62 and an 8-byte long give max(128, 70) = 128; a 300-byte
     * string at position 10 gives max(128, 310) = 310.
     */
    private ByteBuffer room(int size) {
        if (buffer.remaining() < size) {
            ByteBuffer grown = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + size))
                    .order(ByteOrder.LITTLE_ENDIAN);
            // flip sets the limit to the bytes written and rewinds, so put copies exactly those
            // bytes into the new buffer, which continues at the same position.
            buffer.flip();
            grown.put(buffer);
            buffer = grown;
        }
        return buffer;
    }

    public void write(byte value) {
        room(1).put(value);
    }

    public void write(boolean value) {
        write((byte) (value ? 1 : 0));
    }

    public void write(short value) {
        room(2).putShort(value);
    }

    public void write(int value) {
        room(4).putInt(value);
    }

    public void write(long value) {
        room(8).putLong(value);
    }

    public void write(float value) {
        room(4).putFloat(value);
    }

    public void write(double value) {
        room(8).putDouble(value);
    }

    public void writeString(@Nullable String value) {
        if (value == null) {
            write(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not chars, matching what readString allocates.
        write(bytes.length);
        room(bytes.length).put(bytes);
    }

    public void writeIntArray(@Nullable int[] values) {
        if (values == null) {
            write(-1);
            return;
        }
        write(values.length);
        for (int value : values) write(value);
    }

    public void writeNativeData(@Nullable NativeData data) {
        write(data != null);
        if (data != null) data.writer(this);
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }
}
