package com.ralvodor.module.notification;

import android.content.Context;

import com.ralvodor.inject.BLRalvoDorInject;
import com.ralvodor.notification.NotificationListContract;
import com.ralvodor.notification.NotificationListLoader;
import com.ralvodor.sharelibrary.bean.notification.NotificationListBean;

import java.util.List;

/**
 * Loader for the ack notification list. It asks for type 2 in pages of 10, and paging continues
 * from the id of the last item already shown.
 */
public class AckNotificationActivity$AckNotificationFragment$2 extends NotificationListLoader {
    public static volatile BLRalvoDorInject $blinject;
    /** 消息列表 */
    public final AckNotificationActivity.AckNotificationFragment fragment;

    public AckNotificationActivity$AckNotificationFragment$2(AckNotificationActivity.AckNotificationFragment fragment, Context context, NotificationListContract.ListCallback listCallback) {
        super(context, listCallback);
        this.fragment = fragment;
    }

    public static NotificationListContract.ListCallback getCallback(AckNotificationActivity$AckNotificationFragment$2 loader) {
        if ($blinject != null
                && $blinject.isSupport("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;)Lcom/ralvodor/notification/d$c;")) {
            return (NotificationListContract.ListCallback) $blinject.ralvodor$inject("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;)Lcom/ralvodor/notification/d$c;",
                    loader);
        }
        // Static accessor so the response handlers can reach the listCallback field.
        return loader.listCallback;
    }

    public static void postData(AckNotificationActivity$AckNotificationFragment$2 loader, List list) {
        if ($blinject != null
                && $blinject.isSupport("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V")) {
            $blinject.ralvodor$inject("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V",
                    loader, list);
            return;
        }
        loader.setData(list);
    }

    /**
     * Does the same as postData; it is a separate method only so it can be hooked under its own
     * key.
     */
    public static void postEmptyData(AckNotificationActivity$AckNotificationFragment$2 loader, List list) {
        if ($blinject != null
                && $blinject.isSupport("b.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V")) {
            $blinject.ralvodor$inject("b.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V",
                    loader, list);
            return;
        }
        loader.setData(list);
    }

    public static void postMoreData(AckNotificationActivity$AckNotificationFragment$2 loader, List list) {
        if ($blinject != null
                && $blinject.isSupport("c.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V")) {
            $blinject.ralvodor$inject("c.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V",
                    loader, list);
            return;
        }
        loader.appendData(list);
    }

    @Override
    public void loadData() {
        if ($blinject != null && $blinject.isSupport("a.()V")) {
            $blinject.ralvodor$inject("a.()V", this);
            return;
        }
        // A null id requests the first page.
        request.getNotificationList(null, 2, getTargetId(), 10, new AckNotificationActivity$AckNotificationFragment$2$1(this));
    }

    @Override
    public void loadMore() {
        if ($blinject != null && $blinject.isSupport("b.()V")) {
            $blinject.ralvodor$inject("b.()V", this);
            return;
        }
        List<NotificationListBean> data = AckNotificationActivity.AckNotificationFragment.getPresenter(fragment).getData();
        String id = null;
        // An empty or missing list, or a null last item, sends a null id, which asks for the first
        // page again and appends it to the list.
        if (data != null && !data.isEmpty()) {
            // The last item's id is the cursor, so the next page starts after the oldest entry
            // already loaded.
            NotificationListBean item = data.get(data.size() - 1);
            id = item == null ? null : item.id;
        }
        request.getNotificationList(id, 2, getTargetId(), 10, new AckNotificationActivity$AckNotificationFragment$2$2(this));
    }
}
