/*
 * Turns the game's event calls into AnalyticsManager2 events. These are plain maps, level progress
 * read from the shared SessionTimer, and ad events that also go to EventTracker when the
 * deep-event module is present.
 */
package app.abtest.support

import android.os.Bundle
import app.analytics.EventTracker
import app.analytics.event.AnalyticsManager2
import ixtafen.sdk.core.reflect.ModuleAvailability

/** The game's events, through AnalyticsManager2. */
object Analytics {
    @JvmStatic
    fun track(name: String, map: Map<String, *>?) {
        // Null values are dropped because the parameter map holds only non-null values; a null map
        // sends the event with no parameters.
        val params = HashMap<String, Any>()
        map?.forEach { (k, v) -> if (v != null) params[k] = v }
        AnalyticsManager2.trackEvent(name, params)
    }

    /** Level progress: the level being timed, seconds played, how it ended and the score. */
    @JvmStatic
    fun trackProgress(name: String, duration: Int, type: String?, score: Int) {
        val params = HashMap<String, Any>()
        // The level comes from SessionTimer.instance, which stopLevel sets to the level that
        // ended, so call this after stopLevel.
        params["level"] = SessionTimer.instance.levelCode
        params["duration"] = duration
        params["score"] = score
        if (type != null) params["flags"] = type
        AnalyticsManager2.trackEvent(name, params)
    }

    /** An ad event with has_ad/no_ad flags, as the video call in MainActivity reports it. */
    @JvmStatic
    fun trackAd(name: String, adId: String?, adType: String, provider: String?, hasAd: Boolean) {
        // Locking the AnalyticsManager2 class object makes concurrent trackAd calls take turns, so
        // one report's bundle and EventTracker calls never interleave with another's.
        synchronized(AnalyticsManager2::class.java) {
            val bundle = Bundle()
            bundle.putString("ad_type", adType)
            if (!adId.isNullOrEmpty()) bundle.putString("ad_id", adId)
            if (!provider.isNullOrEmpty()) bundle.putString("ad_provider", provider)
            bundle.putString("flags", if (hasAd) "has_ad" else "no_ad")
            AnalyticsManager2.trackBundle(name, bundle, true)
            if (ModuleAvailability.hasDeepEvent) {
                EventTracker.trackAdEvent(adId, EventTracker.adEventCode(name, hasAd), provider, adType)
            }
        }
    }
}
