/*
 * Reads the meta-data key adEasyServer once at start. The current baseUrl is both the default and
 * the fallback when the package itself cannot be read.
 */
package com.selvinor.adeasy.inner.remote

import android.content.Context
import com.selvinor.adeasy.base.utils.ADEasyTools

/**
 * Sets up the remote part: the ADEasy server address comes from meta-data adEasyServer and
 * stays at its built-in address when that is missing.
 */
object LibraryInitializer {
    fun initialize(context: Context) {
        ConfigFetcher.baseUrl = ADEasyTools.getAppMetaData(context, "adEasyServer", ConfigFetcher.baseUrl)
            ?: ConfigFetcher.baseUrl
    }
}
