/*
 * Hands out the JS bridge used by the SDK, which is the Cocos implementation singleton.
 */
package sdk.service.bridge;

import sdk.service.bridge.cocos.CocosJsBridge;

public class BridgeProvider {
    public static JsBridge getBridge() {
        return CocosJsBridge.getInstance();
    }
}
