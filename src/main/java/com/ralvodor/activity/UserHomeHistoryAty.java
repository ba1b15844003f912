/*
 * Shows a user's post history and, when the intent marks the user as the viewer themself, a second
 * reply-history tab, each as a paged pull-to-refresh list inside a ViewPager. processBiz reads the
 * intent extras, then posts setupPages and the first post request onto the pager so they run after
 * layout; setupPages builds one or two page views with their adapters and list listeners. Each
 * request goes through requestList, which picks the post or reply API id, and the shared
 * HistoryResponseHandler routes the answer by that id into showListData or the error handlers
 * before stopping every list's refresh animation. Each tab keeps its own page number, backing list
 * and empty/loading views, while pageSize is shared.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.TopicListAdapter;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.view.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UserHomeHistoryAty extends FrameBaseActivity {
    private String userName; // 00用户属性

    private TextView publishText;

    private View viewLineView;

    private TextView replyText;

    private View titlebarView;

    private View backbarView;

    private View backView;
    private TextView centerText;

    /**
     * Label for the back button, taken from the "backString" extra or, when that extra is absent,
     * from the back string resource.
     */
    private String backString;

    /**
     * Loading indicator of the most recently inflated page; with two pages it ends up pointing at
     * the reply page's image.
     */
    private ImageView replyLoadingImage;

    private ViewPager viewPager;

    // ==发帖相关==start===
    private ImageView postloadingImage;

    private TopicListAdapter postAdapter;

    private RefreshListView postList; // 显示列表

    private View postEmptyView;

    private TextView postEmptyText;

    /**
     * Backing list handed straight to postAdapter; showListData clears it for page 1 and appends
     * later pages, then notifies the adapter.
     */
    private ArrayList<Object> postData = new ArrayList<Object>();

    /**
     * 1-based page number of the posts tab, reset to 1 on pull-to-refresh and incremented before
     * each load-more request.
     */
    private int postPage = 1;

    // ==发帖相关==end===

    // ==回帖相关==start===
    private TopicListAdapter replyAdapter;

    private RefreshListView replyList; // 显示列表

    private View replyEmptyView;

    private TextView replyEmptyText;

    private ArrayList<Object> replyData = new ArrayList<Object>();

    /**
     * 1-based page number of the replies tab, handled the same way by the reply list's listener.
     */
    private int replyPage = 1;

    // ==回帖相关==end===

    private int pageSize = 20;

    /**
     * Sent as the targetid parameter of every list request.
     */
    private String targetId; // 目标ID

    private boolean isMyself = false; // 是否是我自己
    /**
     * Replaces the pager's internal scroller so tab changes animate over scrollDuration
     * milliseconds.
     */
    private ViewPagerScroller scroller;

    /**
     * Type of the most recent request, which showListData reads to choose a tab. A successful
     * response sets it to the type of the request it answers before showListData runs.
     */
    private int currentType;

    /**
     * Page change animation length in milliseconds, given to the scroller.
     */
    private static final int scrollDuration = 400;


    /**
     * Tab clicks only move the pager; onPageSelected then recolours the labels and loads the tab
     * if it is still empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.text_reply:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.text_publish:
                viewPager.setCurrentItem(0, true);
                break;


            default:
                break;
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_userhome_history);
    }

    @Override
    protected void findViewById() {
        // ==发帖回帖==start
        publishText = (TextView) findViewById(R.id.text_publish);
        replyText = (TextView) findViewById(R.id.text_reply);
        titlebarView = findViewById(R.id.v_title);
        backbarView = findViewById(R.id.ly_btn_back);
        // ==发帖回帖==end

        // viewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Swaps ViewPager's private mScroller field by reflection so setScrollDuration can slow
        // page changes; if the field cannot be found or set, the exception is printed and the
        // pager keeps its default scrolling.
        Field mField;
        try {
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new ViewPagerScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            mField.set(viewPager, scroller);
            scroller.setScrollDuration(scrollDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewLineView = findViewById(R.id.view_line);
        // Looked up in the activity layout, unlike the per-page indicators that setupPages finds
        // inside each inflated page.
        postloadingImage = (ImageView) findViewById(R.id.iv_loading);

    }

    @Override
    protected void setListener() {
        // ==发帖回帖==start
        publishText.setOnClickListener(this);
        replyText.setOnClickListener(this);
        // ==发帖回帖==end
    }

    @Override
    protected void processBiz() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("username");
        targetId = intent.getStringExtra("targetid");
        isMyself = intent.getBooleanExtra("isMyself", false);
        backString = intent.getStringExtra("backString");
        if(null==backString){
            backString = getString(R.string.back);
        }
        // Posting to the pager defers page setup and the first request until the view is attached;
        // the first request always asks for posts (type 1) at page 1.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                setupPages();
                requestList(targetId, postPage, 1);
            }
        });
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Picks the header for the viewer's own history (back bar, tab strip, two pages) or for
     * another user (centred title, tab strip hidden, one page), then builds the pages; pageCount
     * must be set before the loop below reads it.
     */
    private void setupPages() {
        if (isMyself) {
            pageCount = 2;
            titlebarView.setVisibility(View.GONE);
            backbarView.setVisibility(View.VISIBLE);
            backView = backbarView.findViewById(R.id.navi_bar_leftbtn);
            backView.setVisibility(View.VISIBLE);
            TextView backTextView = (TextView) backView.findViewById(R.id.text_back);
            backTextView.setText(backString);
            viewLineView.setVisibility(View.VISIBLE);
        } else {
            pageCount = 1;
            backbarView.setVisibility(View.GONE);
            titlebarView.setVisibility(View.VISIBLE);
            backView = titlebarView.findViewById(R.id.navi_bar_leftbtn);
            centerText = (TextView) titlebarView.findViewById(R.id.title_bar_center_text);
            centerText.setText(R.string.userhome_fatie);
            backView.setVisibility(View.VISIBLE);
            centerText.setVisibility(View.VISIBLE);

            // Hides the container of the tab labels, since only the posts page exists.
            View view = (View) publishText.getParent();
            view.setVisibility(View.GONE);
            TextView backTextView = (TextView) backView.findViewById(R.id.text_back);
            backTextView.setText(backString);
            viewLineView.setVisibility(View.GONE);
        }
        backView.setOnClickListener(this);


        // Page 0 is the posts list and page 1, when present, the replies list; each page view goes
        // into pageViews, which the pager adapter serves by position.
        for (int i = 0; i < pageCount; i++) {
            View item = getLayoutInflater().inflate(
                    R.layout.activity_userhome_history_item, null);
            if (i == 0) {
                replyLoadingImage = (ImageView) item.findViewById(R.id.iv_loading);
                LoadingUtil.setLoadingVisible(replyLoadingImage, false);
                postList = (RefreshListView) item.findViewById(R.id.list_history);
                postList.setmEnableAutoLoad(true);
                postEmptyView = item.findViewById(R.id.list_history_empty);

                // 无内容 脚布局
                View footerView = View.inflate(this, R.layout.text_nocontent, null);
                // Footer text that showListData shows once more than 10 items are loaded and the
                // latest page came back short.
                postEmptyText = (TextView) footerView.findViewById(R.id.text_nocontent);
                postList.addFooterView(footerView);


                postAdapter = new TopicListAdapter(this, postData);
                postAdapter.setBackString(getString(R.string.userhome_fatie));
                postList.setAdapter(postAdapter);
                // With the adapter still empty, passing true shows the spinner in the empty view
                // while the first request is pending.
                updatePostEmptyState(true);

                postList.setMyListViewListener(new RefreshListView.ListViewListener() {

                    @Override
                    public void onRefresh() {
                        // Resetting to page 1 makes showListData replace the list instead of
                        // appending.
                        postPage = 1;
                        requestList(targetId, postPage, 1);
                    }

                    @Override
                    public void onLoadMore() {
                        postPage++;
                        requestList(targetId, postPage, 1);
                    }
                });
            } else {

                // Overwrites the reference taken from page 0, so from here on replyLoadingImage
                // refers to the reply page's indicator.
                replyLoadingImage = (ImageView) item.findViewById(R.id.iv_loading);
                replyList = (RefreshListView) item.findViewById(R.id.list_history);
                replyList.setmEnableAutoLoad(true);
                replyEmptyView = item.findViewById(R.id.list_history_empty);

                // 无内容 脚布局
                View footerView = View.inflate(this, R.layout.text_nocontent, null);
                replyEmptyText = (TextView) footerView.findViewById(R.id.text_nocontent);
                replyList.addFooterView(footerView);

                replyAdapter = new TopicListAdapter(this, replyData);
                replyAdapter.setBackString(getString(R.string.userhome_fatie));
                replyList.setAdapter(replyAdapter);
                updateReplyEmptyState(true);
                replyList.setMyListViewListener(new RefreshListView.ListViewListener() {

                    @Override
                    public void onRefresh() {
                        replyPage = 1;
                        requestList(targetId, replyPage, 2);
                    }

                    @Override
                    public void onLoadMore() {
                        replyPage++;
                        requestList(targetId, replyPage, 2);
                    }
                });
            }
            pageViews.add(item);
            // With a single page, tapping the title bar scrolls the posts list back to its top.
            if(pageCount==1){
                PublicUtils.setScrollToTopOnClick(titlebarView,postList);
            }
        }
        // Set after the loop because the adapter's count is read from pageViews.
        viewPager.setAdapter(new HistoryPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Posted so the label colours and any request are handled after the page change
                // callback returns.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {

                        int cl = getColorById(R.color.text_title);
                        int clv = getColorById(R.color.textorangelittle);

                        // The selected tab's label gets the orange colour and the other the title
                        // colour.
                        if (position == 0) {
                            publishText.setTextColor(clv);
                            replyText.setTextColor(cl);
                            // Loads a tab only while its list is empty, so switching back and
                            // forth does not refetch data already shown.
                            if (postData.size() == 0) {
                                requestList(targetId, postPage, 1);
                            }
                            if (postloadingImage.getVisibility() == View.VISIBLE) {
                                LoadingUtil.setLoadingVisible(replyLoadingImage, false);
                            }

                        }

                        if (position == 1) {
                            publishText.setTextColor(cl);
                            replyText.setTextColor(clv);
                            if (replyData.size() == 0) {
                                requestList(targetId, replyPage, 2);
                            }
                            if (replyLoadingImage.getVisibility() == View.VISIBLE) {
                                LoadingUtil.setLoadingVisible(postloadingImage, false);
                            }

                        }
                    }
                });
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


    }

    /**
     * Serves the prebuilt views in pageViews by position; each view is its own key object, so
     * isViewFromObject compares by identity.
     */
    private class HistoryPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * One handler serves both tabs and tells responses apart by the API resource id passed back
     * with each call.
     */
    private HttpCallback responseListener = new HistoryResponseHandler();

    private class HistoryResponseHandler extends EmptyHttpCallback {

        @Override
        public void onSuccess(int apiId, String data) {
            // Both APIs answer with the same bean type; if parsing yields null, the method returns
            // before hiding the loading image or stopping the refresh indicators.
            TopicListParseBean parseBean = GsonUtil.fromJson(data, TopicListParseBean.class);
            AppLog.logDebug("parseBean==" + parseBean);
            if (apiId == R.string.api_parent_post_list_revision) {
                if (parseBean == null)
                    return;
                // Errcode 0 means success and 10001 is handled as a load error; other codes only
                // hide the loader. Setting currentType from the API id matters because another
                // request may have changed it meanwhile: a post request is sent, the user switches
                // to replies (currentType becomes 2), then the post answer arrives and resets it
                // to 1 so showListData fills the posts list.
                if (parseBean.errcode == 0) {
                    currentType = 1;
                    showListData(parseBean);
                } else if (parseBean.errcode == 10001) {
                    onPostLoadError();
                }
                LoadingUtil.setLoadingVisible(postloadingImage, false);
            } else if (apiId == R.string.api_parent_reply_list_revision) {
                if (parseBean == null)
                    return;
                if (parseBean.errcode == 0) {
                    currentType = 2;
                    showListData(parseBean);
                } else if (parseBean.errcode == 10001) {
                    onReplyLoadError();
                }
                LoadingUtil.setLoadingVisible(replyLoadingImage, false);
            }
            // Runs after either tab's answer and stops the animations on both lists.
            stopRefreshing();
        }

        @Override
        public void onFailure(int apiId, Throwable e) {
            super.onFailure(apiId, e);

            if (apiId == R.string.api_parent_post_list_revision) {
                onPostLoadError();
                LoadingUtil.setLoadingVisible(postloadingImage, false);
            } else if (apiId == R.string.api_parent_reply_list_revision) {
                onReplyLoadError();
                LoadingUtil.setLoadingVisible(replyLoadingImage, false);
            }
            stopRefreshing();
        }
    }

    /**
     * Number of pages built by setupPages: 2 for the viewer's own history, 1 otherwise.
     */
    private int pageCount = 1;
    private ArrayList<View> pageViews = new ArrayList<View>();

    /**
     * Builds the paged query (page, targetid, type, pageSize) and sends it to the posts API for
     * type 1 or to the replies API for any other type.
     */
    private void requestList(String targetid, int page, int type) {
        currentType = type;
        RequestParam params = new RequestParam(true);
        params.addParam("page", "" + page);
        params.addParam("targetid", targetid);
        params.addParam("type", "" + type);
        params.addParam("pageSize", pageSize);
        AppLog.logInfoTagged("UserHomeHistoryAty", "==" + page + "==" + targetid + "==" + type);
        if (type == 1) {
            ApiClient.getInstance().getCommunity(R.string.api_parent_post_list_revision, params,
                    responseListener);
        } else {
            ApiClient.getInstance().getCommunity(R.string.api_parent_reply_list_revision, params,
                    responseListener);
        }

    }

    /**
     * Merges one page into the tab chosen by currentType: page 1 replaces the list, later pages
     * append. Load-more stays enabled only after a full page: with pageSize 20, a page of 20
     * allows another load, a page of 7 disables it. The no-more footer appears when the list holds
     * more than 10 items and the latest page was short, e.g. 27 items after pages of 20 and 7;
     * with only 7 items in total it stays hidden.
     */
    private void showListData(TopicListParseBean parseBean) {
        int size = 0;
        if (currentType == 1) {
            if (postPage == 1) {
                postData.clear();
            }
            if (parseBean.data != null) {
                size = parseBean.data.size();
                postData.addAll(parseBean.data);
                postList.setPullRefreshEnable(true);
                postList.setPullLoadEnable(size >= pageSize);
                if (postAdapter != null)
                    postAdapter.notifyDataSetChanged();
            }
            // False turns the empty view from the spinner into the no-content panel when the list
            // is still empty.
            updatePostEmptyState(false);
            // 无更多数据
            if (postData.size() > 10 && size < pageSize) {
                postEmptyText.setVisibility(View.VISIBLE);
            } else {
                postEmptyText.setVisibility(View.GONE);
            }
        } else {

            if (replyPage == 1) {
                replyData.clear();
            }
            if (parseBean.data != null) {
                size = parseBean.data.size();
                replyData.addAll(parseBean.data);
                replyList.setPullLoadEnable(size >= pageSize);
                if (replyAdapter != null)
                    replyAdapter.notifyDataSetChanged();
            }

            updateReplyEmptyState(false);
            // 无更多数据
            if (replyData.size() > 10 && size < pageSize) {
                replyEmptyText.setVisibility(View.VISIBLE);
            } else {
                replyEmptyText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Switches between the list and the empty view by adapter count; when empty, isLoadingData
     * picks the spinner (true, before any answer) or the no-content panel (false, after an answer
     * or error). Does nothing until setupPages has created the empty view.
     */
    private void updatePostEmptyState(boolean isLoadingData) {
        if (postEmptyView != null) {
            if (postAdapter.getCount() == 0) {
                postList.setVisibility(View.GONE);
                postEmptyView.setVisibility(View.VISIBLE);
                if (isLoadingData) {
                    ((View) postEmptyView.findViewById(R.id.lin_empty))
                            .setVisibility(View.GONE);
                    LoadingUtil.setLoadingVisible(postloadingImage, true);
                } else {
                    ((View) postEmptyView.findViewById(R.id.lin_empty))
                            .setVisibility(View.VISIBLE);
                    ((View) postEmptyView.findViewById(R.id.lin_loading))
                            .setVisibility(View.GONE);
                    LoadingUtil.setLoadingVisible(postloadingImage, false);
                }
            } else {
                postList.setVisibility(View.VISIBLE);

                postEmptyView.setVisibility(View.GONE);
                ((View) postEmptyView.findViewById(R.id.lin_empty))
                        .setVisibility(View.GONE);
                ((View) postEmptyView.findViewById(R.id.lin_loading))
                        .setVisibility(View.GONE);
                LoadingUtil.setLoadingVisible(postloadingImage, false);
            }
        }

    }

    /**
     * Replies counterpart of updatePostEmptyState; the null check also covers a one-page screen,
     * where replyEmptyView is never assigned.
     */
    private void updateReplyEmptyState(boolean isLoadingData) {
        if (replyEmptyView != null) {
            if (replyAdapter.getCount() == 0) {
                replyList.setVisibility(View.GONE);
                replyEmptyView.setVisibility(View.VISIBLE);
                if (isLoadingData) {
                    LoadingUtil.setLoadingVisible(replyLoadingImage, true);
                    ((View) replyEmptyView.findViewById(R.id.lin_empty))
                            .setVisibility(View.GONE);

                } else {
                    ((View) replyEmptyView.findViewById(R.id.lin_loading))
                            .setVisibility(View.GONE);
                    LoadingUtil.setLoadingVisible(replyLoadingImage, false);
                    ((View) replyEmptyView.findViewById(R.id.lin_empty))
                            .setVisibility(View.VISIBLE);
                }
            } else {
                replyList.setVisibility(View.VISIBLE);
                replyEmptyView.setVisibility(View.GONE);
                ((View) replyEmptyView.findViewById(R.id.lin_loading))
                        .setVisibility(View.GONE);
                LoadingUtil.setLoadingVisible(replyLoadingImage, false);
                ((View) replyEmptyView.findViewById(R.id.lin_empty))
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null checks cover a list not yet created or, for replies, never created on a one-page
     * screen.
     */
    private void stopRefreshing() {
        if (postList != null) {
            postList.stopRefresh();
            postList.stopLoadMore();
        }
        if (replyList != null) {
            replyList.stopRefresh();
            replyList.stopLoadMore();
        }
    }

    /**
     * Shows the no-content panel only if nothing is loaded yet, so earlier pages stay visible, and
     * turns off load-more.
     */
    private void onReplyLoadError() {
        if (replyAdapter.getCount() <= 0) {
            updateReplyEmptyState(false);
        }
        replyList.setPullLoadEnable(false);
    }

    /**
     * Posts counterpart of onReplyLoadError: empty panel only when nothing is loaded, and
     * load-more turned off.
     */
    private void onPostLoadError() {
        if (postAdapter.getCount() <= 0) {
            updatePostEmptyState(false);
        }

        postList.setPullLoadEnable(false);
    }

}
