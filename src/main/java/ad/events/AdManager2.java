/*
 * Routes ad listener registration and banner display to the current AdProvider, optionally gated
 * by an IAdController strategy, and reports the ad service state to a console through
 * AdServiceStatus. The static fields are shared across the process: showBanner and AdEventLogger
 * read controller, provider and eventConfig, and AdServiceStatus reads initialized and controller.
 */
package ad.events;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.controller.IAdController;
import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.EventOLConfig;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.event.AnalyticsManager2;
import mobile.sdk.core.SdkCore;
import ads.empty.AdProvider;
import ads.empty.EmptyAdProvider;
import sdk.common.text.util.TextBuilder;

/**
 * Static entry point for ads. provider starts as an EmptyAdProvider, so calls before a real
 * provider is set go to it.
 */
public class AdManager2 {
    /**
     * When null, banners are shown without any strategy check and closes are not reported to a
     * controller.
     */
    @Nullable
    public static IAdController controller;
    public static AdProvider<AdInfo> provider = new EmptyAdProvider();
    /**
     * Holds the online flags read through get(), such as whether banner calls, loads, errors and
     * load failures are tracked.
     */
    public static final EventOLConfig eventConfig = new EventOLConfig();
    /**
     * Read here only by AdServiceStatus, to tell an initialized ad service apart from one still
     * waiting on privacy consent or setup.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);


    public static void addAdListener(@NonNull AdEventCallback<AdInfo> adListener) {
        provider.addListener(adListener);
    }

    public static void removeAdListener(@NonNull AdEventCallback<AdInfo> adListener) {
        provider.removeListener(adListener);
    }


    /**
     * Returns false without calling the provider when a controller vetoes the banner. Otherwise it
     * may track an ad_call event carrying whether the provider has a banner ready, and then
     * returns the provider's own result.
     */
    public static boolean showBanner(Context context, ViewGroup container) {
        IAdController controller = AdManager2.controller;
        if (controller != null && !controller.canShowBanner()) {
            IxtafenLog.logAdInfo(TextBuilder
                    .start("【showBanner】")
                    .append(provider.getProviderName())
                    .append(":").append(false)
                    .append(":不满足广告策略控制器条件")
                    .toString());
            return false;
        }
        if (eventConfig.get().onAdCallBanner) {
            AnalyticsManager2.trackAdCall("ad_call",
                    "banner", provider.hasBanner(context));
        }
        boolean showBanner = provider.showBanner(context, container);
        IxtafenLog.logAdInfo(TextBuilder
                .start("【showBanner】")
                .append(provider.getProviderName())
                .append(":").append(showBanner)
                .toString());
        return showBanner;
    }

    public static void hideBanner(Context context) {
        provider.hideBanner(context);
        IxtafenLog.logAdInfo("【hideBanner】" + provider.getProviderName());
    }

    /**
     * Maps the ad state to a console status: 1 when the controller check passes with an
     * explanation; 2 when the check fails, or when ads were not initialized after privacy consent;
     * and 4 when there is no explanation, no controller, or no consent.
     */
    public static class AdServiceStatus implements ServiceImp {
        public AdServiceStatus() {
        }

        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("广告服务");

            if (initialized.get()) {
                IAdController controller = AdManager2.controller;
                if (controller != null) {
                    if (controller.onCheck()) {
                        String explain = AdManager2.controller.onGetExplain();
                        if (explain != null) {
                            status.setContent(explain);
                            status.setState(1);
                        } else {
                            status.setTip("广告策略为空");
                            status.setState(4);
                        }
                    } else {
                        String explain = AdManager2.controller.onGetExplain();
                        if (explain != null) {
                            status.setContent(explain);
                        }
                        status.setTip("有的广告被关闭了，请检查");
                        status.setState(2);
                    }
                } else {
                    status.setTip("没有设置广告策略");
                    status.setState(4);
                }


            } else if (SdkCore.isAgreedPrivacy()) {
                status.setTip("没有初始化广告");
                status.setState(2);
            } else if (SdkCore.isInChina()) {
                status.setTip("没有同意隐私协议");
                status.setState(4);
            } else {
                status.setTip("没有初始化广告");
                status.setState(4);
            }
            return status;
        }
    }
}
