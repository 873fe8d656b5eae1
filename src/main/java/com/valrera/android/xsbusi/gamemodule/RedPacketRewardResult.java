/*
 * A plain result holder with three constructors. The five-argument form leaves source 0.
 */
package com.valrera.android.xsbusi.gamemodule;

public class RedPacketRewardResult {
    public int code;
    public String msg;
    public String configId;
    public boolean isDouble;
    public String amount;
    public int source;

    public RedPacketRewardResult() {
    }

    public RedPacketRewardResult(int code, String msg, String configId, boolean isDouble, String amount) {
        this.code = code;
        this.msg = msg;
        this.configId = configId;
        this.isDouble = isDouble;
        this.amount = amount;
    }

    public RedPacketRewardResult(int code, String msg, String configId, boolean isDouble, String amount, int source) {
        // Chains to the five-argument constructor so the shared fields are set in one place, then
        // sets source.
        this(code, msg, configId, isDouble, amount);
        this.source = source;
    }
}
