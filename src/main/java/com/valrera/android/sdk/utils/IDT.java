package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.valrera.android.xsbusi.XSBusi;

import java.util.Locale;

import sdk.service.storage.PrefStore;

/**
 * The app's country and the attribution values kept in PrefStore. The country is "2" for Brazil,
 * "1" for Indonesia and "0" for any other, with the ISO code beside it.
 */
public class IDT {

    public static String getCountry() {
        // PrefStore answers "" for a key never stored.
        String country = PrefStore.getString("QUIZ_COUNTRY", "0");
        return TextUtils.isEmpty(country) ? "0" : country;
    }

    public static void putCountry(String isoCode) {
        String country = "BR".equalsIgnoreCase(isoCode) ? "2" : "ID".equalsIgnoreCase(isoCode) ? "1" : "0";
        PrefStore.putString("QUIZ_COUNTRY", country);
        PrefStore.putString("QUIZ_COUNTRY_ISO", isoCode);
    }

    public static String getCountryString() {
        return PrefStore.getString("QUIZ_COUNTRY_ISO", "");
    }

    /**
     * Shows the app's texts in the stored country's language: Portuguese for Brazil, Indonesian
     * for Indonesia; any other country keeps the device's language.
     */
    public static void changeAppLanguage() {
        String country = getCountry();
        Locale locale;
        if ("2".equals(country)) {
            locale = new Locale("pt", "BR");
        } else if ("1".equals(country)) {
            locale = new Locale("in", "ID");
        } else {
            return;
        }
        Resources resources = XSBusi.context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getChannelAttr() {
        return PrefStore.getString("ADJUST_NETWORK", "");
    }

    public static String getCampaignName() {
        return PrefStore.getString("ADJUST_CAMPAIGN_NAME", "");
    }

    public static String getDeviceID(Context context) {
        return PrefStore.getString("ADJUST_GAID", "");
    }
}
