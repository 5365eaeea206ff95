/*
 * Drives the game's startup with the WA SDK. newLogin first asks the server for the current
 * version through checkUpdate. If no update is needed and no error occurred, initSDK initializes
 * the core SDK, then the pay SDK and login. Login results and purchase outcomes are forwarded to
 * SDKWrapper, and launch milestones are queued with EventUpload. The singleton keeps the Activity
 * passed to initSDK, which login, payGoods and gameScore all use, so initSDK must run first.
 */
package com.evrania.id;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.pay.WAPayProxy;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import java.util.HashMap;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils {
    private static final String TAG = "SDKUtils";
    private static final SDKUtils SDK_UTILS = new SDKUtils();
    // 检查更新结果，重试时共用同一个
    private static final MutableLiveData<UpdateResult> updateResult = new MutableLiveData<>();
    /**
     * Set true only when pay SDK initialization succeeds; nothing here resets it.
     */
    public boolean isPayInitSuccess = false;
    /**
     * Null until initSDK runs; login, payGoods and gameScore pass it straight to the SDK.
     */
    private Activity activity;
    // 状态封装类
    public static class UpdateResult {
        final boolean isUpdateAvailable;
        /**
         * An empty string means the check finished without error. newLogin relies on this to
         * decide whether to initialize the SDK, and every result posted here has a non-null
         * message.
         */
        final String errorMessage;

        UpdateResult(boolean updateAvailable, String error) {
            this.isUpdateAvailable = updateAvailable;
            this.errorMessage = error;
        }
    }

    // 私有化构造函数
    private SDKUtils() {
    }

    // 获取单例
    public static synchronized SDKUtils getInstance() {
        return SDK_UTILS;
    }

    /**
     * 初始化
     *
     * @param activity activity
     */
    public void initSDK(Activity activity) {
        LogUtils.w(TAG, "initSDK start");
        // Stored before initialization so the success callback, which calls initPaySDK and login,
        // can use it.
        this.activity = activity;
        WACoreProxy.setDebugMode(true);
        WACoreProxy.initialize(activity, new WACallback<Void>() {
            @Override
            public void onSuccess(int code, String message, Void aVoid) {
                LogUtils.w(TAG, "SDK init Success" + message + ",===code ===" + code);
                // Pay initialization and login start back to back; login does not wait for the pay
                // SDK to finish.
                initPaySDK();
                login();
            }

            @Override
            public void onError(int code, String message, Void aVoid, Throwable throwable) {
                LogUtils.w(TAG, "initSDK error=" + message + ",errCode=" + code);
            }

            @Override
            public void onCancel() {
                LogUtils.w(TAG, "initSDK onCancel");
            }
        });
    }

    public void login() {
        // Queued on every login call, including the retries started from the cancel dialog.
        EventUpload.getInstance().upload(activity, "启动上报-02-进入登录页面");
        WAUserProxy.login(activity, "R2_INTEGRATION", new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult waLoginResult) {
                String userId = waLoginResult.getUserId();
                String token = waLoginResult.getToken();
                EventUpload.getInstance().upload(activity, "启动上报-03-登录成功");
                // Hands the user ID and token to the game side through SDKWrapper.
                SDKWrapper.getInstance().sendToken(userId, token);
                LogUtils.w(TAG, "login success" + message + ",===code ===" + code + ",waLoginResult=" + waLoginResult);
            }

            @Override
            public void onError(int code, String errorMsg, WALoginResult waLoginResult, Throwable throwable) {
                LogUtils.w(TAG, "login errorMsg" + errorMsg + "errCode" + code);
            }

            @Override
            public void onCancel() {
                LogUtils.w(TAG, "login onCancel=====");
                // The dialog cannot be dismissed any other way, and its button calls login again.
                // A user who cancels is therefore prompted on each cancel until login succeeds or
                // reports an error. The dialog is shown from a new thread.
                new Thread(() -> MessageDialog.build()
                        .setTheme(DialogX.THEME.AUTO)
                        .setTitle(R.string.dialog_title)
                        .setMessage(R.string.dialog_message)
                        .setOkButton(R.string.dialog_ok)
                        .setOkButton((dialog, v) -> {
                            login();
                            return false;
                        })
                        .setCancelable(false)
                        .show()).start();
            }
        }, null);
    }

    public void clearLoginCache() {
        WAUserProxy.clearLoginCache();
    }

    public void userLogout() {
        WAUserProxy.logout();
    }

    /**
     * 初始化支付SDK
     */
    private void initPaySDK() {
        WAPayProxy.initialize(activity, new WACallback<WAResult>() {
            @Override
            public void onSuccess(int code, String message, WAResult waResult) {
                LogUtils.w(TAG, "initPaySDK success");
                isPayInitSuccess = true;
                // Inventory is queried right after pay init. A successful result is not used, and
                // only errors are logged.
                WAPayProxy.queryInventory(new WACallback<WASkuResult>() {
                    @Override
                    public void onSuccess(int code, String message, WASkuResult skuResult) {

                    }

                    @Override
                    public void onError(int code, String errorMsg, WASkuResult skuResult, Throwable throwable) {
                        LogUtils.w(TAG, "查询库存商品 error" + errorMsg);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onError(int code, String message, WAResult waResult, Throwable throwable) {
                LogUtils.w(TAG, "initPaySDK error" + message);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * originParams must be a JSON object with string fields "product" and "nonce", both passed to
     * payUI. Every outcome other than success reports false to SDKWrapper.
     */
    public void payGoods(String originParams) {
        try {
            JSONObject order = new JSONObject(originParams);
            LogUtils.w(TAG, "支付的订单号" + order.getString("nonce"));
            WAPayProxy.payUI(activity, order.getString("product"), order.getString("nonce"),
                    new WACallback<WAPurchaseResult>() {
                        @Override
                        public void onSuccess(int code, String message, WAPurchaseResult waPurchaseResult) {
                            LogUtils.w(TAG, "payGoods success" + message + ",===code ===" + code);
                            SDKWrapper.getInstance().paySuccess(true);
                        }

                        @Override
                        public void onError(int code, String message, WAPurchaseResult waPurchaseResult, Throwable throwable) {
                            SDKWrapper.getInstance().paySuccess(false);
                            LogUtils.w(TAG, "payGoods error" + message + ",errCode" + code);
                        }

                        @Override
                        public void onCancel() {
                            SDKWrapper.getInstance().paySuccess(false);
                        }
                    });
        } catch (JSONException e) {
            // Malformed order JSON is rethrown unchecked, so it reaches the caller instead of
            // being reported as a payment failure.
            throw new RuntimeException(e);
        }
    }

    public void gameScore() {
        // Opens the review flow; success, error and cancel are all ignored.
        WAUserProxy.openReview(activity, new WACallback<Boolean>() {
            @Override
            public void onSuccess(int code, String message, Boolean result) {

            }

            @Override
            public void onError(int code, String message, Boolean result, Throwable throwable) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    // 检查更新
    public static LiveData<UpdateResult> checkUpdate(Activity activity) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Game", 1);
        map.put("Sdk", 55);
        map.put("Platform", 2);
        // The installed versionCode as a string, or "-1" when the lookup fails.
        map.put("Version", getVersion(activity) + "");
        map.put("key", "Version");

        String url = HttpUtils.getUrl() + "/p60/client/GmConfig";
        HttpUtils.HttpPostRequest(false, url, map, new HttpListener() {
            // Per-listener counter. The retry passes this same listener, so the count carries
            // across retries.
            private int busyReplies;

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The data field is itself a JSON string that is parsed a second time, and
                        // its Version value is a numeric string.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        int versionCode = Integer.parseInt(data.getString("Version"));
                        LogUtils.w(TAG, "versionCode=" + versionCode + "===getVersion1=" + getVersion(activity));
                        // Example: server Version "12" with installed versionCode 11 posts an
                        // update. Equal or lower posts no update with an empty error, which lets
                        // newLogin go on to initSDK.
                        if (versionCode > getVersion(activity)) {
                            updateResult.postValue(new UpdateResult(true, ""));
                        } else {
                            updateResult.postValue(new UpdateResult(false, ""));
                        }
                    } else if (code == 1002 && ++busyReplies < 3) {
                        // 1002 时重新请求，最多请求 3 次
                        HttpUtils.HttpPostRequest(false, url, map, this);
                    } else {
                        updateResult.postValue(new UpdateResult(false, "Server error code: " + code));
                    }
                } catch (JSONException e) {
                    updateResult.postValue(new UpdateResult(false, "JSON parsing error: " + e.getMessage()));
                }
            }

            @Override
            public void onFail(String errMessage) {
                // A network failure is posted as an error, so newLogin only logs it. HttpUtils
                // also shows a reconnect dialog that resends with this same listener.
                updateResult.postValue(new UpdateResult(false, "Network request failed: " + errMessage));
            }
        });
        // Returned before the request finishes. Results arrive later through postValue, which
        // delivers them on the main thread.
        return updateResult;
    }

    /**
     * Returns -1 when the package is not found, which makes any server Version of 0 or more count
     * as an update.
     */
    public static int getVersion(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(TAG, "Android getVersion fail: " + e.getMessage());
        }
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    public void newLogin(FragmentActivity activity) {
        // 生命周期感知的观察
        SDKUtils.checkUpdate(activity).observe(activity, updateResult -> {
            if (updateResult.isUpdateAvailable) {
                // 显示强制更新对话框
                MessageDialog.build()
                        .setTheme(DialogX.THEME.AUTO)
                        .setTitle("Update Notice")
                        .setMessage("A new version is available. Please update in the app store first.")
                        .setOkButton("Confirm")
                        .setOkButton((dialog, v) -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/mapp/?ac=game&game=878"));
                            // Opens the store page in whatever app handles the view intent. The
                            // update dialog cannot be cancelled, so the game does not proceed to
                            // initSDK.
                            activity.startActivity(intent);
                            return false;
                        })
                        .setCancelable(false)
                        .show();
            } else if (updateResult.errorMessage.isEmpty()) {
                // 初始化SDK
                SDKUtils.getInstance().initSDK(activity);
            } else {
                LogUtils.w(TAG, "errorMessage=" + updateResult.errorMessage);
            }
        });
    }
}
