/*
 * Shows a baby's profile header, followed by the list of that baby's parents. processBiz reads the
 * ids, photo, nickname and class names from the launching Intent, then fills the header and asks
 * BabyInfoPresenter to load the parents. The presenter reports back through showContent or
 * showFailed. findViewById must already have built the baby header, the parent header and the
 * footer inside listView, because processBiz and showContent write into those views. The headers
 * and footer stay invisible until showContent fills them.
 */
package com.ralvodor.parent.newparent.babyinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.base.FrameListActivity;
import com.ralvodor.adapter2.BaseViewHolder;
import com.ralvodor.adapter2.ListItemAdapter;
import com.ralvodor.bean.BabyParentBean;
import com.ralvodor.parent.newparent.babyinfo.presenter.BabyInfoPresenter;
import com.ralvodor.parent.newparent.babyinfo.contract.BabyInfoContract;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;

/**
 * 班级/园所宝宝详情页面
 */
public class BabyInfoActivity extends FrameListActivity implements BabyInfoContract.BabyInfoView {

    public static final int REQUEST_CODE_CHANGE_CLASS = 20170412;

    private String classId;
    private String kindergartenId;
    private String checkinId;
    /**
     * Set from the "babymgmt_baby_id" extra, or -1 when the Intent does not carry it.
     */
    private int babyId;
    private String babyPhoto;
    private String babyNick;
    private boolean verifyRequired;


    private RoundedCornerImageView avatarView;
    private TextView babyNameView;
    private TextView classInfoView;
    private TextView classNamesView;
    private TextView parentTitleView;
    private TextView parentEmptyView;

    private View dividerView;
    private View babyHeaderView;
    private View parentsHeaderView;
    private View footerView;
    private Button actionButton;

    private int blueColor;
    private int orangeColor;
    private ArrayList classNames;

    private BabyInfoPresenter presenter;
    private ArrayList<BabyParentBean.InfoBean> parents;

    @Override
    protected ListItemAdapter createAdapter() {
        // The adapter starts with no items; showContent later supplies them through setItems.
        return new ListItemAdapter<BabyParentBean.InfoBean, ParentViewHolder>(this, null) {

            @Override
            public int getLayoutId() {
                return R.layout.newparent_item_babymgmt_baby_info;
            }

            @Override
            public ParentViewHolder createViewHolder(View view) {
                return new ParentViewHolder(view);
            }

            @Override
            public void bindItemView(int position, final View convertView, ParentViewHolder holder, final BabyParentBean.InfoBean item) {

                ImageLoaders.displayImage(getContext(), item.photo, holder.photoView);
                holder.identifyView.setText(item.title);
                holder.nameView.setText(BabyInfoActivity.this.getString(R.string.babymgmt_parent_info, item.name, item.mobile));
                // Logged-in parents get an empty status; any other parent's statusStr is shown
                // through the babymgmt_parents_count format.
                holder.statusView.setText(item.isLogin() ? "" : BabyInfoActivity.this.getString(R.string.babymgmt_parents_count, item.statusStr));

                // A new listener is set on every bind, so a recycled row always opens the parent
                // it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // openUserInfo receives photo, mobile and checkinId, but only the name and
                        // member id go into its bundle.
                        openUserInfo(item.name,item.photo,item.mobile,checkinId,String.valueOf(item.memberid));
                    }
                });
            }
        };
    }

    @Override
    protected void onRefresh() {
        // Hides both headers and the footer so no stale data shows while the presenter reloads;
        // showContent makes them visible again.
        babyHeaderView.setVisibility(View.INVISIBLE);
        parentsHeaderView.setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.INVISIBLE);
        presenter.loadParents(classId, kindergartenId, babyId);
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected View.OnClickListener createButtonListener(Button button) {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViewById() {

        orangeColor = Color.parseColor("#ff560c");
        blueColor = Color.parseColor("#0076ff");
        rootLayout.setBackgroundColor(getColorById(R.color._f8f8f8));
        rootLayout.titleText.setText(R.string.babymgmt_baby_info_detail);
        initBabyHeader();
        initParentHeader();
        initFooter();
        // Pull-to-refresh and pull-to-load are both turned off, which is why onLoadMore can stay
        // empty.
        setPullLoadEnabled(false);
        setPullRefreshEnabled(false);
    }

    private void openUserInfo(String nickname,String photo,String phone,String kid,String memberid){

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_USER_NAME", nickname);
        // The member id arrives as a string and is converted to a long, with 0L as the fallback
        // value.
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrDefault(memberid, 0L));
        // The profile page is reached by its action string through PageNavigator, not by an
        // explicit class.
        PageNavigator.startPageWithBundle(this, "com.ralvodor.app.userinfoshow", bundle);
    }

    private void initFooter() {

        // Inflated with listView as the parent but not attached, so the layout params resolve and
        // addFooterView does the attaching.
        footerView = getLayoutInflater().inflate(R.layout.footer_babymgmt_baby_info, listView, false);
        listView.addFooterView(footerView);
        // Drops the list's built-in load-more footer, so only this footer remains below the rows.
        listView.removeFooterView(listView.getListViewFooter());
    }

    private void initBabyHeader() {

        // Added before the parent header in findViewById, so the baby header sits at the very top
        // of the list.
        babyHeaderView = getLayoutInflater().inflate(R.layout.bm_baby_layout_babymgmt_baby_info, listView, false);
        avatarView = (RoundedCornerImageView) babyHeaderView.findViewById(R.id.iv_avater);
        babyNameView = (TextView) babyHeaderView.findViewById(R.id.tv_baby_name);
        classInfoView = (TextView) babyHeaderView.findViewById(R.id.tv_class_info);
        babyHeaderView.setVisibility(View.INVISIBLE);
        listView.addHeaderView(babyHeaderView);
    }

    private void initParentHeader() {

        parentsHeaderView = getLayoutInflater().inflate(R.layout.newparent_layout_babymgmt_baby_info_parent, listView, false);
        parentEmptyView = (TextView) parentsHeaderView.findViewById(R.id.tv_parent_empty);
        parentTitleView = (TextView) parentsHeaderView.findViewById(R.id.textView_parent);
        dividerView = parentsHeaderView.findViewById(R.id.divider);
        parentsHeaderView.setVisibility(View.INVISIBLE);
        listView.addHeaderView(parentsHeaderView);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void refresh(Object... param) {

    }

    @Override
    protected void processBiz() {

        classId = getIntent().getStringExtra("classid");
        kindergartenId = getIntent().getStringExtra("kindergartenid");
        checkinId = getIntent().getStringExtra("checkinid");
        babyId = getIntent().getIntExtra("babymgmt_baby_id", -1);
        babyPhoto = getIntent().getStringExtra("baby_photo");
        babyNick = getIntent().getStringExtra("baby_nick");
        verifyRequired = getIntent().getBooleanExtra("INTENT_KINDERGARDEN_VERIFY", false);
        String babyAge = getIntent().getStringExtra("baby_age");
        String classname = getIntent().getStringExtra("baby_kid_name");
        String classname1 = getIntent().getStringExtra("baby_class_name");

        ImageLoaders.displayImage(this, babyPhoto, avatarView);
        babyNameView.setText(babyNick);
        if (!TextUtils.isEmpty(babyAge)){
        }
        // The class line is set only when both the kindergarten and class names are present, and
        // reads as "kindergarten/class".
        if (!TextUtils.isEmpty(classname) && !TextUtils.isEmpty(classname1)) {
            classInfoView.setText(classname + "/" + classname1);
        }

        // The loading view stays up until the presenter calls showContent or showFailed.
        rootLayout.showLoadingView();
        presenter = new BabyInfoPresenter(this, this);
        presenter.loadParents(classId, kindergartenId, babyId);
    }

    @Override
    public void showContent(BabyParentBean parentBean) {

        parents = parentBean.info;
        rootLayout.hideLoadingView();
        // INVISIBLE rather than GONE, so the title and divider keep their space when the parent
        // list is null or empty.
        parentTitleView.setVisibility((parentBean.info == null || parentBean.info.isEmpty()) ? View.INVISIBLE : View.VISIBLE);
        dividerView.setVisibility((parentBean.info == null || parentBean.info.isEmpty()) ? View.INVISIBLE : View.VISIBLE);
        adapter.setItems(parentBean.info);
        babyHeaderView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);

        // Runs only once classNamesView is set, and classNames must not be null then. For example,
        // [A, B, C] becomes "A，B，C": the full-width comma goes between entries, never after the
        // last one.
        if (classNamesView != null){

            if (classNames.isEmpty()){

                classNamesView.setText("");
            }else{

                StringBuilder builder = new StringBuilder();
                int count = classNames.size();
                for (int i = 0; i < count; i++) {

                    builder.append(classNames.get(i));
                    if (i != count - 1) {
                        builder.append("，");
                    }
                }
                classNamesView.setText(builder.toString());
            }
        }

        parentsHeaderView.setVisibility(View.VISIBLE);
        // With no parents, the empty message appears and the header turns grey to match the page
        // background; otherwise it is white.
        parentEmptyView.setVisibility(ListUtil.isEmpty(parentBean.info) ? View.VISIBLE : View.GONE);
        parentsHeaderView.setBackgroundColor(ListUtil.isEmpty(parentBean.info) ? getResources().getColor(R.color._f8f8f8) : getResources().getColor(R.color.white));
    }

    @Override
    public void showFailed() {

        // Retry shows the loading view again and repeats the same request with the same class,
        // kindergarten and baby ids.
        rootLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {

                rootLayout.showLoadingView();
                presenter.loadParents(classId, kindergartenId, babyId);
            }
        });
    }

    /**
     * Holds a row's avatar, title, name and status views, looked up once per inflated row.
     */
    class ParentViewHolder extends BaseViewHolder{

        RoundedCornerImageView photoView;
        TextView identifyView;
        TextView nameView;
        TextView statusView;

        public ParentViewHolder(View convertView) {

            photoView = (RoundedCornerImageView) convertView.findViewById(R.id.iv_avater);
            identifyView = (TextView) convertView.findViewById(R.id.tv_identify);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            statusView = (TextView) convertView.findViewById(R.id.tv_status);
        }
    }
}
