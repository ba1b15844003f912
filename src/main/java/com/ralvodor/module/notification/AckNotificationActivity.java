/*
 * Screen that lists notifications inside one nested fragment. findViewById adds
 * AckNotificationFragment to R.id.container when the container is empty and sets up the title bar
 * with a visible back button. The fragment builds on NotificationBaseFragment: it adds a spacer
 * header to the list, starts loading in initView, shows a toast on row taps and pages through
 * AckListLoader. The loader passes the id of the last loaded item as the cursor for further pages,
 * and its two response handlers parse the JSON and then replace the list, append to it or report
 * failure to the list callback. Each method other than a constructor first offers its call to its
 * own class's $blinject hook.
 */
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
import com.ralvodor.util.DisplayUtil;

import com.ralvodor.http.HttpResponseHandler;
import com.ralvodor.notification.NotificationListContract;
import com.ralvodor.sharelibrary.bean.notification.NotificationParentBean;
import com.ralvodor.util.GsonUtil;
import java.util.List;
public class AckNotificationActivity extends FrameBaseActivity {
    /**
     * Hook for this class's own methods only; the fragment, loader, handlers and anonymous classes
     * each declare their own, so setting this one does not affect them.
     */
    public static volatile BLRalvoDorInject $blinject;

    public static class AckNotificationFragment extends NotificationBaseFragment {
        public static volatile BLRalvoDorInject $blinject;

        /** 供列表加载器读取当前列表数据 */
        public static NotificationCallback getPresenter(AckNotificationFragment fragment) {
            if ($blinject != null
                    && $blinject.isSupport("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment;)Lcom/ralvodor/notification/b;")) {
                return (NotificationCallback) $blinject.ralvodor$inject("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment;)Lcom/ralvodor/notification/b;",
                        fragment);
            }
            // presenter belongs to the base fragment; loadMore reads the current list through this
            // accessor.
            return fragment.presenter;
        }

        @Override
        public View inflateView(LayoutInflater inflater) {
            if ($blinject != null && $blinject.isSupport("a.(Landroid/view/LayoutInflater;)Landroid/view/View;")) {
                return (View) $blinject.ralvodor$inject("a.(Landroid/view/LayoutInflater;)Landroid/view/View;", this,
                        inflater);
            }
            // The base layout is inflated first so listView exists before a header is added to it.
            View rootView = super.inflateView(inflater);
            Context context = getContext();
            View view = new View(context);
            // An empty view with a 20dp minimum height, added as a list header, gives spacing
            // above the first row and scrolls with the rows.
            view.setMinimumHeight(DisplayUtil.dipToPx(context, 20.0F));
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
            // Starts the first load once the base views are set up.
            loader.refresh();
        }

        @Override
        public NotificationCallback createCallback(Context context) {
            if ($blinject != null
                    && $blinject.isSupport("a.(Landroid/content/Context;)Lcom/ralvodor/notification/b;")) {
                return (NotificationCallback) $blinject.ralvodor$inject("a.(Landroid/content/Context;)Lcom/ralvodor/notification/b;",
                        this, context);
            }
            // Tapping a row only shows a toast with a fixed message; the item itself is not used.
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
                    ToastUtil.show(context, R.string.event_parent_notification_detail);
                }
            };
        }

        @Override
        public NotificationListLoader createLoader() {
            if ($blinject != null && $blinject.isSupport("b.()Lcom/ralvodor/notification/c;")) {
                return (NotificationListLoader) $blinject.ralvodor$inject("b.()Lcom/ralvodor/notification/c;", this);
            }
            // The fragment is passed twice: as the owner whose presenter loadMore reads, and as
            // the list callback that receives load failures.
            return new AckListLoader(this, getContext(), this);
        }

        static class AckListLoader extends NotificationListLoader {
            public static volatile BLRalvoDorInject $blinject;
            /** 消息列表 */
            public final AckNotificationActivity.AckNotificationFragment fragment;

            /**
             * Keeps the fragment so loadMore can find the last loaded item.
             */
            public AckListLoader(AckNotificationActivity.AckNotificationFragment fragment, Context context, NotificationListContract.ListCallback listCallback) {
                super(context, listCallback);
                this.fragment = fragment;
            }

            /**
             * Static pass-throughs that let the response handlers, which hold only the loader,
             * reach the loader's callback and data setters.
             */
            public static NotificationListContract.ListCallback getCallback(AckListLoader loader) {
                if ($blinject != null
                        && $blinject.isSupport("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;)Lcom/ralvodor/notification/d$c;")) {
                    return (NotificationListContract.ListCallback) $blinject.ralvodor$inject("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;)Lcom/ralvodor/notification/d$c;",
                            loader);
                }
                return loader.listCallback;
            }

            public static void postData(AckListLoader loader, List list) {
                if ($blinject != null
                        && $blinject.isSupport("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V")) {
                    $blinject.ralvodor$inject("a.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V",
                            loader, list);
                    return;
                }
                // postData and postEmptyData both replace the list through setData;
                // FirstPageHandler gives postEmptyData null, which clears the list.
                loader.setData(list);
            }

            public static void postEmptyData(AckListLoader loader, List list) {
                if ($blinject != null
                        && $blinject.isSupport("b.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V")) {
                    $blinject.ralvodor$inject("b.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V",
                            loader, list);
                    return;
                }
                loader.setData(list);
            }

            public static void postMoreData(AckListLoader loader, List list) {
                if ($blinject != null
                        && $blinject.isSupport("c.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V")) {
                    $blinject.ralvodor$inject("c.(Lcom/ralvodor/module/notification/AckNotificationActivity$AckNotificationFragment$2;Ljava/util/List;)V",
                            loader, list);
                    return;
                }
                // Appends rather than replaces, so the next page lands after the rows already
                // shown.
                loader.appendData(list);
            }

            @Override
            public void loadData() {
                if ($blinject != null && $blinject.isSupport("a.()V")) {
                    $blinject.ralvodor$inject("a.()V", this);
                    return;
                }
                // First page: the cursor is null; every other argument matches loadMore, so only
                // the id differs between the two requests.
                request.getNotificationList(null, 2, getTargetId(), 10, new FirstPageHandler(this));
            }

            @Override
            public void loadMore() {
                if ($blinject != null && $blinject.isSupport("b.()V")) {
                    $blinject.ralvodor$inject("b.()V", this);
                    return;
                }
                // The cursor is the id of the last item held by the fragment's presenter.
                List<NotificationListBean> data = AckNotificationActivity.AckNotificationFragment.getPresenter(fragment).getData();
                String id = null;
                // Example: with 3 items the cursor is data.get(2).id; with null or empty data, or
                // a null last item, id stays null and the request matches a first-page one, yet
                // MorePageHandler appends its result.
                if (data != null && !data.isEmpty()) {
                    NotificationListBean item = data.get(data.size() - 1);
                    id = item == null ? null : item.id;
                }
                request.getNotificationList(id, 2, getTargetId(), 10, new MorePageHandler(this));
            }

            /**
             * First-page handler: a successful body replaces the list, anything else ends in the
             * list callback's onLoadFailed.
             */
            static class FirstPageHandler extends HttpResponseHandler {
                public static volatile BLRalvoDorInject $blinject;
                public final AckListLoader loader;

                public FirstPageHandler(AckListLoader loader) {
                    this.loader = loader;
                }

                @Override
                public void onSuccess(int statusCode, String responseString) {
                    if ($blinject != null && $blinject.isSupport("a.(ILjava/lang/String;)V")) {
                        $blinject.ralvodor$inject("a.(ILjava/lang/String;)V", this, new Integer(statusCode), responseString);
                        return;
                    }
                    // A null bean, which covers a body Gson cannot parse, goes to onFailure just
                    // like a bean that is not successful.
                    NotificationParentBean bean = GsonUtil.fromJson(responseString, NotificationParentBean.class);
                    if (bean != null && bean.isSuccess()) {
                        if (bean.data != null) {
                            AckListLoader.postData(loader, bean.data.list);
                        } else {
                            // A successful response without a data object clears the list rather
                            // than reporting a failure.
                            AckListLoader.postEmptyData(loader, null);
                        }
                    } else {
                        // Routes an unsuccessful body through onFailure so it ends in the same
                        // onLoadFailed call as a transport failure; the status and Throwable
                        // passed carry no detail.
                        onFailure(0, new Throwable());
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    if ($blinject != null && $blinject.isSupport("a.(ILjava/lang/Throwable;)V")) {
                        $blinject.ralvodor$inject("a.(ILjava/lang/Throwable;)V", this, new Integer(statusCode), error);
                        return;
                    }
                    // The list callback is the fragment given to the loader in createLoader.
                    AckListLoader.getCallback(loader).onLoadFailed();
                }
            }

            /**
             * Further-page handler: only a successful bean changes the list; an unparseable or
             * unsuccessful body is not passed on to the list callback anywhere in this class.
             */
            static class MorePageHandler extends HttpResponseHandler {
                public static volatile BLRalvoDorInject $blinject;
                public final AckListLoader loader;

                public MorePageHandler(AckListLoader loader) {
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
                        // A missing data object passes null to appendData.
                        AckListLoader.postMoreData(loader, bean.data == null ? null : bean.data.list);
                    }
                }
            }
        }
    }

    @Override
    public void loadLayout() {
        if ($blinject != null && $blinject.isSupport("loadLayout.()V")) {
            $blinject.ralvodor$inject("loadLayout.()V", this);
            return;
        }
        // The layout must contain R.id.container and R.id.cus_layout, which findViewById looks up.
        setContentView(R.layout.bm_notification_activity_ack);
    }

    @Override
    public void findViewById() {
        if ($blinject != null && $blinject.isSupport("findViewById.()V")) {
            $blinject.ralvodor$inject("findViewById.()V", this);
            return;
        }
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so a new one is added only when none is there; otherwise two copies would be stacked.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            AckNotificationFragment f = new AckNotificationFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, f)
                    .show(f)
                    .commit();
        }
        // The cast requires R.id.cus_layout to be a CusRelativeLayoutOnlyTitle; its titleText and
        // backButton fields are used directly.
        CusRelativeLayoutOnlyTitle cl_title = (CusRelativeLayoutOnlyTitle) findViewById(R.id.cus_layout);
        cl_title.titleText.setText(R.string.bm_notification_ack_title);
        cl_title.backButton.setVisibility(View.VISIBLE);
        cl_title.backButton.setOnClickListener(new View.OnClickListener() {
            public static volatile BLRalvoDorInject $blinject;

            @Override public void onClick(View v) {
                if ($blinject != null && $blinject.isSupport("onClick.(Landroid/view/View;)V")) {
                    $blinject.ralvodor$inject("onClick.(Landroid/view/View;)V", this, v);
                    return;
                }
                // The back button behaves like the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void setListener() {
        // Without the hook, setListener, processBiz, refresh and onClick do nothing; the only
        // click handling on this screen is the back button listener set in findViewById.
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
