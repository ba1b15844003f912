/* Stand-in for the Tanx SDK's bidding info: the ad's price and the media's bidding result. */
package com.alimm.tanx.core.ad.bean;

public class TanxBiddingInfo {
    private double adPrice;
    private boolean bidResult = true;
    private int winPrice;

    public double getAdPrice() {
        return adPrice;
    }

    public void setAdPrice(double adPrice) {
        this.adPrice = adPrice;
    }

    public boolean getBidResult() {
        return bidResult;
    }

    public void setBidResult(boolean bidResult) {
        this.bidResult = bidResult;
    }

    public void setWinPrice(int winPrice) {
        this.winPrice = winPrice;
    }
}
