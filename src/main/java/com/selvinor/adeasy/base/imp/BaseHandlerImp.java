/*
 * Declares the contract an ad handler fulfils toward a host Activity: lifecycle callbacks (create,
 * pause, resume, destroy, activity results and permission results), loading ads by type, checking
 * for and showing ads, and splash and banner display. Every call carries the Activity it concerns,
 * and onCreate is where the ADHandlerListener is handed over. The nested DefaultImpls class
 * supplies static fallback bodies that take the handler explicitly as their first argument. They
 * only reject null arguments and otherwise do nothing, and showSplash reports false.
 */
package com.selvinor.adeasy.base.imp;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.selvinor.adeasy.base.info.config.base.AdParameter;
import com.selvinor.adeasy.base.listener.ADHandlerListener;

import kotlin.jvm.internal.Intrinsics;

public interface BaseHandlerImp {

    void onCreate(Activity activity, ADHandlerListener listener);
    void onInitActivity(Activity activity);

    /**
     * Takes varargs, so a caller may pass no types at all; the implementation then receives an
     * empty array.
     */
    void loadAd(Activity activity, String... types);
    /**
     * Keyed by a plain type string, whereas showAd and showBanner take a full AdParameter.
     */
    boolean hasAd(String type);
    boolean showAd(Activity activity, AdParameter parameter);

    boolean showSplash(Activity activity, ViewGroup parent, AdParameter parameter);

    boolean showBanner(Activity activity, AdParameter parameter);
    void hideBanner(Activity activity);
    /**
     * Unlike showBanner, this receives the ViewGroup the banner is to be added to, supplied by the
     * caller.
     */
    void onCreateBanner(Activity activity, ViewGroup addLayout, AdParameter parameter);

    void onPause(Activity activity);
    void onResume(Activity activity);
    void onDestroy(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public static final class DefaultImpls {
        public static void onPause(BaseHandlerImp basicHandler, Activity activity) {
            Intrinsics.checkNotNullParameter(basicHandler, "this");
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        public static void onResume(BaseHandlerImp basicHandler, Activity activity) {
            Intrinsics.checkNotNullParameter(basicHandler, "this");
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        /**
         * data is not checked, so a null Intent passes through; only the handler and the activity
         * must be non-null.
         */
        public static void onActivityResult(BaseHandlerImp basicHandler, Activity activity, int requestCode, int resultCode, Intent data) {
            Intrinsics.checkNotNullParameter(basicHandler, "this");
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        public static void onRequestPermissionsResult(BaseHandlerImp basicHandler, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            Intrinsics.checkNotNullParameter(basicHandler, "this");
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Both arrays must be non-null, but they may be empty; the body does nothing with
            // their contents.
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        }

        /**
         * The default answer is false, meaning no splash was shown. All four arguments must still
         * be non-null, or the check throws before returning.
         */
        public static boolean showSplash(BaseHandlerImp basicHandler, Activity activity, ViewGroup viewGroup, AdParameter adParameter) {
            Intrinsics.checkNotNullParameter(basicHandler, "this");
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            Intrinsics.checkNotNullParameter(adParameter, "parameter");
            return false;
        }
    }
}
