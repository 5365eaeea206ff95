/*
 * Game entry activity that queues a launch event as it is created and gives the WA SDK first claim
 * on activity results.
 */
package com.evrania.id;

import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.WACommonProxy;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only enqueues; the upload runs on EventUpload's thread, so base activity setup is not
        // delayed by the network.
        EventUpload.getInstance().upload(this, "启动上报-01-启动游戏");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the SDK reports it handled the result, the base class never receives it.
        if (WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
