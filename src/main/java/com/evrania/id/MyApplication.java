/*
 * Sets the log prefix with logging enabled and initializes DialogX once per process, before any
 * activity starts.
 */
package com.evrania.id;

import android.app.Application;

import com.kongzue.dialogx.DialogX;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.init("F5Game===",false);
        DialogX.init(this); //初始化
    }
}
