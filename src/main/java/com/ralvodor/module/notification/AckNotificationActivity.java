package com.ralvodor.module.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.inject.BLRalvoDorInject;
import com.ralvodor.notification.NotificationBaseFragment;
import com.ralvodor.notification.NotificationCallback;
import com.ralvodor.notification.NotificationListLoader;
import com.ralvodor.sharelibrary.bean.notification.NotificationListBean;
import com.ralvodor.sharelibrary.helper.ToastUtil;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.DisplayUtil2;

/**
 * Screen that hosts an AckNotificationFragment under a title bar with a back button.
 */
public class AckNotificationActivity extends FrameBaseActivity {
    public static volatile BLRalvoDorInject $blinject;

    /**
     * Notification list fragment that adds a 20dp spacer to the top of the list, loads the first
     * page as soon as its views exist, and answers item taps with a toast.
     */
    public static class AckNotificationFragment extends NotificationBaseFragment {
        public static volatile BLRalvoDorInject $blinject;

        /** 供列表加载器读取当前列表数据 */
        public static NotificationCallback getPresenter(AckNotificationFragment fragment) {
            if ($blinject != null
                    && $blinject.isSupport("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment;)Lcom/ralvodor/notification/b;")) {
                return (NotificationCallback) $blinject.ralvodor$inject("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment;)Lcom/ralvodor/notification/b;",
                        fragment);
            }
            return fragment.presenter;
        }

        @Override
        public View inflateView(LayoutInflater inflater) {
            if ($blinject != null && $blinject.isSupport("a.(Landroid/view/LayoutInflater;)Landroid/view/View;")) {
                return (View) $blinject.ralvodor$inject("a.(Landroid/view/LayoutInflater;)Landroid/view/View;", this,
                        inflater);
            }
            // The header must be added after super.inflateView, which is where listView is
            // expected to be set, and before the view is returned.
            View rootView = super.inflateView(inflater);
            Context context = getContext();
            View view = new View(context);
            // A blank header view 20dp tall gives the first item some space from the top of the
            // list.
            view.setMinimumHeight(DisplayUtil2.dipToPx(context, 20.0F));
            listView.addHeaderView(view);
            return rootView;
        }

        @Override
        public void initView() {
            if ($blinject != null && $blinject.isSupport("a.()V")) {
                $blinject.ralvodor$inject("a.()V", this);
                return;
            }
            super.initView();
            // The first load starts here, after the base class has set up its views, so results
            // have a list to fill.
            loader.refresh();
        }

        @Override
        public NotificationCallback createCallback(Context context) {
            if ($blinject != null
                    && $blinject.isSupport("a.(Landroid/content/Context;)Lcom/ralvodor/notification/b;")) {
                return (NotificationCallback) $blinject.ralvodor$inject("a.(Landroid/content/Context;)Lcom/ralvodor/notification/b;",
                        this, context);
            }
            return new NotificationCallback(context) {
                public static volatile BLRalvoDorInject $blinject;

                @Override
                public void onItemClick(NotificationListBean item) {
                    if ($blinject != null
                            && $blinject.isSupport("a.(Lcom/ralvodor/sharelibrary/bean/notification/NotificationListBean;)V")) {
                        $blinject.ralvodor$inject("a.(Lcom/ralvodor/sharelibrary/bean/notification/NotificationListBean;)V",
                                this, item);
                        return;
                    }
                    // Tapping an item only shows a toast; no detail page is opened.
                    ToastUtil.show(context, R.string.event_parent_notification_detail);
                }
            };
        }

        @Override
        public NotificationListLoader createLoader() {
            if ($blinject != null && $blinject.isSupport("b.()Lcom/ralvodor/notification/c;")) {
                return (NotificationListLoader) $blinject.ralvodor$inject("b.()Lcom/ralvodor/notification/c;", this);
            }
            // The loader takes this fragment twice: once so it can read the list data when paging,
            // and once as its list callback.
            return new AckNotificationActivity$AckNotificationFragment$2(this, getContext(), this);
        }
    }

    @Override
    public void loadLayout() {
        if ($blinject != null && $blinject.isSupport("loadLayout.()V")) {
            $blinject.ralvodor$inject("loadLayout.()V", this);
            return;
        }
        setContentView(R.layout.bm_notification_activity_ack);
    }

    @Override
    public void findViewById() {
        if ($blinject != null && $blinject.isSupport("findViewById.()V")) {
            $blinject.ralvodor$inject("findViewById.()V", this);
            return;
        }
        // The fragment is added in code, not declared in the layout, so the layout has to provide
        // R.id.container.
        AckNotificationFragment f = new AckNotificationFragment();
        getSupportFragmentManager().a()
                .a(R.id.container, f)
                .c(f)
                .h();
        CusRelativeLayoutOnlyTitle cl_title = (CusRelativeLayoutOnlyTitle) findViewById(R.id.cus_layout);
        // The title bar is assumed to be present in bm_notification_activity_ack; without it this
        // line throws NullPointerException.
        cl_title.titleText.setText(R.string.bm_notification_ack_title);
        cl_title.backButton.setVisibility(View.VISIBLE);
        cl_title.backButton.setOnClickListener(new View.OnClickListener() {
            public static volatile BLRalvoDorInject $blinject;

            @Override public void onClick(View v) {
                if ($blinject != null && $blinject.isSupport("onClick.(Landroid/view/View;)V")) {
                    $blinject.ralvodor$inject("onClick.(Landroid/view/View;)V", this, v);
                    return;
                }
                // The back button behaves the same as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void setListener() {
        if ($blinject != null && $blinject.isSupport("setListener.()V")) {
            $blinject.ralvodor$inject("setListener.()V", this);
        }
    }

    @Override
    public void processBiz() {
        if ($blinject != null && $blinject.isSupport("processBiz.()V")) {
            $blinject.ralvodor$inject("processBiz.()V", this);
        }
    }

    @Override
    public void refresh(Object... param) {
        if ($blinject != null && $blinject.isSupport("refresh.([Ljava/lang/Object;)V")) {
            $blinject.ralvodor$inject("refresh.([Ljava/lang/Object;)V", this, param);
        }
    }

    @Override
    public void onClick(View v) {
        if ($blinject != null && $blinject.isSupport("onClick.(Landroid/view/View;)V")) {
            $blinject.ralvodor$inject("onClick.(Landroid/view/View;)V", this, v);
        }
    }
}
