/*
 * Builds the topic detail screen on a refreshable list. It adds a header holding the topic info
 * and a hot/new tab switch, and sends every click to the presenter. A scroll listener pins a title
 * bar and a second copy of the tab switch once the header's switch scrolls under the title area,
 * and it reports each decision to the presenter. setPresenter must be called first: until then,
 * clicks and visibility reports are dropped. showTopic fills the header and sets the join button's
 * state.
 */
package com.ralvodor.topic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.base.BaseListViewHolder;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.parseBean.TopicDetailParseBean;
import com.ralvodor.timeline.R;
import com.ralvodor.topic.TopicDetailContract.TopicDetailPresenter;
import com.ralvodor.topic.TopicDetailContract.TopicDetailView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

import pull.pullableview.RefreshLayout;

public class TopicDetailViewImpl extends BaseListViewHolder<RefreshLayout> implements View.OnClickListener, TopicDetailView {
    /**
     * Null until setPresenter runs, so every callback into it checks for null first.
     */
    protected TopicDetailPresenter presenter;

    private View header;
    private View switchContainer;
    private TextView emptyTopicView;
    private View titleBar;
    private View backButton;
    private View switchBar;
    private View divider;
    private View statusBlock;
    /**
     * Holds the pinned or unpinned state last worked out by the scroll listener, and is recomputed
     * on each scroll event.
     */
    private boolean titleBarVisible;
    private TextView joinButton;

    public TopicDetailViewImpl(Context context) {
        super(View.inflate(context, R.layout.bm_hottopic_detail_view, null));

        list = (RefreshLayout) findView(R.id.listView);
        titleBar = findView(R.id.rel_title_bar);
        emptyView = findView(R.id.ly_load_empty);
        container = (ViewGroup) findView(R.id.ly_loading);
        switchBar = findView(R.id.ly_topic_switch);
        divider = findView(R.id.view_line);
        backButton = findView(R.id.btn_topic_back);
        statusBlock = findView(R.id.view_block);

        // Only on Lollipop and later is the status block resized to the status bar height; on
        // older versions it keeps the height from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.LayoutParams blockLP = statusBlock.getLayoutParams();
            blockLP.height = DisplayUtil.getStatusBarHeight(context);
            statusBlock.setLayoutParams(blockLP);
        }

        // emptyView comes from the base class, and its text and top icon are set only when it is a
        // TextView.
        if (emptyView instanceof TextView) {
            TextView textView = (TextView) emptyView;
            textView.setText(R.string.bm_topic_timeline_empty);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bm_topic_empty, 0, 0);
        }

        CommonViewHolder.getHolder(titleBar)
                .setTextRes(R.id.title_bar_center_text, R.string.bm_hottopic_title)
                .setVisible(R.id.navi_bar_leftbtn, true)
                .setOnClickListener(R.id.navi_bar_leftbtn, this);
        // The floating back button and the title bar's left button both lead to onBackClick
        // through onClick.
        CommonViewHolder.getHolder(backButton)
                .setTextColor(R.id.text_left, Color.WHITE)
                .setVisibility(R.id.btn_topic_back, View.VISIBLE)
                .setOnClickListener(R.id.btn_topic_back, this);
        // The pinned switch uses the same view ids as the header's switch, so onClick handles taps
        // on either copy in the same way.
        CommonViewHolder.getHolder(switchBar)
                .setOnClickListener(R.id.iv_topic_hot, this)
                .setOnClickListener(R.id.iv_topic_new, this);

        joinButton = (TextView) findView(R.id.tv_topic_join);
        joinButton.setOnClickListener(this);

        // Must run after list is assigned, because the header is inflated against list and then
        // added to it.
        initHeader();

        // Both start hidden; the scroll listener shows them only once the header switch reaches
        // the title area.
        titleBar.setVisibility(View.GONE);
        switchBar.setVisibility(View.GONE);

        // Pin the title bar and tab switch once the header's tab switch scrolls under the title area
        list.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            // One Rect is reused across scroll callbacks and refilled by getGlobalVisibleRect each
            // time.
            Rect rect = new Rect();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (switchContainer == null) {
                    return;
                }
                switchContainer.getGlobalVisibleRect(rect);
                int firstPos = ((RefreshLayout) list).getFirstVisiblePosition();
                int headerCount = ((RefreshLayout) list).getHeaderViewsCount();
                // The limit is the status bar plus the switch's visible height plus the title bar
                // height. For example, 72 + 120 + 144 = 336 px, so the bar pins once the switch's
                // bottom edge is at or above y = 336 on screen.
                int topLimitHeight = DisplayUtil.getStatusBarHeight(context) + rect.height() + 
                        getContext().getResources().getDimensionPixelSize(R.dimen.toptitle_height);
                AppLog.logInfo(String.format("%s, %s, %s, %s", rect, firstPos, headerCount, topLimitHeight));
                // firstPos >= headerCount means the header has scrolled fully out of the list, and
                // that alone pins the bar whatever the rect holds.
                titleBarVisible = firstPos >= headerCount || rect.bottom <= topLimitHeight;
                if (titleBarVisible) {
                    titleBar.setVisibility(View.VISIBLE);
                    switchBar.setVisibility(View.VISIBLE);
                    statusBlock.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    // While the bar is pinned, the floating back button is hidden and the title
                    // bar's own left button takes its place.
                    backButton.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.GONE);
                    switchBar.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE, so the status block keeps its space in the
                    // layout.
                    statusBlock.setVisibility(View.INVISIBLE);
                    divider.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                }
                // Called on every scroll event, even when the state has not changed.
                if (presenter != null) {
                    presenter.onTitleVisibilityChanged(titleBarVisible);
                }
            }

        });
    }

    private void initHeader() {
        // Inflated with list as the parent but not attached, so layout params resolve;
        // addHeaderView then inserts it.
        header = LayoutInflater.from(getContext()).inflate(R.layout.bm_hottopic_detail_header, list, false);
        switchContainer = header.findViewById(R.id.lin_container_switch);
        emptyTopicView = (TextView) header.findViewById(R.id.tv_empty_topic);
        emptyTopicView.setText(R.string.bm_topic_empty_in_header);
        emptyTopicView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bm_topic_empty_in_header, 0, 0);
        // Padding of 80 dp above and below gives the header's empty-topic message a fixed-height
        // block.
        emptyTopicView.setPadding(0, DisplayUtil.dipToPx(getContext(), 80.0F), 0, DisplayUtil.dipToPx(getContext(), 80.0F));
        CommonViewHolder.getHolder(header)
                .setOnClickListener(R.id.tv_topic_desc, this)
                .setOnClickListener(R.id.tv_topic_history, this)
                .setOnClickListener(R.id.iv_topic_hot, this)
                .setOnClickListener(R.id.iv_topic_new, this);
        list.addHeaderView(header);
    }

    @Override
    public void setPresenter(TopicDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // A tap is ignored when there is no presenter yet or when CheckUtil.isRapidClick returns
        // true.
        if (presenter == null || CheckUtil.isRapidClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.navi_bar_leftbtn || i == R.id.btn_topic_back) {
            presenter.onBackClick();
        } else if (i == R.id.tv_topic_desc) {
            presenter.onDescClick();
        } else if (i == R.id.tv_topic_history) {
            presenter.onHistoryClick();
        } else if (i == R.id.iv_topic_hot) {
            presenter.onHotTabClick();
        } else if (i == R.id.iv_topic_new) {
            presenter.onNewTabClick();
        } else if (i == R.id.tv_topic_join) {
            presenter.onJoinClick();
        }
    }

    @Override
    public void setTabSelected(int position) {
        // Position 0 selects the hot tab and any other value selects the new tab. Both switch
        // copies are updated, so the pinned switch and the header switch always show the same
        // selection.
        CommonViewHolder.getHolder(switchBar)
                .setTextColor(R.id.iv_topic_hot, position == 0 ? 0xFF333333 : 0xFF999999)
                .setTextColor(R.id.iv_topic_new, position != 0 ? 0xFF333333 : 0xFF999999)
                .setVisible(R.id.line_topic_hot, position == 0)
                .setVisible(R.id.line_topic_new, position != 0);
        CommonViewHolder.getHolder(header)
                .setTextColor(R.id.iv_topic_hot, position == 0 ? 0xFF333333 : 0xFF999999)
                .setTextColor(R.id.iv_topic_new, position == 0 ? 0xFF999999 : 0xFF333333)
                .setVisible(R.id.line_topic_hot, position == 0)
                .setVisible(R.id.line_topic_new, position != 0);
    }

    @Override
    public void showLoadFail() {
        // A load failure is shown exactly like an empty result.
        showLoadEmpty();
    }

    @Override
    public void showLoadEmpty() {
        // After the base empty state, the title bar is forced visible with its own back button.
        // The switch, the join button and the floating back button are hidden, and the presenter
        // is told the title is visible so its state matches the screen.
        super.showLoadEmpty();
        titleBar.setVisibility(View.VISIBLE);
        switchBar.setVisibility(View.GONE);
        statusBlock.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        if (presenter != null) {
            presenter.onTitleVisibilityChanged(true);
        }
    }

    @Override
    public void setEmptyTopicVisible(boolean visible) {
        // Toggles only the header's empty-topic message, which is separate from the list's
        // emptyView.
        emptyTopicView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTopic(TopicDetailParseBean.TopicBean topic) {
        // The texts are set first, and the chain then returns the background image view for the
        // banner load. The name is wrapped in hashes, so "music" is shown as "#music#".
        View headerView = CommonViewHolder.getHolder(header)
                .setText(R.id.tv_title, String.format("#%s#", topic.name))
                .setText(R.id.tv_time, topic.getShowTime())
                .setText(R.id.tv_content, topic.intro)
                .getView(R.id.iv_bg);
        ImageLoaders.displayFadeIn(getContext(), topic.banner, (ImageView) headerView);
        // The button is enabled only when the topic can be joined and has not ended. An ended
        // topic always gets the disabled grey style and the finished label.
        if (topic.canJoin() && !topic.isEnded()) {
            joinButton.setEnabled(true);
            joinButton.setTextColor(0xFF333333);
            joinButton.setBackgroundColor(0xFFFFE000);
        } else {
            joinButton.setEnabled(false);
            joinButton.setTextColor(Color.LTGRAY);
            joinButton.setBackgroundColor(0xFFF6F6F6);
        }
        joinButton.setText(topic.isEnded() ? R.string.bm_hottopic_join_finish : R.string.bm_hottopic_join);
    }
}
