// Stand-in for the WA SDK's sign-in service (served by no registry here): a plain sign-in that keeps one
// user id until logout or clearLoginCache, and answers each login with it and a new token.
package com.wa.sdk.user;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

import java.util.UUID;

public class WAUserProxy {
    private static String userId;
    private static boolean cancelNextLogin;

    /** For tests: the next login is cancelled, as if the player closed the sign-in screen. */
    public static void cancelNextLogin() {
        cancelNextLogin = true;
    }

    public static void login(Activity activity, String platform, WACallback<WALoginResult> callback, String extInfo) {
        if (cancelNextLogin) {
            cancelNextLogin = false;
            callback.onCancel();
            return;
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        callback.onSuccess(200, "login success", new WALoginResult(userId, UUID.randomUUID().toString()));
    }

    public static void logout() {
        userId = null;
    }

    public static void clearLoginCache() {
        userId = null;
    }

    public static void openReview(Activity activity, WACallback<Boolean> callback) {
        callback.onSuccess(200, "review opened", true);
    }
}
