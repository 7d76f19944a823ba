/*
 * Receives either the fid handed out at login or a failure message.
 */
package com.zenratra.sdk.dataacqu.listener;

/** Result of the login request that hands out the fid. */
public interface GetFidCallBack {
    void onSuccess(String fid);

    void onFailed(String msg);
}
