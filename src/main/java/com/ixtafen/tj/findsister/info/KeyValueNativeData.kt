/*
 * writer emits the same two strings in the order reader consumes them, so a written instance reads
 * back the same.
 */
package com.ixtafen.tj.findsister.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

/** A key and its value, read in that order. */
class KeyValueNativeData : NativeData {
    var key: String = ""
    var value: String? = null

    override fun reader(reader: NativeDataReader) {
        // A null key becomes ""; a null value stays null.
        key = reader.readString() ?: ""
        value = reader.readString()
    }

    override fun writer(writer: NativeDataWriter) {
        writer.writeString(key)
        writer.writeString(value)
    }
}
