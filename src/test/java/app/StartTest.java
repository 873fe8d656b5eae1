package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.sdk.core.tracking.AppContextHolder;

import com.valrera.android.xsbusi.XSBusi;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;

import sdk.service.ServiceManager;
import sdk.service.bridge.cocos.CocosJsBridge;
import support.AppTestBase;

public class StartTest extends AppTestBase {
    @Test
    public void launchingTheMainActivityBindsTheBridgeAndFetchesEveryConfig() {
        assertEquals("org.cocos2dx.javascript.AppActivity", XSBusi.mainActivityName);
        AppActivity activity = launchApp();
        assertEquals(activity, CocosJsBridge.activityRef.get());
        waitUntil(() -> serverPaths().contains("osbc/rewardExplain/v1"));
        assertTrue(serverPaths().toString(), serverPaths().contains("osbc/init/v1"));
        assertTrue(ServiceManager.initialized);
    }
}
