/*
 * Checks ServiceManager and BaseService after launch. A second checkServices call must not refetch
 * configs already loaded, configs are visible to newly built service instances, and postRequest
 * routes answers to the success, error and failure callbacks. Last, clearing the server property
 * shows HttpSender's default base URL.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrera.android.xsbusi.module.RedPacketValue;
import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.TimeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import sdk.service.ServiceManager;
import sdk.service.http.HttpSender;

public class ServicesTest extends ServiceBase {
    @Test
    public void checkServicesFetchesEachConfigOnceAndTheConfigIsCached() {
        start();
        ServiceManager.getInstance().checkServices();
        // 300 ms of running the looper gives any refetch time to reach the server before the paths
        // are counted.
        long until = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > until);
        for (String path : new String[] {"osbc/init/v1", "osbc/time/v1", "osbc/account/v1", "osbc/rewardExplain/v1", "osbc/task/v1"}) {
            assertEquals(path, 1, count(path));
        }
        // A freshly built InitConfigService still sees the two lucky draw rules, so the config
        // does not depend on the instance loaded at launch.
        assertEquals(2, new InitConfigService().getLuckyDrawRules().size());
        // After onReward with "42", a new GameDataService reads "42" as its amount string.
        svc(GameDataService.class).onReward(1007, "5", "42");
        assertEquals("42", new GameDataService().getAmountString());
    }

    @Test
    public void postRequestAnswersSuccessFailureAndError() {
        start();
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        BaseService.Callback<RedPacketValue> cb = new BaseService.Callback<RedPacketValue>() {
            @Override
            public void onSuccess(String action, RedPacketValue bean, String msg) {
                seen.add(action + " " + bean.data.amount);
            }

            @Override
            public void onError(String action, int code, String msg) {
                seen.add(action + " " + code);
            }

            @Override
            public void onFailure(String action, String code, String msg) {
                seen.add(action + " " + code + " " + msg);
            }
        };
        TimeService service = svc(TimeService.class);
        String[] paths = {"osbc/gate/show", "osbc/gate/draw", "osbc/gate/draw", "osbc/none"};
        // Each post waits for its answer before the next, so entries in seen stay in call order.
        // The second gate draw takes onFailure with 100040 and its message, and the unknown path
        // takes onError with -1.
        for (int i = 0; i < paths.length; i++) {
            service.postRequest(paths[i], null, cb);
            int n = i + 1;
            waitUntil(() -> seen.size() == n);
        }
        assertEquals("[osbc/gate/show 7500, osbc/gate/draw 7500, osbc/gate/draw 100040 No red packet to draw, osbc/none -1]", seen.toString());
        // With the property cleared, the base URL falls back to https; restoreServer sets the
        // property back afterwards.
        System.clearProperty("xsbusi.server");
        assertTrue(HttpSender.getBaseUrl().startsWith("https://"));
    }
}
