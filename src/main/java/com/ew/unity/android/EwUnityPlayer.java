/*
 * Extends UnityPlayer, passing the context and lifecycle listener straight to its constructor.
 */
package com.ew.unity.android;

import android.content.Context;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

/**
 * The Unity player with the activity's start and stop, which the engine player has no calls for.
 * While stopped the player view is hidden.
 */
public class EwUnityPlayer extends UnityPlayer {

    public EwUnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context, events);
    }

    public void onStart() {
        setVisibility(VISIBLE);
    }

    public void onStop() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE, so surrounding views do not
        // move while stopped.
        setVisibility(INVISIBLE);
    }
}
