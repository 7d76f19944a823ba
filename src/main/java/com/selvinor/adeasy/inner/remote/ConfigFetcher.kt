/*
 * Handles this ad SDK's server traffic. fetchConfig reads a key and token from the app's manifest
 * meta-data, posts an init request, and on a success code downloads, AES-decrypts and parses a
 * config file. sendEvent posts batched ad events using the same token. Both do network and parsing
 * work on TaskRunner pool threads and deliver callbacks and analytics events on the main thread.
 * appKey and appToken are shared state written only by fetchConfig, so sendEvent does nothing
 * until fetchConfig has stored non-empty values.
 */
package com.selvinor.adeasy.inner.remote

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.info.OLConfig
import app.http.HttpPoster
import crypto.aes.AesDecryptor
import com.selvinor.adeasy.msg.request.BaseRequest
import com.selvinor.adeasy.msg.request.EventAdRequest
import com.selvinor.adeasy.msg.response.BaseResponse
import com.selvinor.adeasy.msg.response.GetConfigResponse
import com.selvinor.adeasy.utils.KeyManager
import com.selvinor.adeasy.utils.UmengHelper
import java.util.Locale

object ConfigFetcher {

    /**
     * Servlet names are appended directly to this value, so it must end with a slash.
     */
    internal var baseUrl: String = "http://api.example:8010/ADEasy/"

    /**
     * Set from manifest meta-data by fetchConfig; a null or empty value here blocks both
     * fetchConfig and sendEvent.
     */
    private var appKey: String? = ""
    private var appToken: String? = ""
    private val gson: Gson = Gson()


    private fun serialize(request: BaseRequest<*>): String {
        return gson.toJson(request)
    }

    /**
     * Concatenates key then token and Base64-encodes the result with URL_SAFE, which uses '-' and
     * '_' in place of '+' and '/'. NO_WRAP is not set, so Android appends a newline, and trim
     * removes it. For key "ab" and token "c", the input "abc" becomes "YWJj".
     */
    fun buildToken(): String {
        val input: String = "${appKey}${appToken}"
        return Base64.encodeToString(input.toByteArray(), Base64.URL_SAFE).trim()
    }


    /**
     * Runs function on the main thread only when the server answers with resultCode 1. On missing
     * credentials, network failure, an unparseable reply or any other code it is never called, so
     * callers must treat no call as failure.
     */
    fun sendEvent(context: Context, request: EventAdRequest, function: () -> Unit) {
        if (appKey.isNullOrEmpty() || appToken.isNullOrEmpty()) return

        // The token travels inside the request body, so it is set on each request before
        // serializing.
        request.token = buildToken()

        val url: String = "${baseUrl}EventAdServlet"
        TaskRunner.submit(object : TaskRunner.Task<BaseResponse<*>?> {
            override fun call(): BaseResponse<*>? {
                val message: Map<String, String>
                // Runs on a pool thread; a null or empty reply counts as a network failure.
                val result: String? = HttpPoster.post(url, serialize(request))
                if (result.isNullOrEmpty()) {
                    message = mapOf(Pair("getAdConfig", "access server fail"))
                } else {
                    try {
                        // The reply is parsed as GetConfigResponse, the same type as the init
                        // reply, and returned directly, so no failure event is sent on this path.
                        return gson.fromJson(result, object : TypeToken<GetConfigResponse>() {}.type)
                    } catch (e: Exception) {
                        ADEasyLogUtil.exception(e)
                        message = mapOf(Pair("getAdConfig", "format server data fail"))
                    }
                }
                // Only failure paths reach this point. They send one analytics event naming the
                // cause and then return null, which onUIRun ignores.
                UmengHelper.onEvent(context, "adEasy", message)
                return null
            }

            override fun onUIRun(response: BaseResponse<*>?) {
                // A null response was already reported from call(), so nothing more is done for it
                // here.
                if (response != null) {
                    if (response.resultCode == 1) {
                        UmengHelper.onEvent(context, "adEasy",
                            mapOf(Pair("getAdConfig", "access server success"))
                        )
                        function()
                    } else {
                        UmengHelper.onEvent(context, "adEasy",
                            mapOf(Pair("getAdConfig", "access server error"))
                        )
                    }
                }
            }

        })
    }

    /**
     * Always invokes function exactly once. It is called synchronously with null when credentials
     * are missing. Otherwise it is called on the main thread, either with the parsed OLConfig or
     * with null after any failure in the two-step chain.
     */
    fun fetchConfig(context: Context, function: (config: OLConfig?) -> Unit) {
        // These shared fields are also what later sendEvent calls and buildToken read.
        appKey = ADEasyTools.getAppMetaData(
            context,
            "adEasyKey",
            ""
        )
        appToken = ADEasyTools.getAppMetaData(
            context,
            "adEasyToken",
            ""
        )
        if (appKey.isNullOrEmpty() || appToken.isNullOrEmpty()) {
            ADEasyLogUtil.e("key Or token is null!Into offline mode!")
            function(null)
            return
        }
        val url: String = "${baseUrl}InitServlet"
        // Passes the test-mode flag, the device country from the default locale, a fixed integer,
        // the token and the package name.
        val request = BaseRequest.toInitRequest(
            ADEasy.isTestMode(),
            Locale.getDefault().country,
            32103,
            buildToken(),
            context.packageName
        )

        TaskRunner.submit(object : TaskRunner.Task<BaseResponse<*>?> {
            override fun call(): BaseResponse<*>? {
                val message: Map<String, String>
                // Uses the same post, parse and failure-reporting steps as sendEvent.
                val result: String? = HttpPoster.post(url, serialize(request))
                if (result.isNullOrEmpty()) {
                    message = mapOf(Pair("getAdConfig", "access server fail"))
                } else {
                    try {
                        return gson.fromJson(result, object : TypeToken<GetConfigResponse>() {}.type)
                    } catch (e: Exception) {
                        ADEasyLogUtil.exception(e)
                        message = mapOf(Pair("getAdConfig", "format server data fail"))
                    }
                }
                UmengHelper.onEvent(context, "adEasy", message)
                return null
            }

            override fun onUIRun(response: BaseResponse<*>?) {
                if (response == null) {
                    ADEasyLogUtil.e("[getOLConfig] fail")
                    function(null)
                } else {
                    // Only resultCode 1 proceeds to the download; every other code ends with null.
                    if (response.resultCode == 1) {
                        UmengHelper.onEvent(
                            context, "adEasy",
                            mapOf(Pair("getAdConfig", "access server success"))
                        )
                        // The cast holds because call() only ever returns a GetConfigResponse or
                        // null.
                        val configResponse = response as GetConfigResponse
                        // A second task moves the file download and decryption off the main
                        // thread, where this onUIRun is running.
                        TaskRunner.submit(object : TaskRunner.Task<OLConfig?> {
                            override fun call(): OLConfig? {
                                // Only the first info entry is used; if there is none, the result
                                // is null.
                                val info: GetConfigResponse.Info? = configResponse.firstInfo()
                                if (info == null) {
                                    return null
                                }
                                val configFileUrl: String? = info.url
                                // The prefix check accepts both http and https and rejects missing
                                // or relative URLs.
                                if (configFileUrl.isNullOrEmpty()
                                    || !configFileUrl.startsWith("http")
                                ) return null
                                try {
                                    // Download errors are caught by the outer catch and only
                                    // logged, with no analytics event.
                                    val fileString: String? = HttpPoster.get(configFileUrl)
                                    if (!fileString.isNullOrEmpty()) {
                                        UmengHelper.onEvent(
                                            context, "adEasy",
                                            mapOf(Pair("getAdConfig", "download config file success"))
                                        )
                                        try {
                                            // If decrypt returns null, control falls through to
                                            // return null with no event. Exceptions from
                                            // decryption or JSON parsing send "format config file
                                            // fail".
                                            val password: String = KeyManager(1).getKey()
                                            val result =
                                                AesDecryptor.decrypt(fileString, password, Charsets.UTF_8)
                                            if (result != null) {
                                                return gson.fromJson<OLConfig>(result,
                                                    object : TypeToken<OLConfig>() {}.type)
                                            }
                                        } catch (e: Exception) {
                                            ADEasyLogUtil.exception(e)
                                            UmengHelper.onEvent(
                                                context,
                                                "adEasy",
                                                mapOf(Pair("getAdConfig", "format config file fail"))
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    ADEasyLogUtil.exception(e)
                                }
                                return null
                            }

                            // Runs on the main thread; function is called whether config is null
                            // or not.
                            override fun onUIRun(config: OLConfig?) {
                                if (config == null) {
                                    ADEasyLogUtil.e("[getOLConfig] fail:null")
                                } else {
                                    UmengHelper.onEvent(
                                        context, "adEasy",
                                        mapOf(Pair("getAdConfig", "format config file success"))
                                    )
                                    ADEasyLogUtil.i("[getOLConfig] success!")
                                }
                                function(config)
                            }
                        })
                    } else {
                        // A non-success code sends an error event and ends the chain with null.
                        UmengHelper.onEvent(
                            context, "adEasy",
                            mapOf(Pair("getAdConfig", "access server error"))
                        )
                        ADEasyLogUtil.e("[getOLConfig] fail")
                        function(null)
                    }
                }
            }

        })
    }

}
