/*
 * Shows one community plate: a header with its picture, name and post and reply counts, an
 * optional notice banner, and a paged list of its topics. The plate id comes from the launching
 * intent, or from a parcelled plate whose fields also fill the header until the server answers.
 * Every page request goes through requestPlateList with the shared page counter. The single
 * PlateListCallback either appends the results through handlePlateList or rolls the page back and
 * shows the failure view. Publishing, pull-to-refresh, the retry button, the event "5" and a
 * result code of 999 all lead to reloadFirstPage.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.TopicBannerAdapter;
import com.ralvodor.adapter.TopicListAdapter;
import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.parent.newparent.writeposts.WritePostsParentActivity;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.BannerView;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import prefs.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuatiListActivity extends FrameBaseActivity {

    private RefreshListView listView;
    private ArrayList<Object> dataList;
    private TopicListAdapter adapter;
    /**
     * One callback instance serves every list request, and it reads the page field at the moment a
     * failure arrives, so the page it rolls back is whatever page is current then.
     */
    private HttpCallback requestCallback = new PlateListCallback();
    private Intent intent;
    private String plateId;
    private View loadFailView;
    private View imgToHome;
    private TextView classNameView;
    private View writeTopicButton;
    private ImageCacheManager imageLoader;
    private ImageOptions imageOptions;
    private ImageView plateImage;
    private View ruleButton;
    private TextView topicCountView;
    private TextView replyCountView;
    private View essenceButton;
    private final int publishRequestCode = 1011;
    /**
     * Compared against the result code, not the request code, in onActivityResult: any screen that
     * returns 1012 also triggers a first-page reload.
     */
    private final int postRequestCode = 1012;
    /**
     * Page number sent with each request, starting at 1; a value of 1 or less makes
     * handlePlateList replace the list instead of appending to it.
     */
    private int page = 1;
    private ImageView loadingImage;
    private BannerView bannerView;
    private View emptyView;
    /**
     * Plate info from the latest successful response; it stays null until one arrives, and until
     * then the essence and write-topic taps do nothing.
     */
    private TopicListParseBean.Info plateInfo;
    /**
     * 20dp in pixels; a nonzero left padding on the banner serves as the marker that the banner is
     * attached as a list header.
     */
    private int bannerPadding;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.huati_list_activity);
    }

    @Override
    protected void findViewById() {
        imageLoader = ImageCacheManager.getInstance();
        imageOptions = ImageOptions.bigImageOptions();
        listView = (RefreshListView) findViewById(R.id.listClassList);
        // Pull-to-refresh stays off until the first page has been bound in handlePlateList.
        listView.setPullRefreshEnable(false);
        listView.setmEnableAutoLoad(true);
        PublicUtils.setScrollToTopOnClick(findViewById(R.id.rel_title_navibar), listView);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        loadFailView = findViewById(R.id.ly_loading_fail);
        loadFailView.setBackgroundResource(R.color.translucent);

        intent = getIntent();

        imgToHome = findViewById(R.id.imgToHome);
        classNameView = (TextView) findViewById(R.id.textClassName);

        writeTopicButton = findViewById(R.id.tv_write_topic);
        writeTopicButton.setVisibility(View.GONE);
        plateImage = (RoundedCornerImageView) findViewById(R.id.iv_plate);
        essenceButton = findViewById(R.id.tv_essence_topic);

        ruleButton = findViewById(R.id.tv_rule_description);

        topicCountView = (TextView) findViewById(R.id.tv_topic_count);
        replyCountView = (TextView) findViewById(R.id.tv_reply_count);

        bannerPadding = DisplayUtil.dipToPx(this, 20.0F);
        setupBanner();
    }

    /**
     * Creates the notice banner as a list header 80dp tall (four times the 20dp padding) with 20dp
     * padding on the left, top and right. It is attached but hidden until a response carries
     * notices, and the padding set here is what updateNotices reads to know the header is present.
     */
    private void setupBanner() {
        bannerView = new BannerView(this);
        bannerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, bannerPadding * 4));
        bannerView.setPadding(bannerPadding, bannerPadding, bannerPadding, 0);
        listView.addHeaderView(bannerView);
        bannerView.setVisibility(View.GONE);
        mSwipeBackLayout.setTouchChildView(bannerView);
        mSwipeBackLayout.setTouchParentView(listView);
    }

    @Override
    protected void setListener() {
        imgToHome.setVisibility(View.VISIBLE);
        imgToHome.setOnClickListener(this);
        essenceButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        writeTopicButton.setOnClickListener(this);
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {

            @Override
            public void onRefresh() {
                reloadFirstPage();
            }

            @Override
            public void onLoadMore() {

                // The page is advanced before the request. A failed load-more steps it back,
                // so the next attempt asks for the same page again.
                page++;
                requestPlateList(true);
            }
        });
    }

    /**
     * The stub is made visible only on the first call, after which view_empty can be found; it is
     * cached in emptyView and gets its translucent background and message once.
     */
    private void setEmptyVisible(boolean visible) {
        if (emptyView == null) {
            findViewById(R.id.vstub_empty).setVisibility(View.VISIBLE);
            emptyView = findViewById(R.id.view_empty);
            emptyView.setBackgroundResource(R.color.translucent);
            TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
            emptyText.setText(R.string.outbox_empty_content);
        }
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void processBiz() {
        LoadingUtil.setLoadingVisible(loadingImage, true);
        // Registration lets onEvent receive posted events until onDestroy unregisters it.
        EventBusHelper.register(this);
        // The plate id may be absent; then the parcelled plate below supplies it through
        // bindPlateHeader, which must happen before the first request is sent.
        plateId = intent.getStringExtra("plate_id");

        String tvText = intent.getStringExtra("backString");
        AppUtils.setBackTitle(this, TextUtils.isEmpty(tvText) ? getString(R.string.back) : tvText);
        if (TextUtils.isEmpty(plateId)) {
            CommunityHomeBean.PlatesBean plates = intent.getParcelableExtra("COMMUNITY_PLATE");
            bindPlateHeader(plates, null);
        }
        // First page with the loading indicator; the adapter does not exist yet and is created
        // from the first successful response.
        requestPlateList(true);
        LoadingUtil.handleAdapterEmpty(adapter, loadFailView, null);
        IntentFilter intt = new IntentFilter();
        intt.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intt.addAction("android.ralvodor.publishdetail.ENDUPDATE");
        // Takes the title shown so far, which is the parcelled plate's name or empty when only an
        // id was passed; onResume sets it again once the server's name is bound.
        agentKey = classNameView.getText().toString().trim();
        AppLog.logErrorTagged("UmengManager", "tv_title" + classNameView.getText().toString().trim());
    }

    /**
     * Fills the header from server info when present, otherwise from the parcelled plate, and sets
     * plateId from whichever one is used. Only the server path shows or hides the write button and
     * creates the adapter, just once, with the expert flag set when plate_expert is 1; later
     * responses only update its plate id and back string. Counts go through string resources, so a
     * post_count of 12 becomes that resource's text with 12 in it.
     */
    private void bindPlateHeader(CommunityHomeBean.PlatesBean platesBean, TopicListParseBean.Info plateBean) {
        if (plateBean == null && platesBean == null) {
            return;
        }
        int postCount = 0;
        int replyCount = 0;
        String imageUrl = "";
        String plateName = "";
        if (plateBean != null) {
            postCount = plateBean.post_count;
            replyCount = plateBean.reply_count;
            imageUrl = plateBean.photo;
            plateName = plateBean.name;
            plateId = plateBean.plate_id;
            writeTopicButton.setVisibility(plateBean.canAddPost() ? View.VISIBLE : View.GONE);
            if (adapter == null) {
                dataList = new ArrayList<>();
                adapter = new TopicListAdapter(this, dataList, plateBean.plate_expert == 1);
                listView.setAdapter(adapter);
            }
            adapter.setPlateId(plateId);
            adapter.setBackString(plateBean.name);
        } else if (platesBean != null) {
            postCount = platesBean.post_count;
            replyCount = platesBean.reply_count;
            imageUrl = platesBean.photo;
            plateName = platesBean.name;
            plateId = platesBean.plate_id;
        }
        topicCountView.setText(getString(R.string.huatilist_huatitext, postCount));
        replyCountView.setText(getString(R.string.huatilist_huifutext, replyCount));
        imageLoader.displayWithOptions(imageUrl, plateImage, imageOptions);
        classNameView.setText(plateName);
    }

    @Override
    protected void onDestroy() {

        LoadingUtil.setLoadingVisible(loadingImage, false);
        EventBusHelper.unregister(this);
        if (bannerView != null) {
            bannerView.release();
            bannerView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.imgToHome:
                finish();
                break;
            case R.id.tv_essence_topic:
                // The essence list needs plate info from a loaded response; before that the tap
                // does nothing.
                if (plateInfo != null) {
                    intent.putExtra("COMMUNITY_INFO", plateInfo);
                    intent.setClass(HuatiListActivity.this, EssenceTopicAty.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_rule_description:
                // Opens the plate rules page by building a community URL that carries plate_id and
                // handing it to the router.
                if (!TextUtils.isEmpty(plateId)) {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("plate_id", plateId);
                    String ruleUrl = ApiClient.getInstance().buildCommunityUrl(R.string.api_parent_plate_instruct, paramMap);
                    AppRouter.createIntent(this, ruleUrl);
                }
                break;
            case R.id.tv_write_topic:
                // A login state of zero or below shows the login dialog instead. Otherwise the
                // publish screen opens only once plate info has loaded, and any result from it
                // reloads page 1.
                if (LoginChecker.getLoginState() <= 0) {
                    LoginChecker.showLoginDialog(this, 1);
                } else if (plateInfo != null) {
                    intent.setClass(this, WritePostsParentActivity.class);
                    intent.putExtra("PUBLISH_TYPE", "TYPE_HUATI");
                    intent.putExtra("COMMUNITY_INFO", plateInfo);
                    startActivityForResult(intent, publishRequestCode);
                }
                break;
        }
    }

    /**
     * Opens a notice's topic with request code 888, passing the plate id and the current plate
     * name as the back text.
     */
    private void openTopicDetail(String postId) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("COMMUNITY_POST_SOURCE", "post_source_10");
        intent.putExtra("post_id", postId);
        intent.putExtra("plate_id", plateId);
        intent.putExtra("COMMUNITY_PLATE", true);
        intent.putExtra("backString", classNameView.getText().toString().trim());
        startActivityForResult(intent, 888);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A publish result always reloads page 1, whatever its result code. A result code of 999
        // reloads page 1 without the loading indicator.
        if (resultCode == postRequestCode || requestCode == publishRequestCode) {
            reloadFirstPage();
        } else if (resultCode == 999) {
            reloadFirstPage();
        }
    }

    /**
     * Stops every pending indicator at once (the loading image, pull refresh and load more),
     * because the callback does not track which one started the request.
     */
    private void finishRefresh() {
        LoadingUtil.setLoadingVisible(loadingImage, false);
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Sends the current page and plate id. showLoading is true for the initial and load-more
     * requests; reloads through reloadFirstPage pass false.
     */
    private void requestPlateList(boolean showLoading) {
        RequestParam params = new RequestParam();
        params.addParam("page", page);
        params.addParam("plate_id", plateId);
        params.setShowLoading(showLoading);
        ApiClient.getInstance().getCommunity(R.string.api_parent_plate_list_revision, params, requestCallback);
    }

    /**
     * Binds one successful page, header and banner first, so the adapter and dataList exist before
     * items are added. Page 1 replaces the list and turns pull-to-refresh on, and later pages
     * append. Within each batch, pinned top items come before main items.
     */
    private void handlePlateList(TopicListParseBean parseBean) {
        plateInfo = parseBean.info;
        updateNotices(parseBean);
        bindPlateHeader(null, plateInfo);
        ArrayList<TopicListParseBean.Top> topList = parseBean.top;
        ArrayList<TopicListParseBean.Main> mainList = parseBean.main;
        ArrayList<TopicListParseBean.Recommend> recommendList = parseBean.recommend;
        if (page <= 1) {
            dataList.clear();
            listView.setPullRefreshEnable(true);
        }

        dataList.addAll(topList);
        dataList.addAll(mainList);
        adapter.notifyDataSetChanged();
        // Load more is marked finished only when the list already holds items and this page
        // brought no main items. For example, page 3 returning 0 main items over 25 shown ends
        // paging, while 10 main items or an empty list keeps it open.
        listView.setLoadMoreFinished(!(CheckUtil.isCollectionEmpty(dataList) || !CheckUtil.isCollectionEmpty(mainList)));

        // Hides the empty view only if it was inflated before, so it is never inflated just to be
        // hidden.
        if (emptyView != null) {
            setEmptyVisible(false);
        }
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty or missing notices detach and hide the banner once, and zeroing its padding marks it
     * as detached. Later notices reattach it, restore the padding and start auto-scroll. A fresh
     * banner adapter is set on every non-empty response, and tapping a notice opens the topic
     * whose post id is stored in the clicked view's tag.
     */
    private void updateNotices(TopicListParseBean parseBean) {
        if (parseBean.notice == null || parseBean.notice.isEmpty()) {
            if (bannerView != null && bannerView.getPaddingLeft() > 0) {
                bannerView.setPadding(0, 0, 0, 0);
                bannerView.setVisibility(View.GONE);
                listView.removeHeaderView(bannerView);
                bannerView.stopAutoScroll();
            }
            return;
        }
        if (bannerView == null) {
            return;
        }
        if (bannerView.getPaddingLeft() == 0) {
            bannerView.setPadding(bannerPadding, bannerPadding, bannerPadding, 0);
            listView.addHeaderView(bannerView);
            bannerView.startAutoScroll();
        }
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setBannerAdapter(new TopicBannerAdapter(this, parseBean.notice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty((String) v.getTag())) {
                    openTopicDetail((String) v.getTag());
                }
            }
        }), new BannerIndicatorFactory());
    }

    @Override
    protected void onResume() {
        super.onResume();
        agentKey = classNameView.getText().toString().trim();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Resumes banner rotation only when the banner reports it can auto-scroll, mirroring
        // onPause.
        if (bannerView.isAutoScrollable()) {
            bannerView.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        if (bannerView.isAutoScrollable()) {
            bannerView.stopAutoScroll();
        }
        super.onPause();
    }

    /**
     * Resets paging to 1 and requests without the loading indicator, so handlePlateList replaces
     * the list rather than appending.
     */
    private void reloadFirstPage() {
        page = 1;
        requestPlateList(false);
    }

    // 收到事件"5"时重新加载第一页
    public void onEvent(String event) {
        if ("5".equals(event)) {
            reloadFirstPage();
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * Parses every success body as a plate list but acts only for the plate list API;
     * finishRefresh runs after the branches whichever API answered, except when parsing gives
     * null.
     */
    private class PlateListCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int method, String arg1) {
            TopicListParseBean result = GsonUtil.fromJson(arg1, TopicListParseBean.class);
            if (method == R.string.api_parent_plate_list_revision) {
                AppLog.logDebug("parseBean==" + result);
                if (result == null) {
                    return;
                }

                if (result.errcode == 0) {
                    handlePlateList(result);
                } else if (result.errcode == 10001) {
                    if (adapter == null || adapter.getCount() == 0) {
                        setEmptyVisible(true);
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        ToastUtils.showBottomToast(getString(R.string.listnomore));
                        listView.setLoadMoreFinished(true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other error code goes through onFailure, which rolls the page back and
                    // may show the failure view; finishRefresh then runs again below.
                    onFailure(0, null);
                }
            }
            finishRefresh();
        }

        @Override
        public void onFailure(int method, Throwable error) {
            finishRefresh();
            if (page > 1) {
                page--;
            }
            // The failure view with its retry appears only when nothing is listed; a failed
            // load-more over existing items leaves the list as it is.
            if (adapter == null || adapter.getCount() < 1) {
                listView.setVisibility(View.GONE);
                LoadingUtil.handleAdapterEmpty(adapter, loadFailView, new LoadingUtil.LoadingCallback() {
                    @Override
                    public void onRetry() {
                        // Retry restarts at page 1 and shows the loading image again itself,
                        // because reloadFirstPage requests without it.
                        reloadFirstPage();
                        LoadingUtil.setLoadingVisible(loadingImage, true);
                    }
                });
            }
        }
    }

    /**
     * Builds the dot row for the banner and keeps its dots so that selectIndicator can enable one
     * at a time.
     */
    private class BannerIndicatorFactory implements BannerView.PageIndicatorFactory {
        private List<ImageView> indicatorViews = new ArrayList<>();

        /**
         * Rebuilds the dots for count pages. Each dot uses point_bg_orange, every dot after the
         * first gets an 8dp left margin, and only the first starts enabled. The row sits at the
         * bottom right with 10dp right and 8dp bottom padding. The list is cleared first, so after
         * a new adapter only the newest dots are tracked.
         */
        @Override
        public View createIndicator(int count) {
            LinearLayout dots = new LinearLayout(HuatiListActivity.this);
            indicatorViews.clear();
            dots.removeAllViews();
            int padding = DisplayUtil.dipToPx(HuatiListActivity.this, 8.0F);
            int rightPadding = DisplayUtil.dipToPx(HuatiListActivity.this, 10.0F);
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(HuatiListActivity.this);
                imageView.setBackgroundResource(R.drawable.point_bg_orange);
                if (i == 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                    imageView.setEnabled(true);
                } else {
                    layoutParams.setMargins(padding, 0, 0, 0);
                    imageView.setEnabled(false);
                }
                indicatorViews.add(imageView);
                dots.addView(imageView, layoutParams);
            }
            dots.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            dots.setPadding(0, 0, rightPadding, padding);
            return dots;
        }

        @Override
        public void selectIndicator(int position) {
            int size = indicatorViews.size();
            if (position < 0) {
                position = 0;
            } else if (position > size - 1) {
                position = size - 1;
            }
            for (int i = 0; i < size; i++) {
                indicatorViews.get(position).setEnabled(true);
                if (position != i) {
                    indicatorViews.get(i).setEnabled(false);
                }
            }
        }
    }

}
