/*
 * Hosts the class home screen by building a ClassHomeCard view and a ClassHomePresenter, then
 * turning event-bus events, push messages and local publish broadcasts into presenter calls.
 * Registration happens in initView and is undone in onDestroyView, so bus events and broadcasts
 * are handled only between those two calls. onResume, onPause and onHiddenChanged map visibility
 * onto presenter.onPageShow or onPageHide. Two static timestamps, shared by every instance, drop
 * CheckinClassIndexEvent and ReplyEvent arrivals that come within one second of the last accepted
 * one.
 */
package com.ralvodor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.activity.ApplicationProgressAty;
import com.ralvodor.activity.NearbyKindergartenAty;
import com.ralvodor.base.FrameBaseFragment;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.PushMessageBean;
import com.ralvodor.event.BabyBeanEvent;
import com.ralvodor.event.BabyInfoShowEvent;
import com.ralvodor.event.CheckinClassEvent;
import com.ralvodor.event.CheckinClassIndexEvent;
import com.ralvodor.event.CheckinClassUpdateEvent;
import com.ralvodor.event.ClassListInitEvent;
import com.ralvodor.event.ClearClassEvent;
import com.ralvodor.event.CodeEvent;
import com.ralvodor.event.EnrollRegisterEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.FamilyBabyInfoFinishEvent;
import com.ralvodor.event.LoadOnShowEvent;
import com.ralvodor.event.PointEvent;
import com.ralvodor.event.RefreshDataEvent;
import com.ralvodor.event.RemarkEvent;
import com.ralvodor.event.ReplyEvent;
import com.ralvodor.event.ResetStateEvent;
import com.ralvodor.event.ScrollEvent;
import com.ralvodor.event.TitleEvent;
import com.ralvodor.event.ValueEvent;
import com.ralvodor.igexin.PushMessageHandler;
import com.ralvodor.util.AppLog;
import com.ralvodor.v3.card.ClassHomeCard;
import com.ralvodor.v3.present.ClassHomePresenter;

import java.util.ArrayList;

/**
 * 班级聊天列表fragment
 */
public class ClassChatListFragment extends FrameBaseFragment {
    private ClassHomeCard cardView;
    private ClassHomePresenter presenter;
    /**
     * Created with the fragment, so the same receiver object is registered in initView and
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver publishReceiver = new PublishReceiver();
    private boolean initialized = false;
    /**
     * Static, so the throttle is shared across instances; it starts at 0, which makes the first
     * event's delta huge and lets it through.
     */
    private static long lastEventTime;
    private static long lastLreTime;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.mvp_activity_homebabyinit, null);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initView() {
        cardView = new ClassHomeCard(rootView);
        presenter = new ClassHomePresenter();
        // The presenter receives the card before it becomes the card's listener, so card callbacks
        // go to a presenter that already holds the view.
        presenter.init((Activity) getContext(), cardView);
        cardView.setListener(presenter);

        EventBusHelper.register(this);

        PushMessageHandler.PushListener listener = new PushMessageHandler.PushListener() {
            @Override
            public void onMessage(PushMessageBean push) {
                presenter.refreshData();
            }
        };

        // Any push message that reaches this secondary listener triggers a full presenter refresh,
        // whatever its content.
        PushMessageHandler.getInstance().setSecondaryListener(listener);

        // These three actions are the ones PublishReceiver distinguishes; any other action would
        // only be logged.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.ralvodor.publishdetail.viewUpdate");
        intentFilter.addAction("android.ralvodor.publishdetail.viewprogressUpdate");
        intentFilter.addAction("android.ralvodor.publishdetail.ENDUPDATE");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(publishReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registrations from initView; the presenter is torn down before the base
        // class destroys the view.
        EventBusHelper.unregister(this);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(publishReceiver);
        presenter.onDestroyView();
        super.onDestroyView();
    }

    public void onEvent(BabyInfoShowEvent ev) {
        presenter.onBabyInfoShow();
    }

    public void onEvent(final CheckinClassIndexEvent event) {
        long current = System.currentTimeMillis();
        AppLog.logInfo(String.format("cur=%s, last=%s, delta=%s", current, lastEventTime, current - lastEventTime));
        // Index 0 is never throttled; other indexes are dropped if they arrive under 1000 ms after
        // the last accepted event. Example: last accepted at 10,000 ms, an index 1 event at 10,600
        // ms has delta 600 and is ignored, while an index 0 event at 10,600 ms passes and moves
        // lastEventTime to 10,600.
        if (event.index != 0 && current - lastEventTime < 1000) {
            return;
        }

        lastEventTime = current;

        // The action runs 400 ms later on the root view's queue: index 1 opens
        // ApplicationProgressAty, index 2 opens NearbyKindergartenAty, and any other index
        // switches to the event's class.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (event.index) {
                    case 1:
                        Intent intentLife = new Intent();
                        intentLife.setClass(getContext(), ApplicationProgressAty.class);
                        startActivity(intentLife);
                        break;
                    case 2:
                        Intent intentKg = new Intent();
                        intentKg.setClass(getContext(), NearbyKindergartenAty.class);
                        startActivity(intentKg);
                        break;
                    default:
                        presenter.switchClass(event.checkinClass);
                }
            }
        }, 400);
    }

    public void onEvent(ResetStateEvent obj) {
        presenter.resetState();
    }

    public void onEvent(CheckinClassUpdateEvent event) {
        presenter.onClassChanged(event.checkinClass);
    }

    public void onEvent(CheckinClassEvent event) {
        presenter.removeClass(event.checkinClass);
    }

    public void onEvent(ReplyEvent ev) {
        long now = System.currentTimeMillis();
        AppLog.logInfo(String.format(this + "LRE,cur=%s, last=%s, delta=%s", now, lastLreTime, now - lastLreTime));
        // Every ReplyEvent shares one throttle, so a second reply within 1000 ms of an accepted
        // one is dropped rather than queued.
        if (now - lastLreTime < 1000) {
            return;
        }

        lastLreTime = now;

        presenter.onEvent(ev);
    }

    public void onEvent(FamilyBabyInfoFinishEvent ev) {
        presenter.onBabyInfoCompleted(ev);
    }

    public void onEvent(BabyBeanEvent event) {
        presenter.setBabyInfo(event.baby);
    }

    public void onEvent(RemarkEvent event) {
        presenter.changeClassId(event.getRemark());
    }

    public void onEvent(RefreshDataEvent event) {
        presenter.refreshData();
    }

    public void onEvent(CodeEvent event) {
        presenter.removeLifeItem(event.code);
    }

    /**
     * ClearClassEvent, TitleEvent and EnrollRegisterEvent all lead to the same
     * presenter.clearCurrentClass call.
     */
    public void onEvent(ClearClassEvent event) {
        presenter.clearCurrentClass();
    }

    public void onEvent(ValueEvent event) {
        presenter.selectClassByCheckin(event.value);
    }

    public void onEvent(TitleEvent event) {
        presenter.clearCurrentClass();
    }

    public void onEvent(EnrollRegisterEvent event) {
        presenter.clearCurrentClass();
    }

    public void onEvent(ClassChatDetailBean bean) {
        presenter.onEvent(bean);
    }

    public void onEvent(ScrollEvent event) {
        presenter.scrollToPosition(event);
    }

    public void onEvent(LoadOnShowEvent event) {
        presenter.loadOnShow();
    }

    public void onEvent(PointEvent event) {
        updateProgress(event.posX, event.posY);
    }

    private void updateProgress(float posX, float posY) {
    }

    @Override
    public void onExtraArgs(Object... args) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Announces that this list is ready once listeners are set up during the base fragment's
        // setup.
        EventBusHelper.post(new ClassListInitEvent());
    }

    /**
     * True maps to onPageShow and false to onPageHide; every visibility callback goes through
     * here.
     */
    private void setPresenterActive(boolean active) {
        if (active) {
            presenter.onPageShow();
        } else {
            presenter.onPageHide();
        }
    }

    @Override
    public void onResume() {
        // The presenter is marked active before the base class's onResume runs.
        setPresenterActive(true);

        super.onResume();

        AppLog.logDebug("-------------->onResume");
    }

    @Override
    public void onPause() {
        setPresenterActive(false);
        super.onPause();
    }

    public boolean hidden = false;

    @Override
    public void onHiddenChanged(boolean hiddenChanged) {
        // Keeps the latest hidden state in a public field; hiding (true) calls onPageHide and
        // showing calls onPageShow.
        hidden = hiddenChanged;
        setPresenterActive(!hiddenChanged);
    }

    private class PublishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With a null intent, action stays null, so neither branch matches and only the log
            // line runs.
            String action = null;
            ArrayList chatdetailPublishs = null;
            if (intent != null) {
                action = intent.getAction();
                chatdetailPublishs = intent.getParcelableArrayListExtra("chatdetailPublishs");
            }
            // Both update actions pass the parcelable list to openAdClicks, which gets null if the
            // extra is absent; ENDUPDATE triggers a refresh instead.
            if ("android.ralvodor.publishdetail.viewUpdate".equals(action)
                    || "android.ralvodor.publishdetail.viewprogressUpdate".equals(action)) {
                presenter.openAdClicks(chatdetailPublishs);
            } else if ("android.ralvodor.publishdetail.ENDUPDATE".equals(action)) {
                presenter.refreshData();
            }

            AppLog.logInfo("收到广播，" + action + "，图片视频内容" + chatdetailPublishs);
        }
    }
}
