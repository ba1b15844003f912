/*
 * Shows the share screen for a published kuaixin. It reads the publish bean from the intent,
 * derives the share link, title and picture, and hands them to ShareUtil for WeChat, WeChat
 * Moments or QQ. A successful share reports the first check-in id and class id to the server and
 * shows any positive returned delta in a toast. Closing, whether by button or by the back key,
 * posts a KuaixinCloseEvent before finishing.
 */
package com.ralvodor.module.kuaixin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.base.FrameMvpActivity;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.KuaixinEditBean;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.KuaixinCloseEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.KuaixinPublishParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.List;

public class KuaixinShareActivity extends FrameMvpActivity {

    String shareUrl;
    String shareImage;
    String shareTitle;
    String kindergartenName;

    private KuaixinPublishBean publishBean;
    private UMShareListener shareListener;
    private CommonViewHolder viewHelper;

    @Override
    protected void loadLayout() {
        // The title bar's commit button is reused as the close button.
        View view = getLayoutInflater().inflate(R.layout.kuaixin_share_activity, null);
        setContentView(view);

        viewHelper = CommonViewHolder.getHolder(view)
                .setVisible(R.id.btn_commit, true)
                .setTextRes(R.id.title_bar_center_text, R.string.kuaixin_share_title)
                .setTextRes(R.id.btn_commit, R.string.close)
                .setOnClickListener(R.id.btn_commit, this)
                .setOnClickListener(R.id.img_share_wx, this)
                .setOnClickListener(R.id.img_share_wx_circle, this)
                .setOnClickListener(R.id.img_share_qq, this);
    }

    @Override
    protected void processBiz() {
        // Without this extra the share fields stay null, so the three share buttons do nothing.
        publishBean = (KuaixinPublishBean) getIntent().getSerializableExtra("KuaixinPublishBean");
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA umShareConfig) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

                // Only the first id of each comma-separated list is reported with the share.
                String checkinId = firstId(publishBean.checkinIds);
                String classId = firstId(publishBean.classIds);
                RequestParam params = new RequestParam();
                params.addParam("checkinId", checkinId);
                params.addParam("classId", classId);
                params.addParam("kid", publishBean.kid);
                params.addParam("timelineId", publishBean.timelineId);
                ApiClient.getInstance().getApi3(R.string.h5_homeland_timeline_share_add_credit, params, new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int code, String content) {
                        KuaixinPublishParseBean pub = GsonUtil.fromJson(content, KuaixinPublishParseBean.class);
                        // A toast appears only when the server grants a positive delta.
                        if (pub != null && pub.delta > 0) {
                            ToastUtils.showBottomToast("+" + pub.delta + " " + getString(R.string.beiliao_point_text1));
                        }
                    }
                });
                AppLog.logInfo(share_media + "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                AppLog.logInfoThrowable(share_media + "分享失败", throwable);
                // The progress dialog opened for sharing is otherwise dismissed in onPause.
                DialogUtil.dismissProgress();
                ToastUtils.showBottomToast(getString(R.string.share_error));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                AppLog.logInfo(share_media + "分享取消");
            }
        };

        if (publishBean != null) {
            // The share image starts as sharePath and is replaced below by the first thumbnail
            // found in content.
            viewHelper.setImageUrl(R.id.share_layout, publishBean.sharePath);
            shareUrl = new KuaixinRequest().fetchShareUrl(this, publishBean.kid, publishBean.timelineId);
            shareImage = publishBean.sharePath;
            shareTitle = publishBean.title;
            kindergartenName = publishBean.kindergartenName;

            try {
                // content is the JSON list of ItemBean parts built at publish time; a parse
                // failure is printed and leaves sharePath as the image.
                Type type = new TypeToken<List<KuaixinEditBean.ItemBean>>() {
                }.getType();
                List<KuaixinEditBean.ItemBean> items = (List<KuaixinEditBean.ItemBean>) GsonUtil.fromJsonList(publishBean.content, type);
                if (items != null && !items.isEmpty()) {
                    // 找到第一个含有缩略图的图片
                    for (KuaixinEditBean.ItemBean item : items) {
                        if (item != null && !TextUtils.isEmpty(item.getThumbnail())) {
                            shareImage = item.getThumbnail();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                closeActivity();
                break;
            case R.id.img_share_wx:
                // Each share button needs a share link; it opens a progress dialog, logs an
                // analytics event and passes the same link, title, image and kindergarten name to
                // the matching ShareUtil call.
                if (!TextUtils.isEmpty(shareUrl)) {
                    DialogUtil.showProgress(this, getString(R.string.loading));
                    AnalyticsTracker.trackEvent(this, getString(R.string.event_article_share_wechat));
                    ShareUtil.shareToWeixinWithListener(this, shareUrl, shareTitle, shareImage, kindergartenName, shareListener);
                }
                break;
            case R.id.img_share_wx_circle:
                if (!TextUtils.isEmpty(shareUrl)) {
                    DialogUtil.showProgress(this, getString(R.string.loading));
                    AnalyticsTracker.trackEvent(this, getString(R.string.event_article_share_friends));
                    ShareUtil.shareToWeixinCircleWithListener(this, shareUrl, shareTitle, shareImage, kindergartenName, shareListener);
                }
                break;
            case R.id.img_share_qq:
                if (!TextUtils.isEmpty(shareUrl)) {
                    DialogUtil.showProgress(this, getString(R.string.loading));
                    AnalyticsTracker.trackEvent(this, getString(R.string.event_article_share_qq));
                    ShareUtil.shareToQQWithListener(this, shareUrl, shareTitle, shareImage, kindergartenName, shareListener);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Dismissing here covers leaving for the share app and every outcome that doesn't close
        // the dialog itself.
        DialogUtil.dismissProgress();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Both the close button and the back key end here, so the close event is always posted before
     * finishing.
     */
    private void closeActivity() {
        AnalyticsTracker.trackEvent(this, getString(R.string.event_kinder_article_close));
        EventBusHelper.post(new KuaixinCloseEvent());
        finish();
    }

    /**
     * Returns the text before the first comma, so "12,34" gives "12"; null gives an empty string.
     */
    private String firstId(String id) {
        if (id == null) {
            return "";
        }
        String[] arr = id.split(",");
        return arr[0];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the UMShareAPI instance for this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);                                 //回调
    }
}
