package com.ixtafen.tj.findsister.info.yifan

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
        // The layout the reader reads: the entry count, the event name as a string entry, then one
        // entry per parameter (key, type, string, int, float) with its value in its type's slot.
        writer.write(map.size + 1)
        (listOf<Pair<String?, Any>>(null to eventName) + map.toList()).forEach { (key, value) ->
            writer.writeString(key)
            writer.write(when (value) { is String -> 0; is Int -> 1; is Float -> 2; else -> -1 })
            writer.writeString(value as? String)
            writer.write(value as? Int ?: 0)
            writer.write(value as? Float ?: 0f)
        }
    }
}
