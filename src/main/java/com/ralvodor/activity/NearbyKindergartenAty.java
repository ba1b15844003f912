/*
 * Shows a paged list of kindergartens near either a located position or a chosen region, with a
 * header showing the current address. A Baidu location fix or a result from the change-address
 * screen fills the shared position fields, then calls requestKindergartens. SearchCallback parses
 * the reply and hands it to showKindergartens. That method merges the rows into the list the
 * adapter holds, steered by the page, refreshing, loadingMore and clearPending fields.
 * Pull-to-refresh and load-more reuse the same fields, so each caller must set page and the two
 * flags before calling requestKindergartens.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.NearbyKindergartenAdapter;
import com.ralvodor.bean.MapBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.NearbyKindergartenParseBean;
import com.ralvodor.parseBean.NearbyKindergartenParseBean.NearbyKindergarten;
import com.ralvodor.parseBean.NearbyKindergartenParseBean.NearbyKindergartenCurrPosition;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.RegionDatabase;
import com.ralvodor.sharelibrary.view.TextFont;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近幼儿园页面，查看附近幼儿园
 */
public class NearbyKindergartenAty extends FrameBaseActivity {

    // 是否正在刷新;
    // 是否正在加载更多;
    // 是否清空列表;
    private boolean refreshing = false, loadingMore = false, clearPending = false, flagW = false,
            flagI;
    /**
     * pageSize and page go out as the pagesize and page query values, and zoom stays 0 here. A
     * region id of 0 means no region was picked: 0 is what requestKindergartens sends when
     * coordinates are used.
     */
    private int pageSize = 20, page = 1, zoom = 0, provinceId = 0, cityId = 0, districtId = 0;

    // listview相关控件
    private View leftBtnView, addressLayout, loadingView, footerView, headerView, locationFailView;
    private Button commitButton;
    private RefreshListView listView;
    private NearbyKindergartenAdapter adapter;

    private ImageView loadingImage;

    // 其他控件
    private TextView titleView, locationView, addressText, backText, emptyText, locationFailText;
    private SpannableStringBuilder addressSpannable;

    // 数据
    private NearbyKindergartenParseBean parseBean;
    private NearbyKindergartenCurrPosition currentPosition;
    private ArrayList<NearbyKindergarten> kindergartens;

    // 定位相关
    private LocationClient locationClient;
    private LocationHandler locationListener;
    private String latitude, longitude, address, city, addressPrefix;
    /**
     * Set to false when the address from a fix cannot be trimmed, and set back to true once the
     * failure view is shown, so the next fix is judged on its own.
     */
    private boolean locationSuccess = true;

    /**
     * One callback object serves every search request; it tells requests apart only by the request
     * id.
     */
    private HttpCallback responseCallback = new SearchCallback();

    @Override
    public void refresh(Object... param) {
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.layout_nearby_kindergarten);
    }

    @Override
    protected void findViewById() {
        // The title bar is made translucent so the list header shows behind it.
        mFindViewById(R.id.navi_title_bar).setBackgroundColor(getColorById(R.color.translucent));
        // listview脚部布局
        footerView = getLayoutInflater().inflate(R.layout.activity_chathome_footselect, null);
        emptyText = (TextView) footerView.findViewById(R.id.text_nouser);
        emptyText.setText(R.string.nearbykindergarten_listnodata);

        // listview头部布局
        headerView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.layout_nearbykindergarten_headview, null);

        addressText = (TextView) headerView.findViewById(R.id.tv_address);

        listView = (RefreshListView) findViewById(R.id.lv_nearby_kindergarten);
        // The footer holds the empty-list text, which showKindergartens shows only while the
        // adapter has no rows.
        listView.addFooterView(footerView);
        listView.addHeaderView(headerView);

        // 加载页面
        loadingView = findViewById(R.id.ly_loading);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);

        addressLayout = headerView.findViewById(R.id.ly_address);

        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        locationView = (TextView) findViewById(R.id.tv_location);

        commitButton = (Button) findViewById(R.id.btn_commit);

        leftBtnView = findViewById(R.id.navi_bar_leftbtn);
        commitButton.setText(R.string.nearbykindergarten_map);
        titleView.setText(R.string.nearbykindergarten_title);
        commitButton.setVisibility(View.VISIBLE);
        leftBtnView.setVisibility(View.VISIBLE);
        backText = (TextView) leftBtnView.findViewById(R.id.text_back);
    }

    @Override
    protected void setListener() {
        leftBtnView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        // Both listeners need either coordinates or a region id. With neither, there is nothing to
        // query, so the spinner is just stopped after 300 ms.
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    if (provinceId == 0 && cityId == 0 && districtId == 0) {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.stopRefresh();
                            }
                        }, 300);
                        return;
                    } else {
                        // Picking by region: lat/lng are empty here, so requestKindergartens sends
                        // 0,0 plus these ids.
                        page = 1;
                        refreshing = true;
                        loadingMore = false;
                        requestKindergartens(false, latitude, longitude, provinceId, cityId,
                                districtId);
                        return;
                    }
                }
                // A refresh always restarts at page 1 and marks refreshing, so showKindergartens
                // replaces rows rather than appending.
                page = 1;
                refreshing = true;
                loadingMore = false;
                requestKindergartens(false, latitude, longitude, provinceId, cityId, districtId);
            }

            @Override
            public void onLoadMore() {
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    if (provinceId == 0 && cityId == 0 && districtId == 0) {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.stopLoadMore();
                            }
                        }, 300);
                        return;
                    } else {
                        refreshing = false;
                        loadingMore = true;
                        // page is raised before the request; SearchCallback lowers it again on an
                        // error, so a failed load-more retries the same page.
                        page++;
                        requestKindergartens(false, latitude, longitude, provinceId, cityId,
                                districtId);
                        return;
                    }
                }
                refreshing = false;
                loadingMore = true;
                page++;
                requestKindergartens(false, latitude, longitude, provinceId, cityId, districtId);
            }
        });
    }

    @Override
    protected void processBiz() {
        // Pull refresh, pull load and automatic loading at the list end all feed the listener set
        // in setListener.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setmEnableAutoLoad(true);

        // 定位
        locationClient = new LocationClient(this);
        locationListener = new LocationHandler();
        // The listener is registered before start, so the first fix is not missed.
        locationClient.registerLocationListener(locationListener);

        // Starts empty and is filled by the first successful fix or replaced by a position
        // returned from the change-address screen.
        currentPosition = new NearbyKindergartenCurrPosition();

        // The loading view stays until the first successful search or a location failure hides the
        // spinner.
        loadingView.setVisibility(View.VISIBLE);
        LoadingUtil.setLoadingVisible(loadingImage, true);

        locationView.setVisibility(View.VISIBLE);

        addressPrefix = getString(R.string.nearbykindergarten_address);
        addressSpannable = new SpannableStringBuilder(addressPrefix);
        // Only the first character of the prefix gets the font span and colour (range 0 to 1); the
        // same styling is rebuilt each time the address text changes.
        addressSpannable.setSpan(TextFont.FontHelper.createSpan(this), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                R.color.text_item_floor));
        addressSpannable.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addressText.setText(addressSpannable);

        backText.setText(getString(R.string.back));

        // The options must be set before start so the client runs with high accuracy, addresses
        // and a 5000 ms scan span.
        configureLocation();
        locationClient.start();
        // 发送定位请求
        locationClient.requestLocation();

        // The activity owns this list and the adapter reads from it, so showKindergartens edits it
        // in place and then calls notifyDataSetChanged.
        kindergartens = new ArrayList<NearbyKindergarten>();
        // “加载更多”列表适配器
        adapter = new NearbyKindergartenAdapter(kindergartens, this, this);
        listView.setAdapter(adapter);
        // Tapping the title bar scrolls the list back to the top.
        PublicUtils.setScrollToTopOnClick(findViewById(R.id.navi_title_bar), listView);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_commit:// 查看全部标注到地图上
                MobclickAgent.onEvent(this, "CLK_MAPCONVERT");
                intent = new Intent(this, KindergartenMapAty.class);
                // parseBean holds the most recent successful response, so the map gets only the
                // last page fetched, not every row in the list.
                MapBean mapBean = new MapBean(parseBean);
                intent.putExtra("MapBean", mapBean);
                startActivity(intent);
                break;
            case R.id.navi_bar_leftbtn:// 点击了返回按钮
                finish();
                break;
            case R.id.rel_nearbykindergarten_parent:// 点击链接跳转
                // The item view carries its NearbyKindergarten as its tag; this activity was
                // passed to the adapter as the click listener.
                NearbyKindergarten nearbyKindergarten = (NearbyKindergarten) v.getTag();
                HashMap<String, String> extras = PublicUtils
                        .parseQueryParams(nearbyKindergarten.kindergartenurl);
                // The kindergarten url, the query parameters parsed from it and its name are
                // handed to PublicUtils.startWebview.
                PublicUtils.startWebview(this, nearbyKindergarten.kindergartenurl, false, false,
                        extras, nearbyKindergarten.kindergartenname);
                break;
            case R.id.ly_address:// 切换位置信息
                MobclickAgent.onEvent(this, "CLK_CHANGELOCATION");
                intent.setClass(this, NearbyKindergartenChangeAddressAty.class);
                intent.putExtra("currPosition", currentPosition);
                // The reply is handled in onActivityResult, which checks only for result code
                // 1000, not for request code 888.
                startActivityForResult(intent, 888);
                break;

            default:
                break;
        }
    }

    /**
     * 定位结果回调
     */
    private class LocationHandler implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                // The address text is cut by the combined length of the province and city names.
                // For example, a 3-char province and 3-char city give substring(6), leaving the
                // rest of the street address.
                address = location.getAddrStr();
                city = location.getCity();
                address = address
                        .substring(location.getProvince().length() + city.length());
                addressSpannable = new SpannableStringBuilder(addressPrefix + address);
                addressSpannable.setSpan(TextFont.FontHelper.createSpan(NearbyKindergartenAty.this), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan_ = new ForegroundColorSpan(getResources().getColor(R.color.text_item_floor));
                addressSpannable.setSpan(colorSpan_, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressText.setText(addressSpannable);
            } catch (Exception e) {
                // Any exception here, such as a null city or province or an address shorter than
                // the cut, is logged with the raw fields and marks the fix as failed.
                AppLog.logVerboseThrowableFormat(
                        String.format("AddrStr=%s, City=%s, lng=%s, lat=%s", location.getAddrStr(),
                                location.getCity(), location.getLongitude(), location.getLatitude()), e);
                locationSuccess = false;
            }

            if (locationSuccess) {
                String lng = "" + location.getLongitude();
                String lat = "" + location.getLatitude();

                if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)) {
                    return;
                }

                // A good fix switches to coordinate search. The region ids are cleared, and the
                // request may load a cached response first.
                latitude = lat;
                longitude = lng;
                // 利用定位数据更新“加载更多”列表
                refreshing = true;
                loadingMore = false;
                provinceId = cityId = districtId = 0;
                requestKindergartens(true, latitude, longitude, provinceId, cityId, districtId);
                // currentPosition is updated so the change-address screen opens with the latest
                // fix.
                currentPosition.latitude = latitude;
                currentPosition.longitude = longitude;
                currentPosition.myAddress = address;
                currentPosition.myCity = city;

                refreshing = true;
                loadingMore = false;

            } else {
                // On failure the list, spinner and locating hint are hidden, and the failure view
                // is shown.
                listView.setVisibility(View.GONE);
                LoadingUtil.setLoadingVisible(loadingImage, false);
                locationView.setVisibility(View.GONE);
                locationSuccess = true;
                // A ViewStub can be inflated only once, so later failures just make the already
                // inflated view visible again.
                if (locationFailView == null) {
                    showLocationFail();
                } else {
                    locationFailView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showLocationFail() {
        ((ViewStub) findViewById(R.id.stub_location_fail)).inflate();
        locationFailView = findViewById(R.id.ly_location_fail);
        locationFailText = (TextView) locationFailView.findViewById(R.id.tv_location_fail_content);

        // The clickable part runs from index 6 to the end of the trimmed text. The string must be
        // at least 6 characters long, or setSpan throws IndexOutOfBoundsException.
        SpannableString spannable = new SpannableString(locationFailText.getText().toString().trim());
        int length = spannable.length();
        spannable.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_item_name));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(NearbyKindergartenAty.this, NearbyKindergartenChangeAddressAty.class);
                // Unlike the header click, no current position is passed here, since no fix
                // succeeded.
                startActivityForResult(intent, 888);
            }
        }, 6, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        locationFailText.setText(spannable);
        // A transparent highlight hides the press colour, and LinkMovementMethod is what lets the
        // ClickableSpan receive taps.
        locationFailText.setHighlightColor(Color.TRANSPARENT);
        locationFailText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 显示请求回来的数据
     */
    private void showKindergartens(NearbyKindergartenParseBean bean) {
        // 停止定位
        locationClient.stop();

        // The response is kept for the map button even when its data list is null.
        parseBean = bean;
        int size = 0;
        if (parseBean != null && parseBean.data != null) {
            ArrayList<NearbyKindergarten> dataList = parseBean.data;
            size = dataList.size();

            // A refresh replaces the rows only if it returned rows or clearPending is set. For
            // example, an empty refresh page with clearPending false keeps the old rows, while the
            // same page after a position change empties the list.
            if (refreshing && !loadingMore) {
                if (clearPending || size != 0) {
                    clearPending = false;
                    kindergartens.clear();
                    kindergartens.addAll(dataList);
                }
                refreshing = false;
            } else if (!refreshing && loadingMore) {
                kindergartens.addAll(dataList);
                loadingMore = false;
            }
        }
        AppLog.logInfo(String.format("附近幼儿园，size=%s", size));
        adapter.notifyDataSetChanged();

        // updateNoContent is driven by the size of this page only, while the empty footer below
        // depends on the total row count.
        listView.updateNoContent(size == 0);

        // 列表为空时显示空数据提示
        if (adapter != null && adapter.getCount() == 0) {
            footerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    private void requestKindergartens(boolean loadCache, String lat, String lng, int pid, int cid,
            int tid) {

        // Coordinates win over region ids: when either one is present the ids are zeroed. Only
        // when both are empty are 0,0 sent alongside the ids. For example, empty lat/lng with cid
        // 5 sends lat=0, lng=0, cid=5.
        if (TextUtils.isEmpty(lng) && TextUtils.isEmpty(lat)) {
            lat = "0";
            lng = "0";
        } else {
            pid = cid = tid = 0;
        }

        RequestParam p = new RequestParam();
        p.setLoadCache(loadCache);
        p.addParam("lat", lat);
        p.addParam("lng", lng);
        p.addParam("tid", "" + tid);
        p.addParam("cid", "" + cid);
        p.addParam("pid", "" + pid);
        // page is read from the field, so callers set it before calling.
        p.addParam("page", "" + page);
        p.addParam("pagesize", "" + pageSize);
        p.addParam("zoom", "" + zoom);
        // The response comes back to responseCallback, tagged with this same string id as its
        // request id.
        ApiClient.getInstance().getApi2(R.string.nearby_search_center, p, responseCallback);
    }

    /**
     * 搜索结果回调
     */
    private class SearchCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int what, String result) {
            // Only responses for the search request id are handled; the shared callback ignores
            // any other id.
            if (what == R.string.nearby_search_center) {
                NearbyKindergartenParseBean parseBean = GsonUtil.fromJson(result, NearbyKindergartenParseBean.class);
                // An unparsable body counts as status -1 and is reported like a server error. The
                // list is left as it is.
                int status = parseBean == null ? -1 : parseBean.errcode;
                String message = parseBean == null ? null : parseBean.errmsg;
                // Status 0 clears every loading indicator and shows the list before merging the
                // data.
                if (status == 0) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    LoadingUtil.setLoadingVisible(loadingImage, false);
                    locationView.setVisibility(View.GONE);
                    if (locationFailView != null) {
                        locationFailView.setVisibility(View.GONE);
                    }
                    listView.setVisibility(View.VISIBLE);
                    showKindergartens(parseBean);
                } else {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    LoadingUtil.setLoadingVisible(loadingImage, false);
                    // Undoes the page++ from onLoadMore, so the next load-more asks for the same
                    // page again.
                    if (loadingMore) {
                        page--;
                    }
                    // clearPending is left as it is, so after a failed request for a new position,
                    // the next successful refresh still replaces the list.
                    refreshing = false;
                    loadingMore = false;
                    HttpErrorHandler.showErrorMessage(NearbyKindergartenAty.this.getApplication(), status, message);
                }
            }
        }
    }

    // 初始化定位参数配置
    private void configureLocation() {
        // 定位参数配置
        LocationClientOption locOption = new LocationClientOption();
        // 设置定位模式：高精度模式，低功耗模式，仅设备模式
        locOption.setLocationMode(LocationMode.Hight_Accuracy);
        // 设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次。默认为0
        locOption.setScanSpan(5000);
        // 设置定位结果包含地址信息
        locOption.setIsNeedAddress(true);
        // 设置产品线名称
        locOption.setProdName(getString(R.string.app_name));
        locOption.setAddrType("all");
        // 设置开启GPS
        if (RegionDatabase.isLocationEnabled(this)) {
            // GPS is enabled in the options only when RegionDatabase.isLocationEnabled returns
            // true for this context.
            locOption.setOpenGps(true);
        }

        // The scan span of 5000 ms keeps fixes coming until showKindergartens stops the client
        // after the first successful search.
        locationClient.setLocOption(locOption);
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped, so no fix calls back into a
        // destroyed activity.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launch points use request code 888, and only result code 1000 with data is acted
        // on.
        if (1000 == resultCode && data != null) {
            NearbyKindergartenCurrPosition currentPosition = data
                    .getParcelableExtra("NEARBYKINDERGARTEN_LOCATION_CURRENT");
            if (currentPosition != null) {
                SpannableStringBuilder address = new SpannableStringBuilder(addressPrefix
                        + currentPosition.myAddress);
                address.setSpan(TextFont.FontHelper.createSpan(this), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                        R.color.text_item_floor));
                address.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressText.setText(address);
                // A chosen point switches to coordinate search, so the region ids are cleared.
                districtId = cityId = provinceId = 0;
                latitude = currentPosition.latitude;
                longitude = currentPosition.longitude;
                this.currentPosition = currentPosition;
            } else {
                // Missing ids come back as -1 and are stored as 0 (no region). For example, a
                // reply with only a city id gives pid 0, cid set, tid 0.
                int pid = data.getIntExtra("NEARBYKINDERGARTEN_PID", -1);
                int cid = data.getIntExtra("NEARBYKINDERGARTEN_CID", -1);
                int tid = data.getIntExtra("NEARBYKINDERGARTEN_TID", -1);
                // 地址
                String cname = data.getStringExtra("NEARBYKINDERGARTEN_CNAME");
                String tname = data.getStringExtra("NEARBYKINDERGARTEN_TNAME");
                SpannableStringBuilder address = new SpannableStringBuilder(getString(R.string.nearbykindergarten_address) + cname + tname);
                address.setSpan(TextFont.FontHelper.createSpan(this), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
                        R.color.text_item_floor));
                address.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressText.setText(address);
                this.provinceId = pid == -1 ? 0 : pid;
                this.cityId = cid == -1 ? 0 : cid;
                this.districtId = tid == -1 ? 0 : tid;
                // Emptying the coordinates makes requestKindergartens send 0,0 with the region
                // ids.
                this.longitude = this.latitude = "";
            }

            // The new position starts again from page 1 and may load a cached response first.
            page = 1;
            requestKindergartens(true, latitude, longitude, provinceId, cityId, districtId);
            refreshing = true;
            loadingMore = false;
            // clearPending makes the next refresh result replace the list even when it is empty,
            // so rows for the old position do not stay.
            clearPending = true;
        }
    }

}
