/*
 * Runs one AppLovin MAX interstitial as a lazily created singleton. showAd displays the ad if it
 * is ready. Otherwise it raises the inherited loading indicator, sets timeoutPending and starts a
 * load, and onAdLoaded later calls showAd again so the ad appears once it has loaded. Each
 * setAdListeners call replaces the SDK listener, so the AdData and callback from the most recent
 * call receive every later event. revenue holds the loaded ad's revenue for getEcpm, and
 * loadStartTime times each load for the reported LOAD_OVER event.
 */
package ads.max.fullscreen;

import ads.core.AdNetwork;
import ads.core.EcpmTracker;
import ads.core.LoadingController;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.json.JSONObject;

import app.sdk.core.tracking.EventTracker;
import app.sdk.core.tracking.PaidAdTracker;
import app.sdk.core.tracking.RevenueTracker;
import app.device.telemetry.ReportHelper;

/**
 * 插屏广告管理器
 */
public class InterstitialAdManager extends LoadingController implements AdNetwork {

    /**
     * Created on the first showAd or loadAd with that call's activity, then reused for all later
     * loads and shows.
     */
    public MaxInterstitialAd interstitialAd;
    /**
     * 0 means no load is being timed; startLoadTimer sets it and each load success or failure
     * resets it to 0.
     */
    public volatile long loadStartTime = 0;
    /**
     * Revenue of the currently loaded ad. It is 0 from the start of a load until that load
     * succeeds, and after a failure or a close.
     */
    public double revenue = 0;

    public static InterstitialAdManager instance;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void showAd(Activity activity, AdData adData, XSAdSdk.AdListener callback) {
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(
                    AdUnitIds.getAdUnitId(AdUnitIds.ADUNIT_FULL_VIDEO), activity);
        }

        if (interstitialAd.isReady()) {
            // Cleared so that a later load completion, such as the reload after this ad closes,
            // does not show the ad again on its own.
            timeoutPending = false;
            setAdListeners(adData, callback);
            interstitialAd.showAd();
        } else {
            // Marks a show as waiting on this load: onAdLoaded then shows the ad, while
            // onAdLoadFailed hides the indicator and reports a TimeOut error.
            timeoutPending = true;
            showLoading(activity);
            // Listeners are set before loadAd so that this load's outcome reaches the given
            // callback.
            setAdListeners(adData, callback);
            revenue = 0;
            interstitialAd.loadAd();
            startLoadTimer();
        }
    }

    @Override
    public void loadAd2(Activity activity, AdData adData, XSAdSdk.AdListener callback) {
        // Delegates to showAd, so this displays the ad rather than only loading it.
        showAd(activity, adData, callback);
    }

    // 只在尚未计时时记录加载开始时间
    public final synchronized void startLoadTimer() {
        // Keeps the earliest start when loads overlap; e.g. started at 1000 ms, a second call at
        // 1800 ms leaves 1000.
        if (loadStartTime == 0) {
            loadStartTime = System.currentTimeMillis();
        }
    }

    public void loadAd(Activity activity, AdData adData) {
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(
                    AdUnitIds.getAdUnitId(AdUnitIds.ADUNIT_FULL_VIDEO), activity);
            // Listeners are attached here only when this call creates the ad, and with no
            // callback. Later loads keep whatever listeners were set last.
            setAdListeners(adData, null);
            revenue = 0;
            interstitialAd.loadAd();
            startLoadTimer();
        } else if (!interstitialAd.isReady()) {
            revenue = 0;
            interstitialAd.loadAd();
            startLoadTimer();
        }
        // Clears any pending show, so a load still running from an earlier showAd completes
        // without showing the ad or raising the TimeOut error.
        timeoutPending = false;
    }

    /**
     * 设置广告监听器
     */
    public final void setAdListeners(AdData adData, XSAdSdk.AdListener callback) {
        // Each call replaces the previous listener, which captured its own adData and callback.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                revenue = ad.getRevenue();
                if (timeoutPending) {
                    hideLoading();
                    // If no activity is available, nothing is shown and timeoutPending stays true.
                    if (EcpmTracker.activityRef.get() != null) {
                        // The ad is ready now, so this call takes the isReady branch and clears
                        // timeoutPending.
                        showAd(EcpmTracker.activityRef.get(), adData, callback);
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Duration is in milliseconds; e.g. a timer started at 1000 and a load
                    // finished at 3500 reports "2500". It is left out when no timer ran.
                    if (loadStartTime != 0) {
                        jsonObject.put("ad_load_duration", String.valueOf(System.currentTimeMillis() - loadStartTime));
                    }
                    ReportHelper.reportStringEvent(getName() + "_LOAD_OVER", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadStartTime = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                revenue = 0;
                // Only a load that a show was waiting for reports "TimeOut" plus the error code,
                // e.g. code 5 gives "TimeOut5".
                if (timeoutPending) {
                    timeoutPending = false;
                    hideLoading();
                    onError("TimeOut" + error.getCode());
                }
                // The callback hears every load failure, whether or not a show was waiting.
                if (callback != null) {
                    callback.onLoadFailed(String.valueOf(error.getCode()), adData);
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ad_load_errorcode", String.valueOf(error.getCode()));
                    ReportHelper.reportStringEvent(getName() + "_LOAD_FAIL", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadStartTime = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (callback != null) {
                    callback.onAdShown(adData);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                revenue = 0;
                // Reloads right after the ad closes so the next show may find it ready. revenue is
                // 0 until then, and the reload's outcome no longer reaches this show's callback.
                setAdListeners(adData, null);
                interstitialAd.loadAd();
                startLoadTimer();
                if (callback != null) {
                    // Always reports the close as complete (true), unlike the rewarded flow.
                    callback.onAdClosed(true, adData);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Display failures reach the caller through onLoadFailed, the same method used for
                // load failures.
                if (callback != null) {
                    callback.onLoadFailed(String.valueOf(error.getCode()), adData);
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ad_show_error", String.valueOf(error.getCode()));
                    ReportHelper.reportStringEvent(getName() + "_LOAD_SHOW_FAIL", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double value = ad.getRevenue();
                // AdData gets the network placement and the revenue string only when a callback is
                // present, and is then handed back through onAdInfoReady.
                if (callback != null) {
                    if (ad != null) {
                        adData.setAdSourceId(ad.getNetworkPlacement());
                        adData.setBidding(value + "");
                    }
                    callback.onAdInfoReady(adData);
                }

                // Zero or negative revenue skips eCPM and impression recording; the paid-revenue
                // and impression logs below run for any value.
                if (value > 0) {
                    EcpmTracker.getInstance().recordEcpm(value);
                    RevenueTracker.getInstance()
                            .trackAdImpression(value, ad.getNetworkName(), ad.getFormat().getLabel());
                }
                PaidAdTracker.getInstance().trackAdRevenue(ad.getRevenue(), ad.getNetworkName(),
                        ad.getAdUnitId(), ad.getPlacement());
                EventTracker.logAdImpression(ad.getRevenue(), ad.getNetworkName(),
                        ad.getAdUnitId(), ad.getFormat().getDisplayName());
            }
        });
    }

    @Override
    public String getName() {
        // The prefix of every reported event name.
        return "Full1";
    }

    @Override
    public double getEcpm() {
        return revenue;
    }

    @Override
    public void onError(String error) {
        // Lets LoadingController handle the error first, then reports it under the same
        // Full1_LOAD_SHOW_FAIL event used for display failures.
        super.onError(error);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_show_error", error);
            ReportHelper.reportStringEvent(getName() + "_LOAD_SHOW_FAIL", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
