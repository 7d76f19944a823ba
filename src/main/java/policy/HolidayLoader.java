/*
 * Background task that fills PolicyConfig.holidayMask with one bit per holiday day of the current
 * month. After calling checkConnection on a URL picked by region, it reuses a mask cached under a
 * yyyyMM preference key or fetches a per-month JSON file and caches the mask it builds. A failed
 * request or unparsable body leaves the mask untouched and caches nothing.
 */
package policy;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.policy.util.HttpUtil;
import com.ixtafen.policy.util.PolicySafeSharedPreferences;

import app.policy.helper.PolicyConfig;
import app.policy.helper.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Loads this month's holiday days into PolicyConfig.holidayMask, cached per month in preferences.
 * Runs only when a network is available and the policy is accepted.
 */
public final class HolidayLoader implements Runnable {
    /**
     * Supplies the context for network checks and preferences, plus the isAccepted flag checked
     * before loading.
     */
    public final EwPolicySDK.PolicyOptions options;

    @Override
    public final void run() {
        HttpUtil httpUtil = HttpUtil.INSTANCE;
        if (httpUtil.isNetworkAvailable(options.context)) {
            // Region 1 selects chinaPingUrl, any other value globalPingUrl; the result is ignored,
            // and the call runs even when the policy is not accepted.
            httpUtil.checkConnection(EwPolicySDK.region == 1 ? EwPolicySDK.chinaPingUrl : EwPolicySDK.globalPingUrl, 3, options.context);
            if (options.isAccepted) {
                Context context = options.context;
                // Locale.US keeps ASCII digits, giving four year digits then two month digits,
                // which the substrings below rely on.
                String yearMonth = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
                PolicySafeSharedPreferences preferences = SpUtils.INSTANCE.getPrefs(context);
                // Tests key presence, so a cached month with no holidays (mask 0) is not fetched
                // again.
                if (preferences.sharedPreferences.contains(yearMonth)) {
                    PolicyConfig.holidayMask = preferences.getLong(yearMonth, 0L);
                } else if (yearMonth.length() == 6) {
                    // Guarded by the length check; the year and month strings become the path
                    // segments year/month.json under holidayBaseUrl.
                    String year = yearMonth.substring(0, 4);
                    String month = yearMonth.substring(4);
                    String url = EwPolicySDK.holidayBaseUrl + year + "/" + month + ".json";
                    String response = httpUtil.request(url);
                    // A null response or malformed JSON leaves json null, so the next run tries
                    // the request again.
                    JSONObject json = null;
                    if (response != null) {
                        try {
                            json = new JSONObject(response);
                        } catch (Exception ignored) {
                        }
                    }
                    if (json != null) {
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Five-character keys: the month, a separator and the day; each day sets its bit
                            if (key.startsWith(month) && key.length() == 5) {
                                try {
                                    // substring(3) takes the two day digits, so day 07 sets bit 7
                                    // (value 128); days up to 31 fit in the long, and non-numeric
                                    // text throws and is skipped.
                                    int day = Integer.parseInt(key.substring(3));
                                    // Bits are ORed into the current holidayMask, which is not
                                    // cleared first.
                                    PolicyConfig.holidayMask |= 1L << day;
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        // Written even when no key matched, storing the current mask for this
                        // month.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong(yearMonth, PolicyConfig.holidayMask);
                        editor.apply();
                    }
                }
            }
        }
    }

    public HolidayLoader(EwPolicySDK.PolicyOptions options) {
        this.options = options;
    }

}
