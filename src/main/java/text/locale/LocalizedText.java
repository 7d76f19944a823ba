/*
 * Picks one string from a map keyed by language code to suit the device's default locale, falling
 * back to the "en" entry.
 */
package text.locale;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Map;

public class LocalizedText {
    @Nullable
    public static String localize(@Nullable Map<String, String> text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String local = Locale.getDefault().getLanguage();
        // A CN country selects the "cn" key whatever the language, with "en" as fallback.
        if (Locale.getDefault().getCountry().toLowerCase().equalsIgnoreCase("cn")) {
            String cnText = text.get("cn");
            if (cnText == null) {
                return text.get("en");
            }
            return cnText;
        }
        for (String lang : text.keySet()) {
            // Keys pass through Locale, which lowercases them, so a key "EN" still matches
            // language "en".
            if (local.equals(new Locale(lang).getLanguage())) {
                String txt = text.get(lang);
                // A key present with a null value also falls back to "en".
                if (txt == null) {
                    return text.get("en");
                }
                return txt;
            }
        }
        return text.get("en");
    }
}
