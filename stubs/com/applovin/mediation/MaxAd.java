// Stand-in for the AppLovin MAX SDK (not served by a registry): a loaded ad and the revenue it pays.
package com.applovin.mediation;

public class MaxAd {

    /** Test hook: the revenue (USD) that each ad loaded from now on pays. */
    public static double defaultRevenue = 0.01;
    /** Test hook: the network name that each ad loaded from now on reports. */
    public static String defaultNetworkName = "AppLovin";

    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue = defaultRevenue;
    private final String networkName = defaultNetworkName;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No placement is passed to showAd, so there is none. */
    public String getPlacement() {
        return null;
    }

    public MaxAdFormat getFormat() {
        return format;
    }
}
