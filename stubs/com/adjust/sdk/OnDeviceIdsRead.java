// Stand-in for the Adjust SDK (not served by a registry): hears the Google ad id.
package com.adjust.sdk;

public interface OnDeviceIdsRead {

    void onGoogleAdIdRead(String googleAdId);
}
