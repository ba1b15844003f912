/*
 * Keeps the loaded replies and the post's like state, asks the PostApi for pages by offset, and
 * passes each result to the PostView and then to the onListLoaded hook. init must run first: until
 * api is set, loads, likes and sends return at once, and until view is set, results only update
 * state. Taps from the view arrive through the PostPresenter methods, which load, open another
 * screen, or call the empty hooks onCommentClick, onLikeClick and onShareClick that subclasses
 * fill in.
 */
package com.ralvodor.module.post;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.util.ToastUtils;

import com.ralvodor.community.post.PostRepliesContract;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.community.PostListBean;
import com.ralvodor.sharelibrary.bean.community.PostReply;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies under a post or story: loads them page by page from the PostApi and shows them in the
 * PostView, keeps the like state and count, and sends likes and replies. Screens subclass it for
 * their own reactions (reply, comment, share clicks; a page loaded).
 */
public class PostRepliesPresenter implements PostRepliesContract.PostPresenter {

    /**
     * Replies asked for per request; the next offset grows by however many a page actually
     * returned.
     */
    private static final int PAGE_SIZE = 20;

    protected final Context context;
    protected PostRepliesContract.PostView view;
    protected PostRepliesContract.PostApi api;
    protected PostRepliesContract.ReplyActionListener replyActionListener;
    protected long postId;
    /**
     * Used only for its size, as the offset of the next page, and cleared on a first load.
     */
    private final List<PostReply> replies = new ArrayList<>();
    /**
     * liked and likeCount are taken from every loaded page and changed by a successful like or
     * unlike.
     */
    private boolean liked;
    private long likeCount;

    public PostRepliesPresenter(Context context) {
        this.context = context;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    @Override
    public void init(PostRepliesContract.PostView view, PostRepliesContract.PostApi postApi, PostRepliesContract.ReplyActionListener listener) {
        this.view = view;
        this.api = postApi;
        this.replyActionListener = listener;
        // A null view is allowed; the presenter then only tracks state.
        if (view != null) {
            view.setPresenter(this);
        }
    }

    /** A page of replies arrived (first page or a later one). */
    protected void onListLoaded(PostListBean bean) {
        // A subclass that overrides onListLoaded without calling super cuts off onRepliesLoaded.
        onRepliesLoaded(bean);
    }

    /** The same moment as onListLoaded, under the name some screens use. */
    protected void onRepliesLoaded(PostListBean bean) {
    }

    private void load(final boolean first) {
        if (api == null) return;
        // Offset for the request: 0 for the first page, else the number of replies held; after two
        // full pages of 20 it is 40.
        int position = first ? 0 : replies.size();
        api.getPostPage(postId, position, PAGE_SIZE, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                // An unparsable body or a nonzero errcode drops the page silently: no toast, and
                // state and view stay unchanged.
                PostListBean bean = GsonUtil.fromJsonSafe(json, PostListBean.class);
                // (The view's onRefreshDone asks for a refresh, so it is not called from here: a
                // page shown ends the view's refreshing itself.)
                if (bean == null || bean.errcode != 0) return;
                // A null list counts as an empty page, so a first load still clears what was held.
                List<PostReply> page = bean.list == null ? new ArrayList<PostReply>() : bean.list;
                if (first) {
                    replies.clear();
                }
                replies.addAll(page);
                // The like state is overwritten by every page, later pages included.
                liked = bean.isLike == 1;
                likeCount = bean.likeCount;
                if (view != null) {
                    // Only the first page sets the like state and comment total on the view; later
                    // pages are appended.
                    if (first) {
                        view.showReplies(bean.totalCount, page, bean.hasMore);
                        view.setLikeState(liked, likeCount);
                        view.setComment(bean.totalCount);
                    } else {
                        view.appendReplies(page, bean.hasMore);
                    }
                }
                onListLoaded(bean);
            }

            @Override
            public void onFailure(int id, Throwable e) {
                // A network failure only shows a toast; the offset stays, so the next loadMore
                // asks for the same page.
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    @Override
    public void refresh() {
        load(true);
    }

    @Override
    public void loadMore() {
        load(false);
    }

    /** A tap on a reply answers it, as its menu's "reply" does. */
    @Override
    public void onItemClick(PostReply item) {
        reply(item);
    }

    @Override
    public void onContentClick(PostReply item) {
        reply(item);
    }

    @Override
    public void onFooterClick(PostReply item) {
        // The footer's item is ignored; a footer tap just loads the next page.
        loadMore();
    }

    /** The reply's picture in the picture viewer. */
    @Override
    public void onImageClick(PostReply item) {
        if (item == null || TextUtils.isEmpty(item.pic)) return;
        ArrayList<String> pics = new ArrayList<>();
        pics.add(item.pic);
        // The viewer gets a one-item list and starts at index 0.
        context.startActivity(new Intent(context, BigImageActivity.class).putExtra("pics", pics).putExtra("position", 0));
    }

    @Override
    public void onUserClick(PostReply item) {
        // Avatar and quote taps go to the ReplyActionListener and do nothing without one.
        if (replyActionListener != null) replyActionListener.onAvatarClick(item);
    }

    @Override
    public void onQuoteClick(PostReply item) {
        if (replyActionListener != null) replyActionListener.onNameClick(item);
    }

    @Override
    public void replyClicked() {
        // The comment hook runs first, then the quick reply opens with no quoted reply.
        onCommentClick();
        openQuickReply(null);
    }

    @Override
    public void shareClicked() {
        onShareClick();
    }

    @Override
    public void commentClicked() {
        onCommentClick();
    }

    @Override
    public void likeClicked() {
        // The hook runs before the checks, so it fires even when the post is already liked or api
        // is null.
        onLikeClick();
        // liked flips only in the success callback, so the view changes only after the server
        // accepts.
        if (api == null || liked) return;
        api.likePost(postId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                liked = true;
                likeCount++;
                if (view != null) view.addLike();
            }
        });
    }

    @Override
    public void unlikeClicked() {
        if (api == null || !liked) return;
        api.unlikePost(postId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                liked = false;
                // The count is floored at 0: an unlike at 0 leaves 0.
                likeCount = Math.max(0, likeCount - 1);
                if (view != null) view.removeLike();
            }
        });
    }

    /** Hooks for the screens: a comment/reply, like or share tap. */
    public void onCommentClick() {
    }

    /**
     * Empty by default; subclasses override these to react to the taps.
     */
    public void onLikeClick() {
    }

    public void onShareClick() {
    }

    @Override
    public void sendReply(long postId, String content, String pic, String rid, String commentTag) {
        if (api == null) return;
        api.sendReply(postId, content, pic, "", rid, commentTag, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                // A sent reply reloads from the first page, so it appears with the rest; on
                // failure nothing happens.
                refresh();
            }
        });
    }

    /**
     * Opens the quick reply screen quoting this reply; the screen that started it gets the sent
     * reply back (request 888, "ReplyData"), as it does from the reply button.
     */
    @Override
    public void reply(PostReply reply) {
        if (reply != null) openQuickReply(reply);
    }

    /** The quick reply screen for this story, answering the quoted reply when one is given. */
    private void openQuickReply(PostReply quoted) {
        // startActivityForResult needs an Activity, so with any other context no screen opens.
        if (!(context instanceof Activity)) return;
        Intent intent = new Intent(context, PostQuickReplyActivity.class);
        intent.putExtra("INTENT_STORY_ID", postId);
        if (quoted != null) {
            // The reply and member ids are sent as strings.
            intent.putExtra("replyid", String.valueOf(quoted.replyId));
            intent.putExtra("quoteMemberId", String.valueOf(quoted.memberId));
            intent.putExtra("nick", quoted.nick);
        }
        ((Activity) context).startActivityForResult(intent, 888);
    }

    @Override
    public void copy(PostReply reply) {
        if (reply == null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The reply's text goes to the clipboard under the label "reply", then a toast confirms.
        clipboard.setPrimaryClip(ClipData.newPlainText("reply", reply.content));
        ToastUtils.showBottomToastRes(R.string.outbox_copytext_succ);
    }

    @Override
    public void likeReply(final PostReply reply, final ResultCallback<Void> callback) {
        // Marks the reply object itself and calls back success straight away; reply must not be
        // null, as it is used without a check.
        reply.isLike = 1;
        reply.likeCount++;
        if (callback != null) callback.onSuccess(null);
    }

    @Override
    public void unlikeReply(final PostReply reply, final ResultCallback<Void> callback) {
        reply.isLike = 0;
        // The same in-place change, with the count floored at 0.
        reply.likeCount = Math.max(0, reply.likeCount - 1);
        if (callback != null) callback.onSuccess(null);
    }
}
