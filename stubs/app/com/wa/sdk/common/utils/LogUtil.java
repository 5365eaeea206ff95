// Stand-in for the WA SDK's logger (served by no registry here): a tag, then one or more message parts.
package com.wa.sdk.common.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String... msg) {
        Log.d(tag, String.join(" ", msg));
    }

    public static void i(String tag, String... msg) {
        Log.i(tag, String.join(" ", msg));
    }

    public static void w(String tag, String... msg) {
        Log.w(tag, String.join(" ", msg));
    }

    public static void e(String tag, String... msg) {
        Log.e(tag, String.join(" ", msg));
    }
}
