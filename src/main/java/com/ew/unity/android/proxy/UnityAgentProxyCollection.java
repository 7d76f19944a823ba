package com.ew.unity.android.proxy;

/**
 * Everything Unity asks of the native side; each method not overridden answers its default.
 */
public interface UnityAgentProxyCollection extends CoreProxy, AdsProxy, ConnectionProxy, MediaProxy, OperateProxy, InAppProxy {
}
