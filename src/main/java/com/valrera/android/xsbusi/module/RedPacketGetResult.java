/*
 * Envelope whose data holds amounts as strings, including showAmount, beside two int counters.
 */
package com.valrera.android.xsbusi.module;

public class RedPacketGetResult {
    public Data data;

    public static class Data {
        public String amount;
        public String balance;
        public int level;
        public int nextLevelTitleCount;
        public String showAmount;
    }
}
