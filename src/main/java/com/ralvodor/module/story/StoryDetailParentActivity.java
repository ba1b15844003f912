/*
 * Specializes the story detail screen so that album, replies and share actions open this module's
 * screens and share sheet. loadDetail first lets the base load the story, then attaches a replies
 * presenter to the base's postRepliesView. That presenter sends reply, comment and share clicks
 * back to openReplies and shareStory. The inline reply list is hidden, so replies are viewed in
 * StoryReplyListActivity. When that screen returns a count, onActivityResult writes it into the
 * view.
 */
package com.ralvodor.module.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.community.post.PostRepliesContract;
import com.ralvodor.community.story.StoryDetailActivity;
import com.ralvodor.module.home.ui.StoryReplyListActivity;
import com.ralvodor.module.home.ui.TimelineAlbumListActivity;
import com.ralvodor.module.post.PostRepliesPresenter;
import com.ralvodor.module.post.StoryReplyApi;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.sharelibrary.bean.community.PostReply;
import com.ralvodor.tracker.manager.ShareTrackManager;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.ShareUtil;

import java.util.Arrays;

public class StoryDetailParentActivity extends StoryDetailActivity {

    /**
     * Puts story id, album id and the get-up-song flag under literal extra keys.
     */
    public static void start(Context context, long storyId, long albumId, boolean isGetupSong) {
        Intent intent = new Intent();
        intent.setClass(context, StoryDetailParentActivity.class);
        intent.putExtra("INTENT_STORY", storyId);
        intent.putExtra("INTENT_ALBUM", albumId);
        intent.putExtra("INTENT_GETUPSONG", isGetupSong);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void onAlbumClicked(MusicStoryBean.MusicStory story) {
        if (story == null) {
            return;
        }
        // A null story is ignored here and in the other overrides.
        TimelineAlbumListActivity.start(this, story.albumId);
    }

    @Override
    protected void openReplies(MusicStoryBean.MusicStory story) {
        if (story == null) {
            return;
        }
        // Started for a result, which onActivityResult handles to refresh the reply count.
        StoryReplyListActivity.startForResult(this, story);
    }

    @Override
    protected void shareStory(MusicStoryBean.MusicStory story) {
        if (story == null) {
            return;
        }
        // Records the share first; the last argument is 5 when columnType is 0 and 4 otherwise.
        ShareTrackManager.postShareData(story.shareUrl, 0, story.columnType == 0 ? 5 : 4);
        ShareUtil.share(this,
                ShareUtil.ShareParams.create().setTitle(story.title).setDescription(
                        getString(story.isGetupSong() ? R.string.btn_home_special1 : R.string.btn_home_special3))
                .setImageUrl(story.thumbnail).setUrl(story.shareUrl)
                .setPlatforms(Arrays.asList("WeChat", "WeChatTimeline", "QQ", "QZone")));
    }

    @Override
    protected void loadDetail(long storyId, String title, String date, String pic, boolean isGetupSong,
            long albumId, long replyCount) {
        // Runs after the base load so postRepliesView and the player presenter are already set.
        super.loadDetail(storyId, title, date, pic, isGetupSong, albumId, replyCount);
        PostRepliesContract.PostView view = postRepliesView;
        // This local presenter is separate from the activity's presenter field, which the
        // overrides reach through StoryDetailParentActivity.this to get the current story. refresh
        // and loadMore are empty, so replies are not loaded into this view.
        PostRepliesPresenter presenter = new PostRepliesPresenter(this) {
            @Override
            public void refresh() {
            }

            @Override
            public void loadMore() {
            }

            @Override
            public void replyClicked() {
                // Both reply and comment clicks open the full reply list.
                openReplies(StoryDetailParentActivity.this.presenter.getCurrentStory());
            }

            @Override
            public void commentClicked() {
                openReplies(StoryDetailParentActivity.this.presenter.getCurrentStory());
            }

            @Override
            public void unlikeClicked() {
                super.unlikeClicked();
            }

            @Override
            public void shareClicked() {
                shareStory(StoryDetailParentActivity.this.presenter.getCurrentStory());
            }

            @Override
            public void likeReply(PostReply reply, ResultCallback<Void> callback) {
                super.likeReply(reply, callback);
            }
        };
        StoryReplyApi replyManager = new StoryReplyApi();
        PostRepliesContract.ReplyActionListener replyActionListener = new PostRepliesContract.ReplyActionListener() {
            @Override
            public void onAvatarClick(PostReply reply) {
            }

            @Override
            public void onNameClick(PostReply reply) {
            }
        };
        // The view is cast to View to find the inline list. A layout without that id leaves the
        // layout unchanged.
        View listView = ((View) view).findViewById(R.id.list);
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        // The presenter is attached to the view before its post id is set and it is initialised.
        view.setPresenter(presenter);
        // The base passes the story's like state and like count in these two places.
        view.setLikeState(isGetupSong, albumId);
        view.setComment(replyCount);
        // Likes and replies are keyed by the story id.
        presenter.setPostId(storyId);
        presenter.init(view, replyManager, replyActionListener);
        presenter.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the reply list updates the count.
        if (resultCode != Activity.RESULT_OK || requestCode != StoryReplyListActivity.REQEUST_CODE) {
            return;
        }
        if (data == null) {
            return;
        }
        // -1 marks a missing extra, so only counts of zero or more are written.
        long replyCount = data.getLongExtra("INTENT_REPLY_COUNT", -1);
        if (replyCount >= 0 && postRepliesView != null) {
            postRepliesView.setComment(replyCount);
        }
    }
}
