/*
 * Runs one AppLovin MAX rewarded ad as a lazily created singleton, obtained from the SDK with the
 * reward unit id. showAd displays the ad if it is ready. Otherwise it raises the inherited loading
 * indicator, sets timeoutPending and calls reloadAd, and onAdLoaded later calls showAd again once
 * the load finishes. Each setAdListeners call replaces the SDK listener and starts a new rewarded
 * flag, so onAdClosed tells the latest caller whether that show earned a reward. revenue feeds
 * getEcpm, and loadStartTime times each load for the reported events.
 */
package ads.max.fullscreen;

import ads.core.AdNetwork;
import ads.core.EcpmTracker;
import ads.core.LoadingController;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.json.JSONObject;

import app.sdk.core.tracking.EventTracker;
import app.sdk.core.tracking.PaidAdTracker;
import app.sdk.core.tracking.RevenueTracker;
import app.device.telemetry.ReportHelper;

/**
 * 激励广告管理器
 */
public class RewardedAdManager extends LoadingController implements AdNetwork {

    /**
     * Obtained on the first showAd or loadAd with that call's activity, then kept for all later
     * calls.
     */
    public MaxRewardedAd rewardedAd;
    /**
     * 0 means no load is being timed; startLoadTimer sets it and each load outcome resets it.
     */
    public volatile long loadStartTime = 0;
    /**
     * Revenue of the loaded ad; reloadAd and load failures set it back to 0.
     */
    public double revenue = 0;

    public static RewardedAdManager instance;

    public static RewardedAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    public void showAd(Activity activity, AdData adData, XSAdSdk.AdListener callback) {
        if (rewardedAd == null) {
            rewardedAd = createRewardedAd(activity, AdUnitIds.getRewardUnitId());
        }

        if (rewardedAd.isReady()) {
            // Cleared so that the reload started after this ad closes does not show the ad on its
            // own.
            timeoutPending = false;
            setAdListeners(adData, callback);
            rewardedAd.showAd();
        } else {
            // Marks a show as waiting on this load: onAdLoaded then shows the ad, while
            // onAdLoadFailed raises a TimeOut error instead.
            timeoutPending = true;
            showLoading(activity);
            // Set before reloadAd so that this load's result reaches the given callback.
            setAdListeners(adData, callback);
            reloadAd();
            startLoadTimer();
        }
    }

    // 只在尚未计时时记录加载开始时间
    public final synchronized void startLoadTimer() {
        // Keeps the earliest start when loads overlap; e.g. a call at 1800 ms after one at 1000 ms
        // leaves 1000.
        if (loadStartTime == 0) {
            loadStartTime = System.currentTimeMillis();
        }
    }

    public final void reloadAd() {
        // Zeroed first so that getEcpm reports 0 until the new ad has loaded.
        revenue = 0;
        rewardedAd.loadAd();
    }

    public final MaxRewardedAd createRewardedAd(Activity activity, String unitId) {
        // Uses the SDK's getInstance factory rather than a constructor, unlike the interstitial
        // manager.
        return MaxRewardedAd.getInstance(unitId, activity);
    }

    public void loadAd(Activity activity, AdData adData) {
        if (rewardedAd == null) {
            rewardedAd = createRewardedAd(activity, AdUnitIds.getRewardUnitId());
            // Listeners are attached here only when this call creates the ad, and with no
            // callback. Later loads keep whatever listeners were set last.
            setAdListeners(adData, null);
            reloadAd();
            startLoadTimer();
        } else if (!rewardedAd.isReady()) {
            reloadAd();
            startLoadTimer();
        }
        // Drops any pending show, so a load from an earlier showAd completes without showing the
        // ad or raising the TimeOut error.
        timeoutPending = false;
    }

    /**
     * 设置广告监听器
     */
    public final void setAdListeners(AdData adData, XSAdSdk.AdListener callback) {
        rewardedAd.setListener(new MaxRewardedAdListener() {
            // Starts false for each new listener, so a reward earned in one show never counts for
            // the next; only onUserRewarded sets it.
            boolean rewarded = false;

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Stored before any automatic show, so getEcpm already holds the shown ad's
                // revenue.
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
                    // Milliseconds since the timer started; e.g. 1000 to 3500 reports "2500". It
                    // is left out when no timer ran.
                    if (loadStartTime != 0) {
                        jsonObject.put("ad_load_duration", String.valueOf(System.currentTimeMillis() - loadStartTime));
                    }
                    ReportHelper.reportStringEvent(getName() + "_LOAD_OVER", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Resets so the next startLoadTimer records a new start time.
                loadStartTime = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                revenue = 0;
                // Only a load that a show was waiting for hides the indicator and reports
                // "TimeOut" plus the code, e.g. "TimeOut5".
                if (timeoutPending) {
                    timeoutPending = false;
                    hideLoading();
                    onError("TimeOut" + error.getCode());
                }
                // The callback hears every load failure, whether or not a show is pending.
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
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (callback != null) {
                    // A display failure also reaches the caller as onLoadFailed.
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
            public void onAdHidden(MaxAd ad) {
                // Reloads right after the ad closes so the next show may find it ready; the reload's
                // outcome no longer reaches this show's callback.
                setAdListeners(adData, null);
                // reloadAd also zeroes revenue, so getEcpm reads 0 until the reload finishes.
                reloadAd();
                startLoadTimer();
                if (callback != null) {
                    // The close is complete only when the user earned the reward.
                    callback.onAdClosed(rewarded, adData);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                rewarded = true;
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double value = ad.getRevenue();
                // AdData gets the network placement and the revenue string only when a callback
                // exists, and is then passed to onAdInfoReady.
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
    public void loadAd2(Activity activity, AdData adData, XSAdSdk.AdListener callback) {
        // Delegates to showAd, so this shows the ad rather than only loading it.
        showAd(activity, adData, callback);
    }

    @Override
    public String getName() {
        // The prefix of every reported event name.
        return "Reward1";
    }

    @Override
    public double getEcpm() {
        return revenue;
    }

    @Override
    public void onError(String error) {
        // Lets LoadingController handle the error first, then reports it under the
        // Reward1_LOAD_SHOW_FAIL event used for display failures.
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
