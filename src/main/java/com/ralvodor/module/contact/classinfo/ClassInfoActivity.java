/*
 * Shows one class: a header with photo, name and counts, and below it the list of its babies. It
 * is abstract, and a subclass supplies the data source through injectModel, which initData hands
 * to a ClassInfoPresenterImpl together with the kindergarten and class ids read from the intent.
 * The presenter loads on every resume, on pull-to-refresh and on retry, and calls back
 * showClassInfo, showBabyList or showFailed. The two static starters build the same intent extras;
 * the second also grants adding babies and class settings, which decide whether the add button and
 * the settings row are visible.
 */
package com.ralvodor.module.contact.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.classsettings.ClassSettingsActivity;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.BabyInfoBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.PageNavigator;
import com.lantemex.ImageLoaders;

import java.util.List;

public abstract class ClassInfoActivity extends ModuleBaseActivity implements ClassInfoContract.ClassInfoView {

    /**
     * Extra keys for the two permissions. CAN_SETTINGS also becomes the adapter's canManage flag
     * for the baby detail page.
     */
    public static final String INTENT_CLASS_INFO_CAN_ADD_BABY = "INTENT_CLASS_INFO_CAN_ADD_BABY";
    public static final String INTENT_CLASS_INFO_CAN_SETTINGS = "INTENT_CLASS_INFO_CAN_SETTINGS";
    CusRelativeLayout stateLayout;
    RefreshListView listView;

    private View headerView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private BabyListAdapter adapter;
    private LinearLayout settingsLayout;
    private ClassInfoContract.ClassInfoPresenter presenter;

    public static void startActivity(Context context, int kindergartenId, String kindergartenName, boolean isAuthentication, String className, int checkinid, int classId) {
        Bundle extras = new Bundle();
        extras.putInt("INTENT_KINDERGARDEN_ID", kindergartenId);
        extras.putString("INTENT_KINDERGARDEN_NAME", kindergartenName);
        extras.putBoolean("INTENT_KINDERGARDEN_VERIFY", isAuthentication);
        extras.putInt("INTENT_CHECKIN_ID", checkinid);
        extras.putString("INTENT_CLASS_NAME", className);
        extras.putInt("INTENT_CLASS_ID", classId);
        PageNavigator.startPageWithBundle(context, "com.ralvodor.app.class.info", extras);
    }
    
    /**
     * Same extras as startActivity, plus both permission flags set to true.
     */
    public static void startActivityWithAuths(Context context, int kindergartenId, String kindergartenName, boolean isAuthentication, String className, int checkinid, int classId) {
        Bundle extras = new Bundle();
        extras.putInt("INTENT_KINDERGARDEN_ID", kindergartenId);
        extras.putString("INTENT_KINDERGARDEN_NAME", kindergartenName);
        extras.putBoolean("INTENT_KINDERGARDEN_VERIFY", isAuthentication);
        extras.putInt("INTENT_CHECKIN_ID", checkinid);
        extras.putString("INTENT_CLASS_NAME", className);
        extras.putInt("INTENT_CLASS_ID", classId);
        extras.putBoolean(INTENT_CLASS_INFO_CAN_ADD_BABY, true);
        extras.putBoolean(INTENT_CLASS_INFO_CAN_SETTINGS, true);
        PageNavigator.startPageWithBundle(context, "com.ralvodor.app.class.info", extras);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is created in initData, so a resume before that has nothing to load; every
        // later resume reloads, which refreshes the list after returning from other screens.
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_class_info);
    }

    @Override
    protected void initView() {
        stateLayout = (CusRelativeLayout) findViewById(R.id.rel_content);
        listView = stateLayout.refreshListView;
        // Load-more is off because the whole list arrives in one request; onLoadMore is left
        // empty.
        listView.setPullLoadEnable(false);
        stateLayout.titleText.setText(R.string.bm_contact_class_info);
        stateLayout.backText.setText(R.string.back);
        // The add-baby button is shown only with the CAN_ADD_BABY extra, though its click listener
        // is attached in either case.
        if (getIntent().getBooleanExtra(INTENT_CLASS_INFO_CAN_ADD_BABY, false)) {
            stateLayout.rightMostButton.setText(R.string.bm_contact_add_baby);
            stateLayout.rightMostButton.setVisibility(View.VISIBLE);
            stateLayout.rightMostButton.setTextColor(getResources().getColor(android.R.color.black));
        }
        addHeader((ListView) listView);
        addFooter(listView);
    }

    @Override
    protected void initListener() {
        stateLayout.rightMostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.ralvodor.teacher.babymgmt.addbaby");
                // The add-baby screen receives both ids as strings.
                intent.putExtra("classid", String.valueOf(presenter.getClassId()));
                intent.putExtra("kindergartenid", String.valueOf(presenter.getKindergartenId()));
                try {
                    ActivityNavigator.startIntentFromActivity(ClassInfoActivity.this, intent);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                presenter.loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void initData() {
        // Missing id extras default to -1, and these values are passed on to the adapter and the
        // presenter as they are.
        int kindergartenId = getIntent().getIntExtra("INTENT_KINDERGARDEN_ID", -1);
        int classId = getIntent().getIntExtra("INTENT_CLASS_ID", -1);
        int checkinid = getIntent().getIntExtra("INTENT_CHECKIN_ID", -1);
        String className = getIntent().getStringExtra("INTENT_CLASS_NAME");
        String kindergartenName = getIntent().getStringExtra("INTENT_KINDERGARDEN_NAME");
        boolean isAuthentication = getIntent().getBooleanExtra("INTENT_KINDERGARDEN_VERIFY", false);
        boolean canManager = getIntent().getBooleanExtra(INTENT_CLASS_INFO_CAN_SETTINGS, false);

        // The adapter starts empty and is filled by showBabyList once data arrives.
        adapter = new BabyListAdapter(this, null, kindergartenName, className, kindergartenId, classId, checkinid, isAuthentication, canManager);
        listView.setAdapter(adapter);
        // The loading view stays until the presenter reports success or failure.
        stateLayout.showLoadingView();

        presenter = new ClassInfoPresenterImpl(this, this, injectModel(), kindergartenId, classId);
    }

    @Override
    public void onClick(View v) {

    }

    public abstract ClassInfoContract.ClassInfoModel injectModel();

    private void addHeader(ListView listView) {
        headerView = getLayoutInflater().inflate(R.layout.bm_contact_class_info_header, null);
        avatarView = headerView.findViewById(R.id.iv_avator);
        nameView = headerView.findViewById(R.id.tv_name);
        settingsLayout = headerView.findViewById(R.id.layout_settings);
        infoView = headerView.findViewById(R.id.tv_info);
        // The header stays invisible until showLoadedList runs after a successful load, so no
        // empty header shows during loading or after a failure.
        headerView.setVisibility(View.INVISIBLE);
        // The settings row is shown only with the CAN_SETTINGS extra; its click listener is set
        // later in showClassInfo.
        if (getIntent().getBooleanExtra(INTENT_CLASS_INFO_CAN_SETTINGS, false)) {
            settingsLayout.setVisibility(View.VISIBLE);
        }
        listView.addHeaderView(headerView);
    }

    private void addFooter(RefreshListView listView) {
        // Adds a padding row after the last baby.
        listView.addFooterView(getLayoutInflater().inflate(R.layout.bm_contact_layout_padding, null));
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void showClassInfo(String photo, String name, int babyCount, int parentCount) {
        // The click listener below is set again on each successful load, each time replacing the
        // previous one.
        showLoadedList();
        ImageLoaders.displayImage(this, photo, avatarView);
        nameView.setText(name);
        // The baby and parent counts are formatted into a single string resource.
        String info = getString(R.string.bm_contact_kid_class_info, babyCount, parentCount);
        infoView.setText(info);

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ClassInfoActivity.this, ClassSettingsActivity.class);
                intent.putExtra("INTENT_CLASS_ID", presenter.getClassId());
                intent.putExtra("INTENT_KINDERGARDEN_ID", presenter.getKindergartenId());
                // The class name is passed on from the launching intent.
                intent.putExtra("INTENT_CLASS_NAME", getIntent().getStringExtra("INTENT_CLASS_NAME"));
                ActivityNavigator.startIntentFromActivity(ClassInfoActivity.this, intent);
            }
        });
    }

    @Override
    public void showBabyList(List<BabyInfoBean.InfoBean> info) {
        // The adapter's list is cleared and refilled on every load, so reloads replace rows
        // instead of adding them.
        showLoadedList();
        stateLayout.showListView();
        adapter.getItems().clear();
        adapter.getItems().addAll(info);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFailed() {
        // The retry button runs the same load as a refresh.
        stateLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                presenter.loadData();
            }

        });
    }

    /**
     * Stops both the refresh and load-more indicators so a pull-to-refresh spinner does not keep
     * running after data arrives.
     */
    private void showLoadedList() {
        headerView.setVisibility(View.VISIBLE);
        stateLayout.showListView();
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
