/*
 * Holds an optional audio service, a listener and a slot for the receiver. On each matching
 * broadcast the receiver reads the current music volume and forwards it. Nothing here sets
 * receiver or registered; the host owns both.
 */
package lib.hub.kit.app.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Watches the music stream's volume. The host registers [receiver] for VOLUME_CHANGED_ACTION and
 * gets each new volume through [listener].
 */
class VolumeObserver(val context: Context) {
    var receiver: BroadcastReceiver? = null
    var registered = false
    var listener: VolumeListener? = null
    val audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    class VolumeReceiver(private val observer: VolumeObserver) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only changes of the music stream are passed on.
            if (intent.action == "android.media.VOLUME_CHANGED_ACTION" &&
                intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC
            ) {
                // The broadcast's own volume extra is not used: the level is read again from
                // AudioManager, and a missing audio service drops the event.
                val volume = observer.audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: return
                observer.listener?.onVolumeChanged(volume)
            }
        }
    }

    interface VolumeListener {
        fun onVolumeChanged(currentVolume: Int)
    }
}
