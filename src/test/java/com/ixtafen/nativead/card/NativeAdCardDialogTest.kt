/*
 * Tests NativeAdCardDialog, a pager of ad cards built from ConfigInfo. It covers ordering by
 * weight, the show, select, click and close callbacks, store links versus apk downloads, and the
 * delayed close button. It also follows the MediaPlayer life of video cards through paging,
 * recycling and closing. Media comes from a temporary directory served by AdMediaRoute. Image
 * loading, video caching and player preparation finish off the main thread, so waitFor mixes main
 * looper idling with real sleeps.
 */
package com.ixtafen.nativead.card

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.nativead.card.dialog.NativeAdCardDialog
import com.ixtafen.nativead.card.info.AdInfo
import com.ixtafen.nativead.card.info.ConfigInfo
import com.ixtafen.nativead.card.listener.OnNativeAdCardListener
import local.server.AdMediaRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.ixtafen.nativead.card.adapter.CardPagerAdapter
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class NativeAdCardDialogTest {
    /**
     * The listener adds one entry per callback, in the order the dialog calls them.
     */
    private val events = mutableListOf<String>()
    private val listener = object : OnNativeAdCardListener {
        override fun onShow() { events.add("show") }
        override fun onClose() { events.add("close") }
        override fun onAdSelect(info: AdInfo) { events.add("select " + info.pkg) }
        override fun onAdClick(info: AdInfo) { events.add("click " + info.pkg) }
    }

    /**
     * Type 1 cards show an image. videoConfig builds the type 0 video card.
     */
    private fun card(pkg: String, weight: Int, img: String, link: String = "") =
        AdInfo().apply { this.pkg = pkg; this.weight = weight; this.img = img; this.link = link; type = 1 }

    /**
     * The pager's first child is the RecyclerView that holds its pages, so view holders are looked
     * up there by adapter position.
     */
    private fun holderAt(dialog: NativeAdCardDialog, position: Int) =
        (dialog.pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!

    @Test
    fun goOpensTheStorePageZeroesTheWeightAndPagesOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dir = Files.createTempDirectory("ad-media").toFile()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", File(dir, "a.png"))
        val base = AdMediaRoute.serve(dir)
        // closeStartDelay 3 keeps the close button invisible until about 3 s after the dialog is
        // shown.
        val config = ConfigInfo().apply { isOpen = true; title = "Games"; button = "Play"; closeStartDelay = 3 }
        config.addAdInfo(activity, card("com.example.b", 5, "$base/b.png", "https://example.com/b.apk"))
        config.addAdInfo(activity, card("com.example.a", 10, "$base/a.png"))
        // addAdInfo keeps cards in descending weight, so a (10) comes before b (5) although it was
        // added second.
        assertEquals(listOf("com.example.a", "com.example.b"), config.adList.map { it.pkg })

        val dialog = NativeAdCardDialog(activity, config)
        dialog.setOnNativeAdCardListener(listener)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertTrue(events.containsAll(listOf("show", "select com.example.a")))
        val close = dialog.findViewById<View>(R.id.tvClose)!!
        assertEquals(View.INVISIBLE, close.visibility)

        // The first card's image comes from the media host through Glide.
        val image = holderAt(dialog, 0).itemView.findViewById<ImageView>(R.id.ivImage)!!
        // Waits until Glide has set a drawable on the first card's image.
        waitFor { image.drawable }

        holderAt(dialog, 0).itemView.findViewById<View>(R.id.tvGo)!!.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.a", intent.dataString)
        assertTrue(events.contains("click com.example.a"))
        assertTrue(dialog.clicked)
        // The click zeroes the app's stored weight, here in ".nac_weight".
        assertEquals(0, activity.getSharedPreferences(".nac_weight", Context.MODE_PRIVATE).getInt("com.example.a", -1))

        // After the click the pager moves on by itself to the next card, and that card is reported
        // as selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320))
        assertEquals(1, dialog.pager.currentItem)
        assertTrue(events.contains("select com.example.b"))

        // An apk link is downloaded, not opened.
        holderAt(dialog, 1).itemView.findViewById<View>(R.id.tvGo)!!.performClick()
        // A link ending in .apk starts no activity. It becomes a DownloadManager request for that
        // URL instead.
        assertNull(shadowOf(activity).nextStartedActivity)
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        assertEquals("https://example.com/b.apk", shadowOf(downloads.getRequest(downloads.requestCount - 1L)).uri.toString())

        // About 3.3 s have now passed since show, which is past the 3 s delay, so the close button
        // is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals("close", events.last())
    }

    @Test
    fun videoCardIsCachedThenLoopsWhileShownAndPausesWhenPagedAway() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (config, video, base) = videoConfig(activity)
        config.addAdInfo(activity, card("com.example.b", 5, "$base/b.png"))
        // Waits until the video URI becomes a file URI, meaning the download is cached. That data
        // source is then given 1000 ms media info so that ShadowMediaPlayer can prepare it.
        val uri = waitFor { video.getVideoUri(activity).takeIf { it.scheme == "file" } }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), ShadowMediaPlayer.MediaInfo(1000, 0))

        val dialog = NativeAdCardDialog(activity, config)
        dialog.setOnNativeAdCardListener(listener)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        val holder = holderAt(dialog, 0) as CardPagerAdapter.VideoViewHolder
        // The video plays, and loops, only while its page is the current one.
        waitFor { holder.player.takeIf { it.isPlaying } }
        assertTrue(holder.player.isLooping)

        // Paging away must pause the player of the page that was left.
        dialog.pager.currentItem = 1
        waitFor { holder.player.takeIf { !it.isPlaying } }
        dialog.dismiss()
    }

    @Test
    fun videoPagedAwayWhilePreparingEndsPausedAndRecycledOrClosedPagesReleaseTheirPlayers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (config, video, base) = videoConfig(activity)
        // Seven image cards with weights 9 down to 3 keep the video (weight 10) first, and give
        // enough pages for page 0 to be recycled when the pager jumps to 4.
        for (i in 1..7) config.addAdInfo(activity, card("com.example.i$i", 10 - i, "$base/i$i.png"))
        waitFor { video.getVideoUri(activity).takeIf { it.scheme == "file" } }
        // The video takes until the gate opens to load, as a slow one does.
        var gate = CountDownLatch(1)
        // Every media lookup blocks on the latch for up to 10 s, which keeps preparation slow.
        // gate is a var read inside the lambda, so replacing it later blocks the next player too.
        ShadowMediaPlayer.setMediaInfoProvider { gate.await(10, TimeUnit.SECONDS); ShadowMediaPlayer.MediaInfo(1000, 0) }

        val dialog = NativeAdCardDialog(activity, config)
        dialog.setOnNativeAdCardListener(listener)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The first player is kept so that its state can be checked after the page is paged away
        // and recycled.
        val first = (holderAt(dialog, 0) as CardPagerAdapter.VideoViewHolder).player
        dialog.pager.currentItem = 1
        waitFor { events.takeIf { it.contains("select com.example.i1") } }
        // The page is bound again as not shown, and its pause has had its time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The real sleep lets the pause from paging away run while preparation is still blocked.
        Thread.sleep(200)
        // Opening the gate lets preparation finish. The page must then end PAUSED rather than
        // start playing.
        gate.countDown()
        // The page paged away from pauses after its video has started, not before.
        waitFor { first.takeIf { shadowOf(it).state == ShadowMediaPlayer.State.PAUSED } }

        // A page far away is recycled, and so is its player.
        dialog.pager.setCurrentItem(4, false)
        // END is the state of a released player, so the recycled page has let go of it.
        waitFor { first.takeIf { shadowOf(it).state == ShadowMediaPlayer.State.END } }

        // Coming back gives the page a new player; closing while it loads leaves it released.
        gate = CountDownLatch(1)
        dialog.pager.setCurrentItem(0, false)
        val pages = dialog.pager.getChildAt(0) as RecyclerView
        val holder = waitFor { pages.findViewHolderForAdapterPosition(0) as? CardPagerAdapter.VideoViewHolder }
        assertNotSame(first, holder.player)
        // The dialog is closed while the new player is still blocked in preparation.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        gate.countDown()
        // The gate opens after the dismiss. This sleep and idle give any late preparation callback
        // time to land, and the player must still end released.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(holder.player).state)
    }

    /** A config whose first card is a video served by the media host; also gives the host's base URL. */
    private fun videoConfig(activity: Activity): Triple<ConfigInfo, AdInfo, String> {
        val dir = Files.createTempDirectory("ad-media").toFile()
        // The file only has to exist and be cached as v.mp4. Playback comes from the media info
        // registered with ShadowMediaPlayer.
        File(dir, "v.mp4").writeBytes(ByteArray(64) { it.toByte() })
        val base = AdMediaRoute.serve(dir)
        val config = ConfigInfo().apply { isOpen = true; button = "Play" }
        val video = AdInfo().apply { pkg = "com.example.v"; type = 0; this.video = "$base/v.mp4"; weight = 10 }
        config.addAdInfo(activity, video)
        return Triple(config, video, base)
    }

    /**
     * Polls for up to 10 s, idling the main looper for 10 ms and then sleeping 50 ms each round.
     * Returns the first value that is not null, and throws AssertionError("timed out") when the
     * time runs out.
     */
    private fun <T> waitFor(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
