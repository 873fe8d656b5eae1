/*
 * Envelope whose data holds two amount strings.
 */
package com.valrera.android.xsbusi.module;

public class RedPacketValue {
    public Data data;

    public static class Data {
        public String amount;
        public String videoAmount;
    }
}
