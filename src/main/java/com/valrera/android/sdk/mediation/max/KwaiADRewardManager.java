/*
 * Wraps one rewarded-video ad behind the AdNetwork interface, where prepareAd or showAd starts a
 * load through loadAd and the callback object made by each load handles everything that follows.
 * The shared fields adData and listener hold the current show request, and cpm holds the loaded
 * price. The inherited timeoutPending flag marks a show request that came in before the ad was
 * ready, so onAdLoaded shows it once loading ends. Each load result, show and error is sent as an
 * analytics event named with the getName() prefix, and closing the ad starts the next load at
 * once.
 */
package com.valrera.android.sdk.mediation.max;

import app.sdk.core.tracking.RevenueTracker;
import ads.core.AdNetwork;
import ads.core.EcpmTracker;
import ads.core.LoadingController;
import app.device.telemetry.ReportHelper;
import app.device.telemetry.ReportSender;
import ads.max.fullscreen.AdUnitIds;

import android.app.Activity;

import com.obtenia.sdk.common.callback.AdError;
import com.obtenia.sdk.rewarded.ObteniaRewardedAd;
import com.obtenia.sdk.rewarded.ObteniaRewardedAdListener;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.json.JSONObject;

public class KwaiADRewardManager extends LoadingController implements AdNetwork {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static KwaiADRewardManager instance;

    public AdData adData;
    public XSAdSdk.AdListener listener;

    /**
     * Written by markLoadStart and reset to 0 by every load outcome; 0 means no load is being
     * timed.
     */
    public volatile long loadStartTime = 0;
    /**
     * Set by onAdLoaded and reset to 0 before prepareAd or showAd start a load, on failure, on
     * timeout and on close, so getEcpm is 0 unless a loaded ad is waiting.
     */
    public double cpm = 0;

    public ObteniaRewardedAd rewardedAd;

    public static KwaiADRewardManager getInstance() {
        if (instance == null) {
            instance = new KwaiADRewardManager();
        }
        return instance;
    }

    /**
     * The first call creates the ad and clears any old request. Later calls reload only when no ad
     * is ready, so a ready ad is kept. timeoutPending is cleared last, so this load does not show
     * on its own.
     */
    public void prepareAd() {
        if (rewardedAd == null) {
            rewardedAd = new ObteniaRewardedAd();
            adData = null;
            listener = null;
            cpm = 0;
            loadAd();
        } else {
            if (!rewardedAd.isReady()) {
                cpm = 0;
                loadAd();
            }
        }
        timeoutPending = false;
    }

    /**
     * Each call registers a new callback object, so rewarded starts false for every load and a
     * reward from an earlier show cannot carry into the next close.
     */
    public final void loadAd() {
        markLoadStart();
        rewardedAd.loadAd(AdUnitIds.getToken(),new ObteniaRewardedAdListener() {
            boolean rewarded = false;

            @Override
            public void onAdLoaded(double price) {
                // the network reports the price per thousand impressions
                cpm = price / 1000;

                // a show request was waiting for this load: show it now
                if (timeoutPending && EcpmTracker.activityRef.get() != null) {
                    // The pending show uses the activity held by EcpmTracker, not the one passed
                    // to the original showAd call.
                    showAd(EcpmTracker.activityRef.get(), adData, listener);
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    // Example: a start at 1000 ms and a load at 3500 ms give ad_load_duration
                    // "2500"; a price of 2500 gives ad_load_cpm "2.5". With no recorded start, the
                    // event carries an empty JSON object.
                    if (loadStartTime != 0) {
                        long duration = System.currentTimeMillis() - loadStartTime;
                        jsonObject.put("ad_load_duration", String.valueOf(duration));
                        jsonObject.put("ad_load_cpm", String.valueOf(cpm));
                    }
                    ReportHelper.reportStringEvent(getName() + "_LOAD_OVER", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared so the next markLoadStart records a fresh start time.
                loadStartTime = 0;
            }

            @Override
            public void onAdCached() {

            }

            @Override
            public void onAdError(AdError adError, String s) {
                int errorCode = adError.getErrorCode();
                cpm = 0;

                // A show request waiting on this load is reported as failed before the caller's
                // onLoadFailed.
                if (timeoutPending) {
                    timeoutPending = false;
                    onError("Timeout" + errorCode);
                }
                if (listener != null) {
                    listener.onLoadFailed(String.valueOf(errorCode), adData);
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ad_load_errorcode", String.valueOf(errorCode));
                    ReportHelper.reportStringEvent(getName() + "_ERROR", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadStartTime = 0;
            }

            @Override
            public void onAdLoadTimeout() {
               // Handled the same way as onAdError, but the failure code passed on is the literal
               // "Timeout".
               cpm = 0;

                if (timeoutPending) {
                    timeoutPending = false;
                    onError("Timeout");
                }
                if (listener != null) {
                    listener.onLoadFailed("Timeout", adData);
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ad_load_errorcode", "Timeout");
                    ReportHelper.reportStringEvent(getName() + "_LOAD_TIMEOUT", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                loadStartTime = 0;
            }

            @Override
            public void onAdShown() {
                ReportHelper.reportEvent(getName() + "_LOAD_SHOW_SUCESS");
                if (listener != null) {
                    listener.onAdShown(adData);
                }
                if (listener != null) {
                    // adData gets the source id and the bid as a string (cpm 2.5 becomes "2.5")
                    // before the listener receives it.
                    adData.setAdSourceId(AdUnitIds.getSecretKey());
                    adData.setBidding("" + cpm);
                    listener.onAdInfoReady(adData);
                }
                // Revenue is recorded only for a positive price, so a show after cpm was reset
                // records nothing.
                if (cpm > 0) {

                    EcpmTracker.getInstance().recordEcpm(cpm);

                    RevenueTracker.getInstance().trackAdImpression(cpm, "KWAI", "REWARDED");

                    try {
                        ReportSender.reportAdjustRevenue(String.valueOf(cpm),"Kwai", "rewarded_video");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdRewarded() {
                rewarded = true;
            }

            @Override
            public void onAdClosed() {
                // The next load starts before the listener hears of the close. The fields are then
                // cleared, so callbacks from that load do not reach the finished request.
                cpm = 0;
                loadAd();
                if (listener != null) {
                    listener.onAdClosed(rewarded, adData);
                }
                adData = null;
                listener = null;
                timeoutPending = false;
            }
        });
    }

    /**
     * Keeps the earliest start if a load begins while another is still being timed, so the
     * duration counts from the first request. LOAD_START is reported on every call.
     */
    public final synchronized void markLoadStart() {
        if (loadStartTime == 0) {
            loadStartTime = System.currentTimeMillis();
        }
        ReportHelper.reportEvent(getName() + "_LOAD_START");
    }

    /**
     * Releases the ad and clears all state; the next prepareAd or showAd creates a new ad.
     */
    public void destroyAd() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        timeoutPending = false;
        adData = null;
        listener = null;
        cpm = 0;
    }

    /**
     * Stores the request in the shared fields that the callbacks read. If the ad is not ready, a
     * later failure reaches onError first and then listener.onLoadFailed.
     */
    public void showAd(Activity activity, AdData adData, XSAdSdk.AdListener listener) {

        if (rewardedAd == null) {
            rewardedAd = new ObteniaRewardedAd();
        }
        this.adData = adData;
        this.listener = listener;
        if (rewardedAd.isReady()) {
            timeoutPending = false;
            rewardedAd.showAd(activity);
        } else {
            // not ready yet: load and show once the load completes
            timeoutPending = true;
            cpm = 0;
            loadAd();
        }
    }

    @Override
    public void loadAd2(Activity activity, AdData adData, XSAdSdk.AdListener listener) {
        // Loading through this interface method also shows the ad.
        showAd(activity, adData, listener);
    }

    @Override
    public double getEcpm() {
        return cpm;
    }

    @Override
    public void onError(String message) {
        // For example, error code 3 from onAdError arrives here as "Timeout3" and is reported
        // under LOAD_SHOW_FAIL.
        super.onError(message);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_show_error", message);
            ReportHelper.reportStringEvent(getName() + "_LOAD_SHOW_FAIL", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        // Used as the event prefix, for example "Reward2_LOAD_START".
        return "Reward2";
    }
}
