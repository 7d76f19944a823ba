/*
 * Controller variant whose only override returns no config JSON.
 */
package com.ixtafen.lib.ad.controller;

import androidx.annotation.Nullable;

public class AdControllerEmpty implements IAdController {
    @Nullable
    @Override
    public String onGetConfigJson() {
        return null;
    }
}
