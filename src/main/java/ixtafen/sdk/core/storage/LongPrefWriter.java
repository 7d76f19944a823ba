/*
 * Runnable that stores one long under its key in PrefsCache.prefs with a blocking commit;
 * SdkCore.init uses it to persist the first launch time.
 */
package ixtafen.sdk.core.storage;

import android.content.SharedPreferences;

public final class LongPrefWriter implements Runnable {
    public final String key;
    public final long value;

    public LongPrefWriter(String key, long value) {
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
