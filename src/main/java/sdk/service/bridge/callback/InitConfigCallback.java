/*
 * Callback interface through which a loaded InitConfig is handed to a listener.
 */
package sdk.service.bridge.callback;

import com.valrera.android.xsbusi.module.InitConfig;

public interface InitConfigCallback {
    void onInitConfig(InitConfig initConfig);
}
