/*
 * Runnable writing one string under its key to PrefsCache.prefs, committing synchronously on the
 * thread that runs it; prefs must be set first.
 */
package config.store;

import android.content.SharedPreferences;

public final class PutStringTask implements Runnable {
    public final String key;
    public final String value;

    public PutStringTask(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor editor = PrefsCache.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
