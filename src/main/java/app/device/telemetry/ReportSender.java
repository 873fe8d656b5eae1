package app.device.telemetry;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;

import sdk.service.http.HttpSender;

/**
 * Sends report lines to the server's log path and the ad events that go straight to Adjust.
 */
public class ReportSender {

    public static void reportMvt(String line) {
        try {
            JSONObject body = new JSONObject();
            body.put("log", line);
            HttpSender.post("osbc/log/mvt", body.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the Kwai install's event, sent on every 10th impression
    public static void reportAdjustEvent() {
        Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN_KWAI"));
    }

    // revenue of an impression that AppLovin MAX does not mediate, in USD
    public static void reportAdjustRevenue(String ecpm, String mediation, String format) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(mediation);
        adRevenue.setRevenue(Double.parseDouble(ecpm), "USD");
        adRevenue.setAdRevenueNetwork(mediation);
        adRevenue.setAdRevenueUnit(format);
        Adjust.trackAdRevenue(adRevenue);
    }
}
