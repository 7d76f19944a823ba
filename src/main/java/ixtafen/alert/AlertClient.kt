package ixtafen.alert

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

class AlertClient(val context: Context) {

    companion object {
        /** Address of the alert service; runs and tests point it at this machine. */
        @JvmStatic
        var serverUrl = "https://dms.alarmhub.example"
    }

    /**
     * AlarmSendTask sends levels 2 to 5 as named types. Any other value, including the default 1,
     * is sent as "critical".
     */
    var level: Int = 1
    var title: String? = null
    var details = JSONObject()
    val prefs = context.getSharedPreferences("ew_alert", Context.MODE_PRIVATE)

    @Throws(JSONException::class)
    fun addField(name: String, value: String) = this.apply {
        details.put(name, value)
    }

    /**
     * Each call starts a new thread, and nothing is reported back.
     */
    fun sendAlarm(alarmId: String, content: String) {
        // 异步发送
        val thread = Thread(AlarmSendTask(this, alarmId, content))
        thread.start()
    }

    /**
     * Returns null when the response has no "data" object or no access_token. A missing
     * expired_at is stored as 0, which makes the next send renew the token.
     */
    fun saveAccessToken(response: JSONObject): String? {
        val data = response.optJSONObject("data") ?: return null
        val access_token = data.optString("access_token").takeIf { it.isNotEmpty() } ?: return null
        prefs.edit().apply {
            putLong("expired_at", data.optLong("expired_at"))
            putString("access_token", access_token)
            apply()
        }
        return access_token
    }

}
