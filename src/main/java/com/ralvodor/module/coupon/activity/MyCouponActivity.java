/*
 * Shows the user's coupons on three swipeable pages: course coupons with an exchange-code box,
 * unexpired coupons, and expired coupons. findViewById looks up the title bar and tabs, then
 * builds the pages and pager. setListener wires clicks. processBiz creates the adapters and asks
 * the presenter for all three lists, so it needs the views found earlier. The presenter answers
 * through the CouponTabView callbacks here, which copy results into the list fields behind each
 * adapter and switch between the list and its empty layout. Only the course list is paged, through
 * pageNo; tab highlighting follows the pager through onPageSelected.
 */
package com.ralvodor.module.coupon.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.CourseCouponBean;
import com.ralvodor.bean.ExpiredCouponBean;
import com.ralvodor.bean.UnExpiredCouponBean;
import com.ralvodor.event.CouponChangedEvent;
import com.ralvodor.module.coupon.adapter.UserCourseCouponAdapter;
import com.ralvodor.module.coupon.adapter.UnExpiredCouponAdapter;
import com.ralvodor.module.coupon.adapter.ExpiredCouponAdapter;
import com.ralvodor.module.coupon.presenter.MyCouponPresenter;
import com.ralvodor.module.coupon.view.CouponTabView;
import com.ralvodor.mvp_base.BaseMvpActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 *
 */
public class MyCouponActivity extends BaseMvpActivity<CouponTabView,MyCouponPresenter> implements ViewPager.OnPageChangeListener,CouponTabView {

    /** 微课优惠券TAB **/
    private static final int TAB_WEIKE = 0;
    /** 未过期优惠券TAB **/
    private static final int TAB_UNEXPIRED = 1;
     /** 已过期优惠券TAB **/
    private static final int TAB_EXPIRED = 2;

    /**
     * Spinner shown while loading; showLoadingView and stopLoadingView both skip it when it is
     * null.
     */
    private ImageView loadingView;

    /**
     * These three list instances are handed to the adapters in initListView and are only cleared
     * and refilled afterwards, never reassigned, so notifyDataSetChanged makes the adapters pick
     * up new items.
     */
    private List<UnExpiredCouponBean.CouponBean> unexpiredCoupons = new ArrayList<>();
    private List<ExpiredCouponBean.CouponBean> expiredCoupons = new ArrayList<>();
    private List<CourseCouponBean.CourseCoupon> courseCoupons = new ArrayList<>();

    private RelativeLayout unexpiredEmptyLayout;
    private RelativeLayout expiredEmptyLayout;
    private RelativeLayout weikeEmptyLayout;
    private RefreshListView unexpiredListView;
    private RefreshListView expiredListView;
    private RefreshListView weikeListView;
    private View unexpiredFooterView;
    private TextView unexpiredCenterText;
    private TextView weikeCenterText;
    private View footerLayout;
    /**未过期优惠券 列表适配器**/
    private UnExpiredCouponAdapter unexpiredAdapter;
    /**已过期优惠券 列表适配器**/
    private ExpiredCouponAdapter expiredAdapter;
    /**微课优惠券 列表适配器**/
    private UserCourseCouponAdapter courseAdapter;

    private RelativeLayout weikeTab,unexpiredTab,expiredTab;
    private TextView weikeTabText,unexpiredTabText,expiredTabText;
    private View weikeBottomLine,unexpiredBottomLine,expiredBottomLine;
    private EditText exchangeCodeEdit;
    private Button exchangeButton;

    private HackyViewPager viewPager;
    private CouponPagerAdapter pagerAdapter;

    private List<View> pageViews = new ArrayList<>();
    private View weikePage,unexpiredPage,expiredPage;

    private CusRelativeLayoutOnlyTitle titleBar;
    /**
     * Page of course coupons most recently requested. It starts at 1, goes up on each load-more
     * and goes back to 1 after a successful exchange. refreshCourseCouponList reads it to decide
     * between replacing and appending.
     */
    private int pageNo = 1;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_my_coupon);
    }
    @Override
    protected void onNewIntent(Intent intent){
        // Only the unexpired and expired lists are reloaded here; the course list and pageNo stay
        // as they are, and the new intent's extras are not read.
        mPresenter.loadCoupons(true);
        mPresenter.loadExpiredCoupons(true);
    }

    @Override
    protected void findViewById() {
        // Swipe-back finishing is turned off for this screen.
        mSwipeBackLayout.setCanSwipeFinish(false);
        String backString = getIntent().getStringExtra("backString");
        titleBar = (CusRelativeLayoutOnlyTitle)mFindViewById(R.id.rel_parent);
        // The back label changes only when the caller passed a non-empty backString extra;
        // otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(backString)){
            titleBar.backText.setText(backString);
        }
        unexpiredTab = (RelativeLayout)mFindViewById(R.id.rel_tab_unexpired);
        expiredTab = (RelativeLayout)mFindViewById(R.id.rel_tab_expired);

        weikeTab = (RelativeLayout)mFindViewById(R.id.rel_tab_weike);
        // Each tab reuses one layout with a text and a bottom_line child, so those ids are looked
        // up inside each tab's own view rather than in the activity.
        weikeTabText = (TextView) weikeTab.findViewById(R.id.text);
        weikeBottomLine = weikeTab.findViewById(R.id.bottom_line);
        weikeTabText.setText(R.string.weike_coupon);

        unexpiredTabText =(TextView)unexpiredTab.findViewById(R.id.text);
        unexpiredTabText.setText(R.string.unexpired_coupon);
        unexpiredBottomLine = unexpiredTab.findViewById(R.id.bottom_line);

        expiredTabText = (TextView)expiredTab.findViewById(R.id.text);
        expiredTabText.setText(R.string.expired_coupon);
        expiredBottomLine = expiredTab.findViewById(R.id.bottom_line);

        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.titleText.setText(R.string.my_coupon_titile);
        viewPager = (HackyViewPager)mFindViewById(R.id.viewpager);
        loadingView = (ImageView) mFindViewById(R.id.mLoadView);
        // Must stay last: initPages needs viewPager, and its onSelectPage(0) call uses the tab
        // texts and bottom lines found above.
        initPages();
    }

    /**
     * 初始化页面ViewPager
     */
    private void initPages(){
        // Pages are inflated without a parent; CouponPagerAdapter attaches them to the pager when
        // they are instantiated.
        weikePage = View.inflate(this,R.layout.layout_my_coupon_weike,null);

        unexpiredPage = View.inflate(this,R.layout.layout_my_coupon_unexpired,null);
        expiredPage = View.inflate(this,R.layout.layout_my_coupon_expired,null);

        exchangeCodeEdit = (EditText) weikePage.findViewById(R.id.edit_exchange_code);
        exchangeButton = (Button) weikePage.findViewById(R.id.btn_exchange);

        weikeEmptyLayout = (RelativeLayout) weikePage.findViewById(R.id.rel_empty);
        weikeListView = (RefreshListView) weikePage.findViewById(R.id.lv_weike_coupon);

        unexpiredListView =(RefreshListView) unexpiredPage.findViewById(R.id.lv_unexpired_coupon);
        unexpiredEmptyLayout = (RelativeLayout) unexpiredPage.findViewById(R.id.rel_unexpired_empty);
        unexpiredCenterText = (TextView) unexpiredPage.findViewById(R.id.tv_coupon_center);
        // This center text sits on the course page, not the unexpired one, even though it is
        // looked up next to unexpiredCenterText.
        weikeCenterText = (TextView) weikePage.findViewById(R.id.tv_weike_coupon_center);

        expiredListView =(RefreshListView) expiredPage.findViewById(R.id.lv_expired_coupon);
        expiredEmptyLayout = (RelativeLayout)expiredPage.findViewById(R.id.rel_expired_empty);

        // The order of adding sets the page indices: 0 course, 1 unexpired, 2 expired. This
        // matches TAB_WEIKE, TAB_UNEXPIRED and TAB_EXPIRED in onSelectPage and the setCurrentItem
        // calls in onClick.
        pageViews.add(weikePage);
        pageViews.add(unexpiredPage);
        pageViews.add(expiredPage);
        pagerAdapter = new CouponPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Highlights the first tab at start-up, before any page change has been reported to
        // onPageSelected.
        onSelectPage(0);
    }

    @Override
    protected void setListener() {
        // Every one of these clicks goes to onClick below, which dispatches on the view id.
        titleBar.backView.setOnClickListener(this);
        weikeTab.setOnClickListener(this);
        unexpiredTab.setOnClickListener(this);
        expiredTab.setOnClickListener(this);
        unexpiredCenterText.setOnClickListener(this);
        weikeCenterText.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);

        // Pull-to-refresh is disabled in initListView, so only load-more does anything here.
        weikeListView.setMyListViewListener(new RefreshListView.ListViewListener(){
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                // pageNo is raised before the request, so when the result arrives
                // refreshCourseCouponList sees a page above 1 and appends instead of clearing.
                pageNo++;
                mPresenter.loadCourseCoupons(false, pageNo);
            }
        });
    }

    @Override
    protected void processBiz() {
        // The adapters must exist before any presenter result arrives, because the refresh
        // callbacks call notifyDataSetChanged on them.
        initListView();
        // This hides all three lists; each one becomes visible again only when its refresh
        // callback receives a non-empty result.
        showLoadingView();
        mPresenter.loadCourseCoupons(false, pageNo);
        mPresenter.loadCoupons(true);
        mPresenter.loadExpiredCoupons(true);
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void setReTryView() {
    }

    @Override
    public void onClick(View v) {
        // A rapid repeated tap is dropped entirely, so a double tap on exchange sends only one
        // request.
        if (ConfigUtil.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rel_tab_weike:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rel_tab_unexpired:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rel_tab_expired:
                viewPager.setCurrentItem(2);
                break;
            // The footer of the unexpired list and both center texts all open the same coupon
            // center.
            case R.id.rel_foot_view:
            case R.id.tv_coupon_center:
            case R.id.tv_weike_coupon_center:
                mPresenter.openCouponCenter(this);
                break;
            case R.id.btn_exchange:
                // The typed text is passed on exactly as entered, even when empty or padded with
                // spaces; any checking is left to the presenter.
                mPresenter.exchangeCode(exchangeCodeEdit.getText().toString());
                // The returned instance is not used; trackEvent is called statically on the next
                // line.
                AnalyticsTracker.getInstance();
                AnalyticsTracker.trackEvent(this,getString(R.string.event_Course_notes_exchange));
                break;
            default:
                break;
        }
    }

    @Override
    public MyCouponPresenter initPresenter() {
        return new MyCouponPresenter();
    }

    @Override
    public void showLoadingView() {
        // Only loadingView is null-checked; the list views are used directly, so this assumes
        // initPages has already run.
        if(loadingView != null) {
            LoadingUtil.setLoadingVisible(loadingView, true);
            unexpiredListView.setVisibility(View.GONE);
            expiredListView.setVisibility(View.GONE);
            weikeListView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void stopLoadingView() {
        if(loadingView != null) {
            LoadingUtil.setLoadingVisible(loadingView, false);
            loadingView.setVisibility(View.GONE);
        }
        // Stops refresh and load-more on all three lists, whichever request has just finished.
        weikeListView.stopRefresh();
        weikeListView.stopLoadMore();
        unexpiredListView.stopRefresh();
        unexpiredListView.stopLoadMore();
        expiredListView.stopRefresh();
        expiredListView.stopLoadMore();
    }

    /**
     * ListView 初始化
     */
    @Override
    public void initListView(){
        courseAdapter = new UserCourseCouponAdapter(this,courseCoupons);
        weikeListView.setPullRefreshEnable(false);
        // Load-more starts off; refreshCourseCouponList turns it on once a full page arrives.
        weikeListView.setPullLoadEnable(false);
        weikeListView.setmEnableAutoLoad(true);
        weikeListView.setAdapter(courseAdapter);

        unexpiredAdapter = new UnExpiredCouponAdapter(this, unexpiredCoupons, mPresenter);
        unexpiredListView.setPullRefreshEnable(false);
        unexpiredListView.setPullLoadEnable(false);
        // The footer is added before setAdapter is called, which older ListView versions require
        // for footers to show.
        unexpiredFooterView = View.inflate(this,R.layout.layout_my_coupon_unexpired_footer_view,null);
        footerLayout = unexpiredFooterView.findViewById(R.id.rel_foot_view);
        footerLayout.setOnClickListener(this);
        unexpiredListView.addFooterView(unexpiredFooterView);
        unexpiredListView.setAdapter(unexpiredAdapter);

        expiredAdapter = new ExpiredCouponAdapter(this, expiredCoupons, mPresenter);
        expiredListView.setPullRefreshEnable(false);
        expiredListView.setPullLoadEnable(false);
        expiredListView.setAdapter(expiredAdapter);
    }

    @Override
    public void refreshUnExpiredCouponListView(List<UnExpiredCouponBean.CouponBean> newList){
        // On a null or empty result the old items stay in unexpiredCoupons, but the list is hidden
        // behind the empty layout.
        if(newList != null && newList.size() > 0){
            unexpiredCoupons.clear();
            unexpiredCoupons.addAll(newList);
            unexpiredAdapter.notifyDataSetChanged();
            unexpiredListView.setVisibility(View.VISIBLE);
            unexpiredEmptyLayout.setVisibility(View.GONE);
        } else {
            unexpiredListView.setVisibility(View.GONE);
            unexpiredEmptyLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void refreshCourseCouponList(List<CourseCouponBean.CourseCoupon> newList){
        if(newList != null && newList.size() > 0){
            // Page 1 replaces the list, and later pages append to it. Example: page 1 returns 15
            // items, so the list holds 15 and load-more is on. Page 2 then returns 7 items, so the
            // list holds 22 and load-more turns off.
            if(pageNo==1){
                courseCoupons.clear();
            }
            courseCoupons.addAll(newList);
            courseAdapter.notifyDataSetChanged();
            weikeListView.setVisibility(View.VISIBLE);
            // 返回不足15条时关闭加载更多
            weikeListView.setPullLoadEnable(newList.size()<15?false:true);
            weikeEmptyLayout.setVisibility(View.GONE);
        } else {
            // An empty first page shows the empty layout. An empty later page only stops load-more
            // and keeps the items already shown.
            if(pageNo == 1){
                weikeListView.setVisibility(View.GONE);
                weikeEmptyLayout.setVisibility(View.VISIBLE);
            }else{
                weikeListView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void refreshExpiredCouponListView(List<ExpiredCouponBean.CouponBean> newList){
        // As with the unexpired list, a null or empty result leaves the old items in
        // expiredCoupons but hides the list.
        if(newList != null && newList.size() > 0){
            expiredCoupons.clear();
            expiredCoupons.addAll(newList);
            expiredAdapter.notifyDataSetChanged();
            expiredListView.setVisibility(View.VISIBLE);
            expiredEmptyLayout.setVisibility(View.GONE);
        } else {
            expiredListView.setVisibility(View.GONE);
            expiredEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示Toast
     *
     * @param msg 提示内容
     */
    @Override
    public void showErrorToast(String msg) {
        ToastUtils.showBottomToast(msg);
    }

    @Override
    public void showLoginTip() {
        com.ralvodor.chat2.LoginChecker.showLoginDialog(this, 1);
    }

    @Override
    public void onExchangeCouponSucess() {
        // Clears the input and resets pageNo to 1, so the reloaded first page replaces the whole
        // course list instead of being appended to it.
        exchangeCodeEdit.setText("");
        pageNo=1;
        mPresenter.loadCourseCoupons(false, pageNo);
    }

    /**
     * Handler for CouponChangedEvent; only the expired list is reloaded, and the unexpired and
     * course lists are left alone.
     */
    public void onEvent(CouponChangedEvent event){
        mPresenter.loadExpiredCoupons(true);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        onSelectPage(position);
    }

    @Override
    public void onSelectPage(int position){
        // Each branch turns one tab dark with its bottom line shown and greys the other two. A
        // position outside 0 to 2 changes nothing.
        if(position == TAB_WEIKE){
            weikeTabText.setTextColor(getResources().getColor(R.color._333333));
            weikeBottomLine.setVisibility(View.VISIBLE);
            expiredTabText.setTextColor(getResources().getColor(R.color._b4b5b6));
            expiredBottomLine.setVisibility(View.GONE);
            unexpiredTabText.setTextColor(getResources().getColor(R.color._b4b5b6));
            unexpiredBottomLine.setVisibility(View.GONE);
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackEvent(this,getString(R.string.event_my_coupons_Course_notes));

        }else if(position == TAB_UNEXPIRED){
            unexpiredTabText.setTextColor(getResources().getColor(R.color._333333));
            unexpiredBottomLine.setVisibility(View.VISIBLE);
            expiredTabText.setTextColor(getResources().getColor(R.color._b4b5b6));
            expiredBottomLine.setVisibility(View.GONE);
            weikeTabText.setTextColor(getResources().getColor(R.color._b4b5b6));
            weikeBottomLine.setVisibility(View.GONE);
        } else if(position == TAB_EXPIRED){
            expiredTabText.setTextColor(getResources().getColor(R.color._333333));
            expiredBottomLine.setVisibility(View.VISIBLE);
            unexpiredTabText.setTextColor(getResources().getColor(R.color._b4b5b6));
            unexpiredBottomLine.setVisibility(View.GONE);
            weikeTabText.setTextColor(getResources().getColor(R.color._b4b5b6));
            weikeBottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Pages over a fixed list of views that were inflated once. instantiateItem attaches the
     * stored view and returns that view as the page key, which isViewFromObject compares by
     * identity. destroyItem only detaches the view, so it keeps its state and is reattached later
     * without being inflated again.
     */
    public class CouponPagerAdapter extends PagerAdapter{
        private List<View> pageViews;
        public CouponPagerAdapter(List<View> pageViews){
            this.pageViews = pageViews;
        }
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the container but stays in pageViews for reuse.
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view ==  object;
        }
    }

}
