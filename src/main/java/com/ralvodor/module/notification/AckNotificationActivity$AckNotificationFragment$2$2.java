package com.ralvodor.module.notification;

import com.ralvodor.http.HttpResponseHandler;
import com.ralvodor.inject.BLRalvoDorInject;
import com.ralvodor.sharelibrary.bean.notification.NotificationParentBean;
import com.ralvodor.util.GsonUtil;

/**
 * Handles a next-page response by appending its items to the current list.
 */
public class AckNotificationActivity$AckNotificationFragment$2$2 extends HttpResponseHandler {
    public static volatile BLRalvoDorInject $blinject;
    public final AckNotificationActivity$AckNotificationFragment$2 loader;

    public AckNotificationActivity$AckNotificationFragment$2$2(AckNotificationActivity$AckNotificationFragment$2 loader) {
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
            // A missing data block appends null. An unsuccessful or unparseable reply is dropped
            // without a call to onLoadFailed, so no error is shown while paging.
            AckNotificationActivity$AckNotificationFragment$2.postMoreData(loader, bean.data == null ? null : bean.data.list);
        }
    }
}
