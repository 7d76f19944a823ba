/*
 * End-to-end test of NativeAdWrapAdapter around a host RecyclerView adapter. The ad config comes
 * from SDKAgent.values. Images served by AdMediaRoute are downloaded and cached by
 * NativeAdManager, and ads are inserted at the positions the list config gives. A click opens the
 * store page with a referrer and sets the app's weight to zero. When the UI is hidden, display and
 * click stats are posted to AdStatsRoute. Downloads run off the main thread, so waitFor alternates
 * idling the main looper with real sleeps.
 */
package com.ixtafen.nativead

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.nativead.AdViewHolder
import app.nativead.NativeAdManager
import com.yifants.sdk.SDKAgent
import local.server.AdMediaRoute
import local.server.AdStatsRoute
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class NativeAdWrapAdapterTest {
    /**
     * A host list of ten plain text rows, which the wrapper mixes ads into.
     */
    class Host : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 10
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder.itemView as TextView).text = "row $position" }
    }

    /**
     * Builds one app entry whose image is name.png under the media base URL. Its title is the name
     * followed by '!'.
     */
    private fun app(name: String, weight: Int, base: String) =
        """{"name":"$name","pkg":"com.example.$name","weight":$weight,"images":[{"url":"$base/$name.png"}],"title":{"en":"$name!"},"brief":{"en":"b"}}"""

    @Test
    fun adsAreInjectedWithCachedImagesAClickOpensTheStoreAndStatsArePosted() {
        val dir = Files.createTempDirectory("list-ads").toFile()
        for (n in listOf("a", "b", "c")) ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", File(dir, "$n.png"))
        val base = AdMediaRoute.serve(dir)
        NativeAdManager.instance = null
        SDKAgent.values.clear()
        SDKAgent.values["native_switch"] = "1"
        SDKAgent.values["upload_stats"] = "1"
        // List config: count 2, offset 1, interval 3, no repeat. The first ad goes at position 1,
        // then three host rows follow, so the second ad lands at 5. Ten rows plus two ads give 12
        // items. The apps are listed out of weight order on purpose.
        SDKAgent.values["native_ads"] = """{"listAdConfig":{"count":2,"offset":1,"interval":3,"repeat":false},
            "bannerAdConfig":{"count":1,"offset":0,"interval":5,"repeat":false},
            "apps":[${app("c", 1, base)},${app("a", 10, base)},${app("b", 5, base)}]}"""

        // A device has been up for a while: the first show of an ad counts only after 1 s of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = NativeAdWrapAdapter(activity, Host(), false, false)
        list.adapter = adapter
        controller.start().resume().visible()
        idle()
        assertEquals(12, adapter.itemCount)
        // View types at or below AD_VIEW_TYPE mark ad rows, which are expected only at positions 1
        // and 5.
        assertEquals(listOf(1, 5), (0 until 12).filter { adapter.getItemViewType(it) <= NativeAdWrapAdapter.AD_VIEW_TYPE })
        val manager = NativeAdManager.instance
        waitFor { manager.isDownloaded("$base/a.png") && File(manager.imagePath("$base/a.png")).length() > 0 }
        fun row() = list.findViewHolderForAdapterPosition(1) as AdViewHolder
        // App a, the one with the highest weight, fills the first ad slot, even though it was
        // listed second.
        assertEquals("a!", row().titleView.text.toString())
        waitFor { row().imageView.drawable != null }

        row().itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The referrer is URL-encoded "utm_source=<package>&utm_content=a.png".
        assertEquals("https://play.google.com/store/apps/details?id=com.example.a&referrer=utm_source%3D"
                + activity.packageName + "%26utm_content%3Da.png", intent.dataString)
        // A click sets the clicked app's stored weight to 0 in ".ad_weight".
        assertEquals(0, activity.getSharedPreferences(".ad_weight", Context.MODE_PRIVATE).getInt("com.example.a", -1))
        // The app left over takes the clicked slot once its image is cached and the screen resumes.
        waitFor { manager.isDownloaded("$base/c.png") && manager.pendingAdapter != null }
        // Pausing and resuming is what lets the pending app c take the clicked slot.
        controller.pause().resume()
        idle()
        assertEquals("c!", row().titleView.text.toString())

        // Hiding the app's UI is what triggers the stats upload.
        activity.application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        waitFor { AdStatsRoute.received.isNotEmpty() }
        val report = JSONObject(AdStatsRoute.received.last())
        assertEquals(activity.packageName, report.getString("r"))
        // In the report, "r" is the package and "a" lists the shown apps. Each entry holds "p" for
        // the package, "i" for the image URL and "c" for the click count.
        val shown = (0 until report.getJSONArray("a").length()).map { report.getJSONArray("a").getJSONObject(it) }
        val a = shown.first { it.getString("p") == "com.example.a" }
        assertEquals("$base/a.png", a.getString("i"))
        assertEquals(1, a.getInt("c"))
        assertNotNull(shown.firstOrNull { it.getString("p") == "com.example.b" })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Tries up to 200 rounds of 50 ms looper time plus a 25 ms real sleep, then asserts once more
     * so that a timeout fails with "timed out".
     */
    private fun waitFor(ok: () -> Boolean) {
        for (i in 0 until 200) {
            idle()
            if (ok()) return
            Thread.sleep(25)
        }
        assertTrue("timed out", ok())
    }
}
