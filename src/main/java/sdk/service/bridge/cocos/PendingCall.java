/*
 * Holds a callback name and payload that CocosJsBridge queues while it is suspended.
 */
package sdk.service.bridge.cocos;

public class PendingCall {
    public String name;
    public String payload;
}
