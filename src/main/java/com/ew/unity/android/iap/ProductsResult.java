/*
 * Its reader consumes nothing and its writer adds nothing, so as a reply it encodes to an empty
 * string and Unity gets just the tag and '#'.
 */
package com.ew.unity.android.iap;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

/**
 * In-app billing answer. Purchases are not offered, so it carries no fields.
 */
public class ProductsResult implements NativeData {
    @Override
    public void reader(@NonNull NativeDataReader reader) {
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
    }
}
