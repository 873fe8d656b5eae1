// Stand-in for the Adjust SDK (not served by a registry): hears a changed attribution.
package com.adjust.sdk;

public interface OnAttributionChangedListener {

    void onAttributionChanged(AdjustAttribution attribution);
}
