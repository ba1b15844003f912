/*
 * Wraps a class menu view that already holds five fixed toolbar buttons, labelling them and
 * routing their taps to a ClassMenuListener. The constructor binds the buttons at once, so the
 * root must already contain every id. Taps go through one onClick and are dropped until
 * setListener supplies a listener. renderItems can also build a separate list of LifeManageItem
 * rows and insert it at the top of the root. Those rows either open a URL through AppRouter or
 * start attendance, watch, lesson or notice screens, and the lesson and notice screens read
 * ClassHomePresenter.currentClass.
 */
package com.ralvodor.v3.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvodor.R;
import com.ralvodor.activity.ClassChatListActivity;
import com.ralvodor.module.habit.activity.MyLessonActivity;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.v3.present.LifeManageItem;
import com.ralvodor.base.CommonViewHolder;
import prefs.LocalPrefs;

import java.util.ArrayList;

public class ClassMenuCard implements View.OnClickListener {

    /**
     * Callbacks for the five fixed buttons, one per button, called only from onClick.
     */
    public interface ClassMenuListener {
        void onMembersClick();
        void onNoticeClick();
        void onCaipuClick();
        void onKechengClick();
        void onLogoutClick();
    }

    private View rootView;
    private ToolbarCard membersCard;
    private ToolbarCard noticeCard;
    private ToolbarCard caipuCard;
    private ToolbarCard kechengCard;
    private ToolbarCard logoutCard;
    private ClassMenuListener listener;

    /**
     * The constructor binds at once, so the root must already hold all five button ids; a missing
     * id leaves a null field and the first call on it throws NullPointerException.
     */
    public ClassMenuCard(View rootView) {
        this.rootView = rootView;
        initCards(getContext());
    }

    View findView(int rid) {
        return rootView.findViewById(rid);
    }
    Context getContext() { return rootView.getContext(); }
    Resources getResources() { return rootView.getResources(); }

    /**
     * Each card gets its label and an empty left icon. The notice and caipu cards are hidden with
     * GONE but still get this listener, so they respond if something shows them later.
     */
    public void initCards(Context context) {
        membersCard = (ToolbarCard) findView(R.id.btn_class_members);
        noticeCard = (ToolbarCard) findView(R.id.btn_tongzhi);
        noticeCard.setVisibility(View.GONE);
        caipuCard = (ToolbarCard) findView(R.id.btn_caipu);
        kechengCard = (ToolbarCard) findView(R.id.btn_kecheng);
        logoutCard = (ToolbarCard) findView(R.id.btn_class_logout);

        membersCard.setBarText(context.getString(R.string.classchat_contact));
        membersCard.setLeftIconText("", 0);

        noticeCard.setBarText(context.getString(R.string.pop_tongzhi));
        noticeCard.setLeftIconText("", 0);

        caipuCard.setBarText(context.getString(R.string.pop_caipu));
        caipuCard.setLeftIconText("", 0);

        kechengCard.setBarText(context.getString(R.string.pop_kecheng));
        kechengCard.setLeftIconText("", 0);

        logoutCard.setBarText(context.getString(R.string.classlogout));
        logoutCard.setLeftIconText("", 0);

        membersCard.setOnClickListener(this);
        noticeCard.setOnClickListener(this);
        caipuCard.setOnClickListener(this);
        kechengCard.setOnClickListener(this);
        logoutCard.setOnClickListener(this);

        caipuCard.setVisibility(View.GONE);
    }

    /**
     * Replaces the label set in initCards; the card is always bound by then because the
     * constructor runs initCards.
     */
    public void setLogoutText(String s) {
        logoutCard.setBarText(s);
    }

    @Override
    public void onClick(View v) {
        // Taps before setListener is called are ignored rather than queued.
        if (listener == null) return;
        // Only the five bound ids are matched; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_class_members:
                listener.onMembersClick();
                break;

            case R.id.btn_tongzhi:
                listener.onNoticeClick();
                break;

            case R.id.btn_caipu:
                listener.onCaipuClick();
                break;

            case R.id.btn_kecheng:
                listener.onKechengClick();
                break;

            case R.id.btn_class_logout:
                listener.onLogoutClick();
                break;
        }
    }

    public void setListener(ClassMenuListener l) {
        this.listener = l;
    }

    /**
     * A null or empty list returns without adding anything. Every other call adds a new container
     * at index 0, so two calls stack two lists.
     */
    public void renderItems(ArrayList<LifeManageItem> items) {
        if (CheckUtil.isCollectionEmpty(items))
            return;

        LinearLayout parent = new LinearLayout(getContext());
        parent.setBackgroundResource(R.color.white);
        parent.setOrientation(LinearLayout.VERTICAL);

        // One listener is shared by every row; it finds the row's item through the tag that
        // createItemCard stored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeManageItem item = (LifeManageItem) v.getTag();
                // Items of type 1 hand plateUrl to AppRouter and ignore itemId. Other items are
                // dispatched on itemId compared with string resource ids, and an unmatched id does
                // nothing.
                if (item.itemType == 1) {
                    AppRouter.createIntent(getContext(), item.plateUrl);
                    return;
                }

                switch (item.itemId) {
                    case R.string.btn_attendance:
                        openAttendance();
                        break;
                    case R.string.btn_watch_baby:
                        openWatchBaby(item.plateUrl);
                        break;
                    case R.string.btn_habit:
                        openLesson();
                        break;
                    case R.string.btn_notice:
                        openNotice();
                        break;
                }
            }
        };

        // Null or invisible items are skipped. The divider test uses the list index, not the count
        // of rows shown: for [hidden, A, B], row A has i = 1 and keeps its line.
        for(int i = 0; i < items.size(); ++i) {
            LifeManageItem item = items.get(i);
            if (item == null || !item.isVisible) continue;
            View child = createItemCard(parent, item, listener);
            CommonViewHolder holder = CommonViewHolder.getHolder(child);
            holder.setVisible(R.id.line, i > 0);

            parent.addView(child);
        }

        // The container is full width and as tall as its rows, with a 10 dp top margin converted
        // to pixels.
        LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.topMargin = DisplayUtil.dipToPx(getContext(), 10.0F);
        ((ViewGroup)rootView).addView(parent, 0, lp);
    }

    /**
     * Inflates a card without attaching it (attachToRoot false), so the caller adds it. The tag
     * carries the item for the shared click listener.
     */
    private View createItemCard(LinearLayout parent, LifeManageItem item,
                                View.OnClickListener listener) {
        Context context = parent.getContext();
        ToolbarCard card = (ToolbarCard)
                LayoutInflater.from(context).inflate(
                        R.layout.mvp_toolbar_card, parent, false
                );

        card.setBarText(item.getShowName(context));
        card.setLeftIconText("", 0);
        card.setTag(item);
        card.setOnClickListener(listener);
        // Callers pass only visible items, so this always resolves to VISIBLE here.
        card.setVisibility(item.isVisible ? View.VISIBLE : View.GONE);
        return card;
    }

    /**
     * Returns silently when no class is selected. Otherwise it passes the baby fields and the
     * whole class bean as extras.
     */
    private void openLesson() {
        if (ClassHomePresenter.currentClass == null)
            return;

        Context context = getContext();
        Intent intent = new Intent(context, MyLessonActivity.class);
        intent.putExtra("checkinid", ClassHomePresenter.currentClass.checkinid);
        intent.putExtra("babyid", ClassHomePresenter.currentClass.babyId);
        intent.putExtra("BABY_NAME", ClassHomePresenter.currentClass.babyName);
        intent.putExtra("CheckinClassBean", ClassHomePresenter.currentClass);
        intent.putExtra("BABY_AVATAR", ClassHomePresenter.currentClass.babyPhoto);
        ActivityNavigator.startIntent(context, intent);

        // 记录点击事件
        AnalyticsTracker.getInstance();
        // The analytics event is sent after navigation has started.
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_kinder_habit));
    }
    /**
     * Opens the class chat list in style 2 and passes currentClass as it is, with no null check.
     */
    private void openNotice() {
        Context context = getContext();
        AnalyticsTracker.trackEvent(context, context.getString(R.string.event_navigatio_notice));
        Intent intent = new Intent(context, ClassChatListActivity.class);
        intent.putExtra("style", 2);
        intent.putExtra("classInfo", ClassHomePresenter.currentClass);
        context.startActivity(intent);
    }
    public void openAttendance() {
        Context context = getContext();
        AnalyticsTracker.trackEvent(context, R.string.event_kinder_check);
        // Builds base?clientid=1&openid=O&accesstoken=T, where base is the manifest meta-data
        // DakaUrl and O and T come from LocalPrefs. A missing pref gives an empty string, for
        // example openid= with nothing after it.
        String url = String.format("%s?clientid=%s&openid=%s&accesstoken=%s",
                ConfigUtil.getMetaString(context, "DakaUrl"),
                "1",
                LocalPrefs.getString("openid", ""),
                LocalPrefs.getString("accesstoken", ""));
        PublicUtils.openWebPage(context, url);
    }
    /**
     * Records the tap, then routes the given URL the same way type-1 items are routed.
     */
    private void openWatchBaby(String urls) {
        Context context = getContext();
        AnalyticsTracker.trackEvent(context, R.string.event_kbb_cli);
        AppRouter.createIntent(context, urls);
    }
}
