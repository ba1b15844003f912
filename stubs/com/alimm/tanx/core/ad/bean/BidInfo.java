/* Stand-in for the Tanx SDK's bid bean: one bid answer; this build never receives one. */
package com.alimm.tanx.core.ad.bean;

public class BidInfo {
    /** Interaction types the bid asks for (3 = interactive feed style). */
    private final java.util.Set<Integer> interactTypes = new java.util.HashSet<>();

    public void addInteractType(int type) {
        interactTypes.add(type);
    }

    public boolean getInteractType(int type) {
        return interactTypes.contains(type);
    }
}
