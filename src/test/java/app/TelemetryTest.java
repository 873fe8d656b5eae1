/*
 * Checks the reporting helper end to end. Events go through ReportHelper, and the test then polls
 * the game server's recorded requests for the expected log line and reads the parameters that
 * FirebaseAnalytics keeps in its static lists. Other tests call the log formatters directly and
 * check the device-summary fields, the stored ids and the ab mode. Static fields such as randomId
 * and randomSuffix are set first so the output is predictable, and AppTestBase resets them after
 * each test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Build;
import android.provider.Settings;
import app.device.telemetry.ReportHelper;
import app.sdk.core.tracking.AppContextHolder;
import app.util.helpers.Log2;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

import support.AppTestBase;

public class TelemetryTest extends AppTestBase {
    /**
     * True once any recorded request to osbc/log/mvt has a body containing the line as a
     * JSON-quoted string. The request list is copied before it is streamed, so the scan works on a
     * snapshot.
     */
    private static boolean logged(String line) {
        return new ArrayList<>(server.requests).stream().anyMatch(r -> r.path.equals("osbc/log/mvt") && r.body.contains(JSONObject.quote(line)));
    }

    @Test
    public void reportsReachTheServerAndFirebaseWithTheRedCountBucket() throws Exception {
        // The Android ID is fixed to "aid" so the Firebase value below can be checked exactly.
        Settings.Secure.putString(AppContextHolder.appContext.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        ReportHelper.randomId = 345;
        ReportHelper.randomSuffix = "";
        // The server log turns each JSON key into key=value after the action, in payload order, so
        // this payload gives [action=ev,a=x,redCount=7].
        ReportHelper.reportStringEvent("ev", "{\"a\":\"x\",\"redCount\":\"7\"}");
        waitUntil(() -> logged("[action=ev,a=x,redCount=7]"));
        // Names and bundles are kept in parallel lists, so the bundle for "ev" sits at the same
        // index as the name.
        Bundle params = FirebaseAnalytics.loggedParams.get(FirebaseAnalytics.loggedNames.indexOf("ev"));
        assertEquals("x", params.getString("a"));
        // Firebase gets the bucket "05" followed by an underscore and the Android ID, and the same
        // bucket again under "ab". The server log keeps the raw 7.
        assertEquals("05_aid", params.getString("redCount"));
        assertEquals("05", params.getString("ab"));
        // In the int variant, n=3 passes through but the non-numeric "q" becomes 0, both in the
        // server log and in Firebase.
        ReportHelper.reportIntEvent("iv", "{\"n\":3,\"s\":\"q\"}");
        waitUntil(() -> logged("[action=iv,n=3,s=0]"));
        params = FirebaseAnalytics.loggedParams.get(FirebaseAnalytics.loggedNames.indexOf("iv"));
        assertEquals(0, params.getInt("s"));
        // A plain message is logged as an action with no fields.
        Log2.logMessage("msg");
        waitUntil(() -> logged("[action=msg]"));
        assertTrue(FirebaseAnalytics.loggedNames.contains("msg"));
    }

    @Test
    public void formatLogsKeepLayoutOnEmptyOrBadData() {
        // Both an empty object and unparsable text produce only the action part, so the bracket
        // layout holds.
        assertEquals("[action=open]", ReportHelper.formatStringLog("open", "{}"));
        assertEquals("[action=open]", ReportHelper.formatIntLog("open", "not json"));
    }

    @Test
    public void deviceSummaryCarriesRealValuesAndIdsStoredOnce() throws Exception {
        JSONObject info = new JSONObject(ReportHelper.buildDeviceInfoJson());
        // udid and phoneid both carry the udid until a tdid is saved.
        assertEquals(ReportHelper.getUdid(), info.getString("udid"));
        assertEquals(ReportHelper.getUdid(), info.getString("phoneid"));
        assertEquals("google", info.getString("channel"));
        assertEquals(Build.MODEL, info.getString("model"));
        // Both values are read once here, and the debug string is compared against them later.
        int randomId = ReportHelper.getRandomId();
        String activeTime = ReportHelper.getActiveTime();
        assertTrue(activeTime.matches("\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The in-memory randomId is cleared and the test waits past a second, so buildDebugInfo
        // must read back the stored id and time. A freshly drawn time would differ in its seconds
        // field.
        ReportHelper.randomId = -1;
        Thread.sleep(1000);
        ReportHelper.saveTdid("td");
        String debug = ReportHelper.buildDebugInfo();
        assertTrue(debug, debug.contains(",google,r=" + randomId + ",t=" + activeTime + "]"));
        // After saveTdid, the phone id is "td" instead of the udid.
        assertEquals("td", ReportHelper.getPhoneId());
        // The ab mode stays 0 through reportAbModeOnce until markAccountSynced is called. Only
        // after that does the call set it to 2.
        assertEquals(0, ReportHelper.getAbMode());
        ReportHelper.reportAbModeOnce();
        assertEquals(0, ReportHelper.getAbMode());
        ReportHelper.markAccountSynced();
        ReportHelper.reportAbModeOnce();
        assertEquals(2, ReportHelper.getAbMode());
    }
}
