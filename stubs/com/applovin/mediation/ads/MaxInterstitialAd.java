// Stand-in for the AppLovin MAX SDK (not served by a registry): an interstitial ad unit that loads and shows in place.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    /** Test hook: how many of the next interstitial loads fail. */
    public static int failLoads = 0;
    /** Test hook: the error code those failing loads report. */
    public static int failCode = -1;

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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
            loadedAd = new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL);
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** Shows the loaded ad, which is used up; does nothing when none is ready. */
    public void showAd() {
        MaxAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        if (listener != null) {
            listener.onAdHidden(ad);
        }
    }
}
