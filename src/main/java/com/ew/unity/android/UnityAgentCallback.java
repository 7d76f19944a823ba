/*
 * Typed to the NativeData a call answers with; null data is allowed.
 */
package com.ew.unity.android;

import androidx.annotation.Nullable;

/**
 * Answer of an asynchronous proxy call; UnityAgent hands it on to Unity.
 */
public interface UnityAgentCallback<T extends NativeData> {
    void call(@Nullable T data);
}
