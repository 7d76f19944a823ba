// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer); the engine is not rebuilt.
// It runs no game: it keeps a record of the messages sent to the engine and of the calls made on each player.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every UnitySendMessage call as {gameObject, method, message}, oldest first. */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    /** The engine calls made on this player, by name, oldest first. */
    public final List<String> calls = new ArrayList<>();

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        if (context instanceof Activity) currentActivity = (Activity) context;
    }

    /**
     * Nothing reaches a GameObject here; Unity would call the named method on that object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
    }

    public void resume() {
        calls.add("resume");
    }

    public void pause() {
        calls.add("pause");
    }

    public void quit() {
        calls.add("quit");
    }

    public void lowMemory() {
        calls.add("lowMemory");
    }

    public void windowFocusChanged(boolean hasFocus) {
        calls.add("windowFocusChanged:" + hasFocus);
    }

    public void configurationChanged(Configuration config) {
        calls.add("configurationChanged");
    }

    /**
     * Always true here, while Unity's player returns whether the engine handled the event.
     */
    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent");
        return true;
    }
}
