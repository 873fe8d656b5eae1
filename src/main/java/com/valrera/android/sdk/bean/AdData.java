package com.valrera.android.sdk.bean;

/**
 * One ad request: which placement asked for it (id, source), which network type shows it, and
 * what the network reported back (adSourceId, bidding).
 */
public class AdData {
    public String id;
    public String source;
    public String type;
    public String adSourceId;
    public String bidding;
    public boolean redPacket;
    public boolean cdIgnor;

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setBidding(String bidding) {
        this.bidding = bidding;
    }

    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }

    public void setCdIgnor(boolean cdIgnor) {
        this.cdIgnor = cdIgnor;
    }
}
