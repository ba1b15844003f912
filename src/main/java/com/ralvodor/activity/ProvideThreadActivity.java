/*
 * Lets the user report a clue from a Baidu map screen. Location updates start in processBiz, and
 * the first fix records the coordinates and address text and centers the map. The coordinates from
 * the "addr_lng_lat" extra are marked with an info window. Tapping the bottom bar opens
 * QuickReplyActivity, and a 999 result stores the reply text and first image uri, then submitClue
 * sends them with the recorded location. The share button fetches the user's clues and opens
 * ProvideCluesByMeActivity with them. ClueRequestCallback handles both requests by their request
 * code.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.ClueByMeBean;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

//上报线索
public class ProvideThreadActivity extends FrameBaseActivity {
    private TextView titleText;
    private View leftButton;
    private Button shareButton;
    private ImageView cancelButton;
    private View bottomTextLayout;
    private TextView quickReplyText;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private MyLocationConfiguration.LocationMode locationMode;
    private BitmapDescriptor locationIcon;
    /**
     * Built once when the activity is created and recycled in onDestroy.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_point);
    /**
     * Only the first fix sets clueLatLng and clueAddress and moves the camera. Later fixes,
     * arriving every second, only update the location dot.
     */
    private boolean firstLocation = true;
    /**
     * Each reply string from a 999 result is appended here.
     */
    private List<String> replies = new ArrayList<>();
    private View bottomLayout;
    private String mobile;
    private String itemNumber;
    private WarningHistoryBabyBean.LngLatBean addressLngLat;
    private String replyContent;
    private String replyImageUri;
    private String quickReplyContent;
    private ArrayList<Image> quickReplyImages;
    /**
     * Stays null until the first location fix, and so does clueAddress. In that case submitClue
     * sends null for both.
     */
    private String clueLatLng;
    private String clueAddress;

    /**
     * Shared by the getClue and addClue requests. onSuccess tells them apart by request code.
     */
    private HttpCallback requestCallback = new ClueRequestCallback();

    @Override
    protected void loadLayout() {
        // finish() does not end this method, so the layout below is still set even when the check
        // fails.
        if (!SessionState.isEnabled()) {
            ToastUtils.showBottomToastRes(R.string.map_not_support);
            finish();
        }
        setContentView(R.layout.activity_provide_thread);
    }

    @Override
    protected void findViewById() {
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        shareButton = (Button) findViewById(R.id.btnShare);
        leftButton = findViewById(R.id.navi_bar_leftbtn);
        quickReplyText = (TextView) findViewById(R.id.text_quick_reply);
        bottomTextLayout = findViewById(R.id.rel_bottom_text);
        bottomLayout = findViewById(R.id.rel_bottom);
        mapView = (MapView) findViewById(R.id.bmapView);
        // The built-in zoom controls are hidden. The btnZoomIn and btnZoomOut buttons drive zoom
        // through onClick instead.
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        findViewById(R.id.btnZoo).setVisibility(View.VISIBLE);
        findViewById(R.id.bmap_center_icon).setVisibility(View.GONE);
        findViewById(R.id.btnZoomIn).setOnClickListener(this);
        findViewById(R.id.btnZoomOut).setOnClickListener(this);
        // This must run after baiduMap is assigned above, because setLocationMode calls into it.
        setLocationMode(MyLocationConfiguration.LocationMode.NORMAL);
    }

    /**
     * <b>方法描述:</b>设置定位模式
     */
    private void setLocationMode(MyLocationConfiguration.LocationMode mode) {
        this.locationMode = mode;
        // The true argument asks the map to draw the heading taken from the direction in each
        // MyLocationData.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon));
    }

    @Override
    protected void setListener() {
        leftButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        bottomTextLayout.setOnClickListener(this);
        // startLocation configures and starts this client, so it has to be created before
        // startLocation runs. The listener registered next receives every fix.
        locationClient = new LocationClient(this);
        shareButton.setOnClickListener(this);
        locationClient.registerLocationListener(locationListener);
        baiduMap.setOnMapClickListener(mapClickListener);
    }

    private void startLocation() {
        // The my-location layer is enabled before the client starts, so setMyLocationData in the
        // listener has a layer to draw on. onDestroy disables it again.
        baiduMap.setMyLocationEnabled(true);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Asks for Baidu bd09ll coordinates, the system the map's LatLng uses, so the fix can be
        // placed on the map without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 ms. Each fix calls onReceiveLocation.
        option.setScanSpan(1000);
        // Asks the SDK for address details, which getAddrStr reads on the first fix.
        option.setAddrType("all");
        option.setNeedDeviceDirect(true);//设置返回自动位置的手机的朝向

        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // onDestroy sets mapView to null, so fixes that arrive after teardown are dropped
            // here.
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // The flag is cleared before the work, so later fixes skip this block even if the
            // camera move has not finished.
            if (firstLocation) {
                firstLocation = false;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The order is "lat,lng", the reverse of the clue_addr_lng_lat key it is sent under.
                // Example: 39.9,116.4.
                clueLatLng = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                clueAddress = location.getAddrStr();
                baiduMap.animateMapStatus(update);
            }
        }
    };

    @Override
    protected void processBiz() {
        titleText.setText(R.string.offer_thread);
        shareButton.setText(R.string.my_offer_thread);
        shareButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        itemNumber = intent.getStringExtra("item_number");
        startLocation();
        mapView.showScaleControl(false);
        addressLngLat = intent.getParcelableExtra("addr_lng_lat");
        // The coordinates stay null unless both strings parse. A missing bean, a null field or
        // non-numeric text throws inside the try, and then no info window is shown.
        Double lat = null;
        Double lng = null;
        try {
            lat = Double.valueOf(addressLngLat.lat);
            lng = Double.valueOf(addressLngLat.lng);
        } catch (Exception e) {
        }
        if (lat != null && lng != null) {
            LatLng llInfo = new LatLng(lat, lng);
            // The window uses the inflated map-point layout with a vertical offset of 0, so it
            // sits directly at the address coordinates.
            InfoWindow infoWindow = new InfoWindow(View.inflate(this, R.layout.activity_provide_thread_mappoint, null), llInfo, 0);
            baiduMap.showInfoWindow(infoWindow);

        }
    }

    private void addMarker(LatLng latLng) {
        MarkerOptions options = new MarkerOptions().position(latLng).icon(markerIcon);
        Marker marker = (Marker) baiduMap.addOverlay(options);
    }

    /**
     * A tap anywhere on the map logs its coordinates and hides the info window shown in
     * processBiz.
     */
    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            AppLog.logInfo(String.format("经度：%s，纬度：%s", latLng.latitude, latLng.longitude));
            baiduMap.hideInfoWindow();
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.navi_bar_leftbtn) {
            finish();

        } else if (i == R.id.rel_bottom_text) {
            openQuickReply();

        } else if (i == R.id.btnShare) {
            // Fetches the user's own clues with the loading flag set. A successful reply opens
            // ProvideCluesByMeActivity.
            requestClues(true);

        } else if (i == R.id.btnZoomIn) {
            // Each zoom button animates one zoom step. The null check skips the click if the map
            // is not available.
            if (baiduMap != null) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }

        } else if (i == R.id.btnZoomOut) {
            if (baiduMap != null) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        }
    }

    @Override
    public void refresh(Object... param) {

    }

    private void openQuickReply() {
        Intent intent = new Intent(this, QuickReplyActivity.class);
        // The editor opens prefilled with the current text and images. It uses request code 888,
        // but onActivityResult only checks for result code 999.
        intent.putExtra("type", 1);
        intent.putExtra("quickReplyContent", quickReplyContent);
        intent.putExtra("quickReplyImages", quickReplyImages);
        startActivityForResult(intent, 888);
    }

    /**
     * <b>方法描述:</b>请求我的线索
     */
    private void requestClues(boolean isLoading) {
        // isLoading is passed to RequestParam. The only shown caller passes true.
        RequestParam param = new RequestParam(isLoading);
        // The clue list is requested for the item_number taken from the launching intent.
        param.addParam("item_number", itemNumber);
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_getClue, param, requestCallback);
    }

    /**
     * <b>方法描述:</b>快速回复
     */
    private void handleQuickReply(final Intent data) {
        // When data is present, the reply is recorded and the fields are copied from its extras.
        // When data is absent, the label, text and image list are reset to empty.
        if (data != null) {
            String quickReply = data.getStringExtra("replyContent");
            replies.add(quickReply);
            updateQuickReply(data);
        } else {
            quickReplyText.setText(R.string.reply);
            quickReplyContent = "";
            if (quickReplyImages != null) {
                quickReplyImages.clear();
            }
        }
    }

    /**
     * <b>方法描述:</b>更新快速回复
     */
    private void updateQuickReply(Intent data) {
        if (quickReplyText == null) {
            return;
        }
        // With no data, the values are read from static fields of QuickReplyActivity instead of
        // intent extras.
        if (data == null) {
            quickReplyContent = QuickReplyActivity.replyContent;
            quickReplyImages = QuickReplyActivity.selectImgList;
            replyContent = quickReplyContent;
        } else {
            quickReplyContent = data.getStringExtra("quickReplyContent");
            replyContent = quickReplyContent;
            quickReplyImages = data.getParcelableArrayListExtra("quickReplyImages");
        }
        // The label is reset only when both the text and the images are empty. Otherwise its
        // current text is left in place.
        if (TextUtils.isEmpty(quickReplyContent) && (quickReplyImages == null || quickReplyImages.isEmpty())) {
            quickReplyText.setText(R.string.reply);
        }
        if (quickReplyImages != null && quickReplyImages.size() > 0) {
            // Only the first image's uri is kept for submission. replyImageUri is cleared when
            // the image list is empty.
            replyImageUri = quickReplyImages.get(0).uri;
        } else {
            replyImageUri = null;
        }
        AppLog.logVerbose("quickReplyImages=" + quickReplyImages);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bottom layout is shown again for every result, including a cancelled one.
        bottomLayout.setVisibility(View.VISIBLE);
        if (resultCode == 999) {
            handleQuickReply(data);
            // A clue is sent only when the reply screen returns 999. clueAddress and clueLatLng
            // stay null until the first location fix arrives.
            submitClue();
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
        // Location updates are stopped before the map is destroyed, so no new fix is delivered
        // into a destroyed view.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Clearing mapView makes the location listener return early for any late callback.
        mapView = null;
        markerIcon.recycle();
        super.onDestroy();
    }

    private void submitClue() {
        RequestParam param = new RequestParam();
        param.addParam("item_number", itemNumber);
        param.addParam("mobile", mobile);
        param.addParam("clue_addr", clueAddress);
        param.addParam("clue_addr_lng_lat", clueLatLng);
        param.addParam("clue_desc", replyContent);
        // clue_img carries only the first selected image's uri, or null when none was chosen.
        param.addParam("clue_img", replyImageUri);
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_addClue, param, requestCallback);
    }

    private class ClueRequestCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int requestCode, String result) {
            if (requestCode == R.string.parent_littleChicken_addClue) {
                BaseBean baseBean = GsonUtil.fromJson(result, BaseBean.class);
                // An errcode of 0 counts as success. Any other code is shown through
                // HttpErrorHandler.
                if (baseBean.errcode == 0) {
                    ToastUtils.showBottomToastRes(R.string.provid_thread_sucess);
                } else {
                    HttpErrorHandler.showBeanError(getApplicationContext(), baseBean);
                }
            } else if (requestCode == R.string.parent_littleChicken_getClue) {
                ClueByMeBean clueByMeBean = GsonUtil.fromJson(result, ClueByMeBean.class);
                if (clueByMeBean.errcode == 0) {
                    Intent intent = new Intent(ProvideThreadActivity.this, ProvideCluesByMeActivity.class);
                    // The cast selects the Parcelable overload of putExtra. The type value of 1
                    // makes the list hide its view-count badges.
                    intent.putExtra("ClueByMeBean", (android.os.Parcelable) clueByMeBean);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    HttpErrorHandler.showBeanError(getApplicationContext(), clueByMeBean);
                }
            }
        }

    }
}
