/*
 * Runnable writing one int under its key to PrefsCache.prefs, committing synchronously on the
 * thread that runs it; prefs must be set first.
 */
package config.store;

import android.content.SharedPreferences;

public final class PutIntTask implements Runnable {
    public final String key;
    public final int value;

    public PutIntTask(String key, int value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor editor = PrefsCache.prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
