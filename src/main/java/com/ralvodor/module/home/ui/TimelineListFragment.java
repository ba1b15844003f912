/*
 * Hosts a class timeline list whose loading and display are run by ClassTimelinePresenter.
 * initListener builds the presenter from the CheckinClassBean stored earlier by bindData or
 * setCheckinClass. Pull gestures, the publish button and event-bus events (more menu, publish,
 * refresh, reply, class refresh) are forwarded to the presenter. A local broadcast receiver,
 * registered in initData and removed in onDestroyView, relays publish progress to it. Resume,
 * pause and hidden changes reach the presenter's banner calls through setActive.
 */
package com.ralvodor.module.home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.activity.OutBoxActivity;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.event.CountEvent;
import com.ralvodor.event.TimelineRefreshEvent;
import com.ralvodor.event.ClassRefreshEvent;
import com.ralvodor.event.MoreMenuEvent;
import com.ralvodor.event.PublishClickEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.module.home.classtimeline.ClassTimelinePresenter;
import com.ralvodor.module.home.classtimeline.MusicHeaderHolder;
import com.ralvodor.parseBean.CombineParentParseBean;
import com.ralvodor.timeline.bean.TimelineReplyBean;
import com.ralvodor.util.AppLog;

import java.util.ArrayList;

import pull.pullableview.RefreshLayout;

public class TimelineListFragment extends BaseListFragment<RefreshLayout> {

    private ClassTimelinePresenter timelinePresenter;
    private CheckinClassBean checkinClass;
    /**
     * Last value passed to onHiddenChanged, public so other code can read it.
     */
    public boolean hidden = false;
    /**
     * Created with the fragment, so the same instance is both registered in initData and
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver publishReceiver = new PublishReceiver();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.timeline_list_fragment, container, false);
        outboxContainer = contentView.findViewById(R.id.outbox_container);
        list = (RefreshLayout) contentView.findViewById(R.id.listView);
        publishButton = contentView.findViewById(R.id.iv_publish);
        emptyView = contentView.findViewById(R.id.ly_load_empty);
        this.container = (ViewGroup) contentView.findViewById(R.id.ly_loading);
        failView = contentView.findViewById(R.id.ly_loading_fail);
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);

        // Added as a list header view, so the music header scrolls with the timeline rows.
        listAdapter = new MusicHeaderHolder(inflater, list);
        list.addHeaderView(listAdapter.itemView);

        return contentView;
    }

    private MusicHeaderHolder listAdapter;

    public View outboxContainer;
    private View publishButton;

    /**
     * On each CountEvent, the header's playing state and the presenter's rows are both redrawn.
     * Either may still be null before the views or the presenter exist.
     */
    public void onEvent(CountEvent event) {
        if (listAdapter != null) {
            listAdapter.updatePlayingState();
        }
        if (timelinePresenter != null) {
            timelinePresenter.notifyDataChanged();
        }
    }

    @Override
    protected void initData() {
        outboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(getContext(), OutBoxActivity.class));
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A publish tap is ignored until the presenter exists and while it is loading.
                // This keeps a PublishClickEvent from reaching openPublishChooser on a presenter that
                // is not ready.
                if (timelinePresenter == null) {
                    return;
                }
                if (timelinePresenter.isLoading()) {
                    return;
                }
                EventBusHelper.post(new PublishClickEvent());
            }
        });
        // Refresh reloads both the list and the header data. Load-more only fetches the next list
        // page.
        list.setMyListViewListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                timelinePresenter.refresh();
                timelinePresenter.loadHeaderData();
            }

            @Override
            public void onLoadMore() {
                timelinePresenter.loadMore();
            }
        });
        // These are the same three actions that PublishReceiver branches on.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.ralvodor.publishdetail.viewUpdate");
        intentFilter.addAction("android.ralvodor.publishdetail.viewprogressUpdate");
        intentFilter.addAction("android.ralvodor.publishdetail.ENDUPDATE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(publishReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initData, using the same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(publishReceiver);
        super.onDestroyView();
    }

    private class PublishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both stay null for a null intent. Then neither branch below matches and only the log
            // line runs.
            ArrayList list = null;
            String action = null;
            if (intent != null) {
                action = intent.getAction();
                list = intent.getParcelableArrayListExtra("chatdetailPublishs");
            }
            // The view-update and progress-update actions pass the parcelable list, which may be
            // null, to the presenter's sending-status update. The end action reloads the timeline
            // instead.
            if ("android.ralvodor.publishdetail.viewUpdate".equals(action) || "android.ralvodor.publishdetail.viewprogressUpdate".equals(action)) {
                timelinePresenter.updateSendingStatus(list);
            } else if ("android.ralvodor.publishdetail.ENDUPDATE".equals(action)) {
                timelinePresenter.refresh();
            }
            AppLog.logInfo("收到广播，" + action + "，图片视频内容" + list);
        }
    }

    public CombineParentParseBean combineBean;

    /**
     * Only stores the values. The presenter reads checkinClass when initListener creates it, so
     * the class must be bound before then to be used.
     */
    public void bindData(CombineParentParseBean combineBean, CheckinClassBean checkinClass) {
        this.combineBean = combineBean;
        this.checkinClass = checkinClass;
    }

    @Override
    protected void initListener() {
        setLifeCallback(null);
        // The presenter is built with whatever class is stored at this point, which may be null,
        // and started right away.
        timelinePresenter = new ClassTimelinePresenter(this, checkinClass);
        timelinePresenter.start();
    }

    public void onEvent(MoreMenuEvent event) {
        timelinePresenter.showMoreMenu();
    }

    public void onEvent(PublishClickEvent event) {
        timelinePresenter.openPublishChooser();
    }

    public void onEvent(TimelineRefreshEvent event) {
        timelinePresenter.refresh();
    }

    public void onEvent(TimelineReplyBean replyBean) {
        timelinePresenter.getListHelper().submitReply(replyBean);
    }

    /**
     * A class refresh reloads only after a class has been set.
     */
    public void onEvent(ClassRefreshEvent event) {
        if (checkinClass != null) {
            timelinePresenter.refresh();
        }
    }

    private void setActive(boolean visible) {
        if (visible) {
            timelinePresenter.pauseBanners();
        } else {
            timelinePresenter.resumeBanners();
        }
    }

    @Override
    public void onResume() {
        setActive(true);
        // The ad reports are sent on every resume, before super.onResume.
        timelinePresenter.reportAdStats();
        super.onResume();
    }

    @Override
    public void onPause() {
        setActive(false);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stores the flag, then passes its inverse to setActive, matching the true and false that
        // onResume and onPause pass.
        this.hidden = hidden;
        setActive(!hidden);
    }

    /**
     * Before the presenter exists, the class is only stored for initListener. Afterwards the
     * presenter is also switched to it directly.
     */
    public void setCheckinClass(CheckinClassBean checkinClass) {
        this.checkinClass = checkinClass;
        if (timelinePresenter != null) {
            timelinePresenter.switchClass(checkinClass);
        }
    }

}
