/*
 * Contract for an ad network, generic over its ad info type T. It covers lifecycle (init, optional
 * application attach and privacy consent, activity binding, resume, pause and destroy), listener
 * registration, and has/show pairs for banner, splash, video and interstitial ads. By default
 * wrapContext delegates to AdContexts, which returns the context unchanged. Show methods return a
 * boolean, and further results come back through the callback or notifier passed in.
 */
package ads.empty;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ad.events.AdCloseCallback;
import ad.events.AdCloseNotifier;
import ad.events.AdEventCallback;

public interface AdProvider<T> {

    /**
     * @return 广告商名字
     */
    String getProviderName();

    /**
     * @return 需要传递的context
     */
    default Context wrapContext(@NonNull Context context, @NonNull Activity contentKey) {
        return AdContexts.wrapContext(this, context, contentKey);
    }

    /**
     * 广告的初始化
     */
    void init(@NonNull Application context);


    /**
     * Optional hook with an empty default, so implementations need not override it.
     */
    default void attachApplication(@NonNull Application application) {
    }

    /**
     * 同意隐私协议后调用
     */
    default void agreePrivacy(@NonNull Application application) {
    }

    /**
     * 绑定activity
     *
     * @param activity 绑定源
     */
    void bindActivity(@NonNull Activity activity);


    void addListener(@NonNull AdEventCallback<T> listener);

    void removeListener(@NonNull AdEventCallback<T> listener);


    void onResume(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);


    void onDestroy(@NonNull Activity activity);


    // 横幅（Banner）广告相关

    boolean hasBanner(@NonNull Context context);


    boolean showBanner(@NonNull Context context, ViewGroup container);

    void hideBanner(@NonNull Context context);


    boolean hasSplash(@NonNull Context context);

    /**
     * The container must already be in the layout, and the notifier is the only close path this
     * signature offers for splash ads.
     */
    boolean showSplash(@NonNull Context context, @NonNull final ViewGroup container, @NonNull AdCloseNotifier<T> onDisplayCloseCallback);



    boolean showVideo(@NonNull Context context, @NonNull AdEventCallback<T> callback);

    boolean hasVideo(@NonNull Context context);


    boolean showInterstitial(@NonNull Context context, @NonNull AdCloseCallback<T> onAdCloseCallback);

    boolean hasInterstitial(@NonNull Context context);

}
