/*
 * Ad lifecycle listener where implementers must handle click, show and close, while load, error,
 * finish and load-fail default to empty bodies and may be overridden.
 */
package ad.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AdEventCallback<T> {
    void onAdClick(@NonNull T adInfo);

    void onAdShow(@NonNull T adInfo);

    default void onAdLoad(@NonNull T adInfo) {
    }

    default void onAdError(@NonNull T adInfo, @Nullable String msg) {
    }

    void onAdClose(@NonNull T adInfo, boolean isReward);

    default void onAdFinish(@NonNull T adInfo) {
    }

    default void onAdLoadFail(@NonNull T adInfo, @Nullable String msg) {
    }
}
