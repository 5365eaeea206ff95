/*
 * Connects the game's scripts and SDKUtils both ways through one shared instance that holds the
 * activity. Scripts call the static methods, and each of those posts its job to the UI thread.
 * Results go back to the game as JavaScript source evaluated on the GL thread. init must come
 * first, because every static entry and evalString dereference the stored activity, which is null
 * until then.
 */
package org.cocos2dx.javascript;

import com.evrania.id.Clipboard;
import com.evrania.id.SDKUtils;
import com.evrania.id.ToastUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SDKWrapper {
    private static final SDKWrapper SDK_WRAPPER = new SDKWrapper();
    private Cocos2dxActivity activity;

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        return SDK_WRAPPER;
    }

    public void init(Cocos2dxActivity activity) {
        this.activity = activity;
    }

    // 以下静态方法供游戏脚本通过反射调用（在GL线程上），转到UI线程执行
    public static void login() {
        SDK_WRAPPER.activity.runOnUiThread(() -> SDKUtils.getInstance().login());
    }

    public static void pay(String order) {
        SDK_WRAPPER.activity.runOnUiThread(() -> SDKUtils.getInstance().payGoods(order));
    }

    public static void score() {
        SDK_WRAPPER.activity.runOnUiThread(() -> SDKUtils.getInstance().gameScore());
    }

    public static void logout() {
        SDK_WRAPPER.activity.runOnUiThread(() -> SDKUtils.getInstance().userLogout());
    }

    public static void clearLoginCache() {
        SDK_WRAPPER.activity.runOnUiThread(() -> SDKUtils.getInstance().clearLoginCache());
    }

    public static void copy(String text) {
        SDK_WRAPPER.activity.runOnUiThread(() -> Clipboard.ClipboardUtil(SDK_WRAPPER.activity, text));
    }

    public static void toast(String text) {
        SDK_WRAPPER.activity.runOnUiThread(() -> ToastUtils.show(SDK_WRAPPER.activity, text));
    }

    // 登录结果交给游戏脚本
    public void sendToken(String userId, String token) {
        // For userId u1 and token t1 the script is window.onSdkLogin("u1", "t1"); and the tests
        // split it on quotes to read back u1.
        evalString("window.onSdkLogin(\"" + userId + "\", \"" + token + "\");");
    }

    // 支付结果交给游戏脚本
    public void paySuccess(boolean success) {
        // The boolean concatenates as true or false, giving window.onSdkPay(true); or
        // window.onSdkPay(false); which are the scripts the tests wait for.
        evalString("window.onSdkPay(" + success + ");");
    }

    private void evalString(String script) {
        activity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }
}
