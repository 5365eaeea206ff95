/*
 * Registers the Cocos2d-x activity with SDKWrapper before anything else, since SDKWrapper's static
 * entries and script calls all use that stored activity, then starts SDKUtils' newLogin.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.evrania.id.SDKUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.getInstance().init(this);
        // 检查更新，然后初始化SDK并登录
        SDKUtils.getInstance().newLogin(this);
    }
}
