// Stand-in for the Cocos2d-x engine's activity: no engine runs and nothing is rendered.
package org.cocos2dx.lib;

import androidx.fragment.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {
    // Without an engine there is no GL thread: the UI thread runs what the game is handed.
    public void runOnGLThread(Runnable runnable) {
        // Called on the UI thread, this runs the runnable at once, whereas the engine queues it
        // for its GL thread.
        runOnUiThread(runnable);
    }
}
