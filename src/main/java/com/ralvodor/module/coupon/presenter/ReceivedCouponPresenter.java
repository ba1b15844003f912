/*
 * Runs the coupon strip shown inside a list item. loadCoupons fetches the coupons tied to a post,
 * and each image tap tries to claim the coupon at the current position. position is a cursor over
 * the coupons list, shared by claiming, the remaining count and the view state, which is 0 while
 * coupons remain and 3 once none do. Both requests share one inner callback that routes by tag to
 * handleListResult or handleReceiveResult. The last claim result is kept so a later tap on the
 * notice can open that coupon's detail screen.
 */
package com.ralvodor.module.coupon.presenter;

import android.content.Context;
import android.content.Intent;

import com.ralvodor.R;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.module.coupon.activity.CouponCenterActivity;
import com.ralvodor.module.coupon.activity.CouponDetailActivity;
import com.ralvodor.module.coupon.api.CouponReceiveApi;
import com.ralvodor.module.coupon.presenter.callback.CouponListPresenterCallback;
import com.ralvodor.module.coupon.view.CouponCenterViewHolder;
import com.ralvodor.parseBean.CouponDetailParseBean;
import com.ralvodor.parseBean.CouponListParseBean;
import com.ralvodor.parseBean.CouponReceiveParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.GsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceivedCouponPresenter implements CouponListPresenterCallback {

    private CouponCenterViewHolder view;

    private CouponReceiveApi couponApi;

    /**
     * Starts empty and is replaced only by a successful list response.
     */
    private List<CouponDetailParseBean.PackageBean> coupons;//优惠券

    /**
     * Index of the next coupon to claim; it can run past the end of coupons, which
     * getRemainingCount treats as none left.
     */
    private int position;//领券位置

    private HttpCallback callback = new ReceivedCouponApiCallback();

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Last claim response, read by onNoticeClicked; null until a claim returns.
     */
    private CouponReceiveParseBean receiveResult;

    public ReceivedCouponPresenter(CouponCenterViewHolder holder) {
        view = holder;
        couponApi = new CouponReceiveApi();
        coupons = new ArrayList<>();
    }

    private Context getContext() {
        // The context comes from the holder's itemView, so the holder must still have its view.
        return view.itemView.getContext();
    }

    @Override
    public void onMoreClicked() {
        view.showState(0);
        getContext().startActivity(new Intent(getContext(), CouponCenterActivity.class));
        AnalyticsTracker.getInstance().trackEvent(getContext(),
                getContext().getString(R.string.event_coupon_socialCouponCenter));
    }

    @Override
    public void onNoticeClicked() {
        view.showState(0);
        // Without a successful claim result the tap only resets the state to 0.
        if(receiveResult != null && receiveResult.isSuccess() && receiveResult.data != null){
            Intent intent = new Intent(getContext(), CouponDetailActivity.class);
            // Ids become strings by concatenation with an empty string.
            intent.putExtra("packageId",""+receiveResult.data.packageId);
            intent.putExtra("couponId",""+receiveResult.data.couponId);
            getContext().startActivity(intent);
            AnalyticsTracker.getInstance().trackEvent(getContext(),
                    getContext().getString(R.string.event_coupon_socialDetail));
        }
    }

    @Override
    public void loadCoupons(String postId) {
        couponApi.listUserReceivedCoupons(postId, callback);
    }

    @Override
    public void onImageClicked() {
        Context context = getContext();
        if (coupons == null) return;
        if (coupons.isEmpty()) return;
        // Login is checked only once coupons are known to exist, so an empty list never prompts
        // for login.
        if (!LoginChecker.isLoggedIn()) {
            LoginChecker.showLoginDialog(context, 1);
            return;
        }
        if (position < coupons.size()) {
            CouponDetailParseBean.PackageBean couponInfo = coupons.get(position);
            // An already claimed coupon is skipped: the notice is shown and the cursor moves on
            // without a request.
            if (couponInfo.alreadyReceived) {
                view.showCouponNotice(context.getString(R.string.coupon_receive_title3),
                        context.getString(R.string.coupon_receive_tip3));
                position++;
            } else {
                couponApi.receiveCoupon(String.valueOf(couponInfo.packageId), callback);
            }
        }else {
            // A cursor at or past the end shows the same notice as an already claimed coupon.
            view.showCouponNotice(context.getString(R.string.coupon_receive_title3),
                    context.getString(R.string.coupon_receive_tip3));
        }
        // Tracked on every tap that passes the empty and login checks, including skipped coupons.
        AnalyticsTracker.getInstance().trackEvent(getContext(),
                getContext().getString(R.string.event_coupon_socialReceive));
    }

    @Override
    public int getRemainingCount() {
        if (coupons == null || coupons.isEmpty()) return 0;
        // Five coupons with position 2 leave 3; position 7 gives -2, clamped to 0.
        int size = coupons.size() - position;
        if(size <= 0){
            return 0;
        }
        return size;
    }

    private class ReceivedCouponApiCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int tag, String result) {
            switch (tag) {
                case R.string.api_parent_coupon_listUserReceivedCoupons:
                    CouponListParseBean listBean = GsonUtil.fromJson(result, CouponListParseBean.class);
                    handleListResult(listBean);
                    break;
                case R.string.api_parent_coupon_receiveCoupon:
                    receiveResult = GsonUtil.fromJson(result, CouponReceiveParseBean.class);
                    handleReceiveResult(receiveResult);
                    break;
            }
        }

        @Override
        public void onFailure(int tag, Throwable error) {
            int count = getRemainingCount();
            // Any failure, list or claim, only recomputes the state: 0 while coupons remain,
            // otherwise 3.
            int state = count > 0 ? 0 : 3;
            view.showState(state);
        }
    }

    private void handleReceiveResult(CouponReceiveParseBean bean) {
        if (bean == null) return;
        if (bean.isSuccess()) {
            // Reads the coupon at the current position, the one onImageClicked sent the claim for.
            CouponDetailParseBean.PackageBean couponInfo = coupons.get(position);
            String day = String.format("", dateFormat.format(new Date(couponInfo.effectiveEndTime)));
            view.showCouponDetail(couponInfo.couponProviderIcon,
                                couponInfo.couponName, couponInfo.couponProviderName, day);
            // When more copies can be claimed the cursor stays, so the next tap claims the same
            // coupon again.
            if(!bean.data.canGetMore){
                position++;
            }
        } else {
            Context context = getContext();
            // Each listed errcode picks a notice title and shows the server's errmsg; any other
            // code goes to HttpErrorHandler and resets the state to 0.
            switch (bean.errcode) {
                case 120000:
                    view.showCouponNotice(context.getString(R.string.coupon_receive_title1), bean.errmsg);
                    break;
                case 120001:
                case 120002:
                    view.showCouponNotice(context.getString(R.string.coupon_receive_title2), bean.errmsg);
                    break;
                case 120003:
                    view.showCouponNotice(context.getString(R.string.coupon_receive_title3), bean.errmsg);
                    break;
                default:
                    HttpErrorHandler.showBeanError(getContext(), bean);
                    view.showState(0);
                    break;
            }
            // Every failed claim advances the cursor, whatever the error code.
            position++;
        }
    }

    private void handleListResult(CouponListParseBean bean) {
        // A failed or empty list response keeps the old coupons and position; only a success
        // replaces them and resets position to 0.
        if (bean != null && bean.isSuccess() && bean.data != null) {
            coupons = bean.data;
            position = 0;
        }
        int count = getRemainingCount();
        int state = count > 0 ? 0 : 3;
        view.showState(state);
    }

}
