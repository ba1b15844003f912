/*
 * Shows a map header above a paged list of clues for the item number passed in the intent, with a
 * marker for each clue that has coordinates and an info window at the item's own address.
 * findViewById builds the views and the map, setListener wires them and creates the location
 * client, and processBiz starts location and requests page 1, so each hook relies on the one
 * before it. requestClues sends a page of 20 and ClueCallback fills the count header, merges the
 * page into clueList, re-sets the adapter and drops markers. On failure, onLoadFailed offers a
 * retry that rolls pageNum back and asks for the same page again.
 */
package com.ralvodor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ClueListAdapter;
import com.ralvodor.bean.CluesProgressBean;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.ToastUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class SearchforProgressActivity extends FrameBaseActivity {

    private BitmapDescriptor locationIcon;
    private MyLocationConfiguration.LocationMode locationMode;
    private LocationClient locationClient;
    private TextView titleCenterText;
    private View navBackButton;
    private RefreshListView clueListView;
    private ClueListAdapter clueAdapter;
    /**
     * Rows shown by the list; page 1 replaces it with the response's list, and later pages are
     * spliced into it at their offset.
     */
    private ArrayList<CluesProgressBean.CluesBean> clueList;
    /**
     * One callback instance serves every clue request, and it tells responses apart by the request
     * id passed to getApi3.
     */
    private HttpCallback httpCallback = new ClueCallback();
    private CluesProgressBean cluesProgress;
    /**
     * Item number from the "item_number" extra, sent with every page request.
     */
    private String itemNumber;
    private MapView mapView;
    /**
     * 1-based number of the latest page requested; onLoadMore raises it before a request, and
     * ClueCallback uses it to place the rows.
     */
    private int pageNum = 1;
    /**
     * Stays true until the first fix recentres the map, so the later fixes, about one a second,
     * only move the location dot and leave the user's panning alone.
     */
    private boolean firstLocate = true;
    private BaiduMap baiduMap;
    private int loadCount = 0;
    private ImageView centerIcon;
    private View mapHeaderView;
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_point);
    private TextView hintNumView;
    /**
     * Bundle key under which each marker keeps its clue bean.
     */
    private String markerKeyName = "mMarkerKey";
    private View loadFailView;
    private ImageView loadingView;
    private int retryCount = 0;
    /**
     * Passed as the showProgress flag of requestClues; rollbackPage clears it when a retry falls
     * back to page 1.
     */
    private boolean hasMore = true;

    /**
     * Receives fixes from locationClient at the 1000 ms scan span set in startLocation.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Null fixes are dropped, and so are fixes arriving after onDestroy has nulled
            // mapView, so the destroyed map is not touched.
            if (bdLocation == null || mapView == null) {
                return;
            }
            // Accuracy radius, heading and position come straight from the fix, in the bd09ll
            // coordinates requested in startLocation.
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();

            baiduMap.setMyLocationData(locationData);
            if (firstLocate) {
                firstLocate = false;
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                baiduMap.animateMapStatus(update);
            }
        }
    };

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void loadLayout() {
        // finish() only schedules closing, so the layout below is still set and the later setup
        // hooks still find their views.
        if (!SessionState.isEnabled()) {
            ToastUtils.showBottomToastRes(R.string.map_not_support);
            finish();
        }
        setContentView(R.layout.activity_search_for_process);
    }

    @Override
    protected void setListener() {
        navBackButton.setOnClickListener(this);
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        // The client is created here, and startLocation in processBiz configures and starts it, so
        // this hook must run first.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        baiduMap.setOnMapClickListener(mapClickListener);
        // Auto-load and pull-to-refresh are off, so new pages come only from the list's explicit
        // load-more.
        clueListView.setmEnableAutoLoad(false);
        clueListView.setPullRefreshEnable(false);
        clueListView.setOnItemClickListener(new ItemClickListener());

        mapHeaderView.findViewById(R.id.btnZoomIn).setOnClickListener(this);
        mapHeaderView.findViewById(R.id.btnZoomOut).setOnClickListener(this);

        clueListView.setMyListViewListener(new RefreshListView.ListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Advancing first means ClueCallback and onLoadFailed see the page being fetched;
                // a failure later rolls it back.
                pageNum += 1;
                requestClues(pageNum, hasMore);
            }
        });
    }

    @Override
    protected void processBiz() {
        clueListView.setVisibility(View.VISIBLE);
        mapView.showZoomControls(false);
        titleCenterText.setText(R.string.search_for_evolve);
        startLocation();
        setLocationMode(MyLocationConfiguration.LocationMode.NORMAL);

        Intent intent = getIntent();
        itemNumber = intent.getStringExtra("item_number");
        // The item's own address, used only for the info window below.
        WarningHistoryBabyBean.LngLatBean addr_lng_lat = intent.getParcelableExtra("addr_lng_lat");

        Double latOfPoint = null;
        Double longOfPoint = null;

        // A missing extra (null bean) or text that is not a number lands here and leaves both
        // values null, so no info window is shown. For example, a lat of "" fails Double.valueOf.
        try {
            latOfPoint = Double.valueOf(addr_lng_lat.lat);
            longOfPoint = Double.valueOf(addr_lng_lat.lng);
        } catch (Exception e) {
        }

        if (latOfPoint != null && longOfPoint != null) {
            LatLng ll = new LatLng(latOfPoint, longOfPoint);

            View view = View.inflate(this, R.layout.activity_provide_thread_mappoint, null);
            // The window sits at the item's address with no vertical offset; tapping the map hides
            // it.
            InfoWindow infoWindow = new InfoWindow(view, ll, 0);
            baiduMap.showInfoWindow(infoWindow);
        }

        // hasMore is still true here, so page 1 is requested with progress shown.
        requestClues(pageNum, hasMore);
    }

    /**
     * The page size of 20 must match the 20 used in ClueCallback to find where a page's rows
     * start.
     */
    private void requestClues(int pageNum, boolean showProgress) {
        RequestParam param = new RequestParam(showProgress);
        param.addParam("item_number", itemNumber);
        param.addParam("page", pageNum);
        param.addParam("page_size", 20);
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_clue, param, httpCallback);
    }

    @Override
    protected void findViewById() {
        titleCenterText = (TextView) findViewById(R.id.title_bar_center_text);
        navBackButton = findViewById(R.id.navi_bar_leftbtn);
        navBackButton.setVisibility(View.VISIBLE);
        clueListView = (RefreshListView) findViewById(R.id.lv_clue);
        clueListView.setVisibility(View.VISIBLE);
        clueListView.setPullRefreshEnable(false);
        clueListView.setPullLoadEnable(true);

        // The map lives in a list header so it scrolls with the clues; its height is fixed at 400
        // dp converted to pixels.
        mapHeaderView = LayoutInflater.from(this).inflate(R.layout.search_head_map, null);
        mapHeaderView.setVisibility(View.VISIBLE);
        hintNumView = (TextView) mapHeaderView.findViewById(R.id.hint_num);
        mapHeaderView.findViewById(R.id.btnZoo).setVisibility(View.VISIBLE);
        mapView = (MapView) mapHeaderView.findViewById(R.id.bmapView);
        // The cast holds only while the map's parent in search_head_map is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        params.height = DisplayUtil.dipToPx(this, 400.0F);
        mapView.setLayoutParams(params);
        clueListView.addHeaderView(mapHeaderView);

        baiduMap = mapView.getMap();
        centerIcon = (ImageView) mapHeaderView.findViewById(R.id.bmap_center_icon);
        centerIcon.setVisibility(View.GONE);
        loadFailView = findViewById(R.id.ly_loading_fail);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
    }

    /**
     * Requests GPS, bd09ll coordinates, a fix every 1000 ms, the device heading for the dot's
     * direction and full address data.
     */
    private void startLocation() {
        baiduMap.setMyLocationEnabled(true);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true);
        option.setAddrType("all");
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * The true flag enables the heading arrow; locationIcon is the custom dot image handed to the
     * map.
     */
    private void setLocationMode(MyLocationConfiguration.LocationMode mode) {
        locationMode = mode;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon));
    }

    /**
     * Back, zoom-in and zoom-out all route here; the zoom buttons sit in the map header.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.btnZoomIn:
                if (baiduMap != null) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                }
                break;
            case R.id.btnZoomOut:
                if (baiduMap != null) {
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                }
                break;
        }

    }

    /**
     * When any gesture starts, NORMAL mode is applied again, the mode in which the map does not
     * follow the user's location.
     */
    private BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

        private MapStatus lastMapStatus;

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            AppLog.logInfo(String.format("target=%s,zoom=%s", mapStatus.target, mapStatus.zoom));
            setLocationMode(MyLocationConfiguration.LocationMode.NORMAL);
            lastMapStatus = mapStatus;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int changeType) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {
        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {
        }
    };

    /**
     * Logs the tapped point and closes the address info window opened in processBiz.
     */
    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng latLng) {
            AppLog.logInfo(String.format("经度：%s，纬度：%s", latLng.longitude, latLng.latitude));
            baiduMap.hideInfoWindow();
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }

    };

    private class ClueCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int id, String message) {
            // Responses for other request ids are ignored.
            if (id == R.string.parent_littleChicken_clue) {
                stopRefreshing();
                // A body that fails to parse leaves cluesProgress null, so nothing is shown and no
                // markers are added.
                cluesProgress = GsonUtil.fromJson(message, CluesProgressBean.class);
                if (cluesProgress != null) {
                    if (cluesProgress.clues != null) {
                        // The header shows volunteerCount and totalCount from the same response.
                        String cluseStatistics = getString(R.string.offer_cluse, String.valueOf(cluesProgress.volunteerCount),
                                String.valueOf(cluesProgress.totalCount));
                        hintNumView.setText(cluseStatistics);
                        hintNumView.setVisibility(View.VISIBLE);
                        // The first page builds the adapter on its clues; a later page takes its
                        // place after the earlier pages' 20 each, so a page answered twice (its
                        // cached copy, then the server's) is listed once.
                        if (pageNum > 1 && clueList != null) {
                            // Example: fetching page 3 while clueList holds 45 rows clears rows 40
                            // to 44 and then appends page 3; with only 30 rows, min gives
                            // subList(30, 30), which clears nothing.
                            clueList.subList(Math.min(clueList.size(), (pageNum - 1) * 20), clueList.size()).clear();
                            clueList.addAll(cluesProgress.clues);
                        } else {
                            clueList = cluesProgress.clues;
                            clueAdapter = new ClueListAdapter(SearchforProgressActivity.this, clueList, 0, R.layout.item_search_progress);
                        }

                    } else {
                        String cluseStatistics = getString(R.string.offer_cluse, "0",
                                "0");
                        hintNumView.setText(cluseStatistics);
                        hintNumView.setVisibility(View.VISIBLE);
                        HttpErrorHandler.showBeanError(getApplicationContext(), cluesProgress);
                    }
                    // Runs after every parsed response; if the first response had no clues,
                    // clueAdapter is still null here.
                    clueListView.setAdapter(clueAdapter);
                }
                // Markers are added for this page only; markers from earlier pages stay on the
                // map.
                if (cluesProgress != null && cluesProgress.clues != null && cluesProgress.clues.size() > 0) {
                    for (int i = 0; i < cluesProgress.clues.size(); i++) {
                        // A clue with missing or non-numeric coordinates gets no marker; the rest
                        // of the page still does.
                        LatLng point;
                        try {
                            double cluepointLat = Double.valueOf(cluesProgress.clues.get(i).clue_addr_lng_lat.lat);
                            double cluepointLng = Double.valueOf(cluesProgress.clues.get(i).clue_addr_lng_lat.lng);
                            point = new LatLng(cluepointLat, cluepointLng);
                        } catch (Exception e) {
                            continue;
                        }
                        addClueMarker(point, cluesProgress.clues.get(i));
                    }
                }
            }

        }

        @Override
        public void onFailure(int id, Throwable error) {
            super.onFailure(id, error);
            onLoadFailed();
        }
    }

    /**
     * Ends the list's loading state, then offers a retry suited to the page that failed.
     */
    private void onLoadFailed() {
        stopRefreshing();
        LoadingUtil.setLoadingVisible(loadingView, false);
        if (pageNum > 1) {
            // Later page: rollbackPage and the +1 request the same page again, e.g. a failed page
            // 3 goes to 2 and back to 3.
            LoadingUtil.handleAdapterEmpty(clueAdapter, loadFailView, new LoadingUtil.LoadingCallback() {
                @Override
                public void onRetry() {
                    LoadingUtil.setLoadingVisible(loadingView, true);
                    rollbackPage();
                    pageNum += 1;
                    requestClues(pageNum, true);
                }
            });
        } else {
            // First page: rollbackPage keeps pageNum at 1 and clears hasMore, and the retry asks
            // for page 1 with progress shown.
            LoadingUtil.setupRetry(loadFailView, new LoadingUtil.LoadingCallback() {
                @Override
                public void onRetry() {
                    LoadingUtil.setLoadingVisible(loadingView, true);
                    rollbackPage();
                    requestClues(pageNum, true);
                }
            });
        }
    }

    /**
     * Lowers pageNum by one but never below 1; at page 1 it also clears hasMore and redraws the
     * adapter if there is one.
     */
    private void rollbackPage() {
        retryCount = 0;
        if (pageNum <= 1) {
            hasMore = false;
            if (clueAdapter != null) {
                clueAdapter.notifyDataSetChanged();
            }
        }
        pageNum = pageNum > 1 ? (pageNum - 1) : 1;
    }

    /**
     * Used on both success and failure to hide the loading image and end the list's refresh and
     * load-more states.
     */
    private void stopRefreshing() {
        LoadingUtil.setLoadingVisible(loadingView, false);
        clueListView.stopRefresh();
        clueListView.stopLoadMore();
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressLint("NewApi")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each marker carries its clue bean in a Bundle under markerKeyName, so the bean must be
     * Parcelable.
     */
    private void addClueMarker(LatLng point, CluesProgressBean.CluesBean mMarkerKey) {
        MarkerOptions options = new MarkerOptions().position(point).icon(markerIcon);
        Marker marker = (Marker) baiduMap.addOverlay(options);
        Bundle bundle = new Bundle();
        bundle.putParcelable(markerKeyName, mMarkerKey);
        marker.setExtraInfo(bundle);
    }

    @Override
    protected void onResume() {
        // The MapView needs the activity's resume, pause and destroy passed on to it.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops fixes, turns off the location layer and destroys the map. Nulling mapView makes
        // late location callbacks return early, and the shared marker bitmap is released last.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        markerIcon.recycle();
        super.onDestroy();
    }

}
