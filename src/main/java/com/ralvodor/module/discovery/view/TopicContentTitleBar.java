/*
 * Shows a topic author's header row (title, name, post time with intro, avatar and a follow
 * button) from a Bean merged from post and publisher data. onDataLoaded stores the bean and runs
 * bindView, which fills the inflated layout, wires the clicks and passes the follow status to the
 * presenter if one was set. Avatar taps open the member's community page. Follow taps go to the
 * presenter, and the results are shown through setAttention or requestAttentionFailed.
 */
package com.ralvodor.module.discovery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.TopicDetailBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.community.attention.AttentionContract;
import com.ralvodor.module.discovery.activity.CommunityInfoActivity;
import com.ralvodor.module.discovery.inter.BeanCallback;
import com.ralvodor.module.discovery.inter.GeneralBean;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ToastUtils;

public class TopicContentTitleBar extends LinearLayout implements View.OnClickListener, AttentionContract.AttentionView, BeanCallback<TopicContentTitleBar.Bean> {
    /**
     * Optional; while it is null, follow taps are ignored and bindView skips reporting the follow
     * status, so set it before onDataLoaded.
     */
    AttentionContract.ListActionListener presenter;
    Bean bean;
    /**
     * inflate with this as root returns the root itself, so this field is the bar, and id lookups
     * search the inflated children.
     */
    View titleView;

    @Override
    public void hideLoading() {

    }

    public void setPresenter(AttentionContract.ListActionListener presenter) {
        this.presenter = presenter;
    }

    public TopicContentTitleBar(Context context) {
        super(context);
        inflateView();

    }

    public TopicContentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();

    }

    @Override
    public void requestAttentionSuccess() {

    }

    @Override
    public void requestAttentionFailed() {
        ToastUtils.showBottomToast(getContext().getString(R.string.bm_community_follow_fail));
    }

    public TopicContentTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();

    }


    @Override
    public void inflateView() {
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_title, this);
        this.hideLoading();

    }

    @Override
    public void bindView() {

        // With no data the views keep their layout defaults and no click listeners are attached,
        // so onClick, which reads bean without a check, is not wired up before a bean exists.
        if (bean == null) return;
        // The follow button is hidden when the logged-in open id equals the author's member id as
        // a string, e.g. open id "1024" and memberid 1024, so a user is not offered to follow
        // themselves; the description line joins post_time and intro with one space.
        CommonViewHolder.getHolder(titleView).setText(R.id.tv_title,
                bean.title).setText(R.id.tv_content, bean.nick).setText(R.id.tv_desc, bean.post_time + " " + bean.intro).setImageUrl(R.id.iv_avatar, bean.photo).setVisible(R.id.btn_attention,!LoginChecker.getOpenId().equals(String.valueOf( bean.memberid))).setOnClickListener(R.id.iv_avatar, this).setOnClickListener(R.id.btn_attention, this);


        if (presenter != null) {
            presenter.setFollowStatus(bean.followStatus);
        }
    }

    @Override
    public void onDataLoaded(Bean bean) {
        this.bean = bean;
        bindView();

    }

    private boolean hasPlateUrl() {
        return !TextUtils.isEmpty(bean.plate_url);
    }

    /**
     * Returns true only when bean has a plate_url, after passing it to AppRouter.createIntent;
     * bean must be non-null.
     */
    private boolean openPlateUrl() {
        if (!TextUtils.isEmpty(bean.plate_url)) {
            AppRouter.createIntent(getContext(), bean.plate_url);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_avatar) {
            CommunityInfoActivity.start(getContext(), String.valueOf(bean.memberid));

        } else if (i == R.id.btn_attention) {
            if (presenter != null) {
                presenter.onAttentionClick(getContext(), String.valueOf(bean.memberid));
            }
        }
    }

    @Override
    public void setAttention(boolean attentioned) {

        // Label and selected state change together, so the button text and any selected-state
        // styling stay in step.
        CommonViewHolder.getHolder(titleView).setTextRes(R.id.btn_attention, attentioned ? R.string.bm_community_attentioned : R.string.bm_community_attention).setSelected(R.id.btn_attention, attentioned);

    }

    /**
     * Flattened header data; fields that neither source supplies keep Java defaults (null or 0).
     */
    public static class Bean extends GeneralBean {
        public String nick;
        public String photo;
        public int memberid;
        public int mtype;
        public String plate_id;
        public String medalName;
        public String medalColor;
        public String plate_name;
        public String plate_url;
        public String title;
        public String post_time;
        public String intro;
        public int followStatus;

        public Bean(TopicDetailBean.PostBean postBean, TopicDetailBean.PublisherBean publisherBean) {
            if (postBean != null) {
                this.nick = postBean.nick;
                this.photo = postBean.photo;
                this.memberid = postBean.memberid;
                this.mtype = postBean.mtype;
                this.plate_id = postBean.plate_id;
                this.medalName = postBean.medalName;
                this.medalColor = postBean.medalColor;
                this.plate_name = postBean.plate_name;
                this.plate_url = postBean.plate_url;
                this.title = postBean.title;
                this.post_time = postBean.post_time;
            }
            // Publisher data wins: nick, photo and memberid from the post are overwritten when a
            // publisher is given, e.g. post nick "A" with publisher name "B" gives "B"; intro and
            // followStatus come only from the publisher.
            if (publisherBean != null) {
                nick = publisherBean.name;
                photo = publisherBean.photo;
                memberid = publisherBean.memberId;
                intro = publisherBean.shortIntro;
                followStatus = publisherBean.followStatus;
            }

        }

        /**
         * Only the value 1 counts as followed; 0, 2 or any other value reads as not followed.
         */
        public boolean isAttentioned() {
            return followStatus == 1;
        }

        public void setAttention(boolean attention) {
            followStatus = attention ? 1 : 0;
        }


    }
}
