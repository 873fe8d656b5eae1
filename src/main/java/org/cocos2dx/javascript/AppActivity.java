package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity; the engine does the work.
 */
public class AppActivity extends Cocos2dxActivity {
}
