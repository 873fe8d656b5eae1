/*
 * Drives Adjust attribution and ad revenue reporting through a lazily created singleton.
 * initAdjust starts Adjust with an attribution-change listener. Unless a network is already
 * stored, it also schedules retryRunnable on the main thread to poll Adjust.getAttribution. Both
 * paths go through handleAttribution, which stores network, adid and campaign only the first time
 * each is non-empty, and reports the first network with the elapsed milliseconds. fetchGoogleAdId
 * caches the Google advertising id from a background thread, and trackAdRevenue forwards one
 * impression's revenue in USD.
 */
package app.sdk.core.tracking;

import app.device.telemetry.ReportHelper;
import sdk.service.storage.PrefStore;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;

import org.json.JSONObject;

public class PaidAdTracker {

    /**
     * Bound to the main looper, so retryRunnable runs on the UI thread whichever thread called
     * initAdjust.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * startTime is reset in initAdjust just before polling starts, so poll elapsed times count
     * from there. attemptCount is never reset, so the 10-poll cap covers every initAdjust call in
     * the process.
     */
    private long startTime = System.currentTimeMillis();
    private int attemptCount;

    static public PaidAdTracker getInstance() {
        return Holder.getInstance();
    }

    /**
     * JVM class initialization builds INSTANCE on first use of Holder and yields a single instance
     * even when the first calls are concurrent.
     */
    static public class Holder {
        static public final PaidAdTracker INSTANCE = new PaidAdTracker();

        static public PaidAdTracker getInstance() {
            return INSTANCE;
        }
    }


    /**
     * startMs is captured for each call, so the listener's elapsed time counts from this
     * configuration. If ADJUST_NETWORK is already stored, no polling is scheduled and only the
     * listener remains.
     */
    public void initAdjust(Application application) {
        Log.e("xxx", "initAdjust");
        AdjustConfig config = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        final long startMs = System.currentTimeMillis();
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                long elapsed = System.currentTimeMillis() - startMs;
                handleAttribution(attribution, elapsed);
            }
        });
        Adjust.onCreate(config);

        boolean adNetworkReported = !TextUtils.isEmpty(PrefStore.getString("ADJUST_NETWORK", ""));
        if (adNetworkReported) return;
        startTime = System.currentTimeMillis();
        mainHandler.postDelayed(retryRunnable, 5000);
    }

    // Polls the attribution every 5 seconds, up to 10 times, until a network is stored
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops once 10 polls have run or a network has been stored by the listener
            // or an earlier poll. A poll that gets a null attribution still counts and
            // reschedules.
            boolean lessLimit = attemptCount < 10;
            boolean adNetworkReported = !TextUtils.isEmpty(PrefStore.getString("ADJUST_NETWORK", ""));
            boolean retryAttributeGet = lessLimit && !adNetworkReported;
            if (!retryAttributeGet) return;

            AdjustAttribution attribution = Adjust.getAttribution();
            long millis = System.currentTimeMillis();
            long elapsed = millis - startTime;
            handleAttribution(attribution, elapsed);
            // Rescheduling happens before the increment; the limit check at the start of the next
            // run ends the chain.
            mainHandler.postDelayed(PaidAdTracker.this.retryRunnable, 5000);
            attemptCount++;
        }
    };

    /**
     * A null attribution is ignored. Each field is written only while its stored value is empty,
     * so the first non-empty value wins and later attribution changes never overwrite it.
     */
    private void handleAttribution(AdjustAttribution attribution, long elapsed) {
        if (attribution == null) return;
        String adid = attribution.adid;
        String campaign = attribution.campaign;
        String network = attribution.network;
        Log.e("xxx adjust", network + "\n" + adid + "\n" + campaign);

        if (!TextUtils.isEmpty(network)) {
            final String oldNetwork = PrefStore.getString("ADJUST_NETWORK", "");
            if (TextUtils.isEmpty(oldNetwork)) {
                PrefStore.putString("ADJUST_NETWORK", network);

                // This report is sent only together with the first stored network. attr_time is
                // elapsed ms from initAdjust for the listener or from startTime for a poll, and a
                // missing adid is sent as novalue.
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("channel_attr", network);
                    obj.put("attr_time", String.valueOf(elapsed));
                    obj.put("adId", TextUtils.isEmpty(adid) ? "novalue" : adid);
                    ReportHelper.reportStringEvent("adjust_attr_end", obj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(adid)) {
            String oldAdid = PrefStore.getString("ADJUST_ID", "");
            if (TextUtils.isEmpty(oldAdid)) {
                PrefStore.putString("ADJUST_ID", adid);
            }
        }
        if (!TextUtils.isEmpty(campaign)) {
            final String oldCampaignName = PrefStore.getString("ADJUST_CAMPAIGN_NAME", "");
            if (TextUtils.isEmpty(oldCampaignName)) {
                PrefStore.putString("ADJUST_CAMPAIGN_NAME", campaign);
            }
        }
    }

    /**
     * A cached gaid returns at once. Otherwise Adjust is asked on a new thread, and only a
     * non-empty reply is stored, so an empty reply leaves the next call to ask again.
     */
    public void fetchGoogleAdId(Application application) {
        String gaid = PrefStore.getString("ADJUST_GAID", "");
        if (!TextUtils.isEmpty(gaid)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Adjust.getGoogleAdId(application, new OnDeviceIdsRead() {
                    @Override
                    public void onGoogleAdIdRead(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            PrefStore.putString("ADJUST_GAID", s);
                            Log.e("xxx gaid", s);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The source is fixed to applovin_max_sdk and the currency to USD; network, unit and placement
     * pass through unchanged.
     */
    public void trackAdRevenue(Double amount, String network, String unit, String placement) {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adjustAdRevenue.setRevenue(amount, "USD");
        adjustAdRevenue.setAdRevenueNetwork(network);
        adjustAdRevenue.setAdRevenueUnit(unit);
        adjustAdRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

}
