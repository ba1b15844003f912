/*
 * Runs the post detail screen: it reads the launch intent to settle the post id, plate id and
 * new-or-old post kind, builds the page URL, requests the post detail, and hands the title data
 * and URL to a DelegatingProvider that shows the web page. Once the page reports completion,
 * onPageComplete loads the ad, the hot replies, both reply tabs and the coupons. Reply and delete
 * responses come back through two ReplyCallback instances that dispatch on the request's string
 * resource id and fill adapter tab 0 or 1. postId, plateId, postOldId and isNewPost are shared
 * state: intent parsing sets them and reply responses can overwrite them. bindListView must run
 * before loadTopic, because adapter and providerView are used throughout.
 */
package com.ralvodor.module.discovery.mvp.postdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvodor.R;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.bean.TopicDetailAd;
import com.ralvodor.bean.TopicDetailBean;
import com.ralvodor.bean.event.CommunityDurationEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.coupon.view.CouponCenterViewHolder;
import com.ralvodor.module.discovery.adapter.ForwardingTopicReplyAdapter;
import com.ralvodor.module.discovery.adapter.TopicReplyAdapter;
import com.ralvodor.module.discovery.mvp.TopicContract;
import com.ralvodor.module.discovery.mvp.model.PostApi;
import com.ralvodor.module.discovery.mvp.provider.DelegatingProvider;
import com.ralvodor.module.discoverydata.myrecenthistory.MyRecentRecordBean;
import com.ralvodor.module.discoverydata.myrecenthistory.RecentRecordDao;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.parseBean.JsCommunityParseBean;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.parseBean.TopicReplyListParseBean.Reply;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.parseBean.base.BasisBean;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.helper.ScreenshotUtil;
import com.ralvodor.tracker.manager.ShareTrackManager;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.CommunityEventReporter;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.ShareUtil.ShareParams;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.MyWebView;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import prefs.LocalPrefs;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 帖子详情界面逻辑处理
 */

public class PostDetailPresenter implements TopicContract.Presenter {

    /**
     * Joins post id and plate id in one value, both in the combined "id" extra and in the new-post
     * share extras; for example "P1___B2" splits into post "P1" and plate "B2".
     */
    private static final String PARAM_SEPARATOR = "___";   // 帖子id与版块id连接符
    /**
     * Meta-data key passed to ConfigUtil.getMetaString for the base URL of the old-post share
     * link.
     */
    private static final String COMMUNITY_API_KEY = "SERVER_API_COMMUNITY";
    /**
     * Meta-data key for the base URL of both the lazy page URL and the new-post share link.
     */
    private static final String CDN_API_KEY = "SERVER_API_COMMUNITY_CDN";

    /**
     * startTime is set in loadIntentData, and endTime and the id map are filled in reportDuration,
     * so the reported duration spans those two calls.
     */
    private CommunityDurationEvent durationEvent = new CommunityDurationEvent();

    /**
     * Used only in onPageComplete, to load coupons for the current postId.
     */
    private CouponCenterViewHolder couponPresenter;           //优惠券
    /**
     * 帖子网页链接
     */
    private String url;

    /**
     * Read from prefs in loadIntentData; compared with post.memberid to set isAuthor and with
     * arbitrary ids in isCurrentUser.
     */
    private String openId;
    /**
     * Taken from the intent, or split from the combined id, and later replaced by the server's
     * post_id in updatePost.
     */
    private String postId;            // 帖子id
    /**
     * Set only for old posts; while it is non-empty, loadIntentData skips building the new-post
     * URL.
     */
    private String postOldId;         // 老帖子id
    /**
     * When neither the intent nor the combined id supplies it, appendPlateParam or updatePost
     * derives it from the last eight characters of postId.
     */
    private String plateId;           // 版块id
    /**
     * Passed unchanged to both post detail requests.
     */
    private int tagId;
    /**
     * Recomputed on every reply response that carries a post.
     */
    private boolean isAuthor;        // 是否为作者

    protected TopicContract.View view;
    Activity activity;
    private PostApi postModel;

    private TopicDetailBean topicDetail;
    private TopicReplyListParseBean.Post post;
    /**
     * Created in bindListView; it holds two reply tabs, and currentList() gives the paging state
     * of the visible tab.
     */
    private TopicReplyAdapter adapter;
    /**
     * Created in bindListView and given this presenter; it loads the web page and supplies the
     * WebView and the parsed topic content used by share.
     */
    private DelegatingProvider providerView;


    /**
     * Filled from the detail response and handed to the adapter as the owner id when replies load.
     */
    private String authorId;//楼主id
    /**
     * Chooses the reply request form and which share URL format share builds.
     */
    private boolean isNewPost;   // 是否为新帖子

    /**
     * Ensures showTopic loads the web page once per loadTopicData, even when both the intent
     * content and the detail response call it.
     */
    private boolean pageLoaded;   // 是否已开始加载网页
    /**
     * Stored by deleteReply so handleReplyDeleteResult knows which row to remove; only the most
     * recent reply is kept.
     */
    private TopicReplyListParseBean.Reply reply; //待删除的评论

    /**
     * 评论相关回调
     */
    private abstract class ReplyCallback extends EmptyHttpCallback implements LoadingUtil.LoadingCallback {

        /**
         * Dispatches on the request's resource id: both reply list APIs go to the subclass's
         * handleReplies, which decides the tab. Delete results go to the same handlers whichever
         * instance received them.
         */
        @Override
        public void onSuccess(int request, String body) {
            switch (request) {
                case R.string.api_parent_post_replies:
                case R.string.api_parent_post_old_replies:
                    handleReplies(body);
                    break;
                case R.string.api_parent_reply_delete:
                    handleReplyDeleteResult(body);
                    break;
                case R.string.api_parent_post_delete:
                    handleDeleteResult(body);
                    break;
            }
        }

        /**
         * Only reply list failures show the fail view; delete failures are ignored. Passing this
         * as the retry target makes a retry call refreshAll.
         */
        @Override
        public void onFailure(int request, Throwable error) {
            switch (request) {
                case R.string.api_parent_post_replies:
                case R.string.api_parent_post_old_replies:
                    view.showFailView(adapter, adapter.currentList().pageIndex > 0, this);
                    break;
            }
        }

        @Override
        public void onRetry() {
            refreshAll();
        }

        /**
         * Each subclass parses the body into one fixed tab index.
         */
        public abstract void handleReplies(String response);
    }

    /**
     * 热门评论
     */
    private HttpCallback hotListCallback = new EmptyHttpCallback() {
        // A body that fails to parse, or a response marked unsuccessful, leaves the hot list
        // untouched; otherwise the reply list goes to the view exactly as parsed.
        @Override
        public void onSuccess(int request, String body) {
            TopicReplyListParseBean replyList = GsonUtil.fromJsonSafe(body, TopicReplyListParseBean.class);
            if (replyList == null) return;
            if (!replyList.isSuccess()) {
                return;
            }

            ArrayList<Reply> hotList = replyList.replies;
            view.showHotList(hotList);
        }
    };

    /**
     * 评论回调,结果放入第一个列表
     */
    private ReplyCallback replyListCallback = new ReplyCallback() {
        @Override
        public void handleReplies(String response) {
            // Tab index 0, the first reply list.
            parseReplies(response, 0);
        }
    };

    /**
     * 评论回调,结果放入第二个列表
     */
    private ReplyCallback fallbackCallback = new ReplyCallback() {
        @Override
        public void handleReplies(String response) {
            // Tab index 1, the second reply list.
            parseReplies(response, 1);
        }
    };

    /**
     * Only stores its collaborators; adapter and providerView stay null until bindListView runs.
     */
    public PostDetailPresenter(Activity activity, TopicContract.View view, CouponCenterViewHolder couponPresenter) {
        this.activity = activity;
        this.view = view;
        postModel = new PostApi();
        this.couponPresenter = couponPresenter;
    }

    @Override
    public void bindListView(ListView listView, ViewGroup rootView) {
        // The adapter starts with no data; pages are inserted later by updateReplyList.
        adapter = new ForwardingTopicReplyAdapter(activity, null);
        listView.setAdapter(adapter);
        providerView = new DelegatingProvider(rootView, this);
    }

    @Override
    public void loadTopic() {
        // Intent parsing has to come first, because the detail request uses the postId, plateId
        // and tagId it sets.
        loadIntentData();
        loadTopicData();
    }

    protected void loadIntentData() {
        // 进入页面时开始计时
        durationEvent.startTime = CryptoUtil.currentTimeSeconds();
        view.setLoadingVisible(true);
        MobclickAgent.onEvent(activity, "detail_topic", postId);
        Intent intent = activity.getIntent();
        // 帖子来源
        String source = intent.getStringExtra("COMMUNITY_POST_SOURCE");
        // Builds the base page URL from the CDN base plus the query parameters; it ends at
        // "&post_id=" plus an empty suffix, so appendPlateParam can append the post id and plate
        // id.
        StringBuilder postUrlBuilder = new StringBuilder().append(ConfigUtil.getMetaString(activity, CDN_API_KEY))
                .append("index_lazy.html?")
                .append("v=1472126540564")
                .append("&openid=").append(LocalPrefs.getString("openid", ""))
                .append("&from=").append(source)
                .append("&post_id=").append(getShareSuffix());
        String postUrl = null;

        // Only the old-post branch below clears this flag.
        isNewPost = true;       // 默认为新帖子
        openId = LocalPrefs.getString("openid", "");

        Boolean isNew = intent.getBooleanExtra("COMMUNITY_IS_NEW", false);

        String id =          //帖子id
                intent.getStringExtra("id");
        intent.getStringExtra("local");
        postId =
                intent.getStringExtra("post_id");
        plateId =
                intent.getStringExtra("plate_id");
        authorId =
                intent.getStringExtra("COMMUNITY_AUTHOR_ID");
        tagId = intent.getIntExtra("tagId", 0);

        // 先检查是否老帖子
        if (TextUtils.isEmpty(postId)) {
            if (isNew) {   // 新帖子,id 由帖子id和版块id拼接
                String[] postArray = id.split(PARAM_SEPARATOR);
                // A combined id with no separator, such as "P1", returns early: url keeps its
                // previous value and no deleted view is shown.
                if (postArray.length <= 1) return;
                plateId = postArray[1];
                postId = postArray[0];
            } else {  // 老帖子
                postOldId = id;
                isNewPost = false;
                HashMap<String, String> map = new HashMap<>();
                map.put("post_old_id", postOldId);
                // For old posts, url is the API URL built by ApiClient rather than the CDN page
                // URL.
                postUrl = ApiClient.getInstance().buildCommunityUrl(R.string.api_parent_post_old_detail, map);
            }
        }

        // For new posts, a known postId completes the CDN URL; with no id at all, the post is
        // shown as deleted.
        if (TextUtils.isEmpty(postOldId)) {
            if (!TextUtils.isEmpty(postId)) {
                postUrl = appendPlateParam(postUrlBuilder);
            } else {
                view.showPostDelete();
            }
        }

        url = postUrl;
        AppLog.logError("社区详情--url == " + url);
    }

    protected void loadTopicData() {
        // Reset so that a refresh through refreshAll can load the web page again.
        pageLoaded = false;
        // Intent content may start the page before the network detail arrives, so the page and the
        // detail request run at the same time.
        loadTopicFromIntent();
        loadTopicDetail();
    }

    /**
     * 读取跳转传递的内容,真实的请求在loadTopicDetail中
     */
    private void loadTopicFromIntent() {
        // Only source type 2 with a supplied page address starts the page immediately, with no
        // title data. pageLoaded then stops the later detail response from loading it a second
        // time.
        int source = this.activity.getIntent().getIntExtra("INTENT_TOPIC_SOURCE", -1);
        String postDetail = this.activity.getIntent().getStringExtra("INTENT_TOPIC_POSTDETAIL");
        // 如果有数据且是类型2,直接加载网页
        if (source != -1 && postDetail != null && isTypeTwo(source)) {
            AppLog.logError("标题栏和帖子内容并发请求");
            showTopic(false, null, null, postDetail);
        }
    }

    private void loadTopicDetail() {
        int source = this.activity.getIntent().getIntExtra("INTENT_TOPIC_SOURCE", -1);
        String postDetail = this.activity.getIntent().getStringExtra("INTENT_TOPIC_POSTDETAIL");
        // 类型2且有帖子网页地址时用V2接口,否则用原来的接口
        if (isTypeTwo(source) && postDetail != null) {
            postModel.requestPostDataV2(false, postId, plateId, tagId, new PostDetailCallback());
        } else {
            postModel.requestPostData(false, postId, plateId, tagId, new PostDetailCallback());
        }
    }

    /**
     * 显示标题栏和帖子内容,并加载网页
     */
    private void showTopic(boolean isOffline, TopicDetailBean data, String json, String postDetail) {
        // topicDetail is replaced even by null, which makes canDeletePost false until real detail
        // arrives.
        this.topicDetail = data;
        this.providerView.initProvider(isOffline);  // 初始化相关简单数据
        // Title and body are filled only when both the parsed bean and the raw JSON are present,
        // as in the detail callback path.
        if (data != null && json != null) { // 有标题栏和正文内容
            if (activity.getIntent().getBooleanExtra("COMMUNITY_PLATE", false)) {
                this.providerView.setPlateId(plateId);
            }
            providerView.initViewContent(data, json);
        }
        // Later calls still refresh the provider and content, but do not reload the page.
        if (pageLoaded) return;  //加载网页
        pageLoaded = true;
        // A supplied page address replaces the URL built in loadIntentData, and the provider's
        // second argument is true only when none was supplied.
        if (!TextUtils.isEmpty(postDetail)) {
            url = postDetail;
        }
        // 添加noTitle标志
        url += "&noTitle";
        this.providerView.loadUrl(this.url, TextUtils.isEmpty(postDetail));
        AppLog.logError("开始加载网页帖子");
    }

    /**
     * 加载广告内容
     */
    private void loadAd() {
        // Both ids are required; old posts with an empty postId request no ad.
        if (!TextUtils.isEmpty(this.plateId) && !TextUtils.isEmpty(this.postId))
            this.postModel.requestAdByPostId(false, this.plateId, this.postId, new AdCallback());
    }

    /**
     * 网络加载帖子所有评论信息
     */
    protected void loadReplies() {
        // The owner id lets the adapter mark replies by the post author.
        adapter.setOwnerId(authorId);
        // The next page and the latest reply time come from the visible tab. The same values go to
        // both tab requests below, which differ only in isFirst.
        int page = adapter.currentList().pageIndex + 1;
        long latest = adapter.currentList().latestTime;
        loadHotList();
        requestReplies(false, page, latest, true);
        requestReplies(false, page, latest, false);
    }

    /**
     * 刷新评论
     */
    public void refreshReplies(boolean isOffline) {
        // Fetches the next page of the visible tab only, chosen by adapter.isFirstTab().
        requestReplies(isOffline, adapter.currentList().pageIndex + 1, adapter.currentList().latestTime, adapter.isFirstTab());
    }

    /**
     * 请求评论
     */
    private void requestReplies(boolean isOffline, int page, long latest, boolean isFirst) {
        // Passes postOldId and isNewPost with both tab callbacks, so each response lands in the
        // tab of whichever callback the model invokes.
        this.postModel.requestReplies(
                false, postId, postOldId, page, isFirst, latest, isNewPost, replyListCallback, fallbackCallback);


    }

    /**
     * 获取热门评论
     */
    private void loadHotList() {
        this.postModel.requestHotReplies(false, postId, this.hotListCallback);
    }

    /**
     * 给Url添加版块参数
     */
    private String appendPlateParam(StringBuilder url) {
        // For example, with postId "abcd12345678" and no plateId, this appends
        // "abcd12345678&plate_id=12345678", since the plate id falls back to the last eight
        // characters.
        url.append(postId);
        url.append("&plate_id=");
        plateId = TextUtils.isEmpty(plateId) ? postId.substring(postId.length() - 8) : plateId;
        url.append(plateId);
        return url.toString();
    }

    /**
     * 解析评论内容
     */
    private void parseReplies(String data, int page) {
        // A parse result of null stops everything. Error codes 10001 to 10003 skip the list
        // update, but the post fields are still updated below.
        TopicReplyListParseBean replyList = GsonUtil.fromJson(data, TopicReplyListParseBean.class);
        if (replyList == null) return;
        if (checkErrorCode(replyList)) {
            updateReplyList(replyList, page);
        }

        // 更新帖子内容
        updatePost(replyList);
    }

    private void updatePost(TopicReplyListParseBean replyList) {
        // A response without a post keeps the earlier isAuthor and postId values.
        post = replyList.post;
        if (post == null) return;
        // Needs openId to be set first, which loadIntentData does.
        isAuthor = openId.equals(post.memberid);
        postId = post.post_id;

        // Applies the same last-eight-characters rule as appendPlateParam when no plate id is
        // known yet.
        if (TextUtils.isEmpty(plateId) && !TextUtils.isEmpty(postId)) {
            plateId = postId.substring(postId.length() - 8);
        }
    }

    /**
     * 更新评论列表
     */
    private void updateReplyList(TopicReplyListParseBean replyList, int page) {
        // Page and total counters are stored for the tab even when this page is empty.
        adapter.setPageSize(replyList.total_page, page);
        adapter.setTotalCount(replyList.total_count, page);
        // An empty page stops pull loading; the no-reply state is shown only if the adapter holds
        // no replies at all.
        if (ListUtil.isEmpty(replyList.replies)) {
            // 没有评论时停止上拉加载
            view.setPullLoadEnable(false);
            if (adapter.getCount() == 0) {
                view.setHasReply(false);
            }
            return;
        }

        adapter.insertAll(page, replyList.replies);
        // pageIndex goes up only for non-empty pages, so an empty response is asked for again at
        // the same page next time.
        adapter.incrementPageIndex(page);
        // Only the first page sets latestTime, taken from its first reply; later loadReplies calls
        // send it as "latest".
        if (adapter.currentList().pageIndex == 1) {
            adapter.updateLatestTime(replyList.replies.get(0).createdatetime);
        }

        view.updateCommentCount(replyList.total_count);
        // The end-of-list marker shows when fewer than 20 replies came back or the loaded count
        // has reached the total; for example, 15 replies returned gives true.
        view.showNoResultView(replyList.replies.size() < 20 || adapter.getCount() >= adapter.currentList().totalCount);
        view.setHasReply(adapter.getCount() <= 0 ? false : true);
    }

    /**
     * 获取分享链接后缀
     */
    private String getShareSuffix() {
        // Empty, so every place that appends it leaves its URL unchanged.
        return "";
    }

    /**
     * 分享该条帖子
     */
    public void share() {
        // Builds share data in layers: post title and parsed content first, then JS data from the
        // WebView overrides them. It then picks the platforms, builds the URL by post kind and
        // sends the share with or without a downloaded thumbnail.
        if (this.post == null) return;
        String sharePic = "";
        String shareTitle = this.post.title;
        String shareGuide = this.post.title;
        TopicDetailBean contentBean = this.providerView.getTopicContent();
        if (contentBean != null && contentBean.post != null && contentBean.post.content != null) {
            String content = contentBean.post.content;
            // Only content longer than 18 characters becomes the guide text: newlines are removed,
            // the text is trimmed and cut to 18 characters plus "...". Math.min covers text that
            // shrinks below 18 after trimming.
            if (content.length() > 18) {
                content = content.replace("\n", "").trim();
                shareGuide = content.substring(0, Math.min(content.length(), 18)) + "...";
            }
        }
        if (contentBean != null && contentBean.post != null && !CheckUtil.isCharSequenceEmpty(contentBean.post.thumbnail)) {
            sharePic = contentBean.post.thumbnail;
        }
        String shareUrl = "";
        // JS data can set the share URL and replace the title and guide, falling back to
        // post.title. Its first picture is used only when the content has no thumbnail.
        if (adapter != null && this.providerView.retrieveWebView() != null) {
            JsCommunityParseBean shareData = this.providerView.retrieveWebView().getDataFromJs();
            if (shareData != null) {
                if (TextUtils.isEmpty(sharePic) && shareData.pics != null && !shareData.pics.isEmpty()) {
                    sharePic = shareData.pics.get(0);
                }
                shareUrl = shareData.share_url;
                if (!TextUtils.isEmpty(shareUrl)) shareUrl += getShareSuffix();
                shareTitle = TextUtils.isEmpty(shareData.share_title) ? this.post.title : shareData.share_title;
                shareGuide = TextUtils.isEmpty(shareData.share_content) ? this.post.title : shareData.share_content;
            }
        }
        // Plate type 5, or missing content, gives the shorter platform list with a cancel button.
        boolean isAllPlatforms = contentBean != null && contentBean.post != null
                && contentBean.post.plateType != 5;
        ShareParams params = ShareParams.create();
        if (isAllPlatforms) {
            params.setPlatforms(Arrays.asList("WeChat", "WeChatTimeline",
                    "QQ", "QZone", "Weibo",
                    "CopyLink", "Other", "Class"));
        } else {
            params.setShowCancel(true);
            params.setPlatforms(Arrays.asList("WeChat", "WeChatTimeline",
                    "QQ", "QZone"));
        }

        StringBuilder trackUrl = null;
        params.setShareType(3)
                .setDescription(shareGuide)
                .setImageUrl(sharePic)
                .setChannel(this.post.video_thum)
                .setScene(7)
                .setMode(-1)
                .setAllowClassShare(true)
                .setTitle(shareTitle);
        // A new post uses the JS share URL when there is one; otherwise it builds the sharein page
        // from postId and plateId. The extras carry postId and plateId joined by the separator.
        if (isNewPost) {
            if (TextUtils.isEmpty(shareUrl)) {
                trackUrl = new StringBuilder();
                trackUrl.append(ConfigUtil.getMetaString(activity, CDN_API_KEY)).append("sharein.html?").append("v=1472126540564")
                        .append("&post_id=").append(postId).append("&plate_id=").append(plateId)
                        .append(getShareSuffix());
                shareUrl = trackUrl.toString();
            }
            params.setUrl(shareUrl).setExtras(postId + PARAM_SEPARATOR + plateId, shareUrl, "COMMUNITY_SHARE_NEWCOMMUNITY");
        } else { // 老帖子
            // An old post always builds its link from the community base, the share_post path,
            // plateId and postOldId, ignoring any JS URL.
            trackUrl = new StringBuilder();
            trackUrl.append(ConfigUtil.getMetaString(activity, COMMUNITY_API_KEY)).append(activity.getString(R.string.share_post))
                    .append(plateId).append("/").append(postOldId).append("?v=1472126540564")
                    .append(getShareSuffix());
            params.setUrl(trackUrl.toString()).setExtras(postOldId, trackUrl.toString(), "COMMUNITY_SHARE_OLD_NEWCOMMUNITY");
        }

        // With parsed content, the mini-program fields are set and a thumbnail is fetched first;
        // without it, the share goes out at once.
        if (contentBean != null) {
            params.setMiniUserName(contentBean.wxShareMiniproId)
                    .setMiniPath(contentBean.wxShareMiniproPath);
            shareWithImage(sharePic, params);
        } else {
            ShareUtil.share(this.activity, params);
        }


        // trackUrl is set only when the link was built here, so a share that uses a JS-supplied
        // URL posts no tracking data.
        if (trackUrl != null) {
            ShareTrackManager.postShareData(trackUrl.toString(), 0, 3);
        }
    }

    /**
     * 是否正在分享
     */
    boolean isSharing;

    /**
     * isSharing drops repeat taps until one outcome clears it: direct success, capture success or
     * failure, or a download error.
     */
    private void shareWithImage(String sharePic, final ShareParams shareParams) {
        if (isSharing) return;
        isSharing = true;

        final MyWebView webView = providerView == null ? null : providerView.retrieveWebView();
        // On capture failure the mini-program fields are cleared, so the fallback share goes out
        // without them.
        final ResultCallback<Bitmap> resultCallback = new EmptyResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                ShareUtil.share(activity, shareParams.setThumbImage(bitmap));
                isSharing = false;
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                isSharing = false;
                shareParams.setMiniPath("");
                shareParams.setMiniUserName(null);
                ShareUtil.share(activity, shareParams);
            }
        };
        // With no picture URL, a capture of the WebView becomes the thumbnail.
        if (TextUtils.isEmpty(sharePic)) {
            view.captureForShare(webView, resultCallback);
            return;
        }
        // The download and decoding run on the io scheduler, and the result is delivered on the
        // Android main thread.
        rx.Observable.just(sharePic).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String path) {
                return downloadBitmap(path);
            }

            // 只使用较高的图片,其余返回 null
            Bitmap downloadBitmap(String path) {
                // Any network or decode exception is swallowed, leaving downloaded null, so the
                // method returns null.
                Bitmap bmp = null;
                Bitmap downloaded = null;
                try {
                    InputStream inputStream = com.zhy.http.okhttp.OkHttpUtils.get().url(path).build().execute().body().byteStream();
                    downloaded = BitmapFactory.decodeStream(inputStream);
                } catch (Exception e) {
                }
                if (downloaded != null) {
                    float w = downloaded.getWidth();
                    float h = downloaded.getHeight();
                    // Only images at least slightly taller than wide are kept. For example,
                    // 600x1000 gives a ratio of 0.6, is scaled to 300x500 and passed to
                    // compressToSize with 60; 1000x600 gives 1.67 and returns null.
                    if (h > 0 && w / h <= 0.9) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(0.5f, 0.5f);
                        bmp = Bitmap.createBitmap(downloaded, 0, 0, (int) w, (int) h, matrix, true);
                        bmp = ScreenshotUtil.compressToSize(bmp, 60);
                    }
                }
                return bmp;
            }

        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object msg) {
                        final Bitmap bitmap = (Bitmap) msg;
                        this.shareBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only resets the flag and logs; no share is sent.
                        isSharing = false;
                        AppLog.logError(e);
                    }

                    public void shareBitmap(final Bitmap bitmap) {
                        // A null bitmap from downloadBitmap leads to the capture path, whose
                        // callback clears isSharing.
                        if (bitmap != null) {
                            ShareUtil.share(activity, shareParams.setThumbImage(bitmap));
                            isSharing = false;
                        } else {
                            // 没有可用的图片时改用截图分享
                            view.captureForShare(webView, resultCallback);
                        }
                    }
                });
    }

    /**
     * 检查错误代码
     */
    private boolean checkErrorCode(BasisBean bean) {
        // Codes 10001 (empty), 10002 (deleted) and 10003 (missing) update the view and return
        // false; any other code, success included, returns true.
        if (bean.errcode == 10001) {
            showEmptyState();
            return false;
        } else if (bean.errcode == 10002) {
            // 帖子被删除
            view.showPostDelete();
            return false;
        } else if (bean.errcode == 10003) {
            // 帖子数据不存在
            view.showPostNoExit();
            return false;
        }
        return true;
    }

    private void showEmptyState() {
        // With no replies loaded, the no-reply state shows; otherwise the list keeps its rows and
        // shows the end marker.
        if (adapter.getCount() == 0) {
            view.setHasReply(false);
        } else {
            view.setPullLoadEnable(false);
            view.showNoResultView(true);
        }
    }

    public boolean hasReplyAt(int position) {
        // The return value is passed straight through from adapter.switchTab.
        return adapter.switchTab(position);
    }

    public void updateLoadState() {
        // Pulling is allowed while pages remain and the loaded count is below the total; for
        // example, page 2 of 5 with 40 of 100 loaded enables it.
        boolean canPullLoad = adapter.currentList().pageIndex < adapter.currentList().pageSize
                && adapter.getCount() < adapter.currentList().totalCount;
        view.setPullLoadEnable(canPullLoad);
        view.showNoResultView(!canPullLoad);
    }

    public boolean setBeCovered(String isByview) {
        // Returns false before bindListView has created the adapter and provider.
        if (adapter == null || providerView == null) return false;
        providerView.setBeCovered(isByview);
        return true;
    }

    /**
     * 重新请求
     */
    private void refreshAll() {
        // Clears the provider and both tabs, then reloads from loadTopicData. The intent is not
        // parsed again, so the ids from earlier responses stay.
        view.setLoadingVisible(true);
        if (providerView != null) providerView.clear();
        if (adapter != null) adapter.resetTabs();
        loadTopicData();
    }

    /**
     * Ad, replies and coupons wait until the page finishes, so they use any ids that the detail or
     * reply responses updated.
     */
    @Override
    public void onPageComplete() {
        // 加载完成
        view.loadComplete();
        loadAd();
        loadReplies();
        couponPresenter.loadCoupon(postId);
    }

    @Override
    public void onPageFailed() {
        // replyListCallback is the retry target here, so a retry calls refreshAll.
        view.showFailView(adapter, adapter.currentList().pageIndex > 0, replyListCallback);
    }

    @Override
    public void onOldPageLoading() {
        view.hideTitleBar();
    }

    @Override
    public void likeReply(final int position, final TopicReplyListParseBean.Reply reply) {
        // Requires network, then login; without login the user is sent to login and no request is
        // made.
        if (!NetUtils.hasNetwork(activity)) {
            ToastUtils.showBottomToastRes(R.string.topic_error_network);
            return;
        }

        if (!CheckUtil.isLoggedIn()) {
            ToastUtils.showBottomToastRes(R.string.login_please);
            PublicUtils.redirectToLogin(activity, "Go to login due to topic like");
            return;
        }

        postModel.likeReply(postId, plateId, reply.replyid, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String body) {
                BaseBean likeReplyBean = GsonUtil.fromJsonSafe(body, BaseBean.class);
                // Updates only when the server reports success and the reply is not already liked,
                // so a repeated success does not count twice. The change is also applied in every
                // tab.
                if (likeReplyBean.isSuccess() && reply.isLike != 1) {
                    reply.isLike = 1;
                    reply.likeCount++;
                    view.addCommentLikeCount();
                    adapter.notifyDataSetChanged();
                    adapter.likeInAllTabs(reply.replyid);
                }
            }
        });
    }

    public void unlikeReply(final int position, final TopicReplyListParseBean.Reply reply) {
        if (!NetUtils.hasNetwork(activity)) {
            ToastUtils.showBottomToastRes(R.string.topic_error_network);
            return;
        }

        if (!CheckUtil.isLoggedIn()) {
            ToastUtils.showBottomToastRes(R.string.login_please);
            PublicUtils.redirectToLogin(activity, "Go to login due to topic like");
            return;
        }

        // Updates the counter and other tabs only when the server reports success and the reply is
        // currently liked. The task completion uses id 14 with the reply id.
        postModel.cancelLikeReply(postId, plateId, reply.replyid, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int declaredType, String body) {
                BaseBean likeReplyBean = GsonUtil.fromJsonSafe(body, BaseBean.class);
                if (likeReplyBean.isSuccess() && reply.isLike == 1) {
                    view.minusCommentLikeCount();
                    adapter.notifyDataSetChanged();
                    adapter.unlikeInAllTabs(reply.replyid);
                    TaskRewardUtil.completeTaskWithStringRef(14, reply.replyid);
                }
            }
        });
    }

    @Override
    public void likePost() {
        // 点赞帖子
        if (!NetUtils.hasNetwork(activity)) {
            ToastUtils.showBottomToastRes(R.string.topic_error_network);
            return;
        }

        if (!CheckUtil.isLoggedIn()) {
            ToastUtils.showBottomToastRes(R.string.login_please);
            PublicUtils.redirectToLogin(activity, "Relogin due to topic like");
            return;
        }

        // On success the like is shown and task 15 is completed for postId; a failed response
        // changes nothing.
        postModel.likePost(postId, plateId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String body) {
                BaseBean likePostBean = GsonUtil.fromJsonSafe(body, BaseBean.class);
                if (likePostBean.isSuccess()) {
                    view.addLike();
                    TaskRewardUtil.completeTaskWithStringRef(15, postId);
                }
            }
        });
    }

    @Override
    public void cancelLikePost() {
        if (!NetUtils.hasNetwork(activity)) {
            ToastUtils.showBottomToastRes(R.string.topic_error_network);
            return;
        }

        if (!CheckUtil.isLoggedIn()) {
            ToastUtils.showBottomToastRes(R.string.login_please);
            PublicUtils.redirectToLogin(activity, "Relogin due to topic like");
            return;
        }

        // On success only the view's like count goes down.
        postModel.cancelLikePost(postId, plateId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String body) {
                BaseBean likePostBean = GsonUtil.fromJsonSafe(body, BaseBean.class);
                if (likePostBean.isSuccess()) {
                    view.minusLike();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged() {
        this.providerView.onConfigurationChanged();
    }

    @Override
    public TopicReplyAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean canDeletePost() {
        // False until a detail response has reached showTopic, or when the server's post does not
        // allow deletion.
        return topicDetail != null && topicDetail.post != null && topicDetail.post.canDelete();
    }

    public void addReply(Reply newReply) {
        // Adds the reply and raises the totals first, so the comment count shown afterwards
        // already includes it.
        adapter.addReply(newReply);
        adapter.incrementTotals();
        view.setHasReply(true);
        view.updateCommentCount(adapter.currentList().totalCount);
    }

    public void reportDuration() {
        this.durationEvent.key = activity.getString(R.string.event_me_community_post_detail);
        // A null or empty map is replaced; otherwise values from an earlier report are overwritten
        // key by key.
        if (this.durationEvent.map == null || this.durationEvent.map.isEmpty()) {
            this.durationEvent.map = new HashMap<>(2);
        }
        // Old posts have an empty postId, so the old id is reported instead.
        this.durationEvent.map.put("post_id", TextUtils.isEmpty(postId) ? postOldId : postId);
        this.durationEvent.map.put("plate_id", plateId);
        String source = activity.getIntent().getStringExtra("COMMUNITY_POST_SOURCE");
        if (!TextUtils.isEmpty(source)) {
            this.durationEvent.map.put("post_source", source);
        }
        this.durationEvent.endTime = CryptoUtil.currentTimeSeconds();
        CommunityEventReporter.getInstance().reportDuration(activity, 1, durationEvent);
    }

    /**
     * 举报评论
     */
    public void reportReply(final String[] listTitle, final String replyId, final int postion) {
        // The reason is the chosen title at the given index. The request has no callback, so its
        // outcome is not handled.
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("postId", postId);
        params.addParam("plateId", plateId);
        params.addParam("replyId", replyId);
        params.addParam("reason", listTitle[postion]);

        ApiClient.getInstance().getCommunity(R.string.api_parent_report, params, null);
    }

    /**
     * 销毁页面时候调用
     */
    public void release() {
        // Duration is recorded before release, while the provider still holds its state.
        if (providerView != null) {  // 保留滚动时间
            providerView.setCountDuration();
            providerView.release();
        }
    }

    /**
     * 删除本条帖子
     */
    public void deletePost() {
        // The delete goes through the current tab's callback; both route api_parent_post_delete to
        // handleDeleteResult.
        RequestParam params = new RequestParam();
        params.addParam("post_id", postId);
        ApiClient.getInstance().getCommunity(R.string.api_parent_post_delete, params, getDeleteCallback());
    }

    /**
     * 删除评论
     */
    public void deleteReply(Reply reply, String replyId) {
        // Only one pending reply is tracked; a second delete before the first response replaces
        // it.
        this.reply = reply;
        RequestParam params = new RequestParam();
        params.addParam("post_id", postId);
        // 评论id
        params.addParam("replyid", replyId);
        ApiClient.getInstance().getCommunity(R.string.api_parent_reply_delete, params, getDeleteCallback());
    }

    public boolean isAuthorOfPost() {
        return isAuthor;
    }

    public boolean isCurrentUser(String id) {
        return TextUtils.equals(openId, id);
    }

    public String getPostId() {
        return postId;
    }

    public String getPlateId() {
        return plateId;
    }

    private ReplyCallback getDeleteCallback() {
        // Picks a callback by tab; the delete handlers it reaches are the same for either one.
        return adapter.isFirstTab() ? replyListCallback : fallbackCallback;
    }

    private void handleDeleteResult(String body) {
        // Code 0 sets result 1012, closes the screen and shows a toast; 3046 opens the
        // apply-delete dialog; any other code is ignored.
        BaseBean deleteBean = GsonUtil.fromJson(body, BaseBean.class);
        if (deleteBean == null) return;
        if (deleteBean.errcode == 0) {
            Intent intent = new Intent();
            activity.setResult(1012, intent);
            activity.finish();
            ToastUtils.showBottomToastRes(R.string.chatdetail_tip3);
        } else if (deleteBean.errcode == 3046) {
            view.showApplyDeleteDialog();
        }
    }

    private void handleReplyDeleteResult(String body) {
        // On code 0 the stored reply is removed and totals go down; the view is updated from the
        // adapter's new total.
        BaseBean replyDeleteBean = GsonUtil.fromJson(body, BaseBean.class);
        AppLog.logDebug("replyDeleteBean == " + replyDeleteBean);
        if (replyDeleteBean == null) return;
        if (replyDeleteBean.errcode == 0) {
            ToastUtils.showBottomToast(activity.getString(R.string.delete_success));
            adapter.removeReply(reply);
            adapter.decrementTotals();
            if (adapter.getCount() == 0) {
                view.setHasReply(false);
            }
            view.updateCommentCount(adapter.currentList().totalCount);
        }
    }

    /**
     * 上报统计时长
     */
    public void openStatistics(Context context, HashMap<String, String> map) {
        // Without a start_time there is nothing to report, and the map is left unchanged.
        if (map == null || TextUtils.isEmpty(map.get("start_time"))) {
            return;
        }

        // Written as a seconds string so it can be parsed back the same way as start_time;
        // unparsable values become 0.
        map.put("end_time", CryptoUtil.currentTimeSeconds() + "");

        long startTime = StringUtils.parseLongOrZero(map.get("start_time"));
        long endTime = StringUtils.parseLongOrZero(map.get("end_time"));

        // The report gets a copy because the caller's map is cleared afterwards, which also means
        // the next session must set a new start_time.
        HashMap<String, String> copyMap = new HashMap<>();
        copyMap.putAll(map);

        AdAnalyseReporter.report(context, startTime, endTime, copyMap);
        map.clear();
    }

    private boolean isTypeOne(int type) {
        return type == 1;
    }

    private boolean isTypeTwo(int type) {
        return type == 2;
    }

    /**
     * Handles the post detail response: it rejects empty or error bodies, fills the title bar and
     * like counts, saves a recent-history record and then calls showTopic.
     */
    private class PostDetailCallback extends EmptyHttpCallback implements LoadingUtil.LoadingCallback {
        @Override
        public void onSuccess(int code, String body) {
            // Bodies that are empty, "{}", or hold only the isFromCache flag are treated as a
            // missing post.
            if (TextUtils.isEmpty(body) || "{}".equals(body)
                    || "{\"isFromCache\":false}".equals(body)
                    || "{\"isFromCache\":true}".equals(body)) {
                view.showPostNoExit();
                return;
            }

            TopicDetailBean detailBean = GsonUtil.fromJsonSafe(body, TopicDetailBean.class);
            if (detailBean == null) {
                view.showPostNoExit();
                return;
            }
            // Error codes 10001 to 10003 have already updated the view in checkErrorCode.
            if (!checkErrorCode(detailBean)) return;
            if (detailBean.post == null) {
                view.showPostNoExit();
                return;
            }

            // Stored as a string; loadReplies later hands it to the adapter as the owner id.
            authorId = detailBean.post.memberid + "";
            view.showTitleBar(detailBean);
            view.showPostLike(detailBean);
            view.updateCommentLikeCount(detailBean.post.replyLikeCount);  // 点赞数

            // 保存到最近浏览记录
            MyRecentRecordBean myRecentRecordBean = new MyRecentRecordBean();
            myRecentRecordBean.post_id = detailBean.post.post_id;
            myRecentRecordBean.title = detailBean.post.title;
            myRecentRecordBean.avatar = detailBean.post.photo;
            myRecentRecordBean.plate_id = detailBean.post.plate_id;
            myRecentRecordBean.nick = detailBean.post.nick;
            myRecentRecordBean.cover = detailBean.post.cover;
            myRecentRecordBean.likeCount = detailBean.post.likeCount;
            myRecentRecordBean.replys = detailBean.post.replys;
            myRecentRecordBean.save_time = System.currentTimeMillis();
            RecentRecordDao.saveRecord(activity, myRecentRecordBean);
            // A post source of 1 makes showTopic treat the post as offline, and the post's
            // postDetail address, when present, replaces the page URL.
            showTopic(isTypeOne(detailBean.post.source), detailBean, body, detailBean.post.postDetail);
        }

        @Override
        public void onFailure(int request, Throwable error) {
            // A retry calls refreshAll through onRetry below.
            view.showFailView(adapter, adapter.currentList().pageIndex > 0, this);
        }

        @Override
        public void onRetry() {
            refreshAll();
        }

    }

    /**
     * 广告请求
     */
    private class AdCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int code, String body) {
            // Shows the ad only when the response reports success.
            TopicDetailAd detailAd = GsonUtil.fromJsonSafe(body, TopicDetailAd.class);
            if (detailAd.isSuccess()) {
                view.showAd(detailAd);
            }
        }

        @Override
        public void onFailure(int request, Throwable error) {
            AppLog.logWarn("Failed to request ad content : " + error.toString());
        }
    }
}
