/*
 * Checks that EcpmTracker keeps an overall and a per-day average eCPM in PrefStore and skips
 * values that are zero or negative. Moving TimeService's clock one day ahead starts a new daily
 * average.
 */
package ads;

import static org.junit.Assert.assertEquals;

import ads.core.EcpmTracker;

import com.valrera.android.xsbusi.service.TimeService;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;

import sdk.service.ServiceManager;
import sdk.service.storage.PrefStore;
import support.AppTestBase;

public class EcpmTrackerTest extends AppTestBase {
    @Test
    public void averagesIgnoreNonPositiveValuesAndTheDailyOneResetsOnANewDate() throws Exception {
        launchApp();
        TimeService time = ServiceManager.getService(TimeService.class);
        // The test later shifts TimeService's offset to change the date, so it first waits until
        // the clock has been fetched.
        waitUntil(() -> !time.isExpired());
        EcpmTracker tracker = EcpmTracker.getInstance();
        for (double ecpm : new double[]{2, 4, 0, -3}) {
            tracker.recordEcpm(ecpm);
        }
        // Only 2 and 4 count, so the count is 2 and both averages are (2 + 4) / 2 = 3.0.
        assertEquals("2 3.0 3.0", PrefStore.getInt("ECPM_COUNT", 0) + " " + PrefStore.getFloat("ECPM_AVG", 0)
                + " " + PrefStore.getFloat("ECPM_DAILY_AVG", 0));
        Field offset = TimeService.class.getDeclaredField("offset");
        offset.setAccessible(true);
        // Moves the server clock a day ahead through the private offset field, so the next record
        // falls on a new date.
        offset.setLong(time, offset.getLong(time) + Duration.ofDays(1).toMillis());
        tracker.recordEcpm(9);
        // The overall average becomes (2 + 4 + 9) / 3 = 5.0. The daily one restarts with 9 alone,
        // with a daily count of 1.
        assertEquals("3 5.0 9.0 1", tracker.getEcpmCount() + " " + PrefStore.getFloat("ECPM_AVG", 0)
                + " " + PrefStore.getFloat("ECPM_DAILY_AVG", 0) + " " + PrefStore.getInt("ECPM_DAILY_COUNT", 0));
    }
}
