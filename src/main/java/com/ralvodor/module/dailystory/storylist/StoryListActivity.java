/*
 * Shows a paged list of stories grouped under day headings, and acts as the view that
 * StoryListPresenterImpl reports back to. processBiz reads the title and story type from the
 * launching intent, builds the presenter and the list, then asks for page 1. Pull-to-refresh,
 * load-more and retry each set page and call requestStories again. The presenter answers through
 * showStoryList, showEmptyView, setReTryView and stopLoadingView, and showStoryList rebuilds the
 * groups list that the adapter reads directly. Tapping a story logs an analytics event and opens
 * its detail screen.
 */
package com.ralvodor.module.dailystory.storylist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.DailyStoryGroupBean;
import com.ralvodor.bean.DailyStoryListBean;
import com.ralvodor.module.story.StoryDetailParentActivity;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoryListActivity extends FrameBaseActivity implements StoryListAdapter.OnStoryClickListener,
        StoryListContract.StoryListView {

    private CusRelativeLayout contentLayout;

    private static final int PAGE_SIZE = 20;

    /**
     * Every story received since the last page-1 load, in arrival order; showStoryList regroups
     * this whole list each time.
     */
    private List<DailyStoryListBean.StoryBean> stories = new ArrayList<>();
    /**
     * Day groups in order of first appearance; this same list instance is handed to
     * StoryListAdapter, so changes here show after notifyDataSetChanged.
     */
    List<DailyStoryGroupBean> groups = new ArrayList<>();

    /**
     * 1-based page number sent to the server; it is changed before each request and read again in
     * showStoryList to decide whether to drop old data.
     */
    private int page = 1;
    private StoryListAdapter adapter;
    /**
     * Read from the intent with a default of 0; a value of 1 makes clicked stories open as audio.
     */
    private int storyType;

    private StoryListContract.StoryListPresenter presenter;
    public static final String TITLE = "TITLE";
    public static final String STORY_TYPE = "STORY_TYPE";

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_daily_story_list);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void findViewById() {
        contentLayout = findViewById(R.id.rel_parent);
    }

    @Override
    protected void processBiz() {
        // A missing or empty TITLE extra falls back to the default daily story title.
        String title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title)) {
            contentLayout.titleText.setText(title);
        } else {
            contentLayout.titleText.setText(R.string.daily_story_title);
        }
        presenter = new StoryListPresenterImpl(this, this);
        setupListView();
        showLoadingView();
        storyType = getIntent().getIntExtra(STORY_TYPE, 0);
        presenter.requestStories(page,PAGE_SIZE, storyType);
    }

    private void setupListView() {
        adapter = new StoryListAdapter(this, groups, this);
        contentLayout.expandableListView.setPullRefreshEnable(true);
        contentLayout.expandableListView.setPullLoadEnable(false);
        contentLayout.expandableListView.setAdapter(adapter);
        contentLayout.expandableListView.setGroupIndicator(null);//消除默认箭头
        contentLayout.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups cannot be collapsed and stay as
                // showStoryList expanded them.
                return true;//初始时组与子条目都已经打开(展开)，禁用点击事件。
            }
        });
        contentLayout.expandableListView.setMyListViewListener(new XExpandableListView.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, which makes showStoryList discard the old stories
                // and groups.
                page = 1;
                presenter.requestStories(page, PAGE_SIZE, storyType);
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request; the fail rule's onFailShown below lowers it
                // again.
                page++;
                presenter.requestStories(page, PAGE_SIZE, storyType);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void showLoadingView() {
        contentLayout.showLoadingView();
    }

    @Override
    public void stopLoadingView() {
        contentLayout.hideLoadingView();
        contentLayout.expandableListView.stopRefresh();
        contentLayout.expandableListView.stopLoadMore();
    }

    @Override
    public void setReTryView() {
        contentLayout.showFailViewWithRule(new CusRelativeLayout.FailViewRule() {
            @Override
            public boolean handlesRetry() {
                // True only when at least one group is already on screen.
                return groups != null && groups.size() > 0;
            }

            @Override
            public void onRetryClicked() {
                // Retry restarts from page 1 rather than repeating the page that failed.
                page = 1;
                presenter.requestStories(page, PAGE_SIZE ,storyType);
            }

            @Override
            public void onFailShown() {
                // Undoes the increment made in onLoadMore, so the next load-more asks for the same
                // page again.
                page--;
            }
        });
    }

    @Override
    public void showEmptyView() {
        contentLayout.showEmptyView();
    }

    @Override
    public void showStoryList(List<DailyStoryListBean.StoryBean> list) {
        // Page 1 replaces everything; later pages add to what is already grouped.
        if (page == 1) {
            stories.clear();
            groups.clear();
        }
        stories.addAll(list);
        // Walks the whole accumulated list, not just the new page, so stories from earlier pages
        // are seen again; the contains check below keeps them from being added twice.
        for (int i = 0; i < stories.size(); i++) {
            DailyStoryListBean.StoryBean bean = stories.get(i);
            // The group key is the start time formatted by the presenter, so stories from the same
            // day share one group; two stories from the current day both map to 今日 and land in one
            // group.
            String groupName = presenter.formatDate(bean.startTime);
            if (!ListUtil.isEmpty(groups)) {
                boolean foundGroup = false;
                for (DailyStoryGroupBean g : groups) {
                    if (g.groupName.equals(groupName)) {
                        // 找到组了
                        foundGroup = true;
                        if (!g.storyBeanList.contains(bean)) {
                            g.storyBeanList.add(bean);
                        }
                        break;
                    }
                }
                if (!foundGroup) {
                    // 没找到， 新建组将其添加进去
                    DailyStoryGroupBean group = new DailyStoryGroupBean();
                    group.groupName = groupName;
                    group.storyBeanList = new ArrayList<>();
                    group.storyBeanList.add(bean);
                    groups.add(group);
                }
            } else {
                // 刚开始还没有数据，新建组将其添加进去
                DailyStoryGroupBean group = new DailyStoryGroupBean();
                group.groupName = groupName;
                group.storyBeanList = new ArrayList<>();
                group.storyBeanList.add(bean);
                groups.add(group);
            }
        }
        adapter.notifyDataSetChanged();

        // Expands every group after the data change, including groups that this page added.
        for (int i = 0; i < groups.size(); i++) { //全部设置为展开
            contentLayout.expandableListView.expandGroup(i);
        }
        // True only when earlier data exists and this response brought no stories, such as a later
        // page returning an empty list; an empty first page goes to showEmptyView instead and
        // never reaches here.
        contentLayout.expandableListView.setNoContentState(!ListUtil.isEmpty(groups) && CheckUtil.isCollectionEmpty(list));
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onItemClick(DailyStoryListBean.StoryBean storyBean) {
        if (storyBean != null) {
            reportStoryClick(storyBean.storyId);
            StoryDetailParentActivity.start(this, storyBean.storyId, 0L, isAudioStory());
        }
    }

    private boolean isAudioStory() {
        return storyType == 1;
    }

    /**
     * Logs the click with the story id and this list's storyType, both as strings, under the
     * story-list event.
     */
    private void reportStoryClick(long storyId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("storyid", String.valueOf(storyId));
        map.put("play_type", String.valueOf(storyType));
        AnalyticsTracker.trackEvent(this, R.string.event_story_list, map);
    }
}
