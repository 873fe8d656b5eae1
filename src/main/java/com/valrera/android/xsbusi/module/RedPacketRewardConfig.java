/*
 * Mutable settings held in public fields. Each instance starts with its own random configId, and
 * every other field starts at its default.
 */
package com.valrera.android.xsbusi.module;

import java.util.UUID;

public class RedPacketRewardConfig {
    /**
     * A fresh UUID string per instance, so two new configs do not share one.
     */
    public String configId = UUID.randomUUID().toString();
    public int realSource;
    public int source;
    public boolean hasExtraRewardv2;
    public int times;
    public int index;
    public boolean showRedUI;
    public String value;
    public String videoValue;
    public int type;
    public boolean isFullVideo;
}
