/*
 * The byte stream carries no field names or types, so reordering or retyping a field on one side
 * misreads every later field.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

/**
 * Data passed between Unity and the native side. Implementations need a public no-arg constructor
 * and must read their fields in the order they write them.
 */
public interface NativeData {
    void reader(@NonNull NativeDataReader reader);

    void writer(@NonNull NativeDataWriter writer);
}
