/*
 * A plain holder. The three-argument constructor sets code, msg and rewardId, leaving rewardType 0
 * and rewardValue null.
 */
package com.valrera.android.xsbusi.gamemodule;

public class LuckDrawResult {
    public int code;
    public String msg;
    public int rewardId;
    public int rewardType;
    public String rewardValue;

    public LuckDrawResult() {
    }

    public LuckDrawResult(int code, String msg, int rewardId) {
        this.code = code;
        this.msg = msg;
        this.rewardId = rewardId;
    }
}
