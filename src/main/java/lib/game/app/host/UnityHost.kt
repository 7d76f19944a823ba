/*
 * get supplies the host's AppCompatActivity, and the inherited calls cover the game's start and
 * its ads.
 */
package lib.game.app.host

import androidx.appcompat.app.AppCompatActivity
import lib.sdk.unity.agent.listener.UnityStateListener

/**
 * The activity that hosts the Unity game.
 */
interface UnityHost : UnityStateListener {
    fun get(): AppCompatActivity

    fun goBack(param: UnityHost)

    /** Height in pixels of the banner container. */
    fun getBannerHeight(): Int
}
