// Stand-in for the WA SDK's core (served by no registry here): its init writes the shared ad id, then succeeds.
package com.wa.sdk.core;

import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.sdkadid.WASdkAdIdHelper;

public class WACoreProxy {
    public static void setDebugMode(boolean debugMode) {
    }

    public static void initialize(Context context, WACallback<Void> callback) {
        WASdkAdIdHelper.writeSdkAppId(context);
        callback.onSuccess(200, "initialized", null);
    }
}
