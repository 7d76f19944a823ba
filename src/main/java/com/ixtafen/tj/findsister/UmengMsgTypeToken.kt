/*
 * Captures the UmengMsg type in a TypeToken subclass for Gson to use.
 */
package com.ixtafen.tj.findsister

import com.ixtafen.tj.findsister.info.UmengMsg
import com.google.gson.reflect.TypeToken

internal class UmengMsgTypeToken : TypeToken<UmengMsg>()
