/*
 * Written as an int code and then a length-prefixed UTF-8 message, and read back in that order. A
 * null message travels as length -1 and reads back as null. Reflection needs the public no-arg
 * constructor.
 */
package com.ew.unity.android.data;

import androidx.annotation.NonNull;

import com.ew.unity.android.NativeData;
import com.ew.unity.android.NativeDataReader;
import com.ew.unity.android.NativeDataWriter;

/**
 * Result of an incentive video: a code and a message.
 */
public class UnityAgentAdsData implements NativeData {
    public int code;
    public String message;

    public UnityAgentAdsData() {
    }

    public UnityAgentAdsData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void reader(@NonNull NativeDataReader reader) {
        code = reader.readInt();
        message = reader.readString();
    }

    @Override
    public void writer(@NonNull NativeDataWriter writer) {
        writer.write(code);
        writer.writeString(message);
    }
}
