// Stand-in for the AppLovin MAX SDK (not served by a registry): paid revenue events.
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
