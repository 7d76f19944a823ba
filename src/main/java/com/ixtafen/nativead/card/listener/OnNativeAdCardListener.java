/*
 * A plain interface, so a listener must implement all four callbacks, even if some bodies are
 * empty.
 */
package com.ixtafen.nativead.card.listener;

import com.ixtafen.nativead.card.info.AdInfo;

/**
 * Card dialog events: shown, closed, a card paged to, a card's button clicked.
 */
public interface OnNativeAdCardListener {
    void onShow();

    void onClose();

    void onAdSelect(AdInfo info);

    void onAdClick(AdInfo info);
}
