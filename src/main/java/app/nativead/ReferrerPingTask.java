/*
 * Sends one HTTP request to the given URL and reads its response code. It then updates the
 * .installRef prefs or AdFlags.referrerPingDue to match, and always disconnects afterwards.
 */
package app.nativead;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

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
            // getResponseCode performs the blocking network call, so run belongs on a background
            // thread; Android rejects network calls on the main thread.
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            // A 200 response removes key "s" from the ".installRef" prefs. A 500 response changes
            // nothing. Any other code, or an exception, sets AdFlags.referrerPingDue.
            int respCode = connection.getResponseCode();
            if (respCode == 200) {
                context.getSharedPreferences(".installRef", Context.MODE_PRIVATE).edit().remove("s").apply();
            } else if (respCode != 500) {
                AdFlags.referrerPingDue.set(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdFlags.referrerPingDue.set(true);
        } finally {
            // connection is null only when opening failed before the assignment.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
