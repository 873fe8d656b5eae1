// Stand-in for the AppLovin MAX SDK (not served by a registry): a rewarded ad unit that loads and shows in place.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    /** Test hook: how many of the next rewarded loads fail. */
    public static int failLoads = 0;
    /** Test hook: the error code those failing loads report. */
    public static int failCode = -1;
    /** Test hook: shows close before the video completes and the reward is earned. */
    public static boolean closeEarly = false;

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** One ad per unit id. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Answers on the main looper: loaded, or failed where a test asked for it. */
    public void loadAd() {
        final boolean fail = failLoads > 0;
        final int code = failCode;
        if (fail) {
            failLoads--;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                loadedAd = null;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(code));
                }
                return;
            }
            loadedAd = new MaxAd(adUnitId, MaxAdFormat.REWARDED);
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** Shows the loaded ad to the end (or closes it early), which is used up; does nothing when none is ready. */
    public void showAd() {
        MaxAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        if (listener != null) {
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        if (listener != null) {
            if (!closeEarly) {
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new MaxReward());
            }
            listener.onAdHidden(ad);
        }
    }
}
