/* Stand-in for the Bullseye ad network's request slot: which space id is asked for and how many ads. */
package com.norrinix.bullseye.loader;

public class BullseyeAdSpace {
    private String spaceId;
    private int requireCount;

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setRequireCount(int requireCount) {
        this.requireCount = requireCount;
    }

    public int getRequireCount() {
        return requireCount;
    }
}
