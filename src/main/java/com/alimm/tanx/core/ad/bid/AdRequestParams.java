/*
 * Bundles the inputs for one ad bid request: the slot, its id, an earlier bid, reporting constants
 * and two optional extra strings. The constructors fix every value, and the getters read them
 * back; only the extras map can be replaced afterwards.
 */
package com.alimm.tanx.core.ad.bid;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.ut.AdUtConstants;

import java.util.HashMap;
import java.util.Map;

public class AdRequestParams {
    private BidInfo bidInfo;
    private TanxAdSlot slot;
    private String slotId, extraOne, extraTwo;

    /**
     * Starts as an empty map, so getExtras returns null only if setExtras has been given null.
     */
    private Map<String, String> extras = new HashMap<>();
    private AdUtConstants utConstants;

    /**
     * With this constructor, extraOne and extraTwo stay null.
     */
    public AdRequestParams(TanxAdSlot slot, String slotId, BidInfo bidInfo, AdUtConstants utConstants) {
        this.slot = slot;
        this.slotId = slotId;
        this.bidInfo = bidInfo;
        this.utConstants = utConstants;
    }

    public AdRequestParams(TanxAdSlot slot, String slotId, BidInfo bidInfo, AdUtConstants utConstants, String extraOne, String extraTwo) {
        this.slot = slot;
        this.slotId = slotId;
        this.bidInfo = bidInfo;
        this.utConstants = utConstants;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
    }

    public BidInfo getBidInfo() {
        return bidInfo;
    }

    public TanxAdSlot getSlot() {
        return slot;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Returns the live map, so entries a caller adds change this object's extras.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public AdUtConstants getUtConstants() {
        return utConstants;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }
}
