/*
 * Runs a story's reply list. start() creates the adapter, one shared response callback and the
 * refresh and load-more listener, then requests the first page. It must run before anything else,
 * because those fields are only set there. Pages are fetched with the lastReplyId cursor, and
 * renderReplies clears the rows when the cursor is 0, appends the page, moves the cursor on and
 * marks load-more finished on an empty page. A like click sends a request and, only on success,
 * marks the reply liked and disables its like view.
 */
package com.ralvodor.module.home.storyfeed;

import android.view.View;

import com.ralvodor.R;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.module.home.adapter.StoryReplyAdapter;
import com.ralvodor.module.home.bean.StoryReplyListParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.base.CommonViewHolder;

public class StoryReplyController implements StoryReplyContracts.StoryReplyPresenter {

    private HttpCallback listCallback;
    private ReplyListHolder view;

    private MusicStoryBean.MusicStory story;
    /**
     * Paging cursor: 0 means the first page, refresh resets it and renderReplies moves it to the
     * last received replyId.
     */
    private int lastReplyId;
    private StoryReplyListParseBean replyList;
    private RefreshListView listView;
    private StoryReplyAdapter replyAdapter;
    private ReplyApiImpl replyPresenterApi = new ReplyApiImpl();

    public StoryReplyController(ReplyListHolder view, MusicStoryBean.MusicStory story) {
        this.story = story;
        this.view = view;
    }

    @Override
    public void start() {
        listView = view.getList();
        replyAdapter = new StoryReplyAdapter(view.getContext());
        replyAdapter.setReplyClickListener(this);
        listView.setAdapter(replyAdapter);

        // This one callback serves every list request, and each successful response is parsed as a
        // reply list.
        listCallback = new EmptyHttpCallback() {
            @Override
            public void onSuccess(int reqCode, String responseString) {
                replyList = GsonUtil.fromJson(responseString, StoryReplyListParseBean.class);
                renderReplies(replyList);
            }

            @Override
            public void onFailure(int reqCode, Throwable error) {
                // Only a failed list request offers retry, while any other request just stops the
                // spinners.
                if (reqCode == R.string.parent_story_reply_list) {
                    showRetry();
                } else {
                    hideLoading();
                }
            }
        };

        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor first makes renderReplies clear the old rows before adding
                // the fresh first page.
                lastReplyId = 0;
                loadReplies();
            }

            @Override
            public void onLoadMore() {
                loadReplies();
            }
        });

        loadReplies();
    }

    /**
     * The retry click repeats loadReplies with the current cursor, so a failed load-more retries
     * the same page.
     */
    private void showRetry() {
        hideLoading();
        view.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReplies();
            }
        });
    }

    private void renderReplies(StoryReplyListParseBean data) {
        // A null parse result or a response that reports no success is handled the same way as a
        // network failure.
        if (data == null || !data.isSuccess()) {
            showRetry();
            return;
        }
        // Turning change notification off lets clear and addAll be drawn in the single
        // notifyDataSetChanged below.
        replyAdapter.setNotifyOnChange(false);
        if (this.lastReplyId == 0) {
            this.replyAdapter.clear();
        }
        int replyCount = data.data == null ? 0 : data.data.size();
        if (data.data != null) {
            replyAdapter.addAll(data.data);
        }
        // the id of the last reply is the paging cursor for the next request
        if (replyCount > 0) {
            // For example, 10 replies ending with id 57 set the cursor to 57, and the next request
            // sends lastId=57.
            lastReplyId = data.data.get(replyCount - 1).replyId;
        }

        replyAdapter.notifyDataSetChanged();
        hideLoading();
        // The empty view appears only when no rows exist at all. With 20 rows already shown, an
        // empty page calls setLoadMoreFinished(true).
        if (replyAdapter.getCount() == 0) {
            view.showLoadEmpty();
        } else {
            listView.setLoadMoreFinished(replyCount == 0);
        }
    }


    private void hideLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        view.showLoading(false);
    }

    private void loadReplies() {
        view.showLoading(true);
        // The page size is fixed at 10, and the loading view is shown before every request,
        // including retries.
        replyPresenterApi.loadReplies(story.storyId, lastReplyId, 10, listCallback);
    }

    @Override
    public void onReplyLikeClick(final CommonViewHolder holder, final StoryReplyListParseBean.ReplyBean reply) {
        // Without a success result the reply's flag and its like view stay as they were.
        this.replyPresenterApi.likeReply(reply.replyId, new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int reqCode, String responseString) {
                        BaseBean result = GsonUtil.fromJson(responseString, BaseBean.class);
                        if (result != null && result.isSuccess()) {
                            reply.isLike = 1;
                            // After a like the flag is 1, so the like view becomes disabled and
                            // the same reply cannot be liked again from this row.
                            holder.setEnabled(R.id.tv_like, !reply.isLike());
                        }
                    }
                }
        );
    }

    /**
     * The lifecycle hooks do nothing, and the work only begins in start().
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
