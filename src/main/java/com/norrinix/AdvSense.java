package com.norrinix;

/**
 * One ad source of an ad position in the aggregator's config (a row of reaper_adv_sense): the
 * network, its app and position ids and the source's own show rules.
 */
public class AdvSense {
    private String posId;
    public String adsName;
    public String adsAppId;
    public String adsAppKey;
    public String adsPosId;
    public String adsenseUniId;
    public String priority;
    public String adShowDay;
    public String adShowInterval;

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    /** Set by AdvPos.addRequest while the user is within the position's new-user protection days. */
    private boolean newUser;
    private AdvPos advPos;
    private String strategy;

    public void markNewUser() {
        newUser = true;
    }

    public void setAdvPos(AdvPos advPos) {
        this.advPos = advPos;
    }

    /** The request strategy of the position's policy. */
    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}
