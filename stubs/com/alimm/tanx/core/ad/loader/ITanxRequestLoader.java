/* Stand-in for the Tanx SDK's request loader: the listener a model reports to. */
package com.alimm.tanx.core.ad.loader;

import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public interface ITanxRequestLoader {

    interface ITanxRequestListener<T> {
        void onError(TanxError error);

        void onSuccess(List<T> list);

        void onTimeOut();
    }
}
