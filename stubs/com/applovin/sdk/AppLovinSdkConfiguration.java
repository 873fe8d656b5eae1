// Stand-in for the AppLovin MAX SDK (not served by a registry): the configuration handed over on initialisation.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    private final String countryCode;

    public AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
