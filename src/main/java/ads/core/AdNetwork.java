/*
 * Contract each ad manager implements: load an ad, report its eCPM and name.
 */
package ads.core;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

public interface AdNetwork {
    void loadAd2(Activity activity, AdData data, XSAdSdk.AdListener listener);
    double getEcpm();
    String getName();
}
