// Stand-in for the Obtenia ad SDK (not served by a registry): interstitial ad events.
package com.obtenia.sdk.interstitial;

import com.obtenia.sdk.common.callback.AdError;

public interface ObteniaInterstitialAdListener {

    void onAdLoaded(double price);

    void onAdLoadTimeout();

    void onAdError(AdError adError, String message);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();
}
