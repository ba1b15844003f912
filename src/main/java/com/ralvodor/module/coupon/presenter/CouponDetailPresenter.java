/*
 * Backs the coupon detail screen. handleIntent reads the package and coupon ids from the launching
 * intent, and loadDetail fetches either the user's coupon detail or the package detail through
 * CouponDetailApi. A shared inner callback parses both responses into one CouponDetailParseBean,
 * keeps it in the data field and binds the coupon or package section to the view. onDetailRefresh
 * later reads that stored bean to copy the coupon code and password to the clipboard. The view is
 * cast to Context throughout, so it must be an Android Context such as the hosting activity.
 */
package com.ralvodor.module.coupon.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.module.coupon.api.CouponDetailApi;
import com.ralvodor.module.coupon.presenter.callback.CouponDetailCallback;
import com.ralvodor.module.coupon.view.CouponDetailView;
import com.ralvodor.mvp_base.BasePresenter;
import com.ralvodor.parseBean.CouponDetailParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponDetailPresenter extends BasePresenter<CouponDetailView> implements CouponDetailCallback {

    private CouponDetailApi couponApi;

    /**
     * One instance serves both detail requests and tells them apart by tag.
     */
    private HttpCallback callback = new CouponDetailApiCallback();

    /**
     * Last parsed response, replaced on every success and read by onDetailRefresh; null until a
     * response arrives.
     */
    private com.ralvodor.parseBean.CouponDetailParseBean data;

    private String packageId;//外部优惠券的商品id
    private String couponId;//内部优惠券id

    private static final String PACKAGE_NAME = "";

    //日期格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");


    @Override
    public void attachView(CouponDetailView view) {
        super.attachView(view);
        couponApi = new CouponDetailApi(this);
    }

    /**
     * Must run after attachView, because loadDetail uses both the view and couponApi.
     */
    public void handleIntent(Intent intent) {
        packageId = intent.getStringExtra("packageId");
        couponId = intent.getStringExtra("couponId");
        loadDetail();
    }

    public void loadDetail() {
        view.showLoadingView();
        //用户账户的优惠券,内部优惠券id不为空，外部优惠券的商品id有值
        if (!TextUtils.isEmpty(couponId)) {
            couponApi.getCouponDetail(couponId, callback);
        } else if (!TextUtils.isEmpty(packageId)) {
            couponApi.getCouponPackage(packageId, callback);
        }
    }

    @Override
    public void onLinkClicked(com.ralvodor.parseBean.CouponDetailParseBean.CouponLinksBean link) {
        AppRouter.createIntent(getContext(),link.linkUrl);
    }

    private Context getContext() {
        // Throws ClassCastException if the attached view is not a Context.
        return (Context) view;
    }

    @Override
    public void onDetailRefresh() {
        // Reads only the coupon section, not packageX, so it acts only when the stored response
        // carried a coupon with a code.
        if(data != null && data.data != null && data.data.coupon != null){
            com.ralvodor.parseBean.CouponDetailParseBean.PackageBean parkBean = data.data.coupon;
            if(CheckUtil.isCharSequenceEmpty(parkBean.couponCode)) return;
            String toastText = "";
            // Clipboard text is the code alone, or the code, two spaces and the password; code
            // AB12 with password 99 gives "AB12  99" and the with-password toast.
            StringBuilder sb = new StringBuilder(parkBean.couponCode);
            if(!CheckUtil.isCharSequenceEmpty(parkBean.couponPassword)){
                sb.append("  ");
                sb.append(parkBean.couponPassword);
                toastText = getContext().getString(R.string.coupon_copy);
            }else {
                toastText = getContext().getString(R.string.coupon_copy_code);
            }
            PublicUtils.copyText(sb.toString(),getContext());
            ToastUtils.showBottomToast(toastText);
            if(sb.toString().matches(PACKAGE_NAME)){
                launchApp(getContext());
            }
            AnalyticsTracker.getInstance().trackEvent(getContext(), getContext().getString(R.string.event_coupon_account));
        }
    }

    @Override
    public void onCodeCopied(String couponCode) {
        if (CheckUtil.isCharSequenceEmpty(couponCode)) return;
        // The coupon code is given to AppRouter.createIntent as its target, the same call
        // onLinkClicked makes with a link URL.
        AppRouter.createIntent(getContext(),couponCode);
        AnalyticsTracker.getInstance().trackEvent(getContext(), getContext().getString(R.string.event_coupon_parnter));
    }

    private class CouponDetailApiCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int tag, String result) {

            // Both branches parse the same bean type and differ only in which section, coupon or
            // packageX, is bound.
            if (tag == R.string.api_parent_coupon_getUserCouponDetail) {
                //用户账户优惠券详情
                data = GsonUtil.fromJson(result, CouponDetailParseBean.class);
                // A failed or empty response still replaces data, so onDetailRefresh then finds
                // nothing to copy.
                if (data != null && data.isSuccess() && data.data != null) {
                    bindDetail(data.data.coupon,data.data.avatars);
                }
            } else if (tag == R.string.api_parent_coupon_getCouponPackage) {
                //外部优惠券详情
                data = GsonUtil.fromJson(result, CouponDetailParseBean.class);
                if (data != null && data.isSuccess() && data.data != null) {
                    bindDetail(data.data.packageX,data.data.avatars);
                }
            }
            // Runs for every success tag, even when nothing was bound.
            view.stopLoadingView();
        }


        @Override
        public void onFailure(int tag, Throwable error) {
            // Failure shows the retry view without calling stopLoadingView.
            view.setReTryView();
        }
    }

    private void bindDetail(CouponDetailParseBean.PackageBean data,List<String> avatars) {
        // A missing section leaves the view fields unchanged; the caller still stops the loading
        // view.
        if(data == null) return;
        view.setCouponCode(data.couponProviderIcon,data.couponProviderName,data.couponName,data.couponCode,data.couponPassword);
        view.setCouponAvatars(data.receivedUniqueUsers,avatars);
        view.setCouponLimit(data.couponIcon,data.useLink,data.remark,data.availableTime,data.serviceRegulation);
        view.setCouponLinks(data.couponLinks);
    }

    private void launchApp(Context context) {
        boolean isInstall = isPackageInstalled(context,PACKAGE_NAME);
        if(isInstall){
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME));
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * catch turns that into false.
     */
    private boolean isPackageInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }
}
