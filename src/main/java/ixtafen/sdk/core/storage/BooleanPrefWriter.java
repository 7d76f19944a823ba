/*
 * Runnable that writes one boolean under one key to PrefsCache.prefs and commits synchronously;
 * prefs must already be set, or run throws NullPointerException.
 */
package ixtafen.sdk.core.storage;

import android.content.SharedPreferences;

public final class BooleanPrefWriter implements Runnable {

    public final String key;
    public final boolean value;

    public BooleanPrefWriter(String key, boolean value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor editor = PrefsCache.prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
