/*
 * Checks and shows are separate calls, and only showVideo accepts null data.
 */
package lib.sdk.unity.agent.listener

/**
 * What the Unity agent asks of its host: the game has started, and the interstitial
 * and rewarded video ads.
 */
interface UnityStateListener {
    fun onSuccess()

    fun hasInterstitial(): Boolean

    fun showInterstitial(data: String): Boolean

    fun hasVideo(): Boolean

    fun showVideo(msgId: Int, data: String?): Boolean
}
