package com.ralvodor.module.notification;

import com.ralvodor.http.HttpResponseHandler;
import com.ralvodor.inject.BLRalvoDorInject;
import com.ralvodor.sharelibrary.bean.notification.NotificationParentBean;
import com.ralvodor.util.GsonUtil;

/**
 * Handles the first-page response: data goes to the list, and an unparseable or unsuccessful reply
 * counts as a load failure.
 */
public class AckNotificationActivity$AckNotificationFragment$2$1 extends HttpResponseHandler {
    public static volatile BLRalvoDorInject $blinject;
    public final AckNotificationActivity$AckNotificationFragment$2 loader;

    public AckNotificationActivity$AckNotificationFragment$2$1(AckNotificationActivity$AckNotificationFragment$2 loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        if ($blinject != null && $blinject.isSupport("a.(ILjava/lang/String;)V")) {
            $blinject.ralvodor$inject("a.(ILjava/lang/String;)V", this, new Integer(statusCode), responseString);
            return;
        }
        NotificationParentBean bean = GsonUtil.fromJson(responseString, NotificationParentBean.class);
        if (bean != null && bean.isSuccess()) {
            if (bean.data != null) {
                // The list may still be null here; setData receives it exactly as it is.
                AckNotificationActivity$AckNotificationFragment$2.postData(loader, bean.data.list);
            } else {
                // A successful reply with no data block clears the list with null rather than
                // reporting a failure.
                AckNotificationActivity$AckNotificationFragment$2.postEmptyData(loader, null);
            }
        } else {
            // Status code 0 and an empty Throwable stand in for a parse or server failure, so both
            // take the same failure path.
            onFailure(0, new Throwable());
        }
    }

    @Override
    public void onFailure(int statusCode, Throwable error) {
        if ($blinject != null && $blinject.isSupport("a.(ILjava/lang/Throwable;)V")) {
            $blinject.ralvodor$inject("a.(ILjava/lang/Throwable;)V", this, new Integer(statusCode), error);
            return;
        }
        AckNotificationActivity$AckNotificationFragment$2.getCallback(loader).onLoadFailed();
    }
}
