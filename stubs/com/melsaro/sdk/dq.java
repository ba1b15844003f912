/* Stand-in for the Advance ad aggregator's supplier error report (obfuscated name kept: only the GDT splash adapter calls it). */
package com.melsaro.sdk;

import com.bravevan.model.SupplierModel;
import com.melsaro.sdk.util.LogUtil;

public final class dq {
    private dq() {
    }

    /** Reports a supplier's failure to the log; report=false keeps it out. */
    public static void a(SupplierModel supplier, int code, String msg, boolean report) {
        if (!report) {
            return;
        }
        String who = supplier == null ? "unknown supplier" : supplier.name + "(" + supplier.id + ")";
        LogUtil.error("[supplier error] " + who + " code=" + code + " msg=" + msg);
    }
}
