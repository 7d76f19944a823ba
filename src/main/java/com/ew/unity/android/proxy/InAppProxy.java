/*
 * Each default forwards this proxy and its arguments to the same-named method of
 * InAppProxyDefaults, so each can be overridden on its own. Results do not come back as return
 * values. Each method instead passes on a UnityAgentCallback typed to its result: ProductsResult
 * for product queries, PurchasesResult for purchases and InAppResponse for a buy.
 */
package com.ew.unity.android.proxy;

import android.app.Activity;

import com.ew.unity.android.UnityAgentCallback;
import com.ew.unity.android.iap.InAppResponse;
import com.ew.unity.android.iap.ProductsResult;
import com.ew.unity.android.iap.PurchasesResult;

import java.util.List;

import unity.agent.defaults.InAppProxyDefaults;

public interface InAppProxy {
    default void onQueryDetails(Activity activity, int type, List<String> productIds, UnityAgentCallback<ProductsResult> callback) {
        InAppProxyDefaults.onQueryDetails(this, activity, type, productIds, callback);
    }

    default void onQueryPurchases(Activity activity, int type, UnityAgentCallback<PurchasesResult> callback) {
        InAppProxyDefaults.onQueryPurchases(this, activity, type, callback);
    }

    default void onBuy(Activity activity, String productId, int type, UnityAgentCallback<InAppResponse> callback) {
        InAppProxyDefaults.onBuy(this, activity, productId, type, callback);
    }
}
