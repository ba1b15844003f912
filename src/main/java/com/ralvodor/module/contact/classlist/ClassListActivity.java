/*
 * Shows one kindergarten's classes as a list, with a header that summarizes the kindergarten and a
 * padding footer, and acts as the View side of the class list contract. initView takes the list
 * from the state layout and attaches the header and footer. initData builds the presenter and
 * adapter from the intent's kindergarten id. onResume asks the presenter to load again each time
 * the screen comes back, for example after returning from AddClassActivity. The presenter answers
 * through showLoading, showKinderGardenInfo, showClassesInfo and showFailed, which switch the
 * state layout between its loading, list, empty and failure views. Two intent booleans decide
 * whether the add-class button is shown and which empty message appears.
 */
package com.ralvodor.module.contact.classlist;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.addclass.AddClassActivity;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.ActivityNavigator;
import com.lantemex.ImageLoaders;

import java.util.List;

/**
 * 班级列表
 */
public class ClassListActivity extends ModuleBaseActivity implements ClassListContract.View {

    /**
     * 传进来的班级列表是否是幼儿园管理员
     */
    public static final String INTENT_CLASS_LIST_IS_MAMAGER = "INTENT_CLASS_LIST_IS_MAMAGER";
    /**
     * 传进来的班级列表是否可以添加班级
     */
    public static final String INTENT_CLASS_LIST_CAN_ADD_CLASS = "INTENT_CLASS_LIST_CAN_ADD_CLASS";
    /**
     * This is not a separate view: it is the state layout's own refreshListView, so the layout's
     * list and empty switches act on the same list.
     */
    ListView listView;
    CusRelativeLayout stateLayout;
    // header 的子View
    FrameLayout tagLayout;
    /**
     * These header views are assigned only in initHeader, and showKinderGardenInfo writes to them,
     * so the header must be built before the presenter reports any data.
     */
    private ImageView tagIcon;
    private TextView tagText;
    private TextView kindergardenInfo;
    private ImageView kindergardenIcon;
    private TextView kindergardenName;

    /**
     * Stays null until initData creates it, so code that runs earlier must check it first.
     */
    private ClassListContract.Presenter presenter;
    private ClassListAdapter adapter;

    @Override
    protected void onResume() {
        // Reloads on every resume, not just the first, so changes made on screens opened from here
        // show up on return.
        super.onResume();
        // 调用前先判断presenter是否可用
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_activity_class_list);
    }

    @Override
    protected void initView() {
        stateLayout = (CusRelativeLayout) findViewById(R.id.rel_content);
        // Later calls such as setAdapter and the header and footer setup go to this same instance.
        listView = stateLayout.refreshListView;

        stateLayout.titleText.setText(R.string.bm_contact_class_list);

        // A missing extra reads as false, and then the button keeps whatever visibility the layout
        // gives it.
        boolean clickable = getIntent().getBooleanExtra(INTENT_CLASS_LIST_CAN_ADD_CLASS, false);
        if (clickable) {
            stateLayout.rightMostButton.setVisibility(View.VISIBLE);
            stateLayout.rightMostButton.setText(R.string.bm_contact_add_class);
            stateLayout.rightMostButton.setTextColor(getResources().getColor(android.R.color.black));
        }

        initHeader(listView);
        addFooter(listView);
    }

    @Override
    protected void initListener() {
        // The presenter is read when the button is clicked, not when the listener is set, so it
        // only has to exist by the time of the click.
        stateLayout.rightMostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassListActivity.this, AddClassActivity.class);
                // Uses the same key that initData reads, so AddClassActivity gets the id this
                // screen was opened with.
                intent.putExtra("INTENT_KINDERGARDEN_ID", presenter.getKindergartenId());
                ActivityNavigator.startIntentFromActivity(ClassListActivity.this, intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Becomes -1 when the extra is missing, and that value goes unchanged to the presenter,
        // the adapter and the request.
        int kindergardenId = getIntent().getIntExtra("INTENT_KINDERGARDEN_ID", -1);
        presenter = new ClassListPresenterImpl(this, this, kindergardenId);

        // adapter
        adapter = new ClassListAdapter(this, presenter, kindergardenId, null);
        // Pull-to-refresh and load-more are turned off because reloading happens only in onResume
        // and on failure retry.
        listView.setAdapter(adapter);
        if (listView instanceof RefreshListView) {
            ((RefreshListView) listView).setPullLoadEnable(false);
            ((RefreshListView) listView).setPullRefreshEnable(false);
        }
    }

    // region some init methods

    /**
     * 初始化headerView
     *
     * @param listView
     */
    private void initHeader(ListView listView) {
        // The list is passed as the parent so the header's root layout parameters are resolved,
        // while attachToRoot is false so that addHeaderView does the actual adding.
        View headerView = getLayoutInflater().inflate(R.layout.bm_contact_class_list_header, listView, false);

        // get views
        tagLayout = (FrameLayout) headerView.findViewById(R.id.layout_tag);
        tagIcon = (ImageView) headerView.findViewById(R.id.iv_tag);
        tagText = (TextView) headerView.findViewById(R.id.tv_tag);
        kindergardenInfo = (TextView) headerView.findViewById(R.id.tv_kindergarden_info);
        kindergardenIcon = (ImageView) headerView.findViewById(R.id.iv_icon_kindergarden);
        kindergardenName = (TextView) headerView.findViewById(R.id.tv_kindergarden_name);

        // add header
        listView.addHeaderView(headerView);
    }

    /**
     * 添加padding
     *
     * @param listView
     */
    private void addFooter(ListView listView) {
        // Inflated with a null parent, so the padding layout's root layout_ attributes are not
        // applied.
        View footer = getLayoutInflater().inflate(R.layout.bm_contact_layout_padding, null);
        listView.addFooterView(footer);
    }

    // endregion


    // region implements View

    @Override
    public void showLoading() {
        stateLayout.showLoadingView();
    }

    @Override
    public void stopLoading() {
        // Ending the loading state means switching back to the list view.
        stateLayout.showListView();
    }

    @Override
    public void showKinderGardenInfo(String name, String logoUrl, boolean isVerified, int classCount, int babyCount, int parentCount) {
        // 显示logo信息
        kindergardenName.setText(name);
        ImageLoaders.displayImage(this, logoUrl, kindergardenIcon);
        // INVISIBLE rather than GONE keeps the tag's space, so the header layout does not shift
        // when the verification state changes.
        tagLayout.setVisibility(isVerified ? View.VISIBLE : View.INVISIBLE);
        if (isVerified) {
            ImageLoaders.displayFadeInWithRes(this, 0, 0, R.drawable.bm_contact_icon_verify, tagIcon);
            tagText.setText(R.string.bm_contact_kid_verify);
        }

        // 班级，儿童，家长数量
        String kidInfo = getString(R.string.bm_contact_kid_info, classCount, babyCount, parentCount);
        // The three counts fill the resource's format arguments in order; for example, 3, 40 and
        // 55 become the class, child and parent numbers.
        kindergardenInfo.setText(kidInfo);
    }

    @Override
    public void showClassesInfo(List<ClassListViewBean> list) {
        // 如果为空,显示空布局
        if (list == null || list.isEmpty()) {
            // 如果可以添加班级,提示新建班级
            if (getIntent().getBooleanExtra(INTENT_CLASS_LIST_CAN_ADD_CLASS, false)) {
                // A null or empty list gives one of three messages: a prompt to create a class
                // when adding is allowed, otherwise a message chosen by the manager flag. With
                // both extras missing, the cannot-manage text is shown.
                stateLayout.showEmptyText(getString(R.string.bm_contact_class_list_empty));
            } else {
                // 如果不可以添加班级,按是否为管理员显示不同提示
                if (getIntent().getBooleanExtra(INTENT_CLASS_LIST_IS_MAMAGER, false)) {
                    stateLayout.showEmptyText(getString(R.string.bm_contact_class_list_empty_can_manage));
                } else {
                    stateLayout.showEmptyText(getString(R.string.bm_contact_class_list_empty_can_not_manage));
                }
            }
        } else {
            // 显示班级信息.加载成功
            stateLayout.showListView();
            // Each call replaces the adapter's rows entirely, so repeated calls with a growing
            // list leave only the newest contents.
            adapter.getItems().clear();
            adapter.getItems().addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFailed() {
        // Retry simply runs the full load again, and that load starts by showing the loading view.
        stateLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                presenter.loadData();
            }
        });
    }

    // endregion


    @Override
    public void onClick(View v) {

    }

    @Override
    public void refresh(Object... params) {

    }
}
