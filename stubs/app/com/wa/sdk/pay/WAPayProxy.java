// Stand-in for the WA SDK's billing (served by no registry here): no payment is taken, so every purchase
// answers unpaid unless a test's own call has set it paid.
package com.wa.sdk.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

public class WAPayProxy {
    private static boolean paid;

    /** For tests only: whether the next purchases are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void initialize(Activity activity, WACallback<WAResult> callback) {
        callback.onSuccess(200, "pay initialized", new WAResult());
    }

    public static void queryInventory(WACallback<WASkuResult> callback) {
        callback.onSuccess(200, "inventory", new WASkuResult());
    }

    public static void payUI(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
        if (paid) {
            callback.onSuccess(200, "paid " + productId, new WAPurchaseResult());
        } else {
            callback.onError(400, "unpaid " + productId, null, null);
        }
    }
}
