/*
 * Lets the user choose a location on a Baidu map and returns it to the caller as extras on the
 * launching intent. A nonzero LATITUDE extra opens the map on that position with a pin and
 * preselects it. Otherwise the map follows the device's location: each camera move made while
 * followMap is true empties the list and starts a reverse geocode of the new center and a 1000 m
 * nearby POI search. selectedPoi is the shared selection. The passed-in position or the first
 * location fix creates it, each reverse geocode rewrites it, a list tap replaces it, and the
 * complete button reads it.
 */
package com.ralvodor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.PoiLocationAdapter;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TypefaceInSpan;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class MissingLocationActivity extends FrameBaseActivity {
    /**
     * Extra keys read for the starting position in processBiz and written for the result in
     * onClick; NAME is only written.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADDRESS = "address";
    public static final String NAME = "name";
    private ListView searchListView;
    private EditText inputText;
    private TextView titleView;
    private View backButton;
    private Button shareButton;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Starting zoom; choosing a location or a list row zooms to 17 instead.
     */
    private final int zoomLevel = 15;
    private LatLng lastTarget;
    private LatLng currentTarget;
    private MapStatusUpdate mapUpdate;
    private String keyword;
    private List<PoiInfo> poiList;
    private PoiLocationAdapter resultAdapter;
    private PoiSearch poiSearch = PoiSearch.newInstance();
    private LocationClient locationClient;
    private TextView searchHint;
    private ImageView cancelButton;
    /**
     * Set by the POI and reverse geocode callbacks; refreshList shows the list once both are true
     * and then clears both.
     */
    private boolean poiSearchDone, geocodeDone;
    private BitmapDescriptor pinIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin);
    private String markerKey = "mMarkerKey";
    /**
     * Current selection returned by the complete button; while it is null the next location fix
     * creates it, and once it is set later fixes are ignored.
     */
    private PoiInfo selectedPoi = null;
    /**
     * Adapter position of the checked row, reset to 0 whenever new results arrive.
     */
    private int selectedIndex = 0;
    /**
     * True after any map touch and false after a list tap; MapStatusListener only clears and
     * searches again while it is true, so the camera move caused by a tap keeps the list.
     */
    private boolean followMap = true;
    /**
     * Registered on the client created in setListener and again on the one startLocating creates.
     */
    public MyLocationListener myListener = new MyLocationListener();
    private GeoCoder geoCoder = GeoCoder.newInstance();
    private BaiduSDKReceiver sdkReceiver;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_missing_location);
    }

    @Override
    protected void findViewById() {
        searchListView = (ListView) findViewById(R.id.search_listview);
        inputText = (EditText) findViewById(R.id.input_text);
        searchHint = (TextView) findViewById(R.id.text_search);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        shareButton = (Button) findViewById(R.id.btnShare);
        backButton = findViewById(R.id.navi_bar_leftbtn);
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cancelButton.setVisibility(View.GONE);
        // The span covers only index 0, the leading "s", so only that character is drawn in the
        // typeface from TextFont.FontHelper; the rest of the hint keeps the view's font.
        SpannableStringBuilder builder = new SpannableStringBuilder("s " + getString(R.string.search));
        builder.setSpan(new TypefaceInSpan(TextFont.FontHelper.getTypeface(this)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchHint.setText(builder);
        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchHint.setVisibility(View.GONE);
                } else {
                    searchHint.setVisibility(View.VISIBLE);
                }
            }
        });
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cancelButton.setVisibility(View.VISIBLE);
                    searchHint.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                    searchHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword changes only while the box has text, so erasing the box leaves the
                // previous keyword in use for the next nearby search.
                if (s.length() > 0) {
                    keyword = inputText.getText().toString().trim();
                }
            }
        });
        // startLocationTracking, called from processBiz, sets options on this client and starts
        // it, so the client must exist before that call.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);
    }

    @Override
    protected void processBiz() {
        titleView.setText(R.string.chose_adress);
        backButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText(R.string.complete);
        startLocationTracking();
        final ImageView centerMarker = (ImageView) findViewById(R.id.bmap_center_icon);
        poiList = new ArrayList<PoiInfo>();
        resultAdapter = new PoiLocationAdapter(this, poiList, R.layout.adapter_baidumap_item);
        searchListView.setAdapter(resultAdapter);
        Intent intent = getIntent();
        mapView.showScaleControl(false);
        // A "keyword" extra fills the box with the cursor at its end and becomes the search
        // keyword used on camera moves.
        String keyword = intent.getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            inputText.setText(keyword);
            inputText.setSelection(keyword.length());
            this.keyword = keyword;
        }
        // A latitude of exactly 0.0, which is also the result when the extra is absent, selects
        // live-location mode.
        double latitude = intent.getDoubleExtra(LATITUDE, 0.0d);
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap = mapView.getMap();
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(zoomLevel);
        baiduMap.setMapStatus(zoom);
        // Replaces the instance made at field init; bindListeners attaches its result listener to
        // this one, so this line has to run first.
        poiSearch = PoiSearch.newInstance();
        mapView.setLongClickable(true);
        if (latitude == 0.0d) {
            BaiduMapOptions options = new BaiduMapOptions();
            // The mapView field keeps the MapView inflated from the layout, so the lifecycle calls
            // in onResume, onPause and onDestroy reach the view that baiduMap belongs to.
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
            baiduMap.setMyLocationEnabled(true);
            // The client created in setListener was already started by startLocationTracking. This
            // call stops it and creates a second client, which is stopped in onDestroy.
            startLocating();
            // Listeners are attached only in this mode, so with a passed-in position the map does
            // not search on moves and list taps do nothing.
            bindListeners();
        } else {
            double longitude = intent.getDoubleExtra(LONGITUDE, 0.0d);
            String address = intent.getStringExtra(ADDRESS);
            LatLng mapCenter = new LatLng(latitude, longitude);
            BaiduMapOptions options = new BaiduMapOptions();
            MapStatus mapStatus = new MapStatus.Builder().target(mapCenter).build();
            options.mapStatus(mapStatus);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            // The fixed center icon is hidden because the pin added below marks the position.
            centerMarker.setVisibility(View.GONE);
            // Because selectedPoi is set here, MyLocationListener returns early on its fixes and
            // the passed-in position stays selected.
            selectedPoi = new PoiInfo();
            selectedPoi.location = mapCenter;
            selectedPoi.address = address;
            selectedPoi.name = "[位置]";
            // The marker name is the part of the address after the first bar, or the whole
            // address when it has no bar.
            String[] parts = address == null ? new String[0] : address.split("\\|");
            addMarker(latitude, longitude, parts.length > 1 ? parts[1] : address);

        }
        // Listens for the two SDK error actions and turns them into toasts; the receiver is
        // unregistered in onDestroy.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        sdkReceiver = new BaiduSDKReceiver();
        registerReceiver(sdkReceiver, iFilter);
    }

    @Override
    public void refresh(Object... param) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.btnShare:
                // Nothing is returned until a passed-in position, a location fix, a geocode or a
                // list tap has set selectedPoi with a location.
                if (selectedPoi == null || selectedPoi.location == null) {
                    return;
                }
                // The launching intent is reused as result data, so the caller gets back its own
                // extras with these keys overwritten.
                Intent data = getIntent();
                data.putExtra(LATITUDE, selectedPoi.location.latitude);
                data.putExtra(LONGITUDE, selectedPoi.location.longitude);
                data.putExtra(ADDRESS, selectedPoi.address);
                data.putExtra(NAME, selectedPoi.name);
                // city is set only on POIs that came from the nearby search; the passed-in
                // position and the location-fix path build a PoiInfo without it.
                data.putExtra("city", selectedPoi.city);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // The MapView needs the activity's lifecycle forwarded to it to resume and pause map
        // rendering.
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
        // locationClient is the one most recently created; startLocating stops any earlier client
        // before replacing it.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        pinIcon.recycle();
        unregisterReceiver(sdkReceiver);
        super.onDestroy();
    }

    private void bindListeners() {
        // Any touch turns following back on, so a pan after a list tap starts a new search.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                followMap = true;
            }
        });
        searchListView.setOnItemClickListener(new ItemClickListener());
        poiSearch.setOnGetPoiSearchResultListener(new PoiSearchListener());
        baiduMap.setOnMapStatusChangeListener(new MapStatusListener());
        geoCoder.setOnGetGeoCodeResultListener(new GeoCoderResultListener());
    }

    /**
     * Adds a draggable pin at z-index 4 and animates the camera to that point at zoom 17.
     */
    private void addMarker(double latitude, double longitude, String name) {
        LatLng location = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions().position(location)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).zIndex(4).draggable(true);
        baiduMap.addOverlay(options);
        MapStatusUpdate update = MapStatusUpdateFactory
                .newLatLngZoom(location, 17.0f);// 地图缩放到指定layer
        baiduMap.animateMapStatus(update);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the row that is already checked does nothing.
            if (selectedIndex != position) {
                resultAdapter.setSelectedIndex(position);
                // getChildAt counts only visible rows, so the old position is shifted by the first
                // visible position: old index 5 with row 3 at the top gives child 2. If the old
                // row has scrolled off, oldView is null and only the adapter learns the new index.
                View oldView = searchListView.getChildAt(selectedIndex
                        - searchListView.getFirstVisiblePosition());
                if (oldView != null) {
                    TextFont checkedView = (TextFont) oldView
                            .findViewById(R.id.adapter_baidumap_location_checked);
                    checkedView.setVisibility(View.GONE);
                }
                selectedIndex = position;
                // Cleared before animating so MapStatusListener neither empties the list nor
                // searches again for this camera move.
                followMap = false;
                PoiInfo info = poiList.get(position);
                MapStatusUpdate update = MapStatusUpdateFactory
                        .newLatLngZoom(info.location, 17.0f);// 地图缩放到指定layer
                baiduMap.animateMapStatus(update);
                selectedPoi = info;
                TextFont checkedView = (TextFont) view
                        .findViewById(R.id.adapter_baidumap_location_checked);
                checkedView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Stops the current client and starts a new one that asks for an address with each fix, in
     * gcj02 coordinates, every 10,000 ms.
     */
    private void startLocating() {
        locationClient.stop();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        option.setScanSpan(10 * 1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Starts the client from setListener with bd09ll coordinates, GPS, device direction and a 1000
     * ms scan span, and turns on the map's location layer.
     */
    private void startLocationTracking() {
        baiduMap.setMyLocationEnabled(true);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix while selectedPoi is null is used; every later fix returns at the
            // check below.
            if (location == null) {
                return;
            }
            if (selectedPoi != null) {
                return;
            }
            selectedPoi = new PoiInfo();
            // Removes existing overlays before the camera moves to the fix.
            baiduMap.clear();
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            selectedPoi.location = ll;
            selectedPoi.address = location.getAddrStr();
            selectedPoi.name = "[位置]";
            // The camera target is the fix moved 0.0002 degrees of latitude south: a fix at
            // 30.0000 centers on 29.9998. selectedPoi keeps the unshifted point.
            double deltalng = -0.0002d;
            LatLng mapCenter = new LatLng(location.getLatitude() + deltalng,
                    location.getLongitude());
            // The shifted point is converted from the COMMON coordinate type before it is used as
            // the map target.
            CoordinateConverter converter = new CoordinateConverter();
            converter.coord(mapCenter);
            converter.from(CoordinateConverter.CoordType.COMMON);
            LatLng sourceLatLng = converter.convert();
            mapUpdate = MapStatusUpdateFactory
                    .newLatLngZoom(sourceLatLng, 17.0f);
            // In live-location mode, with followMap still true, this camera move reaches
            // MapStatusListener, which starts the first reverse geocode and POI search.
            baiduMap.animateMapStatus(mapUpdate);
        }
    }

    private class PoiSearchListener implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult arg0) {
            // Results are appended to the list that onMapStatusChangeStart emptied. With no POIs,
            // poiSearchDone stays false, so refreshList will not redraw until a later search
            // succeeds.
            if (arg0.getAllPoi() != null) {
                poiList.addAll(arg0.getAllPoi());
                selectedIndex = 0;
                poiSearchDone = true;
                refreshList();
            } else {
                ToastUtils.showBottomToast("很抱歉,未找到结果!");
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult arg0) {
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }

    }

    private class GeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Null or failed results are dropped, which leaves geocodeDone false for this round.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if (selectedPoi != null) {
                    // Rewrites the current selectedPoi object in place, whether a fix or a list
                    // tap created it, and adds it to the list. It lands first if this callback
                    // beats the POI search and last otherwise, while index 0 is marked checked in
                    // both cases.
                    selectedPoi.address = reverseGeoCodeResult.getAddress();
                    selectedPoi.location = reverseGeoCodeResult.getLocation();
                    selectedPoi.name = "[位置]";
                    poiList.add(selectedPoi);
                    selectedIndex = 0;
                    resultAdapter.setSelectedIndex(0);
                    geocodeDone = true;
                    refreshList();
                }
            }
        }
    }

    private class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int what) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // Emptying the list here means the POI and geocode callbacks for this move rebuild it
            // from nothing.
            if (followMap) {
                poiList.clear();
                resultAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (followMap) {
                lastTarget = mapStatus.target;
                currentTarget = mapStatus.target;
                // Two requests go out for each finished move; refreshList waits for both.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(currentTarget));
                // With no keyword typed, a fixed default keyword is searched within 1000 m of the
                // new center.
                if (!TextUtils.isEmpty(keyword)) {
                    poiSearch.searchNearby(new PoiNearbySearchOption()
                            .keyword(keyword)
                            .location(currentTarget)
                            .radius(1000));
                } else {
                    poiSearch.searchNearby(new PoiNearbySearchOption()
                            .keyword("小区").location(currentTarget)
                            .radius(1000));
                }
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }
    }

    // Shows the list only once both the POI search and the reverse geocode have returned
    private void refreshList() {
        if (poiSearchDone && geocodeDone) {
            resultAdapter.notifyDataSetChanged();
            searchListView.setVisibility(View.VISIBLE);
            // Both flags are cleared so the next move waits for both callbacks again.
            poiSearchDone = false;
            geocodeDone = false;
        }
    }

    public class BaiduSDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // These action strings match the two added to the IntentFilter in processBiz.
            if (action.equals("permission check error")) {
                ToastUtils.showBottomToast("key validation error!Please on AndroidManifest.xml file check the key set");
            } else if (action.equals("network error")) {
                ToastUtils.showBottomToast("Network error");
            }
        }
    }
}
