package launcher;

import ads.core.AdManager;
import ads.core.AdNetwork;
import ads.max.fullscreen.InterstitialAdManager;
import ads.max.fullscreen.RewardedAdManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrera.android.sdk.mediation.max.KwaiADFullManager;
import com.valrera.android.sdk.mediation.max.KwaiADRewardManager;

import gameserver.GameServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;

import java.util.ArrayList;

import support.AppTestBase;

/**
 * Starts the app under Robolectric: the manifest's Application, then AppActivity as the launcher
 * does, against the stand-in game server; prints what the server, the ad networks, Firebase and
 * the game's JavaScript bridge received. Run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        launchApp();
        waitUntil(() -> serverPaths().contains("osbc/task/v1")
                && InterstitialAdManager.getInstance().getEcpm() > 0 && RewardedAdManager.getInstance().getEcpm() > 0
                && KwaiADFullManager.getInstance().getEcpm() > 0 && KwaiADRewardManager.getInstance().getEcpm() > 0);
        System.out.println("== game server received");
        for (GameServer.Request request : new ArrayList<>(server.requests)) {
            System.out.println(request.path + " " + request.body);
        }
        System.out.println("== ad networks preloaded");
        for (AdNetwork network : new AdNetwork[]{AdManager.getMaxFullNetwork(), AdManager.getMaxRewardNetwork(),
                AdManager.getKwaiFullNetwork(), AdManager.getKwaiRewardNetwork()}) {
            System.out.println(network.getName() + " ecpm=" + network.getEcpm());
        }
        System.out.println("== Firebase events: " + FirebaseAnalytics.loggedNames);
        System.out.println("== bridge (window.XSSdkCallback) scripts");
        for (String script : new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated)) {
            System.out.println(script);
        }
    }
}
