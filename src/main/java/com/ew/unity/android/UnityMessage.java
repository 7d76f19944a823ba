/*
 * Writes msgId, state and an optional string with NativeDataWriter, then Base64-encodes the bytes
 * for UnitySendMessage.
 */
package com.ew.unity.android;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.unity3d.player.UnityPlayer;

/**
 * Messages from the native side to Unity. The message goes to the game object "_EW_MF_", method
 * "OnMessage", as URL-safe Base64 of the NativeData fields msgId, state and data.
 */
public final class UnityMessage {
    static final String OBJECT = "_EW_MF_";

    private UnityMessage() {
    }

    public static void sendMessage(int msgId, int state) {
        sendMessage(msgId, state, null);
    }

    public static void sendMessage(int msgId, int state, @Nullable String data) {
        NativeDataWriter writer = new NativeDataWriter();
        // Example: msgId 1023, state 0 and "ab" make 4 + 4 + 4 + 2 = 14 bytes before encoding; no
        // data writes length -1.
        writer.write(msgId);
        writer.write(state);
        writer.writeString(data);
        UnityPlayer.UnitySendMessage(OBJECT, "OnMessage", encode(writer.toByteArray()));
    }

    static String encode(byte[] bytes) {
        // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP leaves out line breaks.
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
