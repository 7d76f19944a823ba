/*
 * Travels as four little-endian ints, 16 bytes in all.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

/**
 * Insets in pixels, written as left, top, right, bottom.
 */
public class ShareRectI implements NativeData {
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Reflective creation through NativeDataCreator and NativeDataReader needs this public no-arg
     * constructor.
     */
    public ShareRectI() {
    }

    public ShareRectI(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        // The order here must match writer; swapping two lines would swap those values on the
        // other side.
        left = reader.readInt();
        top = reader.readInt();
        right = reader.readInt();
        bottom = reader.readInt();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(left);
        writer.write(top);
        writer.write(right);
        writer.write(bottom);
    }
}
