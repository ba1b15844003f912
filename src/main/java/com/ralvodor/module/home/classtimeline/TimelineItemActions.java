/*
 * Turns taps on timeline rows into navigation, analytics events and HTTP requests through
 * timelineApi. Items, images, videos, likes, replies, ads, menus and long-pressed text are all
 * handled here. When a request succeeds, the item in adapter.getDataList() is changed in place,
 * updateItemLocal or removeItemLocal is called, and the whole adapter is refreshed. The scroll
 * listener set in the constructor keeps the scrolling flag and the single popupView current, and
 * both copy-popup methods read them. adStatsParams is filled by onFeedClick and drained by
 * reportAdStay, so a stay report is only produced after a feed click.
 */
package com.ralvodor.module.home.classtimeline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.ClassChatAllTopListAty;
import com.ralvodor.activity.ClassChatDetailActivity;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.activity.VideoDownloadAct;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.link.LinkUrl;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.module.post.VideoPostActivity;
import com.ralvodor.module.story.StoryDetailParentActivity;
import com.ralvodor.other.ad.AdRequestBuilder;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.timeline.animation.NoAnimation;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.ClassChatListBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineCheckinBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;
import com.ralvodor.timeline.bean.TimelineLikeParseBean;
import com.ralvodor.timeline.bean.TimelineReplyAddParseBean;
import com.ralvodor.timeline.bean.TimelineReplyBean;
import com.ralvodor.timeline.contract.TimelineContract;
import com.ralvodor.timeline.holder.BaseTimelineHolder;
import com.ralvodor.timeline.view.GuideViewHelper;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DisplayUtil;
import com.umeng.analytics.MobclickAgent;
import prefs.LocalPrefs;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.ralvodor.view.dialog.DialogConfirmBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pull.pullableview.RefreshLayout;

/**
 *         Description: 时间线交互操作
 */

public class TimelineItemActions implements TimelineContract.TimelineActionListener {

    /**
     * Pending ad-click statistics written by onFeedClick and emptied by reportAdStay. A non-empty
     * "start_time" entry is what marks a report as pending.
     */
    private HashMap<String, String> adStatsParams = new HashMap<>();
    /**
     * Reply-copy popup layout, inflated on first use and reused for every later popup; only its
     * click listener is rebound each time.
     */
    private View replyPopupView;
    /**
     * Text-copy popup layout, inflated once and reused the same way, with its click listener
     * replaced on every show so it copies the latest text.
     */
    private View copyPopupView;
    /**
     * The one copy popup currently shown, or null. Each new popup replaces it, and any scroll
     * movement dismisses and clears it.
     */
    private GuideViewHelper popupView;
    /**
     * True while the list is not idle. The popup methods read it so they never open a popup on a
     * moving list.
     */
    private boolean scrolling;

    /**
     * Sends the like, reply, delete and ad-click requests; their callbacks update the adapter list
     * here.
     */
    protected final TimelineRequest timelineApi;
    /**
     * Owns the row list; every position argument in this class is an index into
     * adapter.getDataList().
     */
    protected final BaseListAdapter<TimelineBean> adapter;

    /**
     * Registering the scroll listener here ties popup dismissal and the scrolling flag to the list
     * behind refreshLayout.
     */
    public TimelineItemActions(RefreshLayout refreshLayout, BaseListAdapter<TimelineBean> adapter, TimelineRequest timelineApi) {
        this.adapter = adapter;
        this.timelineApi = timelineApi;
        refreshLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any scroll delta closes the open popup, so it cannot float over rows that have
                // moved; nulling it lets later checks skip it.
                if (popupView != null) {
                    popupView.dismiss();
                    popupView = null;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state other than idle counts as scrolling.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public boolean onHolderClick(BaseTimelineHolder holder, int position) {
        // Returns false for every holder, so no holder click is claimed here.
        return false;
    }

    @Override
    public void onItemClick(Context context, TimelineBean bean) {
        // Branches are tried in order and the first match wins: feed items, then posts, recipes,
        // social items, types 103 and 104, then live items. A row that matches none does nothing.
        // For non-feed rows, listBean is dereferenced without a null check.
        ClassChatListBean listBean = bean.chatListBean;
        if (bean.isFeedItem()) {
            onFeedClick(context, bean);
        } else if (listBean.isPostItem()) {
            onTitleClick(context, bean);
        } else if (listBean.isNewRecipe()) {
            AppRouter.createIntent(context, listBean.data.url);
        } else if (listBean.isSocialItem()) {
            String link = listBean.data.link;
            AppRouter.createIntent(context, link);
            // The post id comes from the "id" parameter of the parsed link. The click is tracked
            // only when that id exists and recommendtype is 2; for example, a link with id=55 logs
            // postid "55" and play_type "2".
            String postId = LinkUrl.parse(link).params.get("id");
            if (!TextUtils.isEmpty(postId) && listBean.recommendtype == 2) {
                HashMap<String, String> params = new HashMap<>();
                params.put("postid", postId);
                params.put("play_type", "2");
                AnalyticsTracker.trackEvent(context, R.string.event_recommended_childcare_click, params);
            }
        } else if (bean.chatListBean.type == 103 || bean.chatListBean.type == 104) {
            onMusicClick(context, bean);
        } else if (bean.isLiveItem()) {
            AnalyticsTracker.trackEvent(context, R.string.event_recommended_live);
            AppRouter.createIntent(context, listBean.data.link);
        }
    }

    @Override
    public void onImageClick(Context context, TimelineBean bean, int position) {
        // Images on feed, recipe, social, live and post rows behave as a tap on that row. Any
        // other row opens the full-screen gallery at the tapped image.
        if (bean.isFeedItem()) {
            onFeedClick(context, bean);
        } else if (bean.isNewRecipe() || bean.chatListBean.isSocialItem() || bean.isLiveItem()) {
            onItemClick(context, bean);
        } else if (bean.isPostItem()) {
            onTitleClick(context, bean);
        } else {//点击图片，进入分享相册
            ClassChatItemDataBean data = bean.chatListBean.data;
            Intent intent = new Intent();
            intent.setClass(context, BigImageActivity.class);
            Bundle bundle = new Bundle();
            // The whole vpics list is passed, and position picks the image shown first. The flags
            // mark the gallery as opened from the class chat list rather than from a topic.
            bundle.putSerializable("pics", data.vpics);
            bundle.putInt("position", position);
            bundle.putString("unique_id", data.unique_id);
            bundle.putString("content", data.content);
            bundle.putBoolean("ishuati", false);
            bundle.putString("rid", data.timelineid);
            bundle.putBoolean("isClassChatList", true);
            bundle.putString("babyId", bean.user.babyId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void onReplyImageClick(Context context, ClassChatItemDataBean.ReplyData data) {
        // A reply holds a single picture, so the gallery gets a one-element list that starts at
        // index 0.
        ArrayList<String> pics = new ArrayList<>();
        pics.add(data.vpic);
        Intent intent = new Intent(context, BigImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pics", pics);
        bundle.putInt("position", 0);
        bundle.putString("replyid", data.replyid);
        bundle.putString("content", data.content);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onVideoClick(Context context, TimelineBean bean) {
        final String babyId = bean.user.babyId;
        ClassChatItemDataBean data = bean.chatListBean.data;
        Intent intent = new Intent();
        // An empty external storage root selects the streaming player BabyVideoPlayActivity.
        // Otherwise VideoDownloadAct is chosen and also receives babyId.
        if ("".equals(FileUtils.getExternalStorageRoot())) {
            intent.setClass(context, BabyVideoPlayActivity.class);
        } else {
            intent.putExtra("babyId", babyId);
            intent.setClass(context, VideoDownloadAct.class);
        }
        // Only rows with a timeline id start the player. Story videos without one fall back to
        // onItemClick, and any other row builds the intent but never starts it.
        if (data != null && !TextUtils.isEmpty(data.timelineid)) {
            // The video fields are copied into a ClassChatDetailBean that travels as the "bean"
            // extra, alongside playback flags for an online, shareable video.
            ClassChatDetailBean detailBean = new ClassChatDetailBean();
            detailBean.checkinid = data.checkinid;
            detailBean.timelineid = data.timelineid;
            detailBean.style = data.style;
            detailBean.content = data.content;
            detailBean.unique_id = data.unique_id;
            detailBean.video_length = data.video_length;
            detailBean.video_size = data.video_size;
            detailBean.video_status = data.video_status;
            detailBean.video_thum = data.video_thum;
            detailBean.video_url = data.video_url;
            // Concatenating with "" makes the extra a String, which is "null" when the URL is
            // unset.
            intent.putExtra("pathVideo", "" + detailBean.video_url);
            intent.putExtra("isOnLine", true);
            intent.putExtra("bean", detailBean);
            intent.putExtra("from", 1);
            intent.putExtra("isRecordEnter", false);
            intent.putExtra("ishuati", false);
            intent.putExtra("canshare", true);
            intent.putExtra("video_definition", data.original_definition);
            context.startActivity(intent);
        } else if (bean.chatListBean.isStoryVideo()) {
            onItemClick(context, bean);
        }
    }

    @Override
    public void onLikeClick(Context context, final TimelineBean bean, final int position) {
        final ClassChatItemDataBean data = bean.chatListBean.data;
        final int sourcetype = bean.chatListBean.sourcetype;
        final String sourceid = bean.chatListBean.sourceid;
        // Ids that cannot be parsed are sent as 0. A liked value of "0" sends 1 to like; any other
        // value sends 0 to unlike.
        final long timelineId = StringUtils.parseLongOrZero(data.timelineid);
        timelineApi.requestLike(timelineId, StringUtils.parseIntOrZero(bean.user.checkinid), sourcetype, sourceid,
                "0".equals(data.liked) ? 1 : 0, new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int status, String content) {
                        // On success, the server's like state and liker list replace the local
                        // ones, the row is refreshed, and task 1 is completed with the timeline
                        // id. A failed or unparsable response leaves the row unchanged.
                        TimelineLikeParseBean parseBean = GsonUtil.fromJson(content,
                                TimelineLikeParseBean.class);
                        if (parseBean != null && parseBean.isSuccess()) {
                            data.liked = parseBean.like ? "1" : "0";
                            data.like = parseBean.list;
                            // position was captured at tap time and must still index this row when
                            // the response arrives.
                            TimelineFeedListParseBean.updateItemLocal(adapter.getDataList(), position);
                            adapter.notifyDataSetChanged();
                            TaskRewardUtil.completeTaskWithLongRef(1, timelineId);
                        }
                    }
                });

    }

    /**
     * Expanding needs no action here.
     */
    @Override
    public void onExpandClick(Context context, TimelineBean bean) {

    }

    @Override
    public void onLikerClick(Context context, TimelineBean bean, ClassChatItemDataBean.LikeData likeUser) {
        // Opens the liker's home page. The intent has no target class until
        // IntentHelper.setUserHomeClass is called, and the poster's class context is added only
        // when bean.user exists.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        mIntent.putExtra("targetid", likeUser.memberid);
        mIntent.putExtra("showName", likeUser.nick);
        mIntent.putExtra("showIconUrl", likeUser.photo);
        // A member id that cannot be parsed becomes 0 in the bundle.
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(likeUser.memberid));
        bundle.putString("INTENT_USER_NAME", likeUser.nick);
        mIntent.putExtras(bundle);
        if (bean.user != null) {
            mIntent.putExtra("checkinid", bean.user.checkinid);
            mIntent.putExtra("classid", bean.user.classid);
            mIntent.putExtra("classname", bean.user.classname);
        }
        IntentHelper.setUserHomeClass(context, mIntent);
        context.startActivity(mIntent);
    }

    @Override
    public void onMoreClick(final Context context, TimelineBean bean, final int position) {
        // After the menu reports a change, the row at position is removed locally and the list is
        // refreshed; no reload is made.
        new TimelineMoreMenu(context, bean).setListener(new TimelineMoreMenu.TimelineChangeListener() {
            @Override
            public void onTimelineChanged() {
                TimelineFeedListParseBean.removeItemLocal(adapter.getDataList(), position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUserIconClick(Context context, TimelineBean bean) {
        // Feed rows have no poster page. A member id that is zero or cannot be parsed also opens
        // nothing.
        if (bean.isFeedItem()) {
            return;
        }
        ClassChatListBean listBean = bean.chatListBean;
        long memberId = StringUtils.parseLongOrZero(listBean.data.memberid);//用户id
        if (memberId == 0) {
            return;
        }
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        if (listBean.data != null) {
            mIntent.putExtra("targetid", listBean.data.memberid);
            mIntent.putExtra("showName", listBean.data.nick);
            mIntent.putExtra("showIconUrl", listBean.data.photo);
            mIntent.putExtra("intent_imid", listBean.data.imid);
            mIntent.putExtra("intent_mtype", listBean.data.mtype);
            bundle.putLong("INTENT_MEMBER_ID", memberId);
            bundle.putString("INTENT_USER_NAME", listBean.data.nick);
            mIntent.putExtras(bundle);
        }
        if (bean.user != null) {
            mIntent.putExtra("checkinid", bean.user.checkinid);
            mIntent.putExtra("classid", bean.user.classid);
            mIntent.putExtra("classname", bean.user.classname);
        }
        IntentHelper.setUserHomeClass(context, mIntent);
        context.startActivity(mIntent);
    }

    /**
     * 发布内容是否能编辑，是否毕业检查
     */
    protected boolean isGraduatedBlocked(Context context, TimelineBean bean) {
        boolean isGraduated = bean != null && bean.user != null && bean.user.isGraduated();
        if (isGraduated) {
            new DialogConfirmBean().setmTitle("提示").setmContent("本班级已毕业，不能再发布/回复内容，如有问题请联系幼儿园").setBtnType(1).setmOkText("确定").show(context);
        }
        return isGraduated;
    }

    @Override
    public void onReplyClick(Context context, TimelineBean bean, int position) {
        // A top-level reply. Ids that cannot be parsed become 0, and the item position is kept so
        // that addReplyLocally can later find this row.
        if (isGraduatedBlocked(context, bean)) {
            return;
        }
        QuickReplyActivity.start(context, new TimelineReplyBean(bean)
                .setKid(StringUtils.parseIntOrZero(bean.user.kindergartenid))
                .setCheckinid(StringUtils.parseIntOrZero(bean.user.checkinid))
                .setTimelineid(StringUtils.parseLongOrZero(bean.chatListBean.data.timelineid))
                .setSourcetype(bean.chatListBean.sourcetype)
                .setSourceid(bean.chatListBean.sourceid)
                .setItemPosition(position));
    }

    @Override
    public void onReplyTo(Context context, ClassChatItemDataBean.ReplyData data, TimelineBean bean, int position) {
        // A reply to an existing reply. The quote id and the source type and id come from the
        // replied-to reply, and bean.childPos becomes replyPosition, which makes addReplyLocally
        // fill the quote fields.
        if (isGraduatedBlocked(context, bean)) {
            return;
        }
        QuickReplyActivity.start(context, new TimelineReplyBean(bean)
                .setKid(StringUtils.parseIntOrZero(bean.user.kindergartenid))
                .setCheckinid(StringUtils.parseIntOrZero(bean.user.checkinid))
                .setQuoteid(StringUtils.parseLongOrZero(data.replyid))
                .setTimelineid(StringUtils.parseLongOrZero(bean.chatListBean.data.timelineid))
                .setSourcetype(data.sourcetype)
                .setSourceid(data.sourceid)
                .setItemPosition(position)
                .setReplyPosition(bean.childPos)
        );
    }

    @Override
    public boolean isRefreshing() {
        // Reports true on every call.
        return true;
    }

    @Override
    public boolean isLoading() {
        // Reports false on every call.
        return false;
    }

    public void submitReply(final TimelineReplyBean reply) {
        // On success, the draft text and selected images held statically by QuickReplyActivity are
        // cleared, so the next reply starts empty, and the reply is then shown locally. On failure
        // the draft is kept.
        timelineApi.requestAddReply(reply, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int status, String content) {
                TimelineReplyAddParseBean parseBean = GsonUtil.fromJson(content, TimelineReplyAddParseBean.class);
                if (parseBean != null && parseBean.isSuccess()) {
                    QuickReplyActivity.replyContent = null;
                    QuickReplyActivity.selectImgList.clear();
                    //本地更新
                    addReplyLocally(reply, parseBean);
                }
            }
        });
    }

    /**
     * Builds the shown reply from two sources: the id, source, nick and status come from the
     * server, while the content, picture, size and the user's stored openid come from the local
     * request. itemPosition must still index the same row.
     */
    private void addReplyLocally(TimelineReplyBean reply, TimelineReplyAddParseBean remoteReply) {
        List<TimelineBean> list = adapter.getDataList();
        TimelineBean bean = list.get(reply.itemPosition);
        ClassChatItemDataBean.ReplyData data = new ClassChatItemDataBean.ReplyData();
        data.replyid = String.valueOf(remoteReply.replyid);
        data.sourceid = remoteReply.sourceid;
        data.sourcetype = remoteReply.sourcetype;
        data.nick = remoteReply.nick;
        data.status = String.valueOf(remoteReply.status);
        data.content = reply.content;
        data.memberid = LocalPrefs.getString("openid", "");
        data.checkinid = reply.bean.user.checkinid;
        data.vpic = reply.vpic;
        data.size = reply.size;
        // Only replies to a reply carry a non-negative position; they take their quote id, name
        // and member id from the replied-to reply held in the bean.
        if (reply.replyPosition >= 0) {
            data.quoteid = reply.bean.reply.replyid;
            data.quotename = reply.bean.reply.nick;
            data.quotememberid = reply.bean.reply.memberid;
        }
        // The new reply is appended last. Task 2 is then completed with the server's reply id.
        bean.chatListBean.data.reply_data.add(data);
        TimelineFeedListParseBean.updateItemLocal(list, reply.itemPosition);
        adapter.notifyDataSetChanged();
        TaskRewardUtil.completeTaskWithLongRef(2, remoteReply.replyid);
    }

    /**
     * Removes the reply at bean.childPos from the parent item after the server confirms the
     * deletion. The parsed check-in id is sent, and an unparsable id becomes 0.
     */
    @Override
    public void onDelete(Context context, final TimelineBean bean, final int position) {
        int sourcetype = bean.reply.sourcetype;
        long replyid = StringUtils.parseIntOrZero(bean.reply.replyid);
        final int checkinId = StringUtils.parseIntOrZero(bean.user.checkinid);
        timelineApi.requestDeleteReply(replyid, checkinId, sourcetype, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int status, String content) {
                BaseBean baseBean = GsonUtil.fromJson(content, BaseBean.class);
                if (baseBean != null && baseBean.isSuccess()) {
                    List<TimelineBean> list = adapter.getDataList();
                    // bean.childPos is used directly as the index into reply_data, so it must
                    // still point at the deleted reply when the response arrives. A failed
                    // response removes nothing.
                    bean.chatListBean.data.reply_data.remove(bean.childPos);
                    TimelineFeedListParseBean.updateItemLocal(list, position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onMusicClick(Context context, TimelineBean bean) {
        // Type 103 opens story detail with the get-up-song flag. Type 104 tracks a click and opens
        // the video post with the source id cast to int.
        int itemType = bean.chatListBean.type;
        long sourceId = StringUtils.parseLongOrZero(bean.chatListBean.sourceid);
        long recommendtype = bean.chatListBean.recommendtype;
        //跳转
        if (itemType == 103) {
            StoryDetailParentActivity.start(context, sourceId, 0L, bean.chatListBean.isGetupSong());
        } else if (itemType == 104) {
            AnalyticsTracker.trackEvent(context, R.string.event_recommended_video_click);
            VideoPostActivity.start(context, (int) sourceId);
        }
        //统计
        if (recommendtype == 1 || recommendtype == 4) {
            int event = recommendtype == 1 ? R.string.event_recommended_songs_click : R.string.event_recommended_story_click;
            HashMap<String, String> params = new HashMap<>();
            params.put("storyid", String.valueOf(sourceId));
            params.put("play_type", String.valueOf(recommendtype));
            AnalyticsTracker.trackEvent(context, event, params);
        }
    }

    @Override
    public void onTitleClick(Context context, TimelineBean bean) {
        // A missing post_info or a routing error is printed and swallowed, leaving the tap without
        // effect.
        try {
            AppRouter.createIntent(context, bean.chatListBean.data.post_info.detail_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserClick(Context context, TimelineBean bean) {
        try {
            // Like onTitleClick, but it routes to the plate URL of the post.
            AppRouter.createIntent(context, bean.chatListBean.data.post_info.plate_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedClick(Context context, TimelineBean bean) {
        // Only rows with non-empty links open anything. The ad URL is opened with the
        // "post_source_2" tag, the click is reported through clickAd, and the statistics are
        // recorded.
        if (bean != null && bean.chatListBean != null && bean.chatListBean.data != null) {
            ArrayList<String> linkList = bean.chatListBean.data.links;
            if (linkList != null && !linkList.isEmpty()) {
                String url = bean.chatListBean.data.getAdUrl();
                AppRouter.createIntent(context, url, "post_source_2");
                final String id = String.valueOf(bean.chatListBean.data.getAdId());
                //广告点击回调
                timelineApi.clickAd(id);
                //统计
                adStatsParams.put("start_time", "" + CryptoUtil.currentTimeSeconds());
                adStatsParams.put("ad_action", "1");
                adStatsParams.put("ad_id", id);
                adStatsParams.put("ad_size", "100*74");
                adStatsParams.put("ad_position", "0");
                adStatsParams.put("ad_source", "0");
                adStatsParams.put("ad_type", "2");
                adStatsParams.put("ad_url", url);
                adStatsParams.put("ad_sort", "0");
            }
        }
    }

    public void reportAdStay(Context context) {
        // Does nothing unless a feed click left a start time. Otherwise it stamps the end time,
        // reports both times in seconds (for example 1000 and 1030 for a 30-second stay), and
        // clears the map so each click is reported once.
        if (adStatsParams == null || TextUtils.isEmpty(adStatsParams.get("start_time"))) {
            return;
        }
        adStatsParams.put("end_time", "" + CryptoUtil.currentTimeSeconds());
        long startTime = StringUtils.parseLongOrZero(adStatsParams.get("start_time"));
        long endTime = StringUtils.parseLongOrZero(adStatsParams.get("end_time"));
        HashMap<String, String> params = new HashMap<>();
        // A copy is reported because adStatsParams is cleared right after.
        params.putAll(adStatsParams);
        AdAnalyseReporter.report(context, startTime, endTime, params);
        adStatsParams.clear();
    }

    @Override
    public boolean isDeletable(TimelineBean timelineBean) {
        // A row is deletable exactly when it shows its more button.
        return timelineBean != null && timelineBean.showMoreButton();
    }

    @Override
    public void onDeleteItem(Context context, TimelineBean bean, int position) {
        // Type 11 rows close the sequential feed for their adid; any other row closes the general
        // feed with no parameters. The response is not read, and the row is removed locally either
        // way.
        if (bean.chatListBean != null && bean.chatListBean.type == 11) {
            RequestParam param = new RequestParam(false);
            param.addParam("adid", bean.chatListBean.data.adid);
            ApiClient.getInstance().getApi3(R.string.parent_activityad_closesequentialfeed, param, null);
        } else {
            ApiClient.getInstance().getApi3(R.string.parent_activityad_closefeed, new RequestParam(false), null);
        }
        BaseListAdapter<TimelineBean> adapter = this.adapter;
        if (adapter != null) {
            TimelineFeedListParseBean.removeItemLocal(adapter.getDataList(), position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openAttendance(Context context, TimelineBean bean) {
        // Only attendance rows react; others are ignored.
        if (bean.isAttendenceItem()) {
            AnalyticsTracker.trackEvent(context, R.string.event_feed_attendance_click);
            AppRouter.createIntent(context, bean.chatListBean.data.attendance_info.url);
        }
    }

    @Override
    public void openHabitDetail(Context context, TimelineBean bean) {
        // Any exception, for example a missing ext.task or a null checkinid, is logged and
        // swallowed after whatever steps already ran.
        try {
            Intent intent = new Intent(context, HabitInfoDetailActivity.class);
            intent.putExtra("HABIT_TASKID", bean.chatListBean.data.ext.task.taskid);
            intent.putExtra("checkinid", bean.getUserCheckinId());
            intent.putExtra("HABIT_TEMPLATEID", bean.chatListBean.data.ext.task.templateid);
            intent.putExtra("babyid", bean.user.babyId);
            intent.putExtra("BABY_NAME", bean.user.babyName);
            intent.putExtra("classname", bean.user.classname);
            intent.putExtra("kindergartennametemp", bean.user.kindergartenname);
            // A checkinid of "2" selects the daily star category and daily event; every other
            // value selects the task ones.
            if (bean.chatListBean.data.checkinid.equals("2")) {
                intent.putExtra("CATEGORY", context.getString(R.string.event_daily_star_done));
            } else {
                intent.putExtra("CATEGORY", context.getString(R.string.event_task_star_done));
            }
            context.startActivity(intent);

            AppLog.logErrorFormat("startHabit", "==bean.data.ext.task.taskid=>" + bean.chatListBean.data.ext.task.taskid + "bean.data.ext.task.templateid===>" + bean.chatListBean.data.ext.task.templateid);
            if (bean.chatListBean.data.checkinid.equals("2")) {
                MobclickAgent.onEvent(context, context.getString(R.string.event_daily));
            } else {
                MobclickAgent.onEvent(context, context.getString(R.string.event_task));
            }
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("好习惯动态点击", e);
        }
    }

    @Override
    public void onPayNoticeClick(Context context, TimelineBean bean) {
        try {
            AppRouter.createIntent(context, bean.payNoticeData.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageClick(Context context, TimelineBean bean) {
        // Without bean.user, the check-in id and class name are sent as empty strings.
        String checkinid = "";
        String clsName = "";
        if (bean.user != null) {
            checkinid = bean.user.checkinid;
            clsName = bean.user.classname;
        }

        Intent intent = new Intent();
        ClassChatListBean listBean = bean.chatListBean;
        // Corner-bottom rows open the class's full pinned list. Other rows open the chat detail
        // with class info built from the user plus this item's timeline id.
        if (bean.isCornerBottom) {
            intent.setClass(context, ClassChatAllTopListAty.class);
            intent.putExtra("checkinid", checkinid);
            intent.putExtra("backString", clsName);
        } else {
            intent.setClass(context, ClassChatDetailActivity.class);
            CheckinClassBean goBean = CheckinClassBean.build(bean.user);
            if (listBean.data != null) {
                goBean.timelineid = listBean.data.timelineid;
            }

            intent.putExtra("backString", clsName);
            intent.putExtra("classInfo", goBean);
            intent.putExtra("ClassChatListBean", listBean);
        }

        context.startActivity(intent);
    }

    @Override
    public void onAdClick(Context context, BeiyeAdBean.ImpBean adBean) {
        // A null ad is ignored. Otherwise an impression is reported with isClk false and the
        // timeline ad analytics URL is sent.
        if (adBean != null) {
            AdAnalyseReporter.report(context, adBean, false);
            AdRequestBuilder.create(context).setIsParent(0)//广告
                    .setUrl(context.getString(R.string.event_beiye_timeline)).send();//数据分析
        }
    }

    @Override
    public void onAdDetail(Context context, BeiyeAdBean.ImpBean adBean, boolean isClk) {
        // Same as onAdClick, but the caller's click flag and the click analytics URL are used.
        if (null != adBean) {
            AdAnalyseReporter.report(context, adBean, isClk);
            AdRequestBuilder.create(context).setIsParent(0)//广告
                    .setUrl(context.getString(R.string.event_beiye_timeline_clk)).send();
        }
    }

    @Override
    public void onBeanAction(Context context, TimelineBean bean, String action) {
        // The action string is routed as a link.
        AppRouter.createIntent(context, action);
    }

    @Override
    public void onTextClick(final View view, final String text, final int x, final int y) {
        // While scrolling, the current popup is only dismissed and no new one is shown.
        if (scrolling) {
            if (popupView != null) {
                popupView.dismiss();
            }
            return;
        }
        final Context context = view.getContext();

        if (copyPopupView == null) {
            copyPopupView = View.inflate(context, R.layout.timeline_pop_copy, null);
        }
        // The listener is rebound on every show, so the reused view copies the latest text and
        // then closes itself.
        CommonViewHolder.getHolder(copyPopupView).setOnClickListener(R.id.text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(context, text);
                if (popupView != null) {
                    popupView.dismiss();
                }
            }
        });
        // The offsets are used only when the touch point lies inside the view's visible screen
        // rect; otherwise the popup sits at offset 0. For example, x 300, rect.left 0 and width
        // 400 give 300 - 0 - 200 = 100, minus 20dp converted to pixels.
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();

        popupView = GuideViewHelper.create(context).attachToConfig(new com.guide.core.GuideBuilder()
                .setAnchor(view)
                .setGuideView(copyPopupView)
                .setOffsetX(rect.contains(x, y) ? x - rect.left - viewWidth / 2 - DisplayUtil.dipToPx(context, 20.0F) : 0)
                .setOffsetY(rect.contains(x, y) ? y - rect.top - viewHeight / 2 - DisplayUtil.dipToPx(context, 40.0F) : 0)
                .setAnimation(new NoAnimation())
                .build());

    }

    @Override
    public void onItemClick(final View view, final TimelineBean bean, final int x, final int y) {
        // Same flow as onTextClick, but it uses the reply popup, whose copy button copies
        // bean.reply.content.
        if (scrolling) {
            if (popupView != null) {
                popupView.dismiss();
            }
            return;
        }
        final Context context = view.getContext();
        if (replyPopupView == null) {
            replyPopupView = View.inflate(context, R.layout.timeline_pop_reply_parent, null);
        }
        final View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(context, bean.reply.content);
                if (popupView != null) {
                    popupView.dismiss();
                }
            }
        };
        CommonViewHolder.getHolder(replyPopupView).setOnClickListener(R.id.tv_copy, l);
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        popupView = GuideViewHelper.create(context).attachToConfig(new com.guide.core.GuideBuilder()
                .setAnchor(view)
                .setGuideView(replyPopupView)
                .setOffsetX(rect.contains(x, y) ? x - rect.left - viewWidth / 2 - DisplayUtil.dipToPx(context, 20.0F) : 0)
                .setOffsetY(rect.contains(x, y) ? y - rect.top - viewHeight / 2 - DisplayUtil.dipToPx(context, 40.0F) : 0)
                .setAnimation(new NoAnimation())
                .build());
    }

    /** The viewer manages the class shown (its checkin is marked manager). */
    @Override
    public boolean isManager() {
        // Reads the presenter's static current class; until one is set this is null and the result
        // is false.
        CheckinClassBean current = ClassHomePresenter.currentClass;
        return current != null && "1".equals(current.is_manager);
    }

    /** Managers see how many have read a post. */
    @Override
    public boolean isShowReadCount() {
        return isManager();
    }

    /** Hidden posts and replies are marked for those who may see them: managers. */
    @Override
    public boolean isHideEnabled() {
        return isManager();
    }

    @Override
    public void onLinkClick(Context context, TimelineBean bean, String url) {
        // Empty or null URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            AppRouter.createIntent(context, url);
        }
    }

    /**
     * Shared by both popups: it copies the text, then confirms with a bottom toast.
     */
    public void copyText(Context context, String text) {
        PublicUtils.copyText(text, context);
        ToastUtils.showBottomToast("复制成功");
    }

    @Override
    public void onUserClick(Context context, String id, String openId, String nick) {
        // An empty openId opens nothing. openId is also parsed as the member id, which becomes 0
        // when it is not numeric.
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("targetid", openId);
        mIntent.putExtra("showName", nick);
        mIntent.putExtra("checkinid", id);
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(openId));
        bundle.putString("INTENT_USER_NAME", nick);
        mIntent.putExtras(bundle);
        IntentHelper.setUserHomeClass(context, mIntent);
        context.startActivity(mIntent);
    }
}
