/* Stand-in for the Tanx SDK's ad slot: the position id a request asks for. */
package com.alimm.tanx.core.request;

public class TanxAdSlot {
    private final String pid;

    public TanxAdSlot(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }
}
