/*
 * Privacy settings screen that lists seven permission items in a RecyclerView, each with a title,
 * a description and a permission type. findViewById sets up a vertical list and uses
 * CommonViewHolder to configure the navigation bar, whose left button finishes the activity.
 * onResume builds a new PrivacyAdapter from newly built items every time the screen comes back, so
 * checkPermission runs again for each item. setListener, processBiz and onClick are empty.
 */
package com.ralvodor.module.setting.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.adapter.PrivacyAdapter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.SetPrivacyBean;

import java.util.ArrayList;
import java.util.List;

public class SetPrivacyActivity extends FrameBaseActivity {
    RecyclerView settingList;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_set_privacy);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void findViewById() {
        settingList = (RecyclerView) findViewById(R.id.setting_list);
        // A LinearLayoutManager built with only a context lays rows out vertically.
        settingList.setLayoutManager(new LinearLayoutManager(this));
        // Each setter returns the holder, so all the nav-bar changes chain off one getHolder call
        // on rootView.
        CommonViewHolder.getHolder((View) rootView)
                .setVisible(R.id.navi_bar_leftbtn, true)
                .setTextRes(R.id.text_back, R.string.back)
                .setOnClickListener(R.id.navi_bar_leftbtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTextRes(R.id.title_bar_center_text, R.string.setting_set_privacy);
    }

    @Override
    protected void processBiz() {
    }

    @Override
    protected void onResume() {
        // The adapter is rebuilt on every resume rather than once in processBiz, so each item's
        // checkPermission runs again when the user returns to this screen.
        settingList.setAdapter(new PrivacyAdapter(this, getPrivacyItems()));
        super.onResume();
    }

    /**
     * Builds seven beans in a fixed order: camera, microphone, album, contact, location,
     * notification, calendar. The title and desc strings numbered 1 to 7 must stay in step with
     * that order. Each chain ends in checkPermission(this), and its return value is what gets
     * added, so the setters and checkPermission must return the bean.
     */
    private List<SetPrivacyBean> getPrivacyItems() {
        List<SetPrivacyBean> items = new ArrayList<>();
        items.add(new SetPrivacyBean().setTitle(getString(R.string.set_privacy1_title))
                .setDesc(getString(R.string.set_privacy1_desc))
                .setPermission(SetPrivacyBean.PermissionType.Camera)
                .checkPermission(this));
        items.add(new SetPrivacyBean().setTitle(getString(R.string.set_privacy2_title))
                .setDesc(getString(R.string.set_privacy2_desc))
                .setPermission(SetPrivacyBean.PermissionType.Microphone)
                .checkPermission(this));
        items.add(new SetPrivacyBean().setTitle(getString(R.string.set_privacy3_title))
                .setDesc(getString(R.string.set_privacy3_desc))
                .setPermission(SetPrivacyBean.PermissionType.Album)
                .checkPermission(this));
        items.add(new SetPrivacyBean().setTitle(getString(R.string.set_privacy4_title))
                .setDesc(getString(R.string.set_privacy4_desc))
                .setPermission(SetPrivacyBean.PermissionType.Contact)
                .checkPermission(this));
        items.add(new SetPrivacyBean().setTitle(getString(R.string.set_privacy5_title))
                .setDesc(getString(R.string.set_privacy5_desc))
                .setPermission(SetPrivacyBean.PermissionType.Location)
                .checkPermission(this));
        items.add(new SetPrivacyBean().setTitle(getString(R.string.set_privacy6_title))
                .setDesc(getString(R.string.set_privacy6_desc))
                .setPermission(SetPrivacyBean.PermissionType.Notification)
                .checkPermission(this));
        items.add(new SetPrivacyBean().setTitle(getString(R.string.set_privacy7_title))
                .setDesc(getString(R.string.set_privacy7_desc))
                .setPermission(SetPrivacyBean.PermissionType.Calendar)
                .checkPermission(this));
        return items;
    }

    @Override
    public void onClick(View v) {
    }
}
