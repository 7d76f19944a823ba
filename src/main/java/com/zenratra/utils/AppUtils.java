/*
 * Returns the package name of the given context's app.
 */
package com.zenratra.utils;

import android.content.Context;

public class AppUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
