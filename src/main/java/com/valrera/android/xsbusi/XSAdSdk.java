package com.valrera.android.xsbusi;

import ads.core.AdManager;
import ads.core.AdNetwork;
import ads.core.EcpmTracker;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;

/**
 * Shows an ad of a given type through the network that serves it.
 */
public class XSAdSdk {

    /**
     * What an ad network reports back while loading and showing one ad.
     */
    public interface AdListener {
        void onLoadFailed(String code, AdData adData);

        void onAdShown(AdData adData);

        void onAdClosed(boolean completed, AdData adData);

        void onAdInfoReady(AdData adData);
    }

    /**
     * The caller's view of one show: a completed close gives onReward then onClose, a close before
     * the reward only onClose, a failure onFail.
     */
    public interface AdCallback {
        void onClose();

        void onReward();

        void onFail();
    }

    public static void showAd(AdData adData, AdCallback callback) {
        Activity activity = EcpmTracker.activityRef == null ? null : EcpmTracker.activityRef.get();
        String type = adData.getType();
        AdNetwork network = null;
        if ("full_video".equals(type)) {
            network = AdManager.getMaxFullNetwork();
        } else if ("reward_video".equals(type)) {
            network = AdManager.getMaxRewardNetwork();
        } else if ("full_video2".equals(type)) {
            network = AdManager.getKwaiFullNetwork();
        } else if ("reward_video2".equals(type)) {
            network = AdManager.getKwaiRewardNetwork();
        }
        if (activity == null || network == null) {
            callback.onFail();
            return;
        }
        network.loadAd2(activity, adData, new AdListener() {
            // A manager may keep this listener for a later load, so only the first outcome reaches
            // the caller.
            boolean done = false;

            @Override
            public void onLoadFailed(String code, AdData data) {
                if (!done) {
                    done = true;
                    callback.onFail();
                }
            }

            @Override
            public void onAdShown(AdData data) {
            }

            @Override
            public void onAdClosed(boolean completed, AdData data) {
                if (!done) {
                    done = true;
                    if (completed) {
                        callback.onReward();
                    }
                    callback.onClose();
                }
            }

            @Override
            public void onAdInfoReady(AdData data) {
            }
        });
    }
}
