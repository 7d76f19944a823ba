// Stand-in for com.tjbaobao.framework.utils.FontManager (tjbaobao framework, not on Maven Central):
// sets a font from the app's assets on a TextView; a missing font leaves the view as it is.
package com.tjbaobao.framework.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public class FontManager {
    public static void changeFont(TextView textView, String assetPath) {
        try {
            textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), assetPath));
        } catch (RuntimeException e) {
            // font not shipped
        }
    }
}
