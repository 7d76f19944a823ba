/*
 * Reads an int area_id, a string scene_id and an int pos from native data in that order, turning a
 * null scene_id into an empty string.
 */
package com.ixtafen.tj.findsister.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgYFCommonData : NativeData {

    var area_id = 0

    var scene_id: String = ""

    var pos = 0

    override fun reader(reader: NativeDataReader) {
        area_id = reader.readInt()
        scene_id = reader.readString() ?: ""
        pos = reader.readInt()
    }

    override fun writer(writer: NativeDataWriter) {
    }
}
