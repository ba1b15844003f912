/*
 * Hosts the reply list and a bottom bar with a reply button and comment, like and share counts,
 * and implements PostView for the presenter. setPresenter must run before data arrives, since it
 * creates the adapter that showReplies, appendReplies and addReply use. Presenter calls replace or
 * extend the list and update counts. Bar and list actions go back to the presenter, with null
 * checks on the buttons. Counts changed by addLike, removeLike and addReply are read back from the
 * TextViews, and the light or dark theme decides how the like icon is tinted.
 */
package com.ralvodor.community.post;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.community.R;
import com.ralvodor.sharelibrary.bean.community.PostReply;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.StringUtils;

import java.util.List;

public class PostRepliesView extends FrameLayout implements PostRepliesContract.PostView {

    RefreshListView listView;
    PostRepliesAdapter adapter;
    PostRepliesContract.PostPresenter presenter;
    /**
     * Read by setPostLike: only the light theme retints the like icon when its state changes.
     */
    boolean isLightTheme;
    private TextView replyButton;
    private TextView commentCountText;
    private TextView likeCountText;
    private TextView shareCountText;

    private ImageView likeIcon;
    private ImageView commentIcon;
    private ImageView shareIcon;

    private View bottomBar;

    private View likeLayout;
    private View commentLayout;
    private View shareLayout;

    private View emptyView;

    private View divider;

    /**
     * Last isMore from the presenter; updateFooter reapplies it after hiding the empty footer.
     */
    private boolean hasMoreReplies = true;


    public PostRepliesView(Context context) {
        super(context);
        initView();
    }

    public PostRepliesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostRepliesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bm_community_layout_post_replies, this, true);
        listView = findViewById(R.id.list);
        replyButton = findViewById(R.id.tv_reply);
        commentCountText = findViewById(R.id.tv_comment);
        likeCountText = findViewById(R.id.tv_like);
        shareCountText = findViewById(R.id.tv_share);

        likeIcon = findViewById(R.id.iv_like);
        commentIcon = findViewById(R.id.iv_comment);
        shareIcon = findViewById(R.id.iv_share);

        bottomBar = findViewById(R.id.rel_bottom);

        likeLayout = findViewById(R.id.layout_like);
        commentLayout = findViewById(R.id.layout_comment);
        shareLayout = findViewById(R.id.layout_share);

        divider = findViewById(R.id.divider);

        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.replyClicked();
                }
            }
        });

        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.shareClicked();
                }
            }
        });

        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.commentClicked();
                }
            }
        });

        // A pull to refresh asks the presenter to reload; showReplies later calls stopRefresh to
        // end the indicator.
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                PostRepliesView.this.onRefreshDone();
            }

            @Override
            public void onLoadMore() {
                loadMoreReplies();
            }
        });

        // Light is the starting theme, so isLightTheme is true after construction.
        setLightTheme();
    }

    @Override
    public void setPresenter(PostRepliesContract.PostPresenter presenter) {
        Context context = getContext();
        this.presenter = presenter;
        // A fresh adapter bound to this presenter replaces any earlier one.
        adapter = new PostRepliesAdapter(context, presenter);
        listView.setAdapter(adapter);
    }

    public void addHeaderView(View headerView) {
        listView.addHeaderView(headerView);
    }

    public void removeHeaderView(View headerView) {
        listView.removeHeaderView(headerView);
    }

    @Override
    public void onRefreshDone() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    void loadMoreReplies() {
        if (presenter != null) {
            presenter.loadMore();
        }
    }

    @Override
    public void setLikeState(boolean isLike, long likeCount) {
        setPostLike(isLike);
        likeCountText.setText(String.valueOf(likeCount));
        // Like clicks are wired only once the post's like state is known. The handler reads the
        // icon's selected state at click time to choose unlike or like.
        likeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeIcon.isSelected()) {
                    presenter.unlikeClicked();
                } else {
                    presenter.likeClicked();
                }
            }
        });
    }

    @Override
    public void setComment(long commentCount) {
        commentCountText.setText(String.valueOf(commentCount));

    }

    @Override
    public void addLike() {
        if (!likeIcon.isSelected()) {
            setPostLike(true);
            // No like count field is kept, so the shown text is parsed, with 0 if it is not a
            // number: "12" becomes 13.
            int likeCount = StringUtils.parseIntOrDefault(likeCountText.getText().toString(), 0);
            likeCount += 1;
            likeCountText.setVisibility(likeCount <= 0 ? View.GONE : View.VISIBLE);
            likeCountText.setText(String.valueOf(likeCount));
        }
    }

    @Override
    public void removeLike() {
        if (likeIcon.isSelected()) {
            setPostLike(false);
            int likeCount = StringUtils.parseIntOrDefault(likeCountText.getText().toString(), 0);
            // Floored at 0, so a shown "0" stays "0".
            likeCount = Math.max(0, likeCount - 1);
            likeCountText.setVisibility(likeCount < 0 ? View.GONE : View.VISIBLE);
            likeCountText.setText(String.valueOf(likeCount));
        }
    }

    @Override
    public void addReply(PostReply reply) {
        // New replies go to the top, and the comment count text goes up by one in the same parsed
        // way.
        adapter.insert(0, reply);

        long count = StringUtils.parseLongOrDefault(commentCountText.getText().toString(), 0L);
        count += 1;
        commentCountText.setText(String.valueOf(count));

        updateFooter();
    }

    @Override
    public void showReplies(int replyCount, List<PostReply> replies, boolean isMore) {
        listView.stopRefresh();
        commentCountText.setText(String.valueOf(replyCount));
        adapter.setItems(replies);
        hasMoreReplies = isMore;
        listView.setPullLoadEnable(isMore);

        // The empty view is created lazily on the first page, before updateFooter needs it.
        if (emptyView == null) {
            emptyView = createEmptyView();
        }
        updateFooter();
    }


    /**
     * Fixed ARGB colors for the dark bar. The like icon is tinted whatever its state, and
     * setPostLike leaves the tint alone in this theme.
     */
    public void setDarkTheme() {
        isLightTheme = false;
        bottomBar.setBackgroundColor(0xff040f3d);

        commentCountText.setTextColor(0xffffffff);
        likeCountText.setTextColor(0xffffffff);
        shareCountText.setTextColor(0xffffffff);

        commentIcon.setColorFilter(0xffffffff);
        shareIcon.setColorFilter(0xffffffff);

        divider.setVisibility(View.GONE);

        replyButton.setTextColor(0x30ffffff);
        replyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bm_community_post_reply_input_dark));

        likeIcon.setColorFilter(0xffffffff);
    }

    public void setLightTheme() {
        isLightTheme = true;
        bottomBar.setBackgroundColor(0xffffffff);
        int commonColor = getResources().getColor(R.color._666666);

        commentCountText.setTextColor(commonColor);
        replyButton.setTextColor(commonColor);
        likeCountText.setTextColor(commonColor);
        shareCountText.setTextColor(commonColor);

        commentIcon.setColorFilter(commonColor);
        shareIcon.setColorFilter(commonColor);

        divider.setVisibility(View.VISIBLE);
        divider.setBackgroundColor(getResources().getColor(R.color._e2e3e5));

        replyButton.setTextColor(getResources().getColor(R.color.text_describe));
        replyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bm_community_post_reply_input));

        // A liked icon keeps its own drawable colors; only the unliked icon gets the common tint.
        if (!likeIcon.isSelected()) {
            likeIcon.setColorFilter(commonColor);
        }
    }

    private void setPostLike(boolean isLike) {
        likeIcon.setSelected(isLike);

        if (isLightTheme) {
            if (isLike) {
                likeIcon.clearColorFilter();
            } else {
                likeIcon.setColorFilter(getResources().getColor(R.color._666666));
            }
        }
    }

    /**
     * With replies, the empty footer is removed and loading more follows hasMoreReplies. Without
     * replies, it is removed and added again so it never appears twice, and loading more is turned
     * off.
     */
    private void updateFooter() {
        if (!ListUtil.isEmpty(adapter.getItems())) {
            listView.removeFooterView(emptyView);
            // Free dragging is allowed only while there are replies to show and more pages remain.
            listView.setPullLoadEnable(hasMoreReplies);
        } else {
            listView.removeFooterView(emptyView);
            listView.addFooterView(emptyView);
            listView.setPullLoadEnable(false);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendReplies(List<PostReply> replies, boolean isMore) {
        // Does not call updateFooter, so the footer stays as the last showReplies or addReply left
        // it.
        adapter.addAll(replies);
        hasMoreReplies = isMore;
        listView.setPullLoadEnable(isMore);
    }

    /**
     * Inflated without a parent; the message is set only when the layout root is a TextView, and
     * 100 dp of top padding is turned into pixels.
     */
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.bm_layout_cus_emptyview, null);
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(R.string.bm_community_reply_empty);
        }
        emptyView.setPadding(0, DisplayUtil.dipToPx(getContext(), 100.0F), 0, 0);
        return emptyView;
    }

}
