/*
 * Wraps Firebase Analytics behind static methods. init obtains the FirebaseAnalytics instance
 * once; the logEvent and revenue-logging methods skip logging while it is still null. init also
 * starts Adjust early when AD_COUNT is already non-zero, flags RevenueTracker so Adjust is not
 * started twice, and requests the Google advertising id. Generic events get device and app fields
 * merged in by withCommonParams. The revenue events send a USD value under fixed keys, and
 * logLtvTiers turns a rise in accumulated revenue into one event for each threshold crossed.
 */
package app.sdk.core.tracking;

import app.device.telemetry.DeviceInfo;
import app.device.telemetry.ReportHelper;
import sdk.service.storage.PrefStore;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valrera.android.xsbusi.XSBusiSdk;

public class EventTracker {

    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * Only the first call creates the Firebase instance. The Adjust branch depends on the AD_COUNT
     * value that RevenueTracker.trackAdImpression persists.
     */
    public static void init(Application app) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(app);
        }
        if (PrefStore.getInt("AD_COUNT", 0) != 0) {
            PaidAdTracker.getInstance().initAdjust(app);
            // This flag stops trackAdImpression from calling initAdjust again in this process.
            RevenueTracker.getInstance().adjustInitialized = true;
        }
        PaidAdTracker.getInstance().fetchGoogleAdId(app);
    }

    /**
     * Passing null makes withCommonParams create a fresh Bundle for the common fields.
     */
    public static void logEvent(String eventName) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, withCommonParams(null));
        }
    }

    public static void logEvent(String eventName, Bundle params) {
        if (firebaseAnalytics != null) {
            // The caller's Bundle is changed in place, and any of its keys named like the common
            // fields are overwritten.
            params = withCommonParams(params);
            firebaseAnalytics.logEvent(eventName, params);
        }
    }

    /**
     * revenue must be non-null, because putDouble unboxes it. The key names follow Firebase's
     * ad_impression event parameters.
     */
    public static void logAdImpression(Double revenue, String networkName, String adUnitName, String adFormat) {
        if (firebaseAnalytics != null) {

            Bundle adImpressionParams = new Bundle();

            //必需。广告平台。例如 ADMOB，AppLovin，Unity，GAM。
            adImpressionParams.putString("ad_platform", "topOn");
            //必需。中介链中胜出的广告网络。
            adImpressionParams.putString("ad_source", networkName);
            //必需。广告形式（例如"插页式"）。
            adImpressionParams.putString("ad_format", adFormat);
            //必需。广告素材单元名称（例如"MainActivity_topBanner"）。
            adImpressionParams.putString("ad_unit_name", adUnitName);
            //必需。相关广告素材的价值。
            adImpressionParams.putDouble("value", revenue);
            //定义相关值的货币类型。不同比较之用。首选 ISO 4217 货币代码。
            adImpressionParams.putString("currency", "USD");

            firebaseAnalytics.logEvent("ad_impression", adImpressionParams);
        }
    }

    /**
     * If one getter throws, the keys put before it remain, the rest are skipped, and the Bundle is
     * still returned.
     */
    static public Bundle withCommonParams(Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        try {
            params.putString("uuid", DeviceInfo.getUuid());
            params.putString("versionName", DeviceInfo.getAppVersion());
            params.putString("deviceBrand", DeviceInfo.getBrand());
            params.putString("systemVersion", DeviceInfo.getOsVersion());
            params.putString("deviceModel", DeviceInfo.getModel());
            params.putString("deviceName", DeviceInfo.getDevice());
            params.putString("ab", ReportHelper.getRandomSuffix());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * RevenueTracker calls this for every impression, passing that single impression's value.
     */
    public static void logAdImpressionRevenue(double value, String adNetwork, String adFormat) {
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            //定义相关值的货币类型。不同比较之用。首选 ISO 4217 货币代码
            params.putDouble("value", value);
            params.putString("currency", "USD");
            params.putString("adNetwork", adNetwork);
            //广告的格式（例如，“插页式、横幅”）。
            params.putString("adFormat", adFormat);
            firebaseAnalytics.logEvent("Ad_Impression_Revenue", params);
        }
    }

    /**
     * This receives RevenueTracker's batched total once that total reaches 0.01.
     */
    public static void logTotalAdsRevenue(double value) {
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            //定义相关值的货币类型。不同比较之用。首选 ISO 4217 货币代码
            params.putDouble("value", value);
            params.putString("currency", "USD");
            firebaseAnalytics.logEvent("Total_Ads_Revenue_001", params);
        }
    }

    /**
     * Exactly five thresholds are expected; index 0 to 4 maps to Top50Percent down to
     * Top10Percent, and zero entries are skipped. One event fires for each threshold that oldLtv
     * is below and newLtv is at or above, so one jump can fire several. Example: thresholds {0.1,
     * 0.2, 0.3, 0.4, 0.5}, old 0.15 and new 0.35 fire Top40Percent with value 0.2 and Top30Percent
     * with value 0.3.
     */
    public static void logLtvTiers(double oldLtv, double newLtv) {
        // 先获取新线
        double[] taichiLines = XSBusiSdk.getTaiChiTop();
        if (taichiLines == null || taichiLines.length != 5) {
            return;
        }

        for (int i = 0; i < taichiLines.length; i++) {
            double taichiLine = taichiLines[i];
            if (taichiLine == 0) {
                continue;
            }
            if (oldLtv < taichiLine && newLtv >= taichiLine) {
                //定义相关值的货币类型。不同比较之用。首选 ISO 4217 货币代码
                Bundle params = new Bundle();
                params.putDouble("value", taichiLine);
                params.putString("currency", "USD");
                String eventName = "AdLTV_OneDay_Top";
                if (i == 0) {
                    eventName += "50Percent";
                } else if (i == 1) {
                    eventName += "40Percent";
                } else if (i == 2) {
                    eventName += "30Percent";
                } else if (i == 3) {
                    eventName += "20Percent";
                } else {
                    eventName += "10Percent";
                }
                firebaseAnalytics.logEvent(eventName, params);
            }
        }
    }
}
