package org.cocos2dx.javascript;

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

    // 登录结果交给游戏脚本
    public void sendToken(String userId, String token) {
        evalString("window.onSdkLogin(\"" + userId + "\", \"" + token + "\");");
    }

    // 支付结果交给游戏脚本
    public void paySuccess(boolean success) {
        evalString("window.onSdkPay(" + success + ");");
    }

    private void evalString(String script) {
        activity.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }
}
