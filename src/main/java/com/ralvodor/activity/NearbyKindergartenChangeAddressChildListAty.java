/*
 * Shows the sub-areas of one province or city chosen on NearbyKindergartenChangeAddressAty and
 * returns the chosen ids as extras. The input under EXTRA_CITY_KEY is either a server province
 * object, listed from province.ids, or a local city as JSON, whose mSparseArray entries become
 * sorted Country items. A tap either returns pid, cid, tid and names with result 999 on the launch
 * intent, or opens another instance of this activity with code 888 when the tapped server city has
 * children. A 999 from that instance is passed back up the chain.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.NearbyAddressAdapter;
import com.ralvodor.bean.Province;
import com.ralvodor.parseBean.NearbyKindergartenCityParseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import prefs.AppUtils;

public class NearbyKindergartenChangeAddressChildListAty extends FrameBaseActivity {

    /**
     * Must match the key the parent screen uses.
     */
    private static final String                        EXTRA_CITY_KEY = "NEARBYKINDERGARTENCITY";

    private NearbyKindergartenCityParseBean.NearbyProvince province;
    private Province.City city;
    /**
     * Reused as the result intent, so any extras it arrived with travel back along with the picked
     * ids.
     */
    private Intent launchIntent;

    private RefreshListView  listView;
    private View emptyView;
    private View leftButton;
    private TextView         titleText;

    private NearbyAddressAdapter adapter;
    private ImageView loadingView;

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

        TextView emptyHint = (TextView) emptyView.findViewById(R.id.textContent);
        emptyHint.setText(R.string.nearbykindergarten_listnodata);
        loadingView  = (ImageView) findViewById(R.id.iv_loading);
        // No request runs here, so the spinner stays hidden.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        leftButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        emptyView.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.nearbykindergarten_change_address_country);

        launchIntent = getIntent();
        // Tries the key as a string (city JSON) first. If no string is found, it reads the same
        // key as a Serializable province.
        Serializable data = launchIntent.getStringExtra(EXTRA_CITY_KEY);
        if (TextUtils.isEmpty((String) data)) {
            data = launchIntent.getSerializableExtra(EXTRA_CITY_KEY);
        }
        String name = "";
        if (data != null) {
            if (data instanceof NearbyKindergartenCityParseBean.NearbyProvince) {
                NearbyKindergartenCityParseBean.NearbyProvince province = (NearbyKindergartenCityParseBean.NearbyProvince) data;
                this.province = province;
                name = province.name;
                adapter = new NearbyAddressAdapter(null, this, province, null);
            } else if (data instanceof String) {
                Province.City city = (Province.City) GsonUtil.fromJsonSafe(((String) data), Province.City.class);
                this.city = city;
                name = city.name;
                SparseArray<String> sparseArray = city.mSparseArray;
                ArrayList<Province.Country> countryList = new ArrayList<>();
                for (int i = 0, size = sparseArray.size(); i < size; i++) {
                    int key = sparseArray.keyAt(i);
                    String cName = sparseArray.get(key);
                    Province.Country country = new Province.Country();
                    country.cid = city.id;
                    country.id = key;
                    country.setName(cName);
                    countryList.add(country);
                }
                Collections.sort(countryList);
                adapter = new NearbyAddressAdapter(null, this, null, countryList);
            }

            listView.setAdapter(adapter);
        }
        // The back title is the province or city name, or empty when no data arrived.
        AppUtils.setBackTitle(this, name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A deeper instance returned a final pick. Its data is forwarded as 999 and this screen
        // closes, so the chain unwinds to the first screen, which turns 999 into 1000.
        if (requestCode == 888 && resultCode == 999) {
            if (launchIntent != null) {
                setResult(999, data);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.rel_address:
                Object object = v.getTag();
                selectItem(object);
                break;
        }
    }

    /**
     * Builds the pid/cid/tid triple for the tapped item, where -1 means the level is unset, and
     * then either drills down or returns the triple.
     */
    private void selectItem(Object object) {
        int pid = -1, cid = -1, tid = -1;
        String cName = "", tName = "";
        boolean isLast = false;
        NearbyKindergartenCityParseBean.NearbyCity nearbyCity = null;
        if (object instanceof Province.Country) {
            Province.Country country = (Province.Country) object;
            if (country != null) {
                // For these four city names the city id becomes pid and the sub-area id becomes
                // cid. Otherwise the city id is cid and the sub-area id is tid. For example, city
                // 3 with sub-area 12 gives (3, 12, -1) for a listed name and (-1, 3, 12) for any
                // other.
                if ("北京".equals(city.name) || "重庆".equals(city.name) || "上海".equals(city.name)
                        || "天津".equals(city.name)) {
                    pid = country.cid;
                    cid = country.id;
                    tid = -1;
                } else {
                    cid = country.cid;
                    tid = country.id;
                }
                tName = country.name;
                cName = city.name;
            }
        } else {
            // Any tag other than a Country is taken as a position in province.ids.
            int position = (Integer) object;
            if (province != null) {
                nearbyCity = province.ids.get(position);
                // The tapped city drills down instead of returning when its own ids list is
                // non-empty.
                isLast = nearbyCity != null && nearbyCity.ids != null && !nearbyCity.ids.isEmpty();
                // A province with pid set and cid unset takes pid from the province and cid from
                // the city. A city with tid set and cid unset takes cid from the province and tid
                // from the city. Other combinations leave all three at -1.
                if (province.pid != -1 && province.cid == -1) {
                    pid = province.pid;
                    cid = nearbyCity.cid;
                    tid = -1;
                } else if (nearbyCity.tid != -1 && nearbyCity.cid == -1) {
                    cid = province.cid;
                    tid = nearbyCity.tid;
                }
                cName = province.name;
                tName = nearbyCity == null ? "" : nearbyCity.name;
            }
        }
        if (isLast) {
            Intent launchNextIntent = new Intent(NearbyKindergartenChangeAddressChildListAty.this, NearbyKindergartenChangeAddressChildListAty.class);
            // newProvince(pid) wraps the city's children as a province for the next instance, and
            // the ids gathered so far are passed alongside.
            launchNextIntent.putExtra(EXTRA_CITY_KEY, nearbyCity.newProvince(pid));
            launchNextIntent.putExtra("NEARBYKINDERGARTEN_PID", pid);
            launchNextIntent.putExtra("NEARBYKINDERGARTEN_CID", cid);
            launchNextIntent.putExtra("NEARBYKINDERGARTEN_TID", tid);
            launchNextIntent.putExtra("NEARBYKINDERGARTEN_CNAME", cName);
            launchNextIntent.putExtra("NEARBYKINDERGARTEN_TNAME", tName);
            startActivityForResult(launchNextIntent, 888);
        } else {
            // A final pick writes the ids and names onto the launch intent and returns it with
            // 999.
            if (launchIntent != null) {
                launchIntent.putExtra("NEARBYKINDERGARTEN_PID", pid);
                launchIntent.putExtra("NEARBYKINDERGARTEN_CID", cid);
                launchIntent.putExtra("NEARBYKINDERGARTEN_TID", tid);
                launchIntent.putExtra("NEARBYKINDERGARTEN_CNAME", cName);
                launchIntent.putExtra("NEARBYKINDERGARTEN_TNAME", tName);
                setResult(999, launchIntent);
            }
            finish();
        }
    }

    @Override
    public void refresh(Object... param) {
    }

}
