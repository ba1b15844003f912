/*
 * Defines the contract between the topic detail screen and its presenter. The presenter loads the
 * topic and its replies and binds the reply list to a ListView inside a parent container. Content
 * providers report back to it through onPageComplete, onPageFailed and onOldPageLoading. The view
 * only renders what the presenter pushes to it: like counts, hot replies, ads, and empty, failed
 * or deleted states. Like counts for the post and for comments change one step at a time through
 * paired add and minus calls, so the view keeps the running total.
 */
package com.ralvodor.module.discovery.mvp;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralvodor.bean.TopicDetailAd;
import com.ralvodor.bean.TopicDetailBean;
import com.ralvodor.module.discovery.adapter.TopicReplyAdapter;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.util.LoadingUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

public class TopicContract {
    /**
     * 外部传递到界面的数据标识
     */
    public static final String TOPIC_POST_DETAIL = "INTENT_TOPIC_POSTDETAIL";
    /**
     * The two keys are plain string constants, so the sender and the receiving screen stay in step
     * only by using these fields.
     */
    public static final String TOPIC_SOURCE = "INTENT_TOPIC_SOURCE";

    public interface View{
        void showPostLike(TopicDetailBean value);

        void showTitleBar(TopicDetailBean topic);

        void showNoResultView(boolean show);

        void setPullLoadEnable(boolean need);

        void addCommentLikeCount();

        void minusCommentLikeCount();

        void updateCommentCount(int countFloor);

        /**
         * The bitmap arrives through the callback rather than as a return value, so callers must
         * wait for it before sharing.
         */
        void captureForShare(WebView webView, ResultCallback<Bitmap> callback);

        void hideTitleBar();

        void setLoadingVisible(boolean show);

        void loadComplete();

        void showPostNoExit();

        void showPostDelete();

        void showApplyDeleteDialog();

        void addLike();

        void minusLike();

        void showHotList(ArrayList<TopicReplyListParseBean.Reply> hots);

        void showFailView(BaseAdapter adapter, boolean loadingResult, LoadingUtil.LoadingCallback mLoadingCallback);

        void setHasReply(boolean hasReplies);

        void showAd(TopicDetailAd data);

        void updateCommentLikeCount(int replyLikesCount);
    }

    public interface Presenter {

        void loadTopic();


        void bindListView(ListView listView,ViewGroup parent);

        void onConfigurationChanged();

        void likeReply(int position, TopicReplyListParseBean.Reply reply);

        /**
         * WebProvider calls this when its page becomes visible or an old page reaches full
         * progress; TopicContentProvider calls it as soon as content is set.
         */
        void onPageComplete();

        /**
         * WebProvider calls this whenever a progress update arrives while the device has no
         * network, so it can fire more than once per load.
         */
        void onPageFailed();

        /**
         * WebProvider calls this right after starting a load whose isOld flag is true.
         */
        void onOldPageLoading();

        void likePost();

        void cancelLikePost();

        TopicReplyAdapter getAdapter();

        boolean canDeletePost();
    }
}
