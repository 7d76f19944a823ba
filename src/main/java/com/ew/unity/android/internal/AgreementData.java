/*
 * Carries an int type and a string message across the native data bridge. reader and writer keep
 * the same order, int then string, and that order must stay matched so either side can decode what
 * the other wrote.
 */
package com.ew.unity.android.internal;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

public class AgreementData implements NativeData {
    public int type;
    public String message;

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        type = reader.readInt();
        message = reader.readString();
    }

    @Override
    public String toString() {
        return "AgreementData{" +
                "type=" + type +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(type);
        writer.writeString(message);
    }
}
