// Stand-in for the Obtenia ad SDK (not served by a registry): rewarded ad events.
package com.obtenia.sdk.rewarded;

import com.obtenia.sdk.common.callback.AdError;

public interface ObteniaRewardedAdListener {

    void onAdLoaded(double price);

    void onAdCached();

    void onAdError(AdError adError, String message);

    void onAdLoadTimeout();

    void onAdShown();

    void onAdClicked();

    void onAdRewarded();

    void onAdClosed();
}
