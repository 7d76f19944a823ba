/*
 * Routes engine messages by id. register adds a callback under an id, unregister removes it
 * everywhere, and onMessage wraps the arguments in one Message for every callback of that id.
 */
package com.ew.unity.android;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Messages from Unity to the native side, by message id. A callback registered twice for one id
 * is called once.
 */
public final class MessageFlow {
    /**
     * The concurrent map and copy-on-write sets let threads register while messages are delivered.
     * Each delivery iterates a snapshot, so a callback added meanwhile sees only later messages.
     */
    private static final Map<Integer, Set<MessageCallback>> callbacks = new ConcurrentHashMap<>();

    private MessageFlow() {
    }

    public static void register(int msgId, @NonNull MessageCallback callback) {
        callbacks.computeIfAbsent(msgId, id -> new CopyOnWriteArraySet<>()).add(callback);
    }

    /**
     * Removes the callback from every id it was registered for.
     */
    public static void unregister(@NonNull MessageCallback callback) {
        // Emptied sets stay in the map; later messages for that id then reach no callback.
        for (Set<MessageCallback> set : callbacks.values()) set.remove(callback);
    }

    /**
     * Entry the engine calls. Runs the callbacks of msgId on the calling thread; an id nobody
     * registered is dropped.
     */
    @Keep
    public static void onMessage(int msgId, int state, @Nullable byte[] data) {
        Set<MessageCallback> set = callbacks.get(msgId);
        if (set == null) return;
        Message message = new Message(msgId, state, data);
        // All callbacks share one Message; an exception thrown by one leaves onMessage and skips
        // the rest.
        for (MessageCallback callback : set) callback.onReceived(message);
    }

    public interface MessageCallback {
        void onReceived(@NonNull Message message);
    }

    public static final class Message {
        public final int msgId;
        public final int state;
        @Nullable
        public final byte[] rawData;

        public Message(int msgId, int state, @Nullable byte[] rawData) {
            this.msgId = msgId;
            this.state = state;
            this.rawData = rawData;
        }

        @Nullable
        public <T extends NativeData> T convertNativeData(@NonNull Class<T> type) {
            // Each call reads from the first byte, so the same message can be converted again.
            return new NativeDataCreator(rawData).create(type);
        }
    }
}
