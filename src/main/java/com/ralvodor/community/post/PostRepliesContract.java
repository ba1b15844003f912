/*
 * Declares the contracts between the post replies screen parts. The presenter receives row and
 * bottom-bar actions and pushes reply pages and counts to the view. The listener is told about
 * avatar and name taps, and the API issues the network calls through HttpCallback.
 */
package com.ralvodor.community.post;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.community.PostReply;

import java.util.List;

public interface PostRepliesContract {

    /**
     * Called by the adapter for row taps and reply likes, and by the view for bottom-bar buttons,
     * refresh and load-more. init supplies the view, API and listener it works with.
     */
    interface PostPresenter {

        void init(PostView view, PostApi postApi, ReplyActionListener replyActionListener);

        void onItemClick(PostReply item);

        void onContentClick(PostReply item);

        void onFooterClick(PostReply item);

        void onImageClick(PostReply item);

        void onUserClick(PostReply item);

        void onQuoteClick(PostReply item);

        void replyClicked();

        void shareClicked();

        void commentClicked();

        void likeClicked();

        void unlikeClicked();

        void loadMore();

        void refresh();

        void sendReply(long postId, String content, String pic, String rid, String commentTag);

        /**
         * The callback's onSuccess is where the adapter changes the reply's like state and count.
         */
        void likeReply(PostReply reply, ResultCallback<Void> callback);

        void unlikeReply(PostReply reply, ResultCallback<Void> callback);

        /** Answers one reply (its menu's "reply"). */
        void reply(PostReply reply);

        /** Copies one reply's text (its menu's "copy"). */
        void copy(PostReply reply);
    }

    /**
     * showReplies replaces the list and total reply count, appendReplies adds a page, and isMore
     * in both controls whether more can be loaded.
     */
    interface PostView {

        void setPresenter(PostPresenter presenter);

        void onRefreshDone();

        void showReplies(int replyCount, List<PostReply> items, boolean isMore);

        void appendReplies(List<PostReply> items, boolean isMore);

        void setLikeState(boolean b, long likeCount);

        void addLike();

        void removeLike();

        void setComment(long sum);

        void addReply(PostReply reply);

    }

    interface ReplyActionListener {

        void onAvatarClick(PostReply reply);

        void onNameClick(PostReply reply);

    }

    /**
     * Network calls for a post: paged fetches by position and length, post likes, reply count and
     * sending a reply with optional photo.
     */
    interface PostApi{
        void getPostPage(long postId,
                         int position, int maxLength,
                         HttpCallback responseHandler);

        void getReplies(int position, HttpCallback responseHandler);

        void likePost(long item, HttpCallback handler);

        void unlikePost(long item, HttpCallback handler);

        void getReplyCount(int id, HttpCallback handler);

        void sendReply(long id, String content, String photo, String photoSize, String rid, String text, HttpCallback httpCallback);
    }

}
