// Stand-in for the Adjust SDK (not served by a registry): where the install came from.
package com.adjust.sdk;

public class AdjustAttribution {

    public String network;
    public String adid;
    public String campaign;
}
