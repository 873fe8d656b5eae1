// Stand-in for the Cocos2d-x engine (not served by a registry): the script bridge, logging each script it is given.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    /** The scripts evaluated, in order. */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<>());

    public static void evalString(String script) {
        Log.i("Cocos2dxJsBridge", script);
        evaluated.add(script);
    }
}
