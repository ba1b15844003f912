/*
 * Lets the user choose a location for the nearby-kindergarten search and returns it to the caller
 * with result code 1000. On start it reads local cities from RegionDatabase and requests hot and
 * open cities from the server, whose response fills the list through cityAdapter. Typing in the
 * header search box swaps in a filtered list of local cities, and clearing the box restores
 * cityAdapter. Tapping the current-location row, or a local city without sub-areas, returns at
 * once. Other picks open NearbyKindergartenChangeAddressChildListAty with request code 888, and
 * its result 999 is forwarded upward as 1000.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.NearbyAddressAdapter;
import com.ralvodor.bean.NearbyKindergartenPoiInfo;
import com.ralvodor.bean.Province;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.NearbyKindergartenCityParseBean;
import com.ralvodor.parseBean.NearbyKindergartenParseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.RegionDatabase;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TypefaceInSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import prefs.AppUtils;

public class NearbyKindergartenChangeAddressAty extends FrameBaseActivity {

    /**
     * Intent extra key for the child list activity, which reads the same key. A server province
     * goes under it as an object, and a local city goes as JSON text.
     */
    private static final String CITY_KEY = "NEARBYKINDERGARTENCITY";

    private NearbyKindergartenCityParseBean cityData;
    /**
     * Local cities searched by filterCities. They are assigned by the runnable posted in
     * processBiz, so the field is null until that runnable runs.
     */
    private ArrayList<Province.City> cityList;
    /**
     * List whose isSelected flags the rel_parent click rewrites; the tag on the tapped view is an
     * index into it.
     */
    private ArrayList<NearbyKindergartenPoiInfo> poiList;
    private HashMap<Integer, String> idNameMap;
    /**
     * Trimmed search text, replaced on every non-empty text change.
     */
    private String              keyword;
    private TextView            emptyHint;
    private TextView            noUserText;

    private RefreshListView     listView;
    private View headView;
    private View footView;
    private View emptyView;
    private View leftButton;
    private View locationView;
    private TextView locationCityText;
    private TextView locationItemText;
    private TextView searchButton;
    private EditText searchInput;
    private View             cancelButton;
    private TextView titleText;
    private ImageView loadingView;
    private View rightIcon;

    /**
     * Adapter currently on the list: the server city adapter, or a filtered one built by
     * filterCities. The rel_parent click notifies whichever one is set.
     */
    private NearbyAddressAdapter adapter;
    /**
     * Adapter built from the server response and kept so that clearing the search restores it
     * without a new request. It stays null until a successful response.
     */
    private NearbyAddressAdapter cityAdapter;
    private NearbyKindergartenPoiInfo selectedPoi;
    /**
     * Current location passed in by the caller under "currPosition". When it is null, the location
     * row is hidden and the empty-search branch never shows it again.
     */
    private NearbyKindergartenParseBean.NearbyKindergartenCurrPosition currPosition;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.layout_nearbykindergarten_change_address);
    }

    @Override
    protected void findViewById() {
        mFindViewById(R.id.navi_title).setBackgroundResource(R.color.translucent);
        listView = (RefreshListView) findViewById(R.id.lv_nearbykindergarten_search);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        leftButton = findViewById(R.id.navi_bar_leftbtn);
        emptyView = findViewById(R.id.lin_empty);
        ((TextView) emptyView.findViewById(R.id.textContent)).setText(R.string.nearbykindergarten_listnodata);
        loadingView  = (ImageView) findViewById(R.id.iv_loading);

        // The header carries the search box and the current-location row, so they scroll with the
        // list. It is added here, before any adapter is set.
        headView = View.inflate(this, R.layout.activity_nearbykindergarten_search_head, null);
        listView.addHeaderView(headView);
        searchInput = (EditText) headView.findViewById(R.id.input_text);
        searchButton = (TextView) headView.findViewById(R.id.text_search);
        cancelButton = headView.findViewById(R.id.btn_cancel);
        locationCityText = (TextView) headView.findViewById(R.id.tv_location_city);
        locationView = headView.findViewById(R.id.ly_location_city);
        locationItemText = (TextView) locationView.findViewById(R.id.tv_item);
        rightIcon = locationView.findViewById(R.id.tv_right_icon);

        // The footer holds the text that filterCities shows when no city matches.
        footView = View.inflate(this, R.layout.activity_chathome_footselect, null);
        noUserText = (TextView) footView.findViewById(R.id.text_nouser);
        listView.addFooterView(footView);
    }

    @Override
    protected void setListener() {
        locationView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        // The search button is hidden while the box has focus and shown again when focus leaves.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchButton.setVisibility(View.GONE);
                } else {
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so typing a two-character keyword filters twice, once per
                // keystroke. An empty box restores the server list, and restores the location row
                // only when currPosition exists.
                if (s.length() > 0) {
                    cancelButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                    // Reads the box rather than s and trims it, so "  ab " filters on "ab".
                    // Whitespace-only input gives an empty keyword, which String.contains matches
                    // in every name.
                    keyword = searchInput.getText().toString().trim();
                    filterCities(keyword);
                } else {
                    cancelButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                    noUserText.setVisibility(View.GONE);
                    if (cityAdapter != null) {
                        adapter = cityAdapter;
                        listView.setAdapter(adapter);
                    }
                    if (currPosition != null) {
                        locationCityText.setVisibility(View.VISIBLE);
                        locationView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void processBiz() {
        // Posting defers the database read until after the current UI pass, but it still runs on
        // the main thread. filterCities relies on cityList having been set by then.
        leftButton.post(new Runnable() {
            @Override
            public void run() {
                cityList = RegionDatabase.getCities(NearbyKindergartenChangeAddressAty.this);
            }
        });
        // The spinner is cleared in CityListCallback, when the city response arrives or fails.
        LoadingUtil.setLoadingVisible(loadingView,true);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        emptyView.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);

        AppUtils.setBackTitleRes(this, R.string.nearbykindergarten_title);
        titleText.setText(R.string.nearbykindergarten_change_address);
        // The span covers only index 0, so the leading "s" draws in the icon typeface from
        // TextFont.FontHelper, followed by a space and the localized search label.
        SpannableStringBuilder sb = new SpannableStringBuilder("s " + getString(R.string.search));
        sb.setSpan(new TypefaceInSpan(TextFont.FontHelper.getTypeface(this)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchButton.setText(sb);

        // Passing true allows a cached response, so the callback may be served from cache.
        requestCities(true);
        // Clears the location row's texts; locationItemText is then filled from currPosition when
        // one is present.
        AppUtils.setItemText(locationView, "", "", "");
        rightIcon.setVisibility(View.GONE);

        Intent intent = getIntent();
        currPosition = intent.getParcelableExtra("currPosition");
        if (currPosition != null) {
            locationItemText.setText(currPosition.myCity);
            locationView.setVisibility(View.VISIBLE);
            locationCityText.setVisibility(View.VISIBLE);
        } else {
            locationCityText.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child list returns 999 only for a final pick. Its data is passed up unchanged as
        // 1000, the same code as direct picks. Any other result, such as a back press in the
        // child, leaves this screen open.
        if (resultCode == 999 && data != null) {
            setResult(1000, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Stops any running refresh before handling the click.
        listView.stopRefresh();
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.ly_location_city: {
                Intent intent = new Intent();
                // Sends back the caller's own currPosition under its own key, so the caller can
                // tell it apart from an area pick.
                intent.putExtra("NEARBYKINDERGARTEN_LOCATION_CURRENT", currPosition);
                setResult(1000, intent);
                finish();
                break;
            }
            case R.id.btn_cancel: {
                // Setting empty text fires onTextChanged, which restores the full list. Focus and
                // the soft keyboard are requested in a post so that they apply after that reset.
                searchInput.setText("");
                searchInput.post(new Runnable() {
                    @Override
                    public void run() {
                        searchInput.requestFocus();
                        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchInput, 0);
                    }
                });

                break;
            }
            case R.id.rel_parent:
                // The tag is an index into poiList. Only that index gets isSelected = true and is
                // remembered in selectedPoi, and every other item is cleared.
                int position = (Integer) v.getTag();
                for (int i = 0; i < poiList.size(); i++) {
                    NearbyKindergartenPoiInfo poiInfo = poiList.get(i);
                    if (position == i) {
                        poiInfo.isSelected = true;
                        selectedPoi = poiInfo;
                    } else {
                        poiInfo.isSelected = false;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.rel_address:
                Object object = v.getTag();
                AppLog.logDebug("object==" + object);
                Intent intent = new Intent(this, NearbyKindergartenChangeAddressChildListAty.class);
                // A server province is passed to the child list as an object under CITY_KEY.
                if (object instanceof NearbyKindergartenCityParseBean.NearbyProvince) {
                    NearbyKindergartenCityParseBean.NearbyProvince province = (NearbyKindergartenCityParseBean.NearbyProvince) object;
                    if (province != null) {
                        intent.putExtra(CITY_KEY, province);
                        startActivityForResult(intent, 888);
                    }
                } else if (object instanceof Province.City) {
                    Province.City city = (Province.City) object;
                    if (city != null) {
                        // A local city with no entries in mSparseArray is a final choice. It
                        // returns cid = city.id, pid and tid as -1, an empty CNAME and the city
                        // name as TNAME, all with code 1000.
                        if (city.mSparseArray.size() == 0) {
                            int lPid = -1, lCid = city.id, lTid = -1;
                            String provinceName = "";
                            String lCname = city.name;
                            intent.putExtra("NEARBYKINDERGARTEN_PID", lPid);
                            intent.putExtra("NEARBYKINDERGARTEN_CID", lCid);
                            intent.putExtra("NEARBYKINDERGARTEN_TID", lTid);
                            intent.putExtra("NEARBYKINDERGARTEN_CNAME", provinceName);
                            intent.putExtra("NEARBYKINDERGARTEN_TNAME", lCname);
                            setResult(1000, intent);
                            finish();
                            break;
                        }
                        // A city with sub-areas travels as JSON text, which the child reads first
                        // with getStringExtra.
                        intent.putExtra(CITY_KEY, GsonUtil.toJsonSafe(city).toString());
                        startActivityForResult(intent, 888);
                    }
                }
                break;
        }
    }

    /**
     * Keeps local cities whose name contains the keyword (String.contains, case-sensitive), sorts
     * them by City's natural order and shows them in a new adapter. For example, keyword "an"
     * keeps every name containing "an". The footer shows when nothing matches, and the location
     * row is hidden while searching.
     */
    private void filterCities(String keyword) {
        ArrayList<Province.City> filterCityList = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            Province.City city = cityList.get(i);
            if (city.name.contains(keyword)) {
                filterCityList.add(city);
            }
        }
        if (filterCityList.size() > 0) {
            noUserText.setVisibility(View.GONE);
        } else {
            noUserText.setVisibility(View.VISIBLE);
        }
        Collections.sort(filterCityList);
        adapter = new NearbyAddressAdapter(null, this, null, filterCityList);
        listView.setAdapter(adapter);
        searchInput.requestFocus();
        locationCityText.setVisibility(View.GONE);
        locationView.setVisibility(View.GONE);
    }

    @Override
    public void refresh(Object... param) {
    }

    private HttpCallback cityCallback = new CityListCallback();

    /**
     * Requests the city list. The response goes to cityCallback, keyed by the same string resource
     * id.
     */
    private void requestCities(boolean isLoadCache) {
        RequestParam param = new RequestParam();
        param.setLoadCache(isLoadCache);
        ApiClient.getInstance().getApi2(R.string.nearby_search_city, param, cityCallback);
    }

    private class CityListCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int method, String response) {
            // The method id check keeps responses to other requests out of this handler. The
            // spinner is cleared before parsing, in both the success and error paths.
            if (method == R.string.nearby_search_city) {
                LoadingUtil.setLoadingVisible(loadingView,false);
                NearbyKindergartenCityParseBean parseBean = GsonUtil.fromJson(response, NearbyKindergartenCityParseBean.class);
                // A response that fails to parse yields ret -1 and a null message, which go to
                // HttpErrorHandler.
                int ret = parseBean == null ? -1 : parseBean.errcode;
                String msg = parseBean == null ? null : parseBean.errmsg;
                AppLog.logDebug("bean=" + parseBean);
                if (ret == 0) {
                    // Hot cities come first, then open cities. Each item is tagged with its group
                    // label in groupName, and a missing data or group list is simply skipped.
                    ArrayList<NearbyKindergartenCityParseBean.NearbyProvince> convert = new ArrayList<>();
                    if (parseBean.data != null && parseBean.data.hot != null) {
                        for (NearbyKindergartenCityParseBean.NearbyProvince nearbyProvince : parseBean.data.hot) {
                            nearbyProvince.groupName = getString(R.string.nearby_hot_city);
                            convert.add(nearbyProvince);
                        }
                    }

                    if (parseBean.data != null && parseBean.data.open != null) {
                        for (NearbyKindergartenCityParseBean.NearbyProvince nearbyProvince : parseBean.data.open) {
                            nearbyProvince.groupName = getString(R.string.nearby_open_city);
                            convert.add(nearbyProvince);
                        }
                    }
                    adapter = new NearbyAddressAdapter(convert, NearbyKindergartenChangeAddressAty.this, null, null);
                    // Saved so that clearing the search box can restore this list.
                    cityAdapter = adapter;
                    listView.setAdapter(adapter);
                } else {
                    HttpErrorHandler.showErrorMessage(getApplication(), ret, msg);
                }
            }
        }

        @Override
        public void onFailure(int method, Throwable e) {
            // On a network failure the spinner is cleared and a toast is shown, and the list is
            // left unchanged.
            if (method == R.string.nearby_search_city) {
                LoadingUtil.setLoadingVisible(loadingView,false);
                ToastUtils.showBottomToastRes(R.string.connect_failuer_toast);
            }
        }
    }

}
