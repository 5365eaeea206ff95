// Stand-in for the Cocos2d-x engine's JavaScript bridge: with no script engine, each script the game
// would run is logged under this class's name.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", script);
    }
}
