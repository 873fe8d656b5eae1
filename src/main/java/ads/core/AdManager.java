/*
 * Initializes the ad SDKs and exposes the four full-screen and rewarded ad managers through the
 * shared AdNetwork interface. initSdks casts its context to Application for ObteniaSdk.init, so it
 * must be given an Application context, or the cast throws. loadAds starts loading on all four
 * managers for the given activity.
 */
package ads.core;

import ads.max.fullscreen.AdUnitIds;
import ads.max.fullscreen.InterstitialAdManager;
import ads.max.fullscreen.RewardedAdManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.obtenia.sdk.ObteniaSdk;
import com.valrera.android.sdk.mediation.max.KwaiADFullManager;
import com.valrera.android.sdk.mediation.max.KwaiADRewardManager;
import com.valrera.android.sdk.utils.IDT;

public class AdManager {

    /**
     * The privacy flags are fixed local values, and they are written before initializeSdk is
     * called, so they are already stored when initialization starts.
     */
    public static void initSdks(Context context) {
        boolean hasUserConsent = true;
        boolean isAgeRestrictedUser = false;
        boolean isDoNotSell = false;
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
        AppLovinPrivacySettings.setDoNotSell(isDoNotSell, context);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestrictedUser, context);
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // The callback runs once initialization completes; a country code is logged at error level
        // and saved through IDT only when a configuration came back with a non-empty code,
        // otherwise nothing is stored.
        AppLovinSdk.initializeSdk(context, appLovinSdkConfiguration -> {
            if (appLovinSdkConfiguration != null && !TextUtils.isEmpty(appLovinSdkConfiguration.getCountryCode())) {
                String countryCode = appLovinSdkConfiguration.getCountryCode();
                Log.e("xxx", countryCode);
                IDT.putCountry(countryCode);
            }
        });

        // Obtenia sdk
        ObteniaSdk.init((Application) context, AdUnitIds.getAppId(), false);
        ObteniaSdk.setCCPA(0);
        ObteniaSdk.setGDPR(1);
        ObteniaSdk.setCOPPA(2);
    }

    /**
     * Each getter returns the manager's shared instance typed as AdNetwork, so callers get the
     * same object on every call.
     */
    public static AdNetwork getMaxFullNetwork() {
        return InterstitialAdManager.getInstance();
    }

    public static AdNetwork getMaxRewardNetwork() {
        return RewardedAdManager.getInstance();
    }


    public static void loadAds(Activity activity) {
        // The two MAX managers are loaded with a null second argument, while the other two
        // managers use prepareAd instead.
        RewardedAdManager.getInstance().loadAd(activity,null);
        InterstitialAdManager.getInstance().loadAd(activity,null);
        KwaiADFullManager.getInstance().prepareAd();
        KwaiADRewardManager.getInstance().prepareAd();
    }

    public static AdNetwork getKwaiRewardNetwork() {
        return KwaiADRewardManager.getInstance();
    }

    public static AdNetwork getKwaiFullNetwork() {
        return KwaiADFullManager.getInstance();
    }
}
