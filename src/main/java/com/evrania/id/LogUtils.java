/*
 * Wraps android.util.Log so every message is prefixed with a global tag, and drops all output when
 * the release flag is set.
 */
package com.evrania.id;

import android.util.Log;

public class LogUtils {

    public static String sTAG = "LogUtil";
    public static boolean sIsRelease = false;

    /**
     * Sets the shared prefix and release flag for every later call. MyApplication calls it at
     * startup.
     */
    public static void init(String tag, boolean isRelease) {
        sTAG = tag;
        sIsRelease = isRelease;
    }

    /**
     * Every level method, including this one, logs through Log.d, so logcat priority filtering
     * does not separate them.
     */
    public static void d(String tag, String msg) {
        if (!sIsRelease)
            Log.d("[" + sTAG + "]" + tag, msg);
    }

    public static void v(String tag, String msg) {
        if (!sIsRelease)
            Log.d("[" + sTAG + "]" + tag, msg);

    }

    public static void i(String tag, String msg) {
        if (!sIsRelease)
            Log.d("[" + sTAG + "]" + tag, msg);

    }

    public static void w(String tag, String msg) {
        if (!sIsRelease)
            Log.d("[" + sTAG + "]" + tag, msg);
    }

    public static void e(String tag, String msg) {

        if (!sIsRelease)
            Log.d("[" + sTAG + "]" + tag, msg);
    }

}
