/*
 * Defines how native code delivers named result strings to the script layer, with suspend and
 * resume to hold and release delivery.
 */
package sdk.service.bridge;

import android.app.Activity;

public interface JsBridge {
    void resume();

    void bindActivity(Activity activity);

    void sendCallback(String name, String result);

    void suspend();
}
