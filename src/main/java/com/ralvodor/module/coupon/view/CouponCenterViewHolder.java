/*
 * Drives a list row that shows a coupon image and a remaining count, and overlays a success or
 * failure panel after a claim attempt. onClick receives clicks on the row's views and forwards
 * image, notice and more taps to a ReceivedCouponPresenter built in the constructor. Image taps
 * first pass a login check. showCouponDetail and showCouponNotice fill in the texts and switch to
 * state 1 or 2 through showState, and a tap on the overlay returns the row to state 0. A shared
 * animating flag is set while fadeIn runs, and onClick ignores taps until the panel has finished
 * appearing.
 */
package com.ralvodor.module.coupon.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.module.coupon.presenter.ReceivedCouponPresenter;
import com.ralvodor.module.coupon.presenter.callback.CouponListPresenterCallback;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.StringUtils;
import com.lantemex.ImageLoaders;
import mvp.base.holder.BaseViewHolder;

public class CouponCenterViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Built in the constructor around this holder; it also supplies the remaining count that each
     * showState call reads.
     */
    private CouponListPresenterCallback presenter;
    private final CommonViewHolder holder;
    /**
     * True from the start to the end of a fadeIn animation; while it is set, onClick and further
     * fadeIn calls return at once.
     */
    private boolean animating;

    public CouponCenterViewHolder(View itemView) {
        super(itemView);
        holder = CommonViewHolder.getHolder(itemView)
                .setOnClickListener(R.id.rel_container, this)
                .setOnClickListener(R.id.coupon_img, this)
                .setOnClickListener(R.id.btn_notice, this)
                .setOnClickListener(R.id.btn_more, this);
        // Must be assigned before the showState(3) call below, because showState reads the
        // remaining count from the presenter.
        presenter = new ReceivedCouponPresenter(this);
        // State 3 hides the coupon image and both panels, so at first the row shows at most the
        // count badge.
        showState(3);
    }

    /**
     * 根据状态切换视图：1 领取成功，2 领取失败，其他为初始状态
     */
    public void showState(int state) {
        final int count = presenter.getRemainingCount();
        // The dark translucent background and the close button appear only in states 1 and 2. The
        // image is hidden in states 1, 2 and 3, so state 0 shows it. The badge also needs a count
        // above zero: with count 0 it is hidden, though its text is still set.
        holder
                .setBackgroundColor(R.id.rel_container, state == 1 || state == 2 ? 0xc04c4c4c : 0)
                .setVisible(R.id.coupon_img, state != 1 && state != 2 && state != 3)
                .setVisible(R.id.tv_num, state != 1 && state != 2 && count > 0)
                .setText(R.id.tv_num, ("x" + StringUtils.formatBadgeCount(count)))
                .setVisible(R.id.close, state == 1 || state == 2)
                .setVisible(R.id.coupon_success, state == 1)
                .setVisible(R.id.coupon_fail, state == 2);
        // Only the overlay states make the container clickable, so a tap on it reaches onClick and
        // resets the row to state 0.
        holder.getView(R.id.rel_container).setClickable(state == 1 || state == 2);

        if (state == 1) {
            // 显示成功弹窗
            fadeIn(holder.getView(R.id.coupon_img), holder.getView(R.id.coupon_success));
        } else if (state == 2) {
            // 显示失败弹窗
            fadeIn(holder.getView(R.id.coupon_img), holder.getView(R.id.coupon_fail));
        }
    }

    public void showCouponDetail(String icon, String title, String content, String callFrom) {                    //显示加载的详细信息
        ImageView imgIcon = (ImageView) holder.getView(R.id.img_icon);
        ImageLoaders.displayWithDefault(imgIcon.getContext(), icon, imgIcon);
        holder.setText(R.id.tv_title, title)
                .setText(R.id.tv_content, content)
                .setText(R.id.tv_coupon_info_desc, callFrom);
        showState(1);

    }

    // 显示加载详细消息失败的弹窗
    public void showCouponNotice(String title, String content) {
        showState(2);
        holder.setText(R.id.tv_title, title)
                .setText(R.id.tv_content_more, content);
    }

    // 各种点击
    @Override
    public void onClick(View view) {            //提供各种view点击申请
        // Taps are dropped while a panel is fading in, or when CheckUtil reports a rapid click.
        if (CheckUtil.isRapidClick() || animating) {
            return;
        }
        switch (view.getId()) {
            case R.id.rel_container:
                showState(0);
                break;
            case R.id.coupon_img:
                // A login state of zero or below opens the login dialog and skips the presenter
                // call.
                if (LoginChecker.getLoginState() <= 0) {
                    LoginChecker.showLoginDialog(itemView.getContext(), 1);
                    return;
                }
                presenter.onImageClicked();
                break;
            case R.id.btn_notice:
                presenter.onNoticeClicked();
                break;
            case R.id.btn_more:
                presenter.onMoreClicked();
                break;
        }
    }

    /**
     * 动画，渐显并放大
     */
    private void fadeIn(final View from, final View to) {
        // Returns while another fade is running; showState has already made the panel visible, so
        // it appears without this effect.
        if (animating) {
            return;
        }
        to.setVisibility(View.VISIBLE);
        // Alpha and both scales follow the same value, so over 200 ms the panel grows from nothing
        // to full size while turning opaque, and slows near the end.
        final ValueAnimator alpha = ValueAnimator.ofFloat(0, 1);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setDuration(200);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                to.setAlpha(value);
                to.setScaleX(value);
                to.setScaleY(value);
            }
        });
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        alpha.start();
    }

    public void loadCoupon(String postId) {
        presenter.loadCoupons(postId);
    }

}
