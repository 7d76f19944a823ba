/*
 * Fallback in-app purchase hooks that reply with a freshly constructed, no-argument result and
 * then throw UnsupportedOperationException.
 */
package unity.agent.defaults;

import android.app.Activity;

import androidx.annotation.AnyThread;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.iap.InAppResponse;
import com.ew.unity.android.iap.ProductsResult;
import com.ew.unity.android.iap.PurchasesResult;
import com.ew.unity.android.proxy.InAppProxy;

import java.util.List;

public final class InAppProxyDefaults {

    @AnyThread
    public static void onQueryDetails(InAppProxy proxy, Activity activity, final int type, final List<String> productIds, final UnityAgentCallback callback) {
        // The callback runs before the throw, so Unity receives a result while the native caller
        // still sees the exception; onQueryPurchases and onBuy keep the same order.
        callback.call(new ProductsResult());
        throw new UnsupportedOperationException();
    }

    @AnyThread
    public static void onQueryPurchases(InAppProxy proxy, Activity activity, final int type, final UnityAgentCallback callback) {
        callback.call(new PurchasesResult());
        throw new UnsupportedOperationException();
    }

    @AnyThread
    public static void onBuy(InAppProxy proxy, Activity activity, final String productId, final int type, final UnityAgentCallback callback) {
        // productId and type are not read.
        callback.call(new InAppResponse());
        throw new UnsupportedOperationException();
    }

}
