/*
 * Reads the province id and name from the intent and loads that province's cities from
 * RegionDatabase. Each city is wrapped as a Province.City that carries both its own id and the
 * province id, and the list is given to AddressAdapter.
 */
package com.ralvodor.activity;

import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.AddressAdapter;
import com.ralvodor.bean.Province;
import com.ralvodor.util.RegionDatabase;
import com.ralvodor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of the region picker: the cities of the province "pid" (named "pname"). Picking one ends the picker
 * with result 999, "pid" and "cid" (AddressAdapter).
 */
public class AddressCityAct extends FrameBaseActivity {

    private ListView listView;
    private TextView titleText;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_address);
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.lv_address);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.navi_bar_leftbtn).setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        String name = getIntent().getStringExtra("pname");
        // A missing name leaves the title blank instead of showing "null".
        titleText.setText(name == null ? "" : name);
        // The province id arrives as a String extra, not an int, so it is parsed here.
        int pid = StringUtils.parseIntOrZero(getIntent().getStringExtra("pid"));
        SparseArray<String> cities = RegionDatabase.getCitiesByProvince(this, pid);
        List<Province.City> items = new ArrayList<Province.City>();
        // SparseArray keeps its keys in ascending order, so cities are listed by ascending id.
        for (int i = 0; i < cities.size(); i++) {
            Province.City c = new Province.City();
            c.id = cities.keyAt(i);
            // Every city keeps its province id, so a picked row can return both ids.
            c.pid = pid;
            c.setName(cities.valueAt(i));
            items.add(c);
        }
        listView.setAdapter(new AddressAdapter(items, this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navi_bar_leftbtn) {
            finish();
        }
    }
}
