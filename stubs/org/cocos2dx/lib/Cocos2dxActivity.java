// Stand-in for the Cocos2d-x engine (not served by a registry): the game activity, whose GL thread is the UI thread here.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** The names the native callback hook was given, in order. */
    public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());

    /** The engine's native hook for a bridge callback; there is no native side here, so it only records the name. */
    public void callback(String name, String payload) {
        callbacks.add(name);
    }
}
