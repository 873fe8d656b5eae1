// Stand-in for the Cocos2d-x engine (not served by a registry): the game activity, whose GL thread is the UI thread here.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** The engine's native hook for a bridge callback; there is no native side here. */
    public void callback(String name, String payload) {
    }
}
