/*
 * Wraps HttpURLConnection for three uses: an offline check through the system's active network, a
 * HEAD probe that also passes the server clock to BootTimeTracker, and GET or POST reads through
 * one send path. In the probe and the request paths, any failure, from a bad URL to a timeout,
 * becomes false or null instead of an exception.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.net.ConnectivityManager
import app.policy.helper.BootTimeTracker
import java.net.HttpURLConnection
import java.net.URL

/**
 * 网络工具：联网判断、连通检测（用服务器时间校准 BootTimeTracker）和 HTTP 请求
 */
object HttpUtil {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A null manager and a missing active network both read as offline, because only an
        // explicit true passes the comparison.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Reaches url within timeoutSeconds; the server's Date header updates the boot time offset.
     */
    fun checkConnection(url: String, timeoutSeconds: Int, context: Context): Boolean {
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            // Seconds become milliseconds; for example, 5 gives 5000 ms for connecting and 5000 ms
            // for reading.
            conn.connectTimeout = timeoutSeconds * 1000
            conn.readTimeout = timeoutSeconds * 1000
            conn.requestMethod = "HEAD"
            val code = conn.responseCode
            val date = conn.date
            conn.disconnect()
            // getDate is 0 when the response has no Date header, so the offset changes only when
            // the server sends a real time.
            if (date > 0) BootTimeTracker.updateBootTime(context, date)
            // Redirect codes such as 302 still count as reachable.
            code in 200..399
        } catch (e: Exception) {
            false
        }
    }

    /** GET; the body on 200, else null. */
    fun request(url: String): String? = send(url, null)

    /** POST of a JSON body; the answer's body on 200, else null. */
    fun post(url: String, json: String): String? = send(url, json)

    private fun send(url: String, json: String?): String? {
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            if (json != null) {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
            }
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            } else null
        } catch (e: Exception) {
            null
        }
    }
}
