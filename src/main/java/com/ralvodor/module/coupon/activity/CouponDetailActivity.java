/*
 * Shows one coupon's detail as a header above a list of links, all filled in by
 * CouponDetailPresenter. processBiz attaches the link adapter and hands the launch Intent to the
 * presenter. The presenter then pushes data back through the CouponDetailView setters, which write
 * into the header through headerHolder. Clicks on the code box and on the image are passed back to
 * the presenter; the image click carries a string stored earlier by setCouponLimit.
 */
package com.ralvodor.module.coupon.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.coupon.adapter.CouponDetailLinkAdapter;
import com.ralvodor.module.coupon.presenter.CouponDetailPresenter;
import com.ralvodor.module.coupon.view.CouponDetailView;
import com.ralvodor.module.habit.adapter.SerialAvatorPresenter;
import com.ralvodor.module.habit.view.SerialAvatorView;
import com.ralvodor.mvp_base.BaseMvpActivity;
import com.ralvodor.parseBean.CouponDetailParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

import java.util.List;

public class CouponDetailActivity extends BaseMvpActivity<CouponDetailView, CouponDetailPresenter> implements CouponDetailView {

    private CusRelativeLayout rootView;
    private CommonViewHolder headerHolder;
    private RefreshListView listView;
    private CouponDetailLinkAdapter linksAdapter;
    private SerialAvatorPresenter avatarsPresenter;

    @Override
    protected void loadLayout() {
        // The layout is inflated by hand so that rootView keeps a typed reference, used later for
        // its title, loading and fail views.
        rootView = (CusRelativeLayout) View.inflate(this, R.layout.activity_coupon_detail, null);
        setContentView(rootView);
    }

    @Override
    protected void findViewById() {
        View header = View.inflate(this, R.layout.activity_coupon_detail_header, null);
        headerHolder = CommonViewHolder.getHolder(header);
        GradientDrawable drawable = new GradientDrawable();
        // Rounded badge behind the redeemed-count text shown by setCouponAvatars.
        drawable.setColor(0xffedc077);
        drawable.setCornerRadius(DisplayUtil.dipToPx(this, 2));
        headerHolder.setBackground(R.id.tv_coupon_done, drawable);
        // 头像
        SerialAvatorView avatarsView = (SerialAvatorView) headerHolder.getView(R.id.avatars);
        avatarsPresenter = new SerialAvatorPresenter(avatarsView);
        rootView.titleView.setBackgroundColor(Color.TRANSPARENT);
        listView = rootView.refreshListView;
        listView.setVerticalScrollBarEnabled(false);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // The header scrolls with the link rows because it is part of the list itself, not a
        // separate view; refresh and load-more are both disabled, so the list never pages.
        listView.addHeaderView(header);
        // The cast assumes the list's parent is a RelativeLayout; the same params object is reused
        // so that only the side margins change.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        lp.leftMargin = lp.rightMargin = DisplayUtil.dipToPx(this, 15);
        listView.setLayoutParams(lp);
    }

    @Override
    protected void setListener() {
        // The image_bg listener is not set here; it is set in setCouponLimit, together with the
        // tag it reads.
        headerHolder.setOnClickListener(R.id.rel_coupon_code, this);
    }

    @Override
    public CouponDetailPresenter initPresenter() {
        return new CouponDetailPresenter();
    }

    @Override
    protected void processBiz() {
        // The adapter has to exist before handleIntent, because setCouponLinks fills linksAdapter
        // when the data arrives.
        linksAdapter = new CouponDetailLinkAdapter(this, mPresenter);
        listView.setAdapter(linksAdapter);
        mPresenter.handleIntent(getIntent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.rel_coupon_code:
                mPresenter.onDetailRefresh();
                break;
            case R.id.image_bg:
                // Passes the acquire text that setCouponLimit stored under R.id.tv_tag.
                mPresenter.onCodeCopied((String) view.getTag(R.id.tv_tag));
                break;
            default:
                break;
        }
    }

    @Override
    public void setCouponCode(String icon, String name, String desc, String code, String pwd) {
        headerHolder.setText(R.id.coupon_name, name)
                .setText(R.id.coupon_desc, desc)
                .setText(R.id.tv_coupon_code_num, code)
                .setText(R.id.tv_coupon_code_pwd_num, pwd);
        // Shows the whole screen and the title texts in the coupon colour scheme and hides the
        // bottom line of the title bar.
        rootView.setBackgroundResource(R.color._d75555);
        rootView.backText.setTextColor(getResources().getColor(R.color.white));
        rootView.leftText.setTextColor(getResources().getColor(R.color.white));
        CommonViewHolder.getHolder(rootView).setVisible(R.id.view_bottom_line, false);
        ImageLoaders.displayWithDefault(this, icon, (ImageView) headerHolder.getView(R.id.coupon_icon));
        boolean hasCode = !TextUtils.isEmpty(code);
        boolean hasPwd = !TextUtils.isEmpty(pwd);
        // The code box is 70dp tall when both code and password are present, and 52dp when only
        // one is or when neither is.
        headerHolder.setSize(R.id.rel_coupon_code, ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) DisplayUtil.dipToPx(this, hasCode && hasPwd ? 70 : 52));
        // 券码
        headerHolder.setVisible(R.id.tv_coupon_code, hasCode).setVisible(R.id.tv_coupon_code_num, hasCode)
                .setText(R.id.tv_coupon_code_num, code);
        // 券码口令
        headerHolder.setVisible(R.id.tv_coupon_code_pwd, hasPwd).setVisible(R.id.tv_coupon_code_pwd_num, hasPwd)
                .setText(R.id.tv_coupon_code_pwd_num, pwd);
        // 整个容器
        headerHolder.setVisible(R.id.rel_coupon_code, hasCode || hasPwd);
        // 提示信息
        headerHolder.setVisible(R.id.coupon_tip, hasCode || hasPwd)
                .setText(R.id.coupon_tip, hasCode || hasPwd ? getString(R.string.coupon_detail_copy, name)
                        : getString(R.string.coupon_detail_none));
    }

    @Override
    public void setCouponAvatars(int avatarNum, List<String> urls) {
        // The count and its surrounding labels appear only for a positive count; the avatar row is
        // hidden when urls is null or empty, but bindData still receives urls.
        boolean exist = avatarNum > 0;
        headerHolder.setText(R.id.tv_coupon_done, String.valueOf(avatarNum))
                .setVisible(R.id.tv_coupon_done, exist)
                .setVisible(R.id.tv_coupon_done_start, exist)
                .setVisible(R.id.tv_coupon_done_end, exist)
                .setVisible(R.id.avatars, urls != null && !urls.isEmpty());
        avatarsPresenter.bindData(urls);
    }

    @Override
    public void setCouponLimit(String url, String acquire, String usage, String deadline, String others) {
        headerHolder.setText(R.id.tv_coupon_info_desc, usage)
                .setText(R.id.tv_coupon_time_desc, deadline)
                .setText(R.id.tv_coupon_rule_desc, others)
                .setTag(R.id.image_bg, R.id.tv_tag, acquire)
                .setOnClickListener(R.id.image_bg, this)
                .setVisible(R.id.image_bg, !TextUtils.isEmpty(url));
        if (!TextUtils.isEmpty(url)) {
            ImageLoaders.displayWithDefault(this, url, (ImageView) headerHolder.getView(R.id.image_bg));
        }
    }

    @Override
    public void setCouponLinks(List<CouponDetailParseBean.CouponLinksBean> bean) {
        // With no links, the header gets the full rectangle background and the adapter keeps its
        // old rows; otherwise it gets the top-only shape so that it joins the rows below.
        if (bean == null || bean.isEmpty()) {
            headerHolder.setBackgroundRes(R.id.coupon_header_bg, R.drawable.item_coupon_rectangle);
        } else {
            headerHolder.setBackgroundRes(R.id.coupon_header_bg, R.drawable.item_coupon_top);
            // Turning off notify-on-change keeps clear and addAll from each redrawing the list;
            // the single notifyDataSetChanged after them does that once.
            linksAdapter.setNotifyOnChange(false);
            linksAdapter.clear();
            linksAdapter.addAll(bean);
            linksAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoadingView() {
        // The list and the loading view are switched in opposite order by stopLoadingView, so only
        // one of them shows at a time.
        rootView.hideListView();
        rootView.showLoadingView();
    }

    @Override
    public void stopLoadingView() {
        rootView.hideLoadingView();
        rootView.showListView();
    }

    @Override
    public void setReTryView() {
        rootView.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                mPresenter.loadDetail();
            }
        });
    }

    @Override
    public void refresh(Object... values) {
    }
}
