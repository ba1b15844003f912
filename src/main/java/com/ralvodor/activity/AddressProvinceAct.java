/*
 * Lists the provinces from RegionDatabase as Province items in AddressAdapter. The back label can
 * be replaced by a string resource id passed as "backString". onActivityResult passes a city pick
 * on to this screen's caller.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.AddressAdapter;
import com.ralvodor.bean.Province;
import com.ralvodor.util.RegionDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of the region picker: the provinces. A province with cities opens AddressCityAct (request 888); the
 * pick comes back as result 999 with "pid" (and "cid"), which this screen hands on to its caller unchanged.
 */
public class AddressProvinceAct extends FrameBaseActivity {

    private ListView listView;
    private TextView titleText;
    private TextView backText;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_address);
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.lv_address);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        backText = (TextView) findViewById(R.id.text_back);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.navi_bar_leftbtn).setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        titleText.setText(R.string.address_province_title);
        int back = getIntent().getIntExtra("backString", 0);
        // 0 means no label was supplied, so the default back text is used.
        backText.setText(back != 0 ? getString(back) : getString(R.string.back));
        SparseArray<String> provinces = RegionDatabase.getProvinces(this);
        List<Province> items = new ArrayList<Province>();
        // Provinces are listed in ascending id order, which is SparseArray's key order.
        for (int i = 0; i < provinces.size(); i++) {
            Province p = new Province();
            p.id = provinces.keyAt(i);
            p.name = provinces.valueAt(i);
            items.add(p);
        }
        listView.setAdapter(new AddressAdapter(items, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 999 answer to request 888 is relayed. Any other result, such as a cancel, leaves
        // this screen open for another pick.
        if (requestCode == 888 && resultCode == 999) {
            // The same Intent is passed on, so the caller reads "pid" and "cid" as the city screen
            // set them.
            setResult(999, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navi_bar_leftbtn) {
            finish();
        }
    }
}
