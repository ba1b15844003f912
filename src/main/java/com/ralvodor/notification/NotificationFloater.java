/*
 * Fetches the floating-notification summary through ApiClient without the cache and turns the JSON
 * reply into a NotificationFloatBean for the caller. The reply is parsed into the nested Data
 * classes, then the unread count, the status text and the fields of the single notify entry are
 * copied across.
 */
package com.ralvodor.notification;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.notification.NotificationFloatBean;
import com.ralvodor.util.GsonUtil;

import java.io.Serializable;

public class NotificationFloater {

    public void requestFloatInfo(int type, final ResultCallback<NotificationFloatBean> callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        ApiClient.getInstance().getApi3(type, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {

                Data data = GsonUtil.fromJson(content, Data.class);
                NotificationFloatBean noAckNum = new NotificationFloatBean();

                // The copy runs inside try, so a missing data or notify object stops it midway:
                // fields already copied keep their values, the rest stay at defaults, and the
                // callback still gets the bean. For example, a reply without notify yields
                // noAckNum and actText but a null title.
                try {
                    noAckNum.noAckNum = data.data.noAckNum;
                    noAckNum.actText = data.data.notifyStatusText;

                    noAckNum.id = data.data.notify.id;
                    noAckNum.title = data.data.notify.title;
                    noAckNum.content = data.data.notify.content;
                    noAckNum.url = data.data.notify.url;
                    noAckNum.icon = data.data.notify.icon;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onSuccess(noAckNum);
                }
            }
        });
    }

    /**
     * Mirrors the JSON shape of the reply for Gson; only the fields copied above reach the caller.
     */
    class Data extends BaseBean implements Serializable {

        public DataBean data;

        class DataBean implements Serializable {

            public int noAckNum;
            public String notifyStatusText;
            public String notifyStatusTextColor;
            public String notifyStatusBackgroundColor;
            public NotifyBean notify;

            public class NotifyBean {
                public int id;
                public String title;
                public String content;
                public String url;
                public String icon;
            }
        }
    }
}
