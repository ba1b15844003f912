/*
 * processBiz keeps only the given items that carry a checkinClassBean. It fills babies and the
 * adapter's name list in the same order, so a tapped row's position indexes babies directly. The
 * chosen home item is turned into a new AttenceCardInfoBean only when a row is tapped.
 */
package com.ralvodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.AttenceCardInfoBean;
import com.ralvodor.bean.UserHomeItemBean;
import com.ralvodor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the baby an attendance card is bound to. Gets the parent's babies under "baby" (UserHomeItemBean)
 * and answers RESULT_OK with the chosen one as an AttenceCardInfoBean under "baby"; back answers nothing.
 */
public class BabySelectActivity extends FrameBaseActivity implements AdapterView.OnItemClickListener {

    private ListView babyListView;
    private TextView titleText;
    /**
     * Holds only the items shown, index for index with the list rows.
     */
    private List<UserHomeItemBean> babies = new ArrayList<UserHomeItemBean>();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_baby_select);
    }

    @Override
    protected void findViewById() {
        babyListView = (ListView) findViewById(R.id.lv_baby_select);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.navi_bar_leftbtn).setOnClickListener(this);
        babyListView.setOnItemClickListener(this);
    }

    @Override
    protected void processBiz() {
        titleText.setText(R.string.attence_baby_select_title);
        List<UserHomeItemBean> given = getIntent().getParcelableArrayListExtra("baby");
        List<String> names = new ArrayList<String>();
        if (given != null) {
            for (UserHomeItemBean item : given) {
                // Skipping here, rather than adding a blank row, keeps the two lists aligned and
                // lets onItemClick read checkinClassBean without a null check.
                if (item != null && item.checkinClassBean != null) {
                    babies.add(item);
                    names.add(item.checkinClassBean.babyName);
                }
            }
        }
        // Each name is shown in tv_baby_name inside the item_baby_select row layout.
        babyListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_baby_select, R.id.tv_baby_name, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserHomeItemBean item = babies.get(position);
        AttenceCardInfoBean baby = new AttenceCardInfoBean();
        // babyId is text on the home item but a number on the card bean;
        // StringUtils.parseIntOrZero converts it, so "42" becomes 42.
        baby.babyid = StringUtils.parseIntOrZero(item.checkinClassBean.babyId);
        baby.baby_name = item.checkinClassBean.babyName;
        // RESULT_OK is set only when a row is picked; the back button finishes with no result set.
        setResult(Activity.RESULT_OK, new Intent().putExtra("baby", baby));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navi_bar_leftbtn) {
            finish();
        }
    }
}
