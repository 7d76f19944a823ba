/*
 * Runnable that stores one string under its key in PrefsCache.prefs with a blocking commit; it is
 * used by PrefsCache.putString, which may pass null.
 */
package ixtafen.sdk.core.storage;

import android.content.SharedPreferences;

public final class StringPrefWriter implements Runnable {
    public final String key;
    public final String value;

    public StringPrefWriter(String key, String value) {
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
