/* Stand-in for the Tanx SDK's request model: this build has no ad server, so every request
 * reports "no ad" to its listener on the main looper. */
package com.alimm.tanx.core.ad.model;

import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.utils.UIThreadUtils;

public abstract class BaseModel {

    public void sendRequest(boolean syncReq, final TanxAdSlot adSlot, final ITanxRequestLoader.ITanxRequestListener listener, long timeout) {
        if (listener == null) {
            return;
        }
        UIThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new TanxError(adSlot == null ? "" : adSlot.getPid(), "no ad: Tanx SDK not available"));
            }
        });
    }
}
