/*
 * Drives the topic detail screen. It loads the topic by the keyword from the intent, pages the
 * topic's posts into the timeline adapter, and handles likes, replies, tab switches, the rule
 * dialog and joining. attach must run before start, because start uses the view and keyword it
 * sets. On success start selects the hot tab, which resets paging and loads page one. The loading
 * flag, pageNo and sortType are shared by the tab handlers, load-more and the request callbacks;
 * the flag keeps at most one posts request running, and a failed load-more rolls pageNo back.
 */
package com.ralvodor.module.home.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.home.classtimeline.TimelineItemActions;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.parseBean.TopicDetailParseBean;
import com.ralvodor.parseBean.TopicPostsParseBean;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.timeline.bean.ClassChatItemDataBean;
import com.ralvodor.timeline.bean.ClassChatListBean;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.bean.TimelineFeedListParseBean;
import com.ralvodor.timeline.bean.TimelineReplyBean;
import com.ralvodor.topic.TopicDetailContract;
import com.ralvodor.topic.TopicDetailViewImpl;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

import prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pull.pullableview.RefreshLayout;

/**
 * 话题详情页 Presenter
 *
 */
class TopicDetailPresenter extends TimelineItemActions implements TopicDetailContract.TopicDetailPresenter {

    /**
     * Also passed to the superclass; kept here with its concrete type for the topic and posts
     * requests.
     */
    private final TopicRemoteSource requestSource;

    private FrameBaseActivity activity;
    private TopicDetailViewImpl view;
    /**
     * Class taken from SessionState in attach. showPosts uses its checkin value when converting
     * posts, and onJoinClick sends it to the publish screen.
     */
    private CheckinClassBean checkinClass;
    /**
     * Topic name read from the "topicName" extra and sent with both the topic request and the
     * posts request.
     */
    private String keyword;
    /**
     * Held in a field so the dialog's own button listener can dismiss it.
     */
    private ConfirmDialog ruleDialog;
    /**
     * Topic detail from the last start response. onDescClick and onJoinClick do nothing while it
     * is null or unsuccessful.
     */
    private TopicDetailParseBean detail;

    /**
     * True from the moment loadPosts sends a request until its callback finishes. Load-more and
     * both tab handlers check it, so only one posts request runs at a time.
     */
    private boolean loading;
    /**
     * Page to request next; 1 means the response replaces the list instead of being appended to
     * it.
     */
    private int pageNo = 1;
    /**
     * 1:最新；2：热门
     */
    private int sortType = 1;

    /**
     * Disables pull-to-refresh and enables load-more, so new pages arrive only through onLoadMore
     * and the tab handlers; the refresh callback is left empty.
     */
    public TopicDetailPresenter(RefreshLayout refreshLayout, BaseListAdapter<TimelineBean> adapter, TopicRemoteSource requestSource) {
        super(refreshLayout, adapter, requestSource);

        this.requestSource = requestSource;

        refreshLayout.setPullRefreshEnable(false);
        refreshLayout.setPullLoadEnable(true);
        refreshLayout.setMyListViewListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onLoadMore() {
                // pageNo is raised before the request, and it is lowered again if that request
                // fails.
                if (loading) {
                    return;
                }
                pageNo++;
                loadPosts();
            }

            @Override
            public void onRefresh() {
            }
        });
    }

    /**
     * Binds the screen and reads its inputs, and must be called before start. When SessionState
     * has no current checkin, an empty CheckinClassBean is used and an error is logged, so
     * checkinClass is never null afterwards.
     */
    public void attach(FrameBaseActivity activity, Intent intent, TopicDetailViewImpl view) {
        this.activity = activity;
        this.view = view;

        checkinClass = SessionState.currentCheckin;
        if (checkinClass == null) {
            checkinClass = new CheckinClassBean();
            AppLog.logError("selectCheckin is null");
        }

        keyword = intent.getStringExtra("topicName");
    }

    @Override
    public void start() {
        // This callback does not clear the loading indicator; showPosts or the posts failure path
        // turns it off once the first page completes.
        view.showLoading(true);
        requestSource.requestTopic(keyword, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int apiId, String responseString) {
                detail = GsonUtil.fromJson(responseString, TopicDetailParseBean.class);
                if (detail == null || !detail.isSuccess()) {
                    view.showLoadFail();
                    return;
                }
                view.showTopic(detail.data.topic);

                // Opens on the hot tab: sortType becomes 2, pageNo becomes 1, and the first page
                // of posts is loaded.
                onHotTabClick();
            }

            @Override
            public void onFailure(int apiId, Throwable error) {
                view.showLoadFail();
            }
        });
    }

    /**
     * Sends one posts request for the current keyword, sortType and pageNo. The call is ignored if
     * a request is already running.
     */
    private void loadPosts() {
        if (loading) {
            return;
        }
        loading = true;
        requestSource.requestTopicPage(keyword, sortType, pageNo, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int apiId, String responseString) {
                TopicPostsParseBean posts = GsonUtil.fromJson(responseString, TopicPostsParseBean.class);
                showPosts(posts);
                // Cleared only after showPosts has finished with the response.
                loading = false;
            }

            @Override
            public void onFailure(int apiId, Throwable error) {
                view.showLoading(false);
                view.getList().finishLoadMore();
                // When the list is empty the full-screen failure view appears; when posts are
                // already shown only a toast appears, so the list stays visible.
                if (adapter.getDataCount() == 0) {
                    view.showLoadFail();
                } else {
                    ToastUtils.showBottomToastRes(R.string.bm_cus_fail_tips);
                }
                // Undoes the increment made by onLoadMore so the same page is asked for next time,
                // and page 1 is never lowered. For example, a failed load of page 3 leaves pageNo
                // at 2.
                if (pageNo > 1) {
                    pageNo--;
                }
                loading = false;
            }
        });
    }

    /**
     * Renders one posts response. It stops the loader and the load-more footer, then replaces the
     * list on page 1 or appends to it otherwise, converting the posts with the class checkin
     * through listMainInClass.
     */
    private void showPosts(TopicPostsParseBean posts) {
        view.showLoading(false);
        view.getList().finishLoadMore();
        if (posts == null || !posts.isSuccess()) {
            view.showLoadFail();
            return;
        }
        if (pageNo == 1) {
            adapter.clear();
        }
        List<ClassChatListBean> postList = posts.data.posts;
        // listSize, the number of posts in this page, later decides whether more pages are
        // expected.
        int listSize = CheckUtil.sizeOfCollection(postList);
        if (listSize > 0) {
            List<TimelineBean> datas = TimelineFeedListParseBean.listMainInClass(postList, checkinClass.getCheckin());
            adapter.addAll(datas);
        }
        adapter.notifyDataSetChanged();
        if (pageNo == 1) {
            // After the first page replaces the list, for example on a tab switch, the list is
            // moved back to its top 100 ms later rather than at once.
            view.getList().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((RefreshLayout) view.getList()).setSelection(0);
                }
            }, 100L);
        }
        // With no posts at all, the empty-topic view shows and load-more is turned off. Otherwise
        // a page that brought zero posts marks the end; for example, if page 4 returns nothing,
        // no-more-data is set while pages 1 to 3 stay shown.
        if (adapter.getDataCount() == 0) {
            view.setEmptyTopicVisible(true);
            view.getList().setPullLoadEnable(false);
        } else {
            view.setEmptyTopicVisible(false);
            view.getList().setNoMoreData(listSize == 0);
        }
    }

    @Override
    public void onBackClick() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Switches to the hot sort (tab 0, sortType 2) and reloads from page 1. While a posts request
     * is running it is refused with a toast, so the tab and pageNo cannot change mid-request.
     */
    @Override
    public void onHotTabClick() {
        if (loading) {
            ToastUtils.showBottomToast("正在加载，请稍候");
            return;
        }
        view.setTabSelected(0);

        pageNo = 1;
        sortType = 2;
        loadPosts();
    }

    /**
     * Same as onHotTabClick but for the newest sort: tab 1, sortType 1.
     */
    @Override
    public void onNewTabClick() {
        if (loading) {
            ToastUtils.showBottomToast("正在加载，请稍候");
            return;
        }
        view.setTabSelected(1);

        pageNo = 1;
        sortType = 1;
        loadPosts();
    }

    /**
     * Shows the topic's activityRule text in a one-button dialog whose button dismisses it.
     * Nothing happens before the topic has loaded or when the rule is empty.
     */
    @Override
    public void onDescClick() {
        if (detail == null || !detail.isSuccess()) {
            return;
        }
        String activityRule = detail.data.topic.activityRule;
        if (TextUtils.isEmpty(activityRule)) {
            return;
        }
        ruleDialog = new ConfirmDialog(activity, new DialogConfirmBean().setBtnType(1)
                .setmContent(activityRule)
                .setmOnClickBtn(
                        new ButtonClickListener() {
                            @Override
                            public void onButtonClick(View view, int which) {
                                if (ruleDialog != null) {
                                    ruleDialog.dismiss();
                                }
                            }
                        }
                ));
        ruleDialog.show();
    }

    @Override
    public void onHistoryClick() {
        HotTopicHistoryActivity.start(activity);
    }

    /**
     * Opens the publishing screen for a class post with the current checkin class. It does nothing
     * until the topic has loaded, and shows a toast instead once the topic reports it has ended.
     */
    @Override
    public void onJoinClick() {
        if (checkinClass == null || detail == null || !detail.isSuccess()) {
            return;
        }
        if (detail.data.topic.isEnded()) {
            ToastUtils.showBottomToast("活动已经结束啦");
            return;
        }
        activity.startActivity(
                new Intent(activity, PublishInClassActivity.class)
                        .putExtra("PUBLISH_TYPE", "TYPE_DONGTAI")
                        .putExtra("checkin", checkinClass)
        );
    }

    /**
     * Passes the title's visibility straight to the activity's status bar font colour.
     */
    @Override
    public void onTitleVisibilityChanged(boolean show) {
        activity.setStatusBarFontColor(show);
    }

    /**
     * Toggles the like on one post. The API action is chosen from the post's current liked state.
     * On success the local item is changed to match and redrawn through the adapter, without
     * reloading the list.
     */
    @Override
    public void onLikeClick(final Context context, final TimelineBean item, final int position) {
        final ClassChatItemDataBean data = item.chatListBean.data;
        final String sourceid = item.chatListBean.sourceid;
        int sourceidLength = sourceid.length();
        // plate_id is the last eight characters of sourceid; for example, sourceid "1234567890"
        // gives "34567890".
        String plate_id = sourceid.substring(sourceidLength - 8, sourceidLength);
        RequestParam params = new RequestParam();
        params.addParam("post_id", sourceid);
        params.addParam("plate_id", plate_id);
        int actionId = data.isLiked() ? R.string.api_like_cancelLike_post
                : R.string.api_like_post;

        ApiClient.getInstance().getCommunity(actionId, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int apiId, String responseString) {
                BaseBean bean = GsonUtil.fromJson(responseString, BaseBean.class);
                if (bean == null || !bean.isSuccess()) {
                    return;
                }
                String uid = LocalPrefs.getString("openid", "");
                // apiId is the actionId chosen above, so it tells whether this was a like or a
                // cancel.
                if (apiId == R.string.api_like_post) {// 点赞
                    data.liked = "1";
                    if (data.like == null) {
                        data.like = new ArrayList<>();
                    }
                    ClassChatItemDataBean.LikeData l = new ClassChatItemDataBean.LikeData();
                    l.memberid = uid;
                    l.nick = item.user.nick;
                    // Adds an entry for the current user, keyed by the "openid" preference, with
                    // its nick taken from item.user.
                    data.like.add(l);
                } else {// -- 取消点赞
                    data.liked = "0";
                    if (!CheckUtil.isCollectionEmpty(data.like)) {
                        // Removes every like entry whose memberid equals the current user's
                        // openid. The iterator is used so entries can be removed during the loop.
                        Iterator<ClassChatItemDataBean.LikeData> iterator = data.like.iterator();
                        while (iterator.hasNext()) {
                            if (CheckUtil.isEqual(iterator.next().memberid, uid)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                List<TimelineBean> adapterList = adapter.getData();
                // Passes the adapter list and position to updateItemLocal so that item reflects
                // the changed data before the redraw.
                TimelineFeedListParseBean.updateItemLocal(adapterList, position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the quick reply screen for a reply to the post itself. It carries the post's timeline
     * id (parsed with parseLongOrZero), source type, source id and list position.
     * isGraduatedBlocked can stop it first.
     */
    @Override
    public void onReplyClick(final Context context, TimelineBean item, int position) {
        if (isGraduatedBlocked(context, item)) {
            return;
        }
        QuickReplyActivity.start(context, new TimelineReplyBean(item)
                .setTimelineid(StringUtils.parseLongOrZero(item.chatListBean.data.timelineid))
                .setSourcetype(item.chatListBean.sourcetype)
                .setSourceid(item.chatListBean.sourceid)
                .setItemPosition(position));
    }

    /**
     * Like onReplyClick, but also quotes the chosen reply's id and records item.childPos as
     * replyPosition, which appendReplyLocal later uses to mark the new reply as a quote.
     */
    @Override
    public void onReplyTo(final Context context, ClassChatItemDataBean.ReplyData replyData, TimelineBean item, int position) {
        if (isGraduatedBlocked(context, item)) {
            return;
        }
        QuickReplyActivity.start(context, new TimelineReplyBean(item)
                .setQuoteid(StringUtils.parseLongOrZero(replyData.replyid))
                .setTimelineid(StringUtils.parseLongOrZero(item.chatListBean.data.timelineid))
                .setSourcetype(item.chatListBean.sourcetype)
                .setSourceid(item.chatListBean.sourceid)
                .setItemPosition(position)
                .setReplyPosition(item.childPos));
    }

    /**
     * Posts a reply written on the quick reply screen to the community API and, on success,
     * appends it to the local post instead of reloading. An unsuccessful response returns without
     * any change.
     */
    @Override
    public void submitReply(final TimelineReplyBean replyBean) {
        String sourceid = replyBean.sourceid;
        RequestParam params = new RequestParam();

        params.addParam("quoteid", replyBean.quoteid);
        params.addParam("content", replyBean.content);
        params.addParam("post_id", sourceid);
        params.addParam("pics", replyBean.vpic);// 回复图片
        params.addParam("pic_sizes", replyBean.size);// 回复图片的宽高

        ApiClient.getInstance().getCommunity(R.string.api_parent_reply_add, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int apiId, String responseString) {
                TopicReplyListParseBean bean = GsonUtil.fromJson(responseString, TopicReplyListParseBean.class);
                if (bean == null || !bean.isSuccess()) {
                    return;
                }
                // The quick reply screen's saved draft text and images are static and are cleared
                // only after a successful send, so a failed send keeps them.
                QuickReplyActivity.replyContent = null;
                QuickReplyActivity.selectImgList.clear();

                appendReplyLocal(replyBean, bean.reply);

                // Reports task 14 with the new reply's id.
                TaskRewardUtil.completeTaskWithLongRef(14, StringUtils.parseLongOrZero(bean.reply.replyid));
            }
        });
    }

    /**
     * Builds a ReplyData from the request and the server's reply and appends it to the post at
     * replyBean.itemPosition. That index must still point at the same post in the adapter, because
     * no lookup by id is done.
     */
    private void appendReplyLocal(TimelineReplyBean replyBean, TopicReplyListParseBean.Reply reply) {
        List<TimelineBean> adapterList = adapter.getData();
        TimelineBean item = adapterList.get(replyBean.itemPosition);
        // 构建replyData对象
        ClassChatItemDataBean.ReplyData replyData = new ClassChatItemDataBean.ReplyData();
        replyData.replyid = String.valueOf(reply.replyid);
        replyData.sourceid = reply.replyid;
        replyData.nick = reply.nick;
        replyData.status = String.valueOf(reply.status);
        replyData.content = replyBean.content;
        // memberid is the current user's openid from LocalPrefs, the same key the like handler
        // uses.
        replyData.memberid = LocalPrefs.getString("openid", "");
        replyData.checkinid = replyBean.bean.user.checkinid;
        // 图片信息
        replyData.vpic = replyBean.vpic;
        replyData.size = replyBean.size;
        // A non-negative replyPosition means the reply answers another reply, so the quote fields
        // come from replyBean.bean.reply.
        if (replyBean.replyPosition >= 0) {
            replyData.quoteid = replyBean.bean.reply.replyid;
            replyData.quotename = replyBean.bean.reply.nick;
            replyData.quotememberid = replyBean.bean.reply.memberid;
        }
        item.chatListBean.data.reply_data.add(replyData);
        TimelineFeedListParseBean.updateItemLocal(adapterList, replyBean.itemPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts on this screen are never offered for deletion.
     */
    @Override
    public boolean isDeletable(TimelineBean item) {
        return false;
    }

    /**
     * Reports that no refresh is in progress; pull-to-refresh is disabled in the constructor.
     */
    @Override
    public boolean isRefreshing() {
        return false;
    }

}
