// Stand-in for the Obtenia ad SDK (not served by a registry): a rewarded ad that loads with a price and shows in place.
package com.obtenia.sdk.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obtenia.sdk.common.callback.AdError;

public class ObteniaRewardedAd {

    /** Test hook: the price (per thousand impressions) each load reports. */
    public static double price = 10;
    /** Test hook: how many of the next rewarded loads fail. */
    public static int failLoads = 0;
    /** Test hook: the error code those failing loads report. */
    public static int failCode = -1;
    /** Test hook: the failing loads time out instead of reporting an error. */
    public static boolean failByTimeout = false;
    /** Test hook: shows close before the reward is earned. */
    public static boolean closeEarly = false;

    private ObteniaRewardedAdListener listener;
    private boolean ready;
    private boolean destroyed;

    /** Answers the listener on the main looper, unless the ad is destroyed or loaded again first. */
    public void loadAd(String key, ObteniaRewardedAdListener listener) {
        this.listener = listener;
        final boolean fail = failLoads > 0;
        final int code = failCode;
        final boolean timeout = failByTimeout;
        final double loadPrice = price;
        if (fail) {
            failLoads--;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || this.listener != listener) {
                return;
            }
            ready = !fail;
            if (!fail) {
                listener.onAdLoaded(loadPrice);
            } else if (timeout) {
                listener.onAdLoadTimeout();
            } else {
                listener.onAdError(new AdError(code), "load failed with code " + code);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the loaded ad to the end (or closes it early), which is used up; does nothing when none is ready. */
    public void showAd(Activity activity) {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        listener.onAdShown();
        if (!closeEarly) {
            listener.onAdRewarded();
        }
        listener.onAdClosed();
    }

    /** A destroyed ad never loads again. */
    public void destroy() {
        destroyed = true;
        listener = null;
        ready = false;
    }
}
