/*
 * Hosts a user home screen whose views live in a UserHomeCard and whose logic lives in a
 * UserHomePresenter, with the presenter set as the card's listener. initView builds both,
 * registers a local broadcast receiver for publish-list updates and registers with the event bus;
 * onDestroyView undoes both registrations. Incoming events and activity results are passed on to
 * the presenter. The fragment itself only decides whether the settings card's red dot shows, based
 * on version info, the publish list or the stored outbox count.
 */
package com.ralvodor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.FrameBaseFragment;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.HabitBabyBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.BabyBeanEvent;
import com.ralvodor.event.UserHomeRefreshEvent;
import com.ralvodor.event.UserHomeResetEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.LoginSuccessEvent;
import com.ralvodor.event.UserInfoEvent;
import com.ralvodor.parseBean.FamilyBaby2InfoParseBean;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.AppLog;
import com.ralvodor.v3.card.UserHomeCard;
import com.ralvodor.v3.present.UserHomePresenter;
import prefs.LocalPrefs;

import java.util.ArrayList;

public class UserHomeFragment extends FrameBaseFragment {

    private UserHomePresenter presenter;
    private UserHomeCard card;
    private String publishCount;
    /**
     * Holds the latest publish list from a broadcast; it is cleared and refilled on each update,
     * not appended to.
     */
    protected  ArrayList<ChatdetailPublish> publishes = new ArrayList<>();


    /**
     * Only the publish-update action with a non-null chatdetailPublishs extra changes anything.
     * Other actions in the filter, and a null intent, are ignored.
     */
    private BroadcastReceiver publishUpdateReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null;
            ArrayList  chatdetailPublishs= null;
            if(intent!=null){
                action= intent.getAction();
                chatdetailPublishs = intent.getParcelableArrayListExtra("chatdetailPublishs");
            }
            if ("android.ralvodor.publishdetail.viewUpdate".equals(action) && chatdetailPublishs != null) {
                publishes.clear();
                publishes.addAll(chatdetailPublishs);
                onPublishesUpdated(publishes);
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.mvp_activity_userhome,null);
    }

    @Override
    protected void initView() {
        card = new UserHomeCard(rootView);
        // The card has to exist before the presenter, since the presenter receives it, and it is
        // wired back to the presenter as its listener.
        presenter = new UserHomePresenter(this,card);
        card.setListener(presenter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.ralvodor.publishdetail.viewUpdate");
        // Paired with the unregistration in onDestroyView, so broadcasts stop reaching the card
        // once its views are gone.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(publishUpdateReceiver, intentFilter);
        EventBusHelper.register(this);
    }


    /**
     * 刷新家园设置小红点
     */
    private void refreshOutboxDot() {
        // A missing key reads as 0 and hides the dot.
        int count = LocalPrefs.getInt(AppKeys.OUTBOX_COUNT_KEY, 0);
        card.getSettingCard().setRightDot(count > 0 ? View.VISIBLE : View.GONE);
    }

    protected void onPublishesUpdated(ArrayList<ChatdetailPublish> publishes) {
        publishCount = publishes.size() + "";
        for (int i = 0; i < publishes.size(); i++) {
            ChatdetailPublish publish = publishes.get(i);
            if (publish.statu == -1) {
                break;
            }
        }
        // A non-empty update url and latest version in the version info always show the dot.
        // Otherwise the dot depends on the list size: for example, three publishes give "3" and a
        // visible dot, and none give "0" and a hidden dot.
        if ((SessionState.versionInfo.url != null && SessionState.versionInfo.latest != null)
                && !"".equals(SessionState.versionInfo.url) && !"".equals(SessionState.versionInfo.latest)  ) {
            card.getSettingCard().setRightDot(View.VISIBLE);
        } else {
            if (publishCount.equals("0")) {
                card.getSettingCard().setRightDot(View.GONE);
            } else {
                card.getSettingCard().setRightDot(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListener() {
        setLifeCallback(null);
    }

    @Override
    public void onExtraArgs(Object... args) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; any returned intent that carries a HabitBabyBean under
        // HABIT_SELECTED_BABY is passed to the presenter.
        if(data != null){
            HabitBabyBean babyInfo = (HabitBabyBean)data.getSerializableExtra("HABIT_SELECTED_BABY");
            if (null != babyInfo) {
                presenter.onBabySelected(babyInfo);
            }
        }
    }

    /**
     * Runs through the event bus this fragment registers with in initView.
     */
    public void onEvent(UserInfoEvent event){
        presenter.onUserInfoEvent(event);
        AppLog.logWarn(""+event);
    }

    public void onEvent(com.ralvodor.event.BabyBeanEvent event){
        // Nothing happens unless both the check-in history and the event's baby are non-null.
        if(SessionState.checkinHistory != null && event.baby!=null){
            FamilyBaby2InfoParseBean.BabyBean babyBean = event.baby;
            //找到对应的云校Bean
            for (CheckinClassBean item: SessionState.checkinHistory) {
                // Copies the event's baby details into the first history entry whose babyId
                // matches, then stops. Entries with a null babyId are skipped.
                if(item == null || item.babyId == null || !item.babyId.equals(babyBean.babyId))
                    continue;
                item.babyId = babyBean.babyId;
                item.babyBirth = babyBean.birth;
                item.babyName = babyBean.name;
                item.babyPhoto = babyBean.photo;
                item.babyGender = babyBean.gender;
                item.babyTitle = babyBean.title;
                break;
            }
            // Reloads the presenter's data whether or not a matching entry was found.
            presenter.loadData();

        }
    }

    public void onEvent(UserHomeResetEvent event){
        presenter.resetView();
    }

    @Override
    public void onDestroyView() {
        // Both the receiver and the event bus are released before the view is torn down, so later
        // events do not reach the destroyed card.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(publishUpdateReceiver);
        EventBusHelper.unregister(this);
        super.onDestroyView();
    }

    public void onEvent(LoginSuccessEvent event){
        presenter.refresh();
    }

    public void onEvent(UserHomeRefreshEvent event){
        presenter.refresh();
        // After the presenter refreshes, the red dot is set again from the stored outbox count.
        refreshOutboxDot();
    }

}
