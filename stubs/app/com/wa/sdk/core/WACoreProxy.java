// Stand-in for the WA SDK's core (served by no registry here): its init always succeeds.
package com.wa.sdk.core;

import android.content.Context;

import com.wa.sdk.common.model.WACallback;

public class WACoreProxy {
    public static void setDebugMode(boolean debugMode) {
    }

    public static void initialize(Context context, WACallback<Void> callback) {
        callback.onSuccess(200, "initialized", null);
    }
}
