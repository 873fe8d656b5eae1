/*
 * Runs AppActivity through Robolectric's lifecycle and checks the JS bridge and ad managers around
 * it. Callbacks sent while the activity is stopped are held, then evaluated in order as
 * window.XSSdkCallback calls after it resumes. Adjust follows pause and resume once an ad was
 * counted. Destroy releases both KwaiAD ads. sendCallback escapes quotes, backslashes and line
 * breaks, and drops calls made before any activity is bound.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.valrera.android.sdk.mediation.max.KwaiADFullManager;
import com.valrera.android.sdk.mediation.max.KwaiADRewardManager;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sdk.service.bridge.BridgeProvider;
import sdk.service.bridge.JsBridge;
import sdk.service.storage.PrefStore;
import support.AppTestBase;

public class LifecycleBridgeTest extends AppTestBase {
    /**
     * Runs the main looper's pending tasks so that posted bridge work is done before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backgroundQueuesCallbacksAndForegroundReplaysThemInOrder() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        JsBridge bridge = BridgeProvider.getBridge();
        // Stopping the activity puts the app in the background.
        app.pause().stop();
        bridge.sendCallback("a", "1");
        bridge.sendCallback("b", "2");
        idle();
        // Nothing reached the engine while the activity was stopped.
        assertEquals(Collections.emptyList(), Cocos2dxJavascriptJavaBridge.evaluated);
        app.start().resume();
        bridge.sendCallback("c", "3");
        idle();
        assertEquals(Arrays.asList("window.XSSdkCallback('a','1')", "window.XSSdkCallback('b','2')",
                "window.XSSdkCallback('c','3')"), Cocos2dxJavascriptJavaBridge.evaluated);
        // The engine's activity saw the callback names in the same order.
        assertEquals(Arrays.asList("a", "b", "c"), Cocos2dxActivity.callbacks);
    }

    @Test
    public void adjustStaysPairedOnceAnAdWasCountedAndDestroyDestroysBothObteniaAds() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        // No ad has been counted yet, so setup leaves Adjust paused.
        assertFalse(Adjust.resumed);
        // AD_COUNT 1 marks an ad as counted; from then on, resume and pause switch Adjust on and
        // off.
        PrefStore.putInt("AD_COUNT", 1);
        app.pause();
        assertFalse(Adjust.resumed);
        app.resume();
        assertTrue(Adjust.resumed);
        app.pause();
        assertFalse(Adjust.resumed);
        idle();
        // After idling, both managers hold a positive cpm from their loaded ads.
        assertTrue(KwaiADFullManager.getInstance().cpm > 0 && KwaiADRewardManager.getInstance().cpm > 0);
        app.stop().destroy();
        assertNull(KwaiADFullManager.getInstance().interstitialAd);
        assertNull(KwaiADRewardManager.getInstance().rewardedAd);
        // Destroy clears both ads and sets both cpm values back to 0.
        assertEquals(0, KwaiADFullManager.getInstance().cpm + KwaiADRewardManager.getInstance().cpm, 0);
        // prepareAd can load again after destroy.
        KwaiADFullManager.getInstance().prepareAd();
        KwaiADRewardManager.getInstance().prepareAd();
        idle();
        assertTrue(KwaiADFullManager.getInstance().interstitialAd.isReady() && KwaiADRewardManager.getInstance().rewardedAd.isReady());
    }

    @Test
    public void sendCallbackEscapesAndNeedsABoundActivity() {
        JsBridge bridge = BridgeProvider.getBridge();
        // Sent before any activity exists, this call is dropped rather than queued, as the single
        // entry below shows.
        bridge.sendCallback("early", "x");
        idle();
        assertEquals(Collections.emptyList(), Cocos2dxJavascriptJavaBridge.evaluated);
        Robolectric.buildActivity(AppActivity.class).setup();
        bridge.sendCallback("it's", "{\"a\":\"b\\c\"}\nx'y\r");
        idle();
        // Each quote becomes \', a backslash is doubled, and the newline and carriage return
        // become \n and \r, so "it's" turns into 'it\'s'.
        assertEquals(Collections.singletonList("window.XSSdkCallback('it\\'s','{\"a\":\"b\\\\c\"}\\nx\\'y\\r')"),
                Cocos2dxJavascriptJavaBridge.evaluated);
    }
}
