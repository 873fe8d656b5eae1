/*
 * Manages a single interstitial ad from the Obtenia SDK: it loads ads, shows them, reports each
 * load and show outcome as telemetry events prefixed with "Full2", and passes impression revenue
 * to the eCPM and revenue trackers. The instance returned by getInstance keeps the current ad, the
 * caller's AdData and listener, and the last price as shared state. That state is filled by showAd
 * and cleared when the ad closes or is destroyed. A show request made before a load finishes is
 * parked in the inherited timeoutPending flag, and the load callbacks either show the ad or report
 * the failure.
 */
package com.valrera.android.sdk.mediation.max;

import app.sdk.core.tracking.RevenueTracker;
import ads.core.AdNetwork;
import ads.core.EcpmTracker;
import ads.core.LoadingController;
import ads.max.fullscreen.AdUnitIds;
import app.device.telemetry.ReportHelper;
import app.device.telemetry.ReportSender;

import android.app.Activity;

import com.obtenia.sdk.common.callback.AdError;
import com.obtenia.sdk.interstitial.ObteniaInterstitialAd;
import com.obtenia.sdk.interstitial.ObteniaInterstitialAdListener;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import org.json.JSONObject;

public class KwaiADFullManager extends LoadingController implements AdNetwork {
    public static KwaiADFullManager instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static KwaiADFullManager getInstance() {
        if (instance == null) {
            instance = new KwaiADFullManager();
        }
        return instance;
    }

    public XSAdSdk.AdListener callback;
    public AdData adData;
    public ObteniaInterstitialAd interstitialAd;
    /**
     * Zero means no load is being timed; each load callback that ends a load sets it back to zero.
     */
    public volatile long loadStartTime = 0;

    /**
     * Price per single impression, taken from the SDK's per-thousand price; zero while no loaded
     * ad is known.
     */
    public double cpm = 0;

    /**
     * Creates the ad on first use and starts a load, or reloads an existing ad that isn't ready; a
     * ready ad is left alone. Pending shows are dropped afterward either way, so preloading never
     * shows anything by itself.
     */
    public void prepareAd() {
        if (interstitialAd == null) {
            interstitialAd = new ObteniaInterstitialAd();
            adData = null;
            callback = null;
            cpm = 0;
            loadAd();
        } else if (!interstitialAd.isReady()) {
            cpm = 0;
            loadAd();
        }
        timeoutPending = false;
    }

    public final void loadAd() {
        startLoadTracking();
        interstitialAd.loadAd(AdUnitIds.getSecretKey(), new ObteniaInterstitialAdListener() {
            @Override
            public void onAdLoaded(double price) {
                // The SDK price is per thousand impressions, so a price of 2500 gives a cpm of
                // 2.5.
                cpm = price / 1000.0;
                // A show was requested before the ad was ready, so it is shown now in the activity
                // that EcpmTracker holds, if that activity still exists.
                if (timeoutPending && EcpmTracker.activityRef.get() != null) {
                    showAd(EcpmTracker.activityRef.get(), adData, callback);
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Duration and price are only reported while a load start time is recorded.
                    if (loadStartTime != 0) {
                        jsonObject.put("ad_load_duration", String.valueOf(System.currentTimeMillis() - loadStartTime));
                        jsonObject.put("ad_load_cpm", String.valueOf(cpm));
                    }

                    ReportHelper.reportStringEvent(getName() + "_LOAD_OVER", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadStartTime = 0;
            }

            @Override
            public void onAdLoadTimeout() {
                cpm = 0;
                // A waiting show request fails too, and the flag is cleared so a later load can't
                // show the ad unasked.
                if (timeoutPending) {
                    timeoutPending = false;
                    onError("Timeout");
                }
                if (callback != null) {
                    callback.onLoadFailed("Timeout", adData);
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
            public void onAdError(AdError adError, String s) {
                int errorCode = adError.getErrorCode();
                cpm = 0;
                if (timeoutPending) {
                    timeoutPending = false;
                    onError("Timeout" + errorCode);
                }
                if (callback != null) {
                    callback.onLoadFailed(String.valueOf(errorCode), adData);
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
            public void onAdShown() {
                ReportHelper.reportEvent(getName() + "_LOAD_SHOW_SUCESS");
                if (callback != null) {
                    callback.onAdShown(adData);
                }
                if (callback != null) {
                    // Fills AdData with the ad unit key and price before handing it to the
                    // listener as ad info.
                    adData.setAdSourceId(AdUnitIds.getSecretKey());
                    adData.setBidding("" + cpm);
                    callback.onAdInfoReady(adData);
                }
                // Revenue is recorded only for a known positive price, so an ad shown with an
                // unknown price adds nothing to the trackers.
                if (cpm > 0.0) {
                    EcpmTracker.getInstance().recordEcpm(cpm);
                    RevenueTracker.getInstance().trackAdImpression(cpm, "KWAI", "INTER");
                    try {
                        ReportSender.reportAdjustRevenue(String.valueOf(cpm), "Kwai", "interstitial_video");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // Starts the next load at once, then tells the listener with its AdData before
                // both are cleared.
                cpm = 0;
                loadAd();
                if (callback != null) {
                    callback.onAdClosed(true, adData);
                }
                adData = null;
                callback = null;
                timeoutPending = false;
            }
        });

    }


    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        timeoutPending = false;
        adData = null;
        callback = null;
        cpm = 0;
    }


    /**
     * Shows the ad at once if it is ready; if not, it records the request and starts a load, and
     * onAdLoaded or the failure callbacks then complete the request.
     */
    public void showAd(Activity activity, AdData adData, XSAdSdk.AdListener callback) {
        if (interstitialAd == null) {
            interstitialAd = new ObteniaInterstitialAd();
        }
        this.adData = adData;
        this.callback = callback;
        if (interstitialAd.isReady()) {
            timeoutPending = false;
            interstitialAd.showAd(activity);
        } else {
            // not ready yet: show as soon as the load finishes
            timeoutPending = true;
            cpm = 0;
            loadAd();
        }
    }

    @Override
    public void loadAd2(Activity activity, AdData adData, XSAdSdk.AdListener callback) {
        showAd(activity, adData, callback);
    }

    @Override
    public double getEcpm() {
        return cpm;
    }

    @Override
    public void onError(String message) {
        // The parent's handling runs first, then a show-failure event is reported with the
        // message.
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
        return "Full2";
    }

    /**
     * Keeps an earlier start time if a load is still being timed, so repeated loads measure from
     * the first unfinished one. The start event is reported on every call.
     */
    public final synchronized void startLoadTracking() {
        if (loadStartTime == 0) {
            loadStartTime = System.currentTimeMillis();
        }
        ReportHelper.reportEvent(getName() + "_LOAD_START");
    }
}
