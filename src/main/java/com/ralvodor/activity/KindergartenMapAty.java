/*
 * Shows kindergartens on a Baidu map next to the user's live location. processBiz reads a MapBean
 * from the intent and starts a location client that pushes each fix into the my-location layer. It
 * then either centres the map on one kindergarten (singleBean) or places markers for a list
 * (nearBean). Outside single-kindergarten mode, each finished pan or zoom sends a nearby search
 * for the new centre, and the reply replaces all markers. Each marker carries its kindergarten in
 * a Bundle, so a click can open an info window whose text leads to the kindergarten's page. The
 * loadingData flag allows at most one nearby search in flight at a time.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.bean.MapBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.parseBean.NearbyKindergartenParseBean;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.AppLog;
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
import com.baidu.mapapi.model.LatLngBounds;

public class KindergartenMapAty extends FrameBaseActivity {

    private View navBackButton;
    private TextView titleView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
	/**
	 * Zoom level used when centring on a single kindergarten and after framing a nearby list.
	 */
	private final int zoomLevel = 15;
	private MyLocationConfiguration.LocationMode locationMode;
	private BitmapDescriptor locationIcon;
    private MapBean mapBean;

    @Override
    protected void loadLayout() {
        if (!SessionState.isEnabled()) {
            ToastUtils.showBottomToastRes(R.string.map_not_support);
            finish();
        }
        setContentView(R.layout.activity_kindergarten_map);
    }

    @Override
    protected void findViewById() {
        navBackButton = findViewById(R.id.navi_bar_leftbtn);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        mapView = (MapView) findViewById(R.id.bmapView);

        mapView.showZoomControls(false);
		
        // baiduMap is taken from the MapView before setLocationMode, which writes its
        // configuration onto it.
        baiduMap = mapView.getMap();
        setLocationMode(MyLocationConfiguration.LocationMode.NORMAL);
    }

    @Override
    protected void setListener() {
        navBackButton.setVisibility(View.VISIBLE);
        navBackButton.setOnClickListener(this);
        titleView.setText(R.string.map_mode);

        findViewById(R.id.btnZoomIn).setOnClickListener(this);
        findViewById(R.id.btnZoomOut).setOnClickListener(this);

        baiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        // startLocation and onDestroy both use this client, so it has to exist before either of
        // them runs.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        baiduMap.setOnMarkerClickListener(markerClickListener);
        baiduMap.setOnMapClickListener(mapClickListener);
    }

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

    @Override
    protected void processBiz() {
        // The result is null when there is no "MapBean" extra. In that case no markers are added
        // here, and the first location fix centres the map instead.
        mapBean = getIntent().getParcelableExtra("MapBean");
        AppLog.logInfo("" + mapBean);
        
        startLocation();
        
        // Double.valueOf throws on a null or non-numeric lat/lng. The catch then ends the whole
        // block, so in the list case the remaining kindergartens get no marker and the camera is
        // not moved.
        try {
            if (mapBean != null) {
                if (mapBean.singleBean != null) {
                    double lat = Double.valueOf(mapBean.singleBean.lat);
                    double lon = Double.valueOf(mapBean.singleBean.lng);
                    LatLng ll = new LatLng(lat, lon);
                    addMarker(ll, mapBean.singleBean);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, zoomLevel));

                } else if (mapBean.nearBean != null) {
                    // The builder collects every coordinate so the first camera update can frame
                    // all markers; the update after it then applies zoomLevel.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (NearbyKindergartenParseBean.NearbyKindergarten kindergarten : mapBean.nearBean.data) {
                        double lat = Double.valueOf(kindergarten.lat);
                        double lon = Double.valueOf(kindergarten.lng);
                        LatLng ll = new LatLng(lat, lon);
                        builder.include(ll);
                        addMarker(ll, kindergarten);
                    }
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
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
        // The client is stopped before the MapView is destroyed and set to null; locationListener
        // checks mapView for null, so any fix that still arrives is ignored.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
		// markerIcon is one descriptor shared by every marker, so it is released once, here.
		markerIcon.recycle();
        super.onDestroy();
    }
	
	/**
	 * Stays true until the first usable fix and gates the one-time camera move in
	 * locationListener.
	 */
	private boolean isFirstLocate = true;//是否首次定位
	
	/**
	 * 设置地图模式,参数有（正常模式，跟随模式，罗盘模式）
	 */
	@SuppressWarnings("deprecation")
	private void setLocationMode(MyLocationConfiguration.LocationMode mode){
		// Keeps the mode and rebuilds the configuration with locationIcon; the mode is set back to
		// NORMAL whenever the map starts moving.
		locationMode = mode;
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon));
	}
	
	/**
	 * 开启地图定位
	 */
	private void startLocation(){
		baiduMap.setMyLocationEnabled(true);//开启定位图层

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开GPS
		option.setCoorType("bd09ll");//设置坐标类型
		// A 1000 ms span asks for about one fix per second, and locationListener applies each one
		// to the location layer.
		option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Initialized when the activity object is constructed, before any lifecycle method runs, so
	 * addMarker can use it from processBiz onward.
	 */
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_point);
	/**
	 * Bundle key shared by addMarker, which writes the object, and markerClickListener, which
	 * reads it back.
	 */
	private String extraInfoKey = "mMarkerKey";

    private void addMarker(LatLng ll, Parcelable parcelable) {
        MarkerOptions overlayOptions = new MarkerOptions().position(ll).icon(markerIcon);
        Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
        Bundle bundle = new Bundle();
        bundle.putParcelable(extraInfoKey, parcelable);
        // The attached object is how a later click learns which kindergarten this marker stands
        // for.
        marker.setExtraInfo(bundle);
    }

    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            try {
                // Reads the object stored by addMarker; when there is none, the method returns
                // false and leaves the click unconsumed.
                final NearbyKindergartenParseBean.NearbyKindergarten kindergarten = marker.getExtraInfo().getParcelable(extraInfoKey);
                if (kindergarten == null) {
                    return false;
                }

                View markerInfoView = getLayoutInflater().inflate(R.layout.map_marker_info, null);
                TextView infoView = (TextView) markerInfoView.findViewById(R.id.text_info);
                infoView.setText(kindergarten.kindergartenname);
                infoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In single-kindergarten mode the info window shows only the name, and
                        // tapping it does nothing.
                        if (!isSingleBeanMode()) {
                            Intent intent = new Intent(getApplicationContext(), WebviewAct.class);
                            intent.putExtra("weburl", kindergarten.kindergartenurl);
                            intent.putExtra("encoded", false);
                            intent.putExtra("hideBar", true);
                            startActivity(intent);
                        }
                    }
                });

                LatLng ll = new LatLng(Double.valueOf(kindergarten.lat), Double.valueOf(kindergarten.lng));
                // The InfoWindow's yOffset shifts it vertically from ll, and the negative value
                // lifts it above the marker point.
                int yOffset = DisplayUtil.dipToPx(getApplicationContext(), -26.0F);
                InfoWindow mInfoWindow = new InfoWindow(markerInfoView, ll, yOffset);
                baiduMap.showInfoWindow(mInfoWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any marker that holds an object consumes the click, even when building the window
            // threw.
            return true;
        }
    };

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // mapView is null after onDestroy, so this check drops fixes that arrive later.
            if (location != null && mapView != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())//得到定位精度半径
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())//得到坐标位置
                        .build();
                baiduMap.setMyLocationData(locData);
                // The camera follows the first fix only when no MapBean was passed; otherwise it
                // stays on the given kindergartens, and every fix only moves the location dot.
                if (isFirstLocate && mapBean == null) {//定位成功一次
                    isFirstLocate = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);//将目标点移动到这
                    baiduMap.animateMapStatus(u);
                }
            }
        }
    };

    /**
     * Guards against overlapping nearby requests; it is cleared in showNearbyKindergartens on
     * errcode 0, or when the response reports an error or the request fails.
     */
    private boolean loadingData = false;
    /**
     * A single callback instance is reused for every nearby search.
     */
    private HttpCallback nearbySearchCallback = new NearbySearchCallback();

    private class NearbySearchCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int resultCode, String response) {
            // Replies are matched by the same string resource id that was passed to getApi2, so
            // replies carrying any other id are ignored.
            if (resultCode == R.string.nearby_search_center) {
                NearbyKindergartenParseBean parseBean = GsonUtil.fromJson(response, NearbyKindergartenParseBean.class);
                // A parse failure maps to errorCode -1 and a null message, which go to
                // HttpErrorHandler like a server error.
                int errorCode = parseBean == null ? -1 : parseBean.errcode;
                String errorMessage = parseBean == null ? null : parseBean.errmsg;
                if (errorCode == 0) {
                    showNearbyKindergartens(parseBean);
                } else {
                    loadingData = false;
                    HttpErrorHandler.showErrorMessage(getApplication(), errorCode, errorMessage);
                }
            }
        }

        @Override
        public void onFailure(int resultCode, Throwable e) {
            if (resultCode == R.string.nearby_search_center) {
                loadingData = false;
            }
        }
    }

    private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        private MapStatus lastStatus;

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
            AppLog.logInfo(String.format("target=&s,zoom=%s", status.target, status.zoom));
            // Any move of the map resets the location layer to NORMAL mode.
            setLocationMode(MyLocationConfiguration.LocationMode.NORMAL);
            lastStatus = status;
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            AppLog.logInfo(String.format("target=&s,zoom=%s", status.target, status.zoom));
            // This also runs when mapBean is null, so plain map browsing still loads nearby
            // kindergartens for the new centre and zoom.
            if (!isSingleBeanMode()) {
                loadNearbyKindergartens(true, status.target.latitude, status.target.longitude, status.zoom);
            }
        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
        }
    };

    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public void onMapPoiClick(MapPoi poi) {
        }

        @Override
        public void onMapClick(LatLng point) {
            AppLog.logInfo(String.format("经度：%s，纬度：%s", point.latitude, point.longitude));
            // Tapping empty map closes any open info window.
            baiduMap.hideInfoWindow();
        }
    };

    private void loadNearbyKindergartens(boolean isFirst, double lat, double lng, double zoom) {
        AppLog.logInfo("isLoadingData=" + loadingData);
        // A move that finishes while a search is pending is dropped rather than queued, so the
        // markers can reflect an earlier centre.
        if (loadingData) {
            return;
        }

        loadingData = true;
        RequestParam requestParams = new RequestParam();
        // The only caller passes true.
        requestParams.setLoadCache(isFirst);
        requestParams.addParam("lat", String.valueOf(lat));
        requestParams.addParam("lng", String.valueOf(lng));
        requestParams.addParam("zoom", String.valueOf(zoom));
        ApiClient.getInstance().getApi2(R.string.nearby_search_center, requestParams, nearbySearchCallback);
    }

    private void showNearbyKindergartens(final NearbyKindergartenParseBean parseBean) {
        AppLog.logDebug(parseBean + "");

        if (parseBean == null) {
            return;
        }

        try {
            // clear removes all existing overlays first, so markers from the intent or from an
            // earlier search are replaced, not merged.
            baiduMap.clear();
            for (NearbyKindergartenParseBean.NearbyKindergarten kindergarten : parseBean.data) {
                addMarker(new LatLng(Double.valueOf(kindergarten.lat), Double.valueOf(kindergarten.lng)), kindergarten);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is reset after the try, so a bad coordinate that stops the loop still frees the
        // guard.
        loadingData = false;
    }

    private boolean isSingleBeanMode() {
        // True only when the intent's MapBean names one kindergarten; this turns off nearby
        // searches and the info-window link.
        return mapBean != null && mapBean.singleBean != null;
    }

    @Override
    public void refresh(Object... param) {
    }
}
