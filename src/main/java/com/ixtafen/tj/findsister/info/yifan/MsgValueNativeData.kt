/*
 * Holds one typed entry read from native data: a key, a type code and one value slot per type.
 */
package com.ixtafen.tj.findsister.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgValueNativeData : NativeData {

    var key: String? = null

    var type: Int = -1

    var strValue: String? = null

    var intValue = 0

    var floatValue = 0f

    /**
     * Codes 0, 1 and 2 pick the string, int and float slot; -1 or any other code gives null.
     */
    val value: Any?
        get() = when (type) {
            0 -> strValue
            1 -> intValue
            2 -> floatValue
            else -> null
        }

    override fun reader(reader: NativeDataReader) {
        key = reader.readString()
        type = reader.readInt()
        strValue = reader.readString()
        intValue = reader.readInt()
        floatValue = reader.readFloat()
    }

    override fun writer(writer: NativeDataWriter) {
    }
}
