/*
 * Two outcomes of initialization: a failure with its message, or success.
 */
package com.zenratra.sdk.dataacqu.listener;

/** Result of YFDataAgent.init. */
public interface AcquInitCallBack {
    void onInitFailed(String errorMessage);

    void onInitSuccess();
}
