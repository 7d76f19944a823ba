package com.ixtafen.tj.findsister.info.yifan

import android.util.Base64
import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

/**
 * The first list entry holds the event name; every later entry becomes one parameter.
 */
class MsgDictNativeData : NativeData {

    var eventName = ""

    var map: MutableMap<String, Any> = mutableMapOf()

    override fun reader(reader: NativeDataReader) {
        // The first entry carries the event name, the rest are key/value parameters
        reader.readNativeDataList<MsgValueNativeData>(MsgValueNativeData::class.java).forEachIndexed { index, data ->
            if (index == 0) {
                eventName = data.strValue!!
            } else {
                // Entries whose type maps to no value are dropped; a repeated key keeps its last
                // value.
                data.value?.let { map[data.key!!] = it }
            }
        }

    }

    override fun writer(writer: NativeDataWriter) {
        Base64.encodeToString(null, Base64.URL_SAFE)
    }
}
