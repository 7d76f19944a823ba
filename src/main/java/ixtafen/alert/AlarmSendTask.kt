/*
 * Runs on the thread that AlertClient.sendAlarm starts. It reads the app id and secret from the
 * manifest meta-data, then gets a bearer token: a new one, or the stored one renewed if it has
 * expired. Next it POSTs the alarm JSON and logs the request. The token state lives in
 * client.prefs ("access_token", "expired_at") and is written only through client.saveAccessToken.
 * Missing meta-data, an unusable token response or a null token makes run() return silently, so no
 * alarm is sent.
 */
package ixtafen.alert

import android.content.pm.PackageManager
import android.util.Log
import app.http.HttpPoster
import ixtafen.alert.log.AlertLog
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class AlarmSendTask(
    val client: AlertClient,
    val alarmId: String,
    val content: String
) : Runnable {

    override fun run() {
        // GET_META_DATA is needed for metaData to be filled in. It stays null when the manifest
        // declares no meta-data, and then the task ends.
        val app = client.context.packageManager.getApplicationInfo(client.context.packageName, PackageManager.GET_META_DATA)
        val meta = app.metaData ?: return

        val appId = meta.getString("ixtafen_app_id") ?: return
        val appSecret = meta.getString("ixtafen_app_secret") ?: return

        var accessToken: String
        // With no stored token, it uses the client_credentials grant with the id and secret.
        if(!client.prefs.contains("access_token")) {
            // 1.获取授权码
            val request = JSONObject().apply {
                put("grant_type", "client_credentials")
                put("app_id", appId)
                put("app_secret", appSecret)
            }

            // A null response or a body that is not valid JSON ends the task. saveAccessToken then
            // returns null when the body has no data.access_token.
            val response = HttpPoster.post("${AlertClient.serverUrl}/token", request.toString())
            val json =
                (if (response != null) {
                    try {
                        JSONObject(response)
                    } catch (e: Exception) {
                        null
                    }
                } else null) ?: return
            accessToken = client.saveAccessToken(json) ?: return
        } else {
            accessToken = client.prefs.getString("access_token", "") ?: ""

            // 1.获取授权码
            val expiredAt = client.prefs.getLong("expired_at", 0)
            if (expiredAt < System.currentTimeMillis()) {
                val request = JSONObject().apply {
                    put("access_token", accessToken)
                }

                // The renewal sends only the old token, and its reply is handled like the first
                // grant.
                val response = HttpPoster.post("${AlertClient.serverUrl}/renew-token", request.toString())
                val json =
                    (if (response != null) {
                        try {
                            JSONObject(response)
                        } catch (e: Exception) {
                            null
                        }
                    } else null) ?: return
                accessToken = client.saveAccessToken(json) ?: return
            }
        }

        // 2.发送报警信息
        val request = JSONObject().apply {
            // Only levels 2 to 5 have names. The default of 1, and any other value such as 0 or 6,
            // is sent as "critical".
            val level = when (client.level) {
                2 -> "major"
                3 -> "minor"
                4 -> "warning"
                5 -> "indeterminate"
                else -> "critical"
            }
            put("app_id", appId)
            put("alarm_id", alarmId)
            put("type", level)
            put("content", content)
            if (client.title != null)
                put("title", client.title)
            put("details", client.details)
        }
        // The body is encoded once, as UTF-8, so Content-Length matches the exact bytes written.
        val requestBytes = request.toString().toByteArray()
        var connection: HttpURLConnection? = null
        try {
            val url = URL("${AlertClient.serverUrl}/alarm")
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.doInput = true
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Content-Length", requestBytes.size.toString())
            connection.setRequestProperty("Authorization", "Bearer $accessToken")

            val outputStream = connection.outputStream
            outputStream.write(requestBytes)

            // Reading responseCode makes the connection send the request and wait for the reply.
            // The code itself is discarded.
            connection.responseCode
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }

        val log = AlertLog.instance
        // The log line holds the alarm id, the content and the full request JSON. It is written
        // only when either debug flag is on.
        val buffer = StringBuffer("$alarmId\t$content\t$request: ")
        if (log.alertEnabled || log.analyticsEnabled) {
            Log.i(log.getTag(), buffer.toString())
        }
    }

}
