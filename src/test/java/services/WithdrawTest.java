/*
 * Tests WithdrawServiceV5 in the launched app: getGameConfig's bridge payload, the withdraw flow
 * with its checks on balance, remaining count and unknown items, and the refresh retries when the
 * server fails. fail() swaps in an alternate server answering HTTP 500, and restoreServer switches
 * back.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valrera.android.xsbusi.module.WithdrawConfigV3;
import com.valrera.android.xsbusi.service.LuckDrawServiceV3;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import org.junit.Test;

public class WithdrawTest extends ServiceBase {
    @Test
    public void getGameConfigSendsTheConfigOrAnEmptyObjectOnFailure() throws Exception {
        start();
        WithdrawServiceV5 withdraw = svc(WithdrawServiceV5.class);
        withdraw.getGameConfig();
        assertEquals(2, got("withdraw_config", 0).getJSONArray("withdrawConfigs").size());
        assertFalse(withdraw.hasWithdraw());
        assertFalse(withdraw.isEnoughLoginDays());
        assertEquals(750000, withdraw.getControl());
        // isExpired forces a fresh fetch. With the server answering 500, the bridge gets "{}"
        // instead of a config.
        WithdrawServiceV5.isExpired = true;
        fail(new CountDownLatch(0));
        withdraw.getGameConfig();
        waitUntil(() -> bridgeCalls("withdraw_config").size() == 2);
        assertEquals("{}", bridgeCalls("withdraw_config").get(1));
    }

    @Test
    public void withdrawPostsRefreshesAndReportsUnlessTheBalanceIsTooLowOrNoneIsLeft() {
        start();
        // The lucky draw credits the balance that item 1 needs.
        svc(LuckDrawServiceV3.class).luckDraw();
        got("lucky_result", 0);
        WithdrawServiceV5 withdraw = svc(WithdrawServiceV5.class);
        // item 2 (750000) is above the balance: refused without a request
        withdraw.withdraw(2, "DANA", "0812", "Budi");
        withdraw.withdraw(1, "DANA", "0812", "Budi");
        // A successful withdrawal delivers an empty object and refreshes the config with a second
        // rewardExplain request, after which item 1 has residue 0.
        assertEquals("{}", got("withdraw", 0).toJSONString());
        assertEquals(2, count("osbc/rewardExplain/v1"));
        WithdrawConfigV3 refreshed = withdraw.config;
        assertEquals(0, refreshed.data.withdrawConfigs.get(0).residue);
        // With no residue left, this call only refreshes the config, so there is still one
        // overs/withdraw request and one withdraw payload in total.
        withdraw.withdraw(1, "DANA", "0812", "Budi");
        waitUntil(() -> withdraw.config != refreshed);
        assertEquals(1, count("overs/withdraw"));
        assertEquals(1, bridgeCalls("withdraw").size());
    }

    @Test
    public void anUnknownItemRefreshesUpToThreeTimesWhileFurtherWithdrawalsWait() throws Exception {
        start();
        WithdrawServiceV5 withdraw = svc(WithdrawServiceV5.class);
        List<String> hits = fail(new CountDownLatch(0));
        // no item 9: the refresh fails; the second call finds the first in progress
        withdraw.withdraw(9, "DANA", "0812", "Budi");
        withdraw.withdraw(9, "DANA", "0812", "Budi");
        // Counts refresh requests at the failing server. Each poll advances the looper 100 ms so
        // delayed retries run.
        Supplier<Long> refreshes = () -> hits.stream().filter("osbc/rewardExplain/v1"::equals).count();
        waitUntil(() -> {
            advance(100);
            return refreshes.get() == 3;
        });
        // Another 500 ms of advancing the clock shows the count stays at 3.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> {
            advance(100);
            return System.currentTimeMillis() > end;
        });
        assertEquals(3L, (long) refreshes.get());
        // Back on the game server, a new withdrawal of item 9 fetches a config again, so the
        // failed attempt no longer blocks further calls.
        restoreServer();
        WithdrawConfigV3 before = withdraw.config;
        withdraw.withdraw(9, "DANA", "0812", "Budi");
        waitUntil(() -> withdraw.config != before);
    }
}
