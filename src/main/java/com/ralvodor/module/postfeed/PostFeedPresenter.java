/*
 * Drives the post feed screen: it asks PostFeedModel for posts, hands the parsed list to the view,
 * and runs the row actions. Follow, like, unlike and quick reply first require a login and show
 * the login dialog otherwise. Follow and like results go back to the view by row position so it
 * can update that row. It also opens the image viewer, video player, reply and comment list
 * screens, builds share parameters with an optional snapshot thumbnail, and stores visited posts
 * as recent records, all through the Context given at construction.
 */
package com.ralvodor.module.postfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.community.attention.AttentionContract;
import com.ralvodor.community.attention.AttentionRepository;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.module.discovery.mvp.model.PostApi;
import com.ralvodor.module.discoverydata.myrecenthistory.MyRecentRecordBean;
import com.ralvodor.module.discoverydata.myrecenthistory.RecentRecordDao;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.module.postfeed.commentdetail.PostFeedCommentListAct;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.helper.ScreenshotUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.ralvodor.view.BLDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class PostFeedPresenter implements PostFeedContract.Presenter {

    /**
     * Joins postId and plateId in the share extras.
     */
    private static final String SEPARATOR = "___";

    private Context context;

    private PostFeedContract.PostFeedView view;
    private PostFeedModel feedModel;
    private AttentionContract.AttentionView attentionApi;
    private AttentionRepository followModel;
    private PostApi likeModel;

    public PostFeedPresenter(Context context, PostFeedContract.PostFeedView view) {
        this.context = context;
        this.view = view;
        this.feedModel = new PostFeedModel();
        this.likeModel = new PostApi();
        this.followModel = new AttentionRepository();
    }

    @Override
    public void loadPostFeedList(long id, String postId, String plateId, String creatorId, int tagId, int pageType, int queryType) {
        // Without a view nothing is requested. The callbacks use the view field directly.
        if (view == null) {
            return;
        }
        feedModel.requestPostFeed(id, postId, plateId, creatorId, tagId, pageType, queryType, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Loading is switched off on any successful response. The list is only shown when
                // the parsed bean reports success.
                view.setLoading(false);
                PostFeedBean bean = GsonUtil.fromJson(response, PostFeedBean.class);
                if (bean.isSuccess()) {
                    view.showPostFeedList(bean.data);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                view.showFailView();
            }
        });
    }

    @Override
    public void showBigImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // Opens the image viewer with a one-item list, starting at index 0.
        Intent intent = new Intent(context, BigImageActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imagePath);
        bundle.putSerializable("pics", imageList);
        bundle.putInt("position", 0);
        bundle.putBoolean("from", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void playVideo(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Intent intent = new Intent(context, BabyVideoPlayActivity.class);
        intent.putExtra("pathVideo", videoUrl);
        // The URL is passed as the video path, with isOnLine set to true.
        intent.putExtra("isOnLine", true);
        context.startActivity(intent);
    }

    public void toggleFollow(final int position, final String memberId, final int followStatus) {
        // When followStatus is 0, a confirmation dialog is shown and only its right button goes on
        // to doFollow, while the left button does nothing. Any other value is sent at once.
        if (!checkLogin()) {
            return;
        }
        if (followStatus == 0) {
            new BLDialog.Builder(context).setMessage("确认要取消关注吗？")
                    .setListener(new BLDialog.ButtonListener() {
                        @Override
                        public void onRightClick() {
                            doFollow(position, memberId, followStatus);
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    }).build().show();
        } else {
            doFollow(position, memberId, followStatus);
        }
    }

    private void doFollow(final int position, final String memberId, final int followStatus) {
        // Login is checked again because this also runs from the dialog callback, after the first
        // check.
        if (!checkLogin()) {
            return;
        }

        followModel.updateFollowStatus(memberId, followStatus, new EmptyResultCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                // A null or unsuccessful result shows the server errmsg, or the generic failure
                // text when there is no result. Only a successful result tells the view the new
                // followStatus for that row.
                if (result == null || !result.isSuccess()) {
                    ToastUtils.showBottomToast(result != null ? result.errmsg : context.getString(R.string.bm_request_fail_tip));
                    return;
                }
                view.onChangeFollowStatusSuccess(position, followStatus);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                ToastUtils.showBottomToast(context.getString(R.string.bm_request_fail_tip));
            }
        });
    }

    public void likePost(final int position, final String postId, String memberId) {
        if (!checkLogin()) {
            return;
        }

        likeModel.likePost(postId, memberId, false, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                com.ralvodor.sharelibrary.base.BaseBean bean = GsonUtil.fromJson(response, com.ralvodor.sharelibrary.base.BaseBean.class);
                // A failed response with errcode 3 is handled like success. The row is still
                // marked liked and the task reward is reported with the post id.
                if (!bean.isSuccess() && bean.errcode != 3) {
                    ToastUtils.showBottomToast(bean.errmsg);
                    return;
                }
                view.onLikeSuccess(position);
                TaskRewardUtil.completeTaskWithStringRef(15, postId);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    public void unlikePost(final int position, String postId, String memberId) {
        if (!checkLogin()) {
            return;
        }

        likeModel.cancelLikePost(postId, memberId, false, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                com.ralvodor.sharelibrary.base.BaseBean bean = GsonUtil.fromJson(response, com.ralvodor.sharelibrary.base.BaseBean.class);
                // Same errcode 3 rule as likePost, but with no reward step.
                if (!bean.isSuccess() && bean.errcode != 3) {
                    ToastUtils.showBottomToast(bean.errmsg);
                    return;
                }
                view.onUnLikeSuccess(position);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    public boolean checkLogin() {
        // A login state of 0 or below counts as logged out. The login dialog is shown and the
        // caller stops.
        if (LoginChecker.getLoginState() <= 0) {
            LoginChecker.showLoginDialog(context, 1);
            return false;
        }
        return true;
    }

    public void sharePost(PostFeedBean.DataBean item, View shareView) {
        if (item == null || item.post == null) {
            return;
        }
        // desc falls back to an empty string. title falls back to the share info's default
        // content, and then to empty.
        String desc = item.post.content != null ? item.post.content : "";
        String title = !TextUtils.isEmpty(item.post.title) ? item.post.title
                : item.post.shareInfo != null ? item.post.shareInfo.defaultContent : "";
        String url = "";
        if (item.post.shareInfo != null) {
            url = item.post.shareInfo.shareUrl;
        }
        // The length check runs on the raw text; newlines are then removed and the text trimmed
        // before it is cut to 18 characters. For example, 30 characters with two newlines become
        // 28, cut to 18 plus an ellipsis. A 20-character text that is 12 after cleanup keeps all
        // 12 and still gets the ellipsis.
        if (desc.length() > 18) {
            String description = desc.replace("\n", "").trim();
            desc = description.substring(0, Math.min(description.length(), 18)) + "...";
        }

        ShareUtil.ShareParams params = ShareUtil.ShareParams.create();
        params.setShowCancel(true);
        params.setPlatforms(Arrays.asList(new String[]{"WeChat", "WeChatTimeline", "QQ", "QZone", "Weibo", "CopyLink", "Other",
                "Class"}));
        // The extras carry postId and plateId joined by SEPARATOR: postId 12 and plateId 5 give
        // 12___5.
        params.setUrl(url)
                .setExtras(item.post.postId + SEPARATOR + item.post.plateId, url, "COMMUNITY_SHARE_NEWCOMMUNITY");
        params.setShareType(3)
                .setDescription(desc)
                .setImageUrl("")
                .setScene(7)
                .setMode(-1)
                .setAllowClassShare(true)
                .setTitle(title);
        // A snapshot thumbnail is only captured when the post has mini program info. Otherwise no
        // thumbnail is set and the image URL stays empty.
        if (item.post.miniProgramInfo != null) {
            params.setMiniUserName(item.post.miniProgramInfo.wxShareMiniproId)
                    .setMiniPath(item.post.miniProgramInfo.wxShareMiniproPath);
            Bitmap bitmap = captureShareBitmap(shareView);
            if (bitmap != null) {
                params.setThumbImage(bitmap);
            }
        }
        // The cast requires the constructor's Context to be an Activity.
        ShareUtil.share((Activity) context, params);
    }

    public Bitmap captureShareBitmap(View shareView) {
        // The view gets a white background first, so the snapshot is not transparent behind its
        // content. That background stays on the view afterwards.
        shareView.setBackgroundResource(R.color.white);
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // Height is 0.9 of the screen width, rounded by adding 0.5 before the cast. On a 1080 px
        // screen the capture is 1080 by 972, and the 0.5 scale makes the returned bitmap 540 by
        // 486.
        int height = (int) (screenWidth * 0.9 + 0.5);
        Bitmap bitmap = ScreenshotUtil.drawViewToBitmap(shareView, screenWidth, height);
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        return Bitmap.createBitmap(bitmap, 0, 0, screenWidth, height, matrix, true);
    }

    public void startQuickReply(Activity activity, int requestCode, String replyId, String nick, String postId, String plateId) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(context, QuickReplyActivity.class);
        intent.putExtra("replyid", replyId);
        intent.putExtra("nick", nick);
        intent.putExtra("post_id", postId);
        intent.putExtra("plate_id", plateId);
        // requestCode travels as the postFeedPosition extra, while the result request code is
        // always PostFeedActivity.REQUEST_REPLY.
        intent.putExtra("postFeedPosition", requestCode);
        intent.putExtra("isReplyHuati", true);
        intent.putExtra("canSelectImage", false);
        activity.startActivityForResult(intent, PostFeedActivity.REQUEST_REPLY);
    }

    public void openCommentDetail(String postId, String plateId, String memberId) {
        // Opens the comment list with no login check, unlike the quick reply.
        PostFeedCommentListAct.start(context, postId, plateId, memberId);
    }

    public void saveRecentRecord(PostFeedBean.DataBean item) {
        // Nothing is saved without a post and its user. The record is stamped with the current
        // time in milliseconds.
        if (item.post == null || item.post.user == null) {
            return;
        }
        MyRecentRecordBean bean = new MyRecentRecordBean();
        bean.post_id = item.post.postId;
        bean.title = item.post.title;
        bean.avatar = item.post.user.photo;
        bean.plate_id = item.post.plateId;
        bean.nick = item.post.user.name;
        bean.likeCount = item.post.likeCount;
        bean.replys = item.post.replyCount;
        bean.save_time = System.currentTimeMillis();
        RecentRecordDao.saveRecord(context, bean);
    }
}
