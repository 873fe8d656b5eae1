/*
 * Envelope with one data object: rewardId, rewardType, rewardValue and a balance string.
 */
package com.valrera.android.xsbusi.module;

public class LuckDraw {
    public Data data;

    public static class Data {
        public int rewardId;
        public int rewardType;
        public String rewardValue;
        public String balance;
    }
}
