/*
 * Shows the reply list for one music story and hands the displayed reply count back to the caller
 * on close. initData reads the story from the intent and, if it is present, setupReplies builds a
 * presenter that updates the title count and sends analytics. It binds that presenter,
 * StoryReplyApi and an action listener to the replies view, then starts the first load. The reply
 * count lives as an Integer tag on the title view: it starts at 0, is replaced by the server total
 * on load and is incremented when a new reply comes back through onActivityResult. finish parses
 * the comment counter text into the result extra.
 */
package com.ralvodor.module.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.community.post.PostRepliesContract;
import com.ralvodor.community.post.PostRepliesView;
import com.ralvodor.module.post.BaseRepliesActivity;
import com.ralvodor.module.post.PostRepliesPresenter;
import com.ralvodor.module.post.StoryReplyApi;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.sharelibrary.bean.community.PostListBean;
import com.ralvodor.sharelibrary.bean.community.PostReply;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.StringUtils;

import java.util.HashMap;

public class StoryReplyListActivity extends BaseRepliesActivity {
    private CusRelativeLayout titleLayout;
    private PostRepliesView repliesView;

    private static String EXTRA_STORY = "MusicStory";
    MusicStoryBean.MusicStory story;

    /**
     * Request code that startForResult launches with; the result carries INTENT_REPLY_COUNT.
     */
    public static int REQEUST_CODE = 334;

    public static void start(Context context, MusicStoryBean.MusicStory story) {
        context.startActivity(new Intent(context, StoryReplyListActivity.class)
                .putExtra(EXTRA_STORY, story));
    }

    public static void startForResult(Activity activity, MusicStoryBean.MusicStory story) {
        ActivityNavigator.startIntentForResult(activity, new Intent(activity, StoryReplyListActivity.class)
                .putExtra(EXTRA_STORY, story), REQEUST_CODE);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.timeline_story_reply_list);
    }

    @Override
    protected void initView() {
        titleLayout = (CusRelativeLayout) findViewById(R.id.rel_parent);
        repliesView = (PostRepliesView) findViewById(R.id.repliesView);
    }

    @Override
    protected void initListener() {
        titleLayout.backView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The tag starts at 0 so onActivityResult can increment it even if the list never reports
        // a total.
        titleLayout.titleText.setTag(0);
        titleLayout.titleText.setText("评论");
        titleLayout.backView.setVisibility(View.VISIBLE);
        story = (MusicStoryBean.MusicStory) getIntent().getSerializableExtra(EXTRA_STORY);
        // The loading view is hidden again by onListLoaded or replyClicked in the presenter.
        titleLayout.showLoadingView();
        if (story != null) {
            setupReplies(story.storyId, story.shareUrl, story.title, story.cover);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        if (repliesView != null) {
            // The count is read from the text shown in the comment counter; text that is not a
            // number yields -1. A result is set only when that view exists and is a TextView.
            View v = repliesView.findViewById(R.id.tv_comment);
            if (v != null && v instanceof TextView) {
                long cnt = StringUtils.parseLongOrDefault(((TextView) v).getText().toString(), -1L);
                setResult(RESULT_OK, new Intent().putExtra("INTENT_REPLY_COUNT", cnt));
            }
        }
        // setResult has to run before super.finish for the result to reach the calling activity.
        super.finish();
    }

    private void setupReplies(final long storyId, final String shareUrl, final String title, final String cover) {
        PostRepliesContract.PostView repliesView = this.repliesView;
        PostRepliesPresenter presenter = new PostRepliesPresenter(this) {
            @Override
            protected void onListLoaded(PostListBean bean) {
                super.onListLoaded(bean);
                // A zero total keeps the plain title and leaves the tag at its previous value.
                if (bean.totalCount > 0) {
                    titleLayout.titleText.setTag(bean.totalCount);
                    titleLayout.titleText.setText(getString(R.string.story_reply_list_title, bean.totalCount));
                }
                titleLayout.hideLoadingView();
            }

            @Override
            public void replyClicked() {
                super.replyClicked();
                trackCommentEvent();
                titleLayout.hideLoadingView();
            }

            @Override
            public void unlikeClicked() {
                super.unlikeClicked();
            }

            @Override
            public void shareClicked() {
                super.shareClicked();
                eventShareStory();
            }

            @Override
            public void likeReply(PostReply reply, ResultCallback<Void> cb) {
                super.likeReply(reply, cb);
                trackCommentLikeEvent();
            }
        };
        StoryReplyApi api = new StoryReplyApi();
        PostRepliesContract.ReplyActionListener actionListener = new PostRepliesContract.ReplyActionListener() {
            @Override
            public void onAvatarClick(PostReply reply) {
                showPostReplyMenu(presenter, reply);
            }

            @Override
            public void onNameClick(PostReply reply) {
                showCommentReplyMenu(presenter, reply);
            }
        };

        View v = (View) repliesView;
        boolean isStandar = v.findViewById(R.id.list) instanceof RefreshListView;
        // The interact row inside the replies view is hidden on this screen.
        View interactLayout = v.findViewById(R.id.layout_interact);
        if (interactLayout != null) {
            interactLayout.setVisibility(View.GONE);
        }
        // The presenter gets the view, then the story id, then init binds the view, API and
        // listener; refresh comes last, once all of these are in place.
        repliesView.setPresenter(presenter);
        // The replies and likes are the story's.
        presenter.setPostId(storyId);
        presenter.init(repliesView, api, actionListener);
        presenter.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 888 with a non-null result is handled here; the new reply comes in the
        // ReplyData extra.
        if(resultCode == Activity.RESULT_OK && requestCode == 888 && data != null){
            PostReply reply = (PostReply) data.getSerializableExtra("ReplyData");
            if(reply != null){
                if(titleLayout.titleText != null){
                    // The pre-increment both updates the title and stores the new count, e.g. a
                    // tag of 5 shows 6 and stores 6; a null tag leaves the title text unchanged.
                    Integer curentCount = (Integer) titleLayout.titleText.getTag();
                    if(curentCount != null)
                        titleLayout.titleText.setText(getString(R.string.story_reply_list_title, ++curentCount));
                    titleLayout.titleText.setTag(curentCount);
                }
                // The new reply is added to the list directly instead of reloading; a result
                // without a reply just ends the refresh state.
                repliesView.addReply(reply);
            } else {
                repliesView.onRefreshDone();
            }
        }
    }


    public void eventShareStory() {
    }

    private void trackCommentEvent() {
        trackStoryEvent(R.string.event_story_play_comment);
    }

    private void trackCommentLikeEvent() {
        trackStoryEvent(R.string.event_story_play_comment_list_like);
    }

    private void trackStoryEvent(int resId) {
        // Events are sent only when a story was supplied, with the story's columnType as
        // play_type.
        MusicStoryBean.MusicStory story = this.story;
        if (story != null) {
            int columnType = story.columnType;
            HashMap<String, String> params = new HashMap<>();
            params.put("play_type", String.valueOf(columnType));
            AnalyticsTracker.trackEvent(this, resId, params);
        }
    }
}
