/*
 * trackAdImpression processes one paid ad impression per call and keeps running totals in
 * PrefStore. Each call increments AD_COUNT and starts Adjust unless already flagged. It also fires
 * one-shot Adjust milestones at 10 and 15 impressions within the first day. On every 10th
 * impression it calls ReportSender when the stored network contains wai. The value is then added
 * to three stored sums: the lifetime AD_REVENUE, a batch sent to logTotalAdsRevenue once it
 * reaches 0.01, and a running sum whose rise drives logLtvTiers.
 */
package app.sdk.core.tracking;

import app.device.telemetry.ReportHelper;
import app.device.telemetry.ReportSender;
import sdk.service.storage.PrefStore;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class RevenueTracker {

    /**
     * Set here or by EventTracker.init after initAdjust, so these two paths configure Adjust at
     * most once per process.
     */
    public boolean adjustInitialized = false;

    static public RevenueTracker getInstance() {
        return Holder.getInstance();
    }

    static public class Holder {
        static public final RevenueTracker INSTANCE = new RevenueTracker();

        static public RevenueTracker getInstance() {
            return INSTANCE;
        }
    }

    /**
     * All steps share one try block, so a malformed stored number makes parseDouble throw and
     * skips the remaining steps for that impression; the count and milestones already written
     * stay.
     */
    public void trackAdImpression(double value, String networkName, String adFormat) {
        try {

            // The count is stored before anything else, which lets AppContextHolder's Adjust pause
            // and resume handling, gated on AD_COUNT, start after the first impression.
            int adImpressionCount = PrefStore.getInt("AD_COUNT", 0) + 1;
            PrefStore.putInt("AD_COUNT", adImpressionCount);

            if (!adjustInitialized) {
                PaidAdTracker.getInstance().initAdjust(AppContextHolder.application);
                adjustInitialized = true;
            }


            //ad_impression10  ad_impression15
            long firstTime = PrefStore.getLong("BLAST_LAUNCH_FIRST_TIME", 0);
            // If the first-launch time is missing (0), interval equals now, far above dayMs, so
            // both milestones are skipped; interval > 0 rules out a first-launch time in the
            // future.
            long dayMs = 24 * 60 * 60 * 1000;
            long now = System.currentTimeMillis();
            long interval = now - firstTime;
            // One-shot milestone, checked only within 24 h of BLAST_LAUNCH_FIRST_TIME (dayMs =
            // 86,400,000), which XSBusi.init stores at the first launch.
            if (PrefStore.getInt("AD_IMPRESSION_10", 0) == 0 && interval > 0 && interval < dayMs) {
                // The check is >=, not ==, so the first in-window call at or past 10 fires the
                // milestone; for example, a count of 12 fires it if it had not fired yet.
                if (adImpressionCount >= 10) {
                    AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN_10");
                    Adjust.trackEvent(adjustEvent);
                    PrefStore.putInt("AD_IMPRESSION_10", 1);
                    Log.e("xxx", "ad_impression10");
                    ReportHelper.reportEvent("ad_impression10");
                }
            }

            if (PrefStore.getInt("AD_IMPRESSION_15", 0) == 0 && interval > 0 && interval < dayMs) {
                if (adImpressionCount >= 15) {
                    AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN_15");
                    Adjust.trackEvent(adjustEvent);
                    PrefStore.putInt("AD_IMPRESSION_15", 1);
                    Log.e("xxx", "ad_impression15");
                    ReportHelper.reportEvent("ad_impression15");
                }
            }

            String adjustNetwork = PrefStore.getString("ADJUST_NETWORK", "");
            // Example: counts 10, 20 and 30 trigger the report when the stored network contains
            // wai; 15 does not.
            if (adImpressionCount % 10 == 0 && !TextUtils.isEmpty(adjustNetwork) && adjustNetwork.contains("wai")) {
                Log.e("xxx kwai iap",adjustNetwork+adImpressionCount);
                ReportSender.reportAdjustEvent();
            }

            String adRevenueCache = PrefStore.getString("AD_REVENUE", "0");
            // An empty stored value is read as 0, and the sum is kept as a decimal string.
            adRevenueCache = String.valueOf(Double.parseDouble(TextUtils.isEmpty(adRevenueCache) ? "0" : adRevenueCache) + value);
            PrefStore.putString("AD_REVENUE", adRevenueCache);

            EventTracker.logAdImpressionRevenue(value, networkName, adFormat);

            String fTroasTotal = PrefStore.getString("TaichiTroasCache", "0");
            double troasTotal = Double.parseDouble(TextUtils.isEmpty(fTroasTotal) ? "0" : fTroasTotal) + value;
            // Small values are batched. With 0.004 per impression the cache holds 0.004, then
            // 0.008, and the third impression totals 0.012, which is logged and resets the cache
            // to 0.
            if (troasTotal >= 0.01) {
                EventTracker.logTotalAdsRevenue(troasTotal);
                PrefStore.putString("TaichiTroasCache", "0");
            } else {
                PrefStore.putString("TaichiTroasCache", String.valueOf(troasTotal));
            }

            String fIncome = PrefStore.getString("TaichitCPAOnedayAdRevenueCache", "0");
            double oldIncome = Double.parseDouble(TextUtils.isEmpty(fIncome) ? "0" : fIncome);
            double newIncome = oldIncome + value;
            // The new sum is saved before logLtvTiers runs. Both old and new values are passed so
            // it can tell which thresholds this impression crossed.
            PrefStore.putString("TaichitCPAOnedayAdRevenueCache", String.valueOf(newIncome));
            EventTracker.logLtvTiers(oldIncome, newIncome);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
