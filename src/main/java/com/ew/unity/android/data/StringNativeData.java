/*
 * Wraps one nullable string as NativeData. Null travels as length -1 and comes back as null, while
 * an empty string travels as length 0 and comes back empty.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public class StringNativeData implements NativeData {
    @Nullable
    public String data;

    public StringNativeData() {
    }

    public StringNativeData(@Nullable String data) {
        this.data = data;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        data = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.writeString(data);
    }
}
