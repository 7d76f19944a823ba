/*
 * Subclassing TypeToken captures the generic type Array<String> so that Gson can read it at
 * runtime.
 */
package com.ixtafen.tj.findsister

import com.google.gson.reflect.TypeToken

internal class StringArrayTypeToken : TypeToken<Array<String>>()
