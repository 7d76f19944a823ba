package app.nativead;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests the URL once.
 */
public final class ReferrerPingTask implements Runnable {
    public final String url;
    public final Context context;

    public ReferrerPingTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            URL url1 = new URL(this.url);

            connection = (HttpURLConnection) url1.openConnection();
            // A 200 response removes key "s" from the ".installRef" prefs. A 500 response changes
            // nothing. Any other code, or an exception, sets AdFlags.enabled.
            int respCode = connection.getResponseCode();
            if (respCode == 200) {
                context.getSharedPreferences(".installRef", Context.MODE_PRIVATE).edit().remove("s").apply();
            } else if (respCode != 500) {
                AdFlags.enabled.set(true);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AdFlags.enabled.set(true);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
