/*
 * Runnable writing one long under its key to PrefsCache.prefs, committing synchronously on the
 * thread that runs it; prefs must be set first.
 */
package config.store;

import android.content.SharedPreferences;

public final class PutLongTask implements Runnable {
    public final String key;
    public final long value;

    public PutLongTask(String key, long value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor editor = PrefsCache.prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
