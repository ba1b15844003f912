/*
 * Exposes native actions to a web page shown in a WebView. Each public method is meant to be
 * called from page script, checks the enabled flag, and moves to the UI thread through the
 * activity before it touches views, dialogs or navigation. Results go back to the page through
 * callH5 and callH5WithCode, which build a javascript: URL and load it into the same WebView, so
 * page callbacks run after the native call has already returned. Payment, image upload and dialog
 * flows keep state in fields across calls: the two pay dispatchers built at construction, the
 * pending image list and collected URLs shared by handleSelectedImages and ImageUploadListener,
 * and the cached dialogs with their last JSON. Image upload must follow the order pick, picker
 * result, handleSelectedImages, with uploadMode set before the picker opens.
 */
package com.ralvodor.activity.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.ImgViewerParseBean;
import com.ralvodor.bean.MobileInfoBean;
import com.ralvodor.bean.WebDialogBottomMenuParseBean;
import com.ralvodor.bean.WebDialogConfirmParseBean;
import com.ralvodor.bean.WebViewUserInfoBean;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.MineRefreshEvent;
import com.ralvodor.event.RefreshEvent;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.pay.bean.BasePayResult;
import com.ralvodor.pay.bean.PayResultBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.sharelibrary.event.ProfileRefreshEvent;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.upload.PrivateUploader;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.ActivityStack;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.ralvodor.view.SwipeBackLayout;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.ralvodor.view.dialog.ConfirmParentDialog;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.wallet.mywallet.MyWalletActivity;
import com.tencent.smtt.sdk.WebView;

import prefs.LocalPrefs;
import prefs.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 包含所有js方法
 */
public class WebViewBridge {

    /**
     * Same object as context, cast in the constructor; used for runOnUiThread, dialogs and
     * starting activities.
     */
    private Activity activity;
    /**
     * Dispatcher that startPay hands to payOrder; it sends a non-null result as JSON to the page's
     * ibeiliao.pay2Callback.
     */
    private com.ralvodor.pay.checkout.PayResultDispatcher pay2Callback;
    /**
     * Chooses the uploader in uploadSelectedImage: 1 for the base uploader, 0 for the pic
     * uploader. It is set just before each picker launch and read when the picked images are
     * uploaded.
     */
    private int uploadMode;
    /**
     * Pending images of the current upload batch, also handed to the picker as its prior
     * selection. Each successful upload removes the head entry, and the batch is done when the
     * list becomes empty.
     */
    private ArrayList<Image> selectedImages = new ArrayList<Image>();
    /**
     * URLs gathered in the order the success callbacks arrive; recreated for each batch in
     * handleSelectedImages and sent to the page as JSON when the batch completes.
     */
    private ArrayList<String> uploadedUrls;
    /**
     * Set by a failed upload so that handleSelectedImages stops starting further uploads; cleared
     * there when seen and at the start of each batch.
     */
    private boolean uploadAborted;
    private Context context;
    /**
     * Most entry points return early, or return null, while this is false, so the host must set it
     * before page calls have any effect.
     */
    public boolean enabled = false; // 函数是否可用
    private ImageUploadListener uploadCallback;
    private Context appContext;
    /**
     * Dispatcher used by startPayWithChannel; it works like pay2Callback but reports to
     * ibeiliao.payCallback.
     */
    private com.ralvodor.pay.checkout.PayResultDispatcher payCallback;
    /**
     * Created on the first showConfirmDialog and reused afterwards; confirmDialogBean holds its
     * texts, button type and click listener.
     */
    private ConfirmParentDialog confirmDialog;
    private DialogConfirmBean confirmDialogBean;
    /**
     * JSON of the last confirm dialog that was set up; an identical string skips parsing and
     * restyling and only shows the dialog again.
     */
    private String lastConfirmJson;
    private WebView webView;
    private static final String pageViewEvent = "event_page_view";
    /**
     * One map reused by every trackPageView call; both keys are overwritten each time, hence the
     * capacity of 2.
     */
    private HashMap<String, String> pageViewParams;

    /**
     * The context must be an Activity because it is cast; any other Context throws
     * ClassCastException here. Pay callbacks are set up before the bridge can be used.
     */
    public WebViewBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        appContext = context.getApplicationContext();
        this.activity = (Activity) context;
        initPayCallbacks();
        pageViewParams = new HashMap<>(2);
    }

    /**
     * Registers with the PayManager singleton an invoker that opens payment URLs in WebviewAct
     * with H5_PAY set. It also builds the two dispatchers that turn a pay result into a page
     * callback.
     */
    private void initPayCallbacks() {
        com.ralvodor.pay.PayManager.getInstance().setInvoker(new com.ralvodor.pay.checkout.PayCallback() {
            @Override
            public void openUrl(Context context, String url) {
                // A null context or an empty URL is dropped without opening anything.
                if (context != null && !TextUtils.isEmpty(url)) {

                    AppLog.logDebug("MyPayH5Callback->handleH5Url=" + url);
                    Intent intent = new Intent(context, WebviewAct.class);
                    intent.putExtra("weburl", url);
                    intent.putExtra("encoded", false);
                    intent.putExtra("hideBar", false);
                    intent.putExtra("H5_PAY", true);
                    ActivityNavigator.startIntent(context, intent);
                }
            }
        });

        pay2Callback = new com.ralvodor.pay.checkout.PayResultDispatcher() {
            @Override
            public void deliverResult(PayResultBean result, int finalType) {
                // Null results never reach the page; a non-null result is serialized once for the
                // page and once for the log.
                if (result != null) {
                    callH5(false, GsonUtil.toJson(result), "pay2Callback");
                    AppLog.logWarn("pay2Callback == " + GsonUtil.toJson(result));
                }
            }
        };

        payCallback = new com.ralvodor.pay.checkout.PayResultDispatcher() {
            @Override
            public void deliverResult(PayResultBean result, int finalType) {
                if (result != null) {
                    callH5(false, GsonUtil.toJson(result), "payCallback");
                    AppLog.logWarn("payCallback == " + GsonUtil.toJson(result));
                }
            }
        };
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Status 1 disables swipe-to-finish, and any other value, such as 0, enables it. A null layout
     * makes the call do nothing.
     */
    public void setSwipeFinishEnabled(final SwipeBackLayout mSwipeLayout, final int status) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mSwipeLayout != null) {
                    if (status == 1) {
                        // 禁止滑动
                        mSwipeLayout.setCanSwipeFinish(false);
                    } else {
                        // 设置可以滑动
                        mSwipeLayout.setCanSwipeFinish(true);
                    }
                }
            }
        });
    }

    /**
     * 提示后退出登录
     */
    public void logoutAfterToast(final String show_msg) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty message skips only the toast; the logout still happens.
                if (!TextUtils.isEmpty(show_msg)) {
                    ToastUtils.showBottomToast(show_msg);
                }
                AppUtils.logout(activity);
            }
        });
    }

    // 统计h5页面的访问量
    public void trackPageView(String url_id, String url_list) {
        if (!isEnabled()) {
            return;
        }
        // Null or empty arguments are stored as "" so both keys are always present. For example,
        // trackPageView(null, "a.html") sends source "" and url "a.html".
        pageViewParams.put("source", TextUtils.isEmpty(url_id) ? "" : url_id);
        pageViewParams.put("url", TextUtils.isEmpty(url_list) ? "" : url_list);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AnalyticsTracker.getInstance().trackEvent(context, pageViewEvent, pageViewParams);
            }
        });
    }

    /**
     * Passes the raw order JSON to PayManager.payOrder on the UI thread; the outcome comes back
     * through pay2Callback, not as a return value.
     */
    public void startPay(final String orderJson) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                com.ralvodor.pay.PayManager.getInstance().payOrder(activity, orderJson, pay2Callback);
            }
        });
    }

    /**
     * Works like startPay but passes the chosen channel type to payFees; the outcome comes back
     * through payCallback.
     */
    public void startPayWithChannel(final String orderJson, final int type) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                com.ralvodor.pay.PayManager.getInstance().payFees(activity, orderJson, type, payCallback);
            }
        });
    }

    // 准备打开钱包首页
    public void openWallet(String callBackUrl) {
        // The callback URL travels as WEB_CALLBACK; the wallet's result returns to the activity's
        // onActivityResult under request code 666.
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("WEB_CALLBACK", callBackUrl);
        activity.startActivityForResult(intent, 666);
    }

    public void showToastByType(final int messageType, final String message) {
        if (!isEnabled()) {
            return;
        }
        // Empty messages are dropped before the thread switch; every messageType shows the same
        // bottom toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (messageType) {
                    case 1:

                        ToastUtils.showBottomToast(message);
                        break;
                    case 2:

                        ToastUtils.showBottomToast(message);
                        break;
                    default:

                        ToastUtils.showBottomToast(message);
                        break;
                }
            }
        });
    }

    // 通知支付失败
    public void notifyPayError(final int errorCode, String message) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Only codes 3, 4 and 5 are forwarded: a result with errCode 1 goes to
                // PayManager.onPayResult together with the code, so a code such as 2 is ignored.
                if (errorCode == 3 || errorCode == 4 || errorCode == 5) {
                    BasePayResult result = new BasePayResult();
                    result.errCode = 1;
                    com.ralvodor.pay.PayManager.getInstance().onPayResult(GsonUtil.toJson(result), errorCode);
                }
            }
        });
    }

    /**
     *
     * @param sendEvent 0:发送刷新类型，1：我的/宝圈，3：发布推送消息
     * @param notifyView 0:不关闭，1：关闭页面
     */
    public void sendEventAndFinish(final int sendEvent, final int notifyView) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Values other than 0, 1 and 3, such as 2, post no event. The page is finished
                // only when notifyView is 1, and only after any event has been posted.
                if (sendEvent == 0) {
                    EventBusHelper.post(new RefreshEvent());
                } else if (sendEvent == 1) {
                    EventBusHelper.post(new MineRefreshEvent());
                } else if (sendEvent == 3) {// 发布推送，更新个人中心
                    EventBusHelper.post(new ProfileRefreshEvent());
                }
                if (notifyView == 1) {
                    activity.finish();
                }
            }
        });
    }

    public void backToRoot() {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The activity stack is cleared first; then the main class set by IntentHelper is
                // started from this activity.
                ActivityStack.exitApp();
                Intent intent = new Intent();
                IntentHelper.setMainClass(context, intent);
                ActivityNavigator.startIntent(activity, intent);
            }
        });
    }

    /**
     * @return "1" when a user is logged in, "0" when not
     */
    public String getLoginStatus() {
        if (!enabled) {
            return null;
        }
        // Returns null while disabled, so the page sees three states: "1", "0" or null.
        return LoginChecker.isLoggedIn() ? "1" : "0";
    }

    /**
     * 获取用户信息
     * 
     * @param version app版本
     */
    public String getUserInfo(String version) {
        if (!enabled) {
            return null;
        }
        // Missing preferences yield "", so the JSON always carries every field.
        String openid = LocalPrefs.getString("openid", "");
        String mobile = LocalPrefs.getString("mobile", "");
        String model = Build.MODEL;
        String accessToken = LocalPrefs.getString("accesstoken", "");
        WebViewUserInfoBean bean = new WebViewUserInfoBean();
        bean.mobile = mobile;
        bean.openid = openid;
        bean.version = version;
        // The model is tagged for the web page; for example, a MODEL of "SM-G960" becomes
        // "SM-G960_h5".
        bean.model = model + "_h5";
        bean.accesstoken = accessToken;
        return GsonUtil.toJson(bean);
    }

    public void copyText(final String text) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PublicUtils.copyText(text, activity);
                ToastUtils.showBottomToastRes(R.string.chatdetail_copyed);
            }
        });
    }

    public String getMobileInfo(String version) {
        if (!enabled) {
            return null;
        }
        // Returns JSON with the device model, the brand, the SDK level as an int and the version
        // passed in by the page, or null while disabled.
        MobileInfoBean bean = new MobileInfoBean();
        bean.model = Build.MODEL;
        bean.brand = Build.BRAND;
        bean.sdk = Build.VERSION.SDK_INT;
        bean.version = version;
        return GsonUtil.toJson(bean);
    }

    public void dialPhone(final String phone) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still places the call, so no call permission is needed. An empty number
                    // opens nothing.
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    ActivityNavigator.startIntent(activity, call);
                }
            }
        });
    }

    // 进入客服系统
    public void openCustomerService(String message) {
        if (!isEnabled()) {
            return;
        }
        CustomerServiceHelper.getInstance().openCustomerService(context, true);
    }

    // 播放视频
    public void playVideo(final String videoPath) {
        if (!isEnabled()) {
            return;
        }
        // An empty path only shows a toast; otherwise the player opens with the path marked as
        // online.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showBottomToast("视频地址不合法...");
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(context, BabyVideoPlayActivity.class);
                    intent.putExtra("pathVideo", videoPath);
                    intent.putExtra("isOnLine", true);
                    ActivityNavigator.startIntent(activity, intent);
                }
            });
        }
    }

    // 唤醒内部浏览器，打开外部链接
    public void openWebPage(final String urlList, final String title) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Opens the URL in a new WebviewAct with zoom enabled, the URL marked as not
                // encoded, and the given title.
                Intent intent = new Intent();
                intent.setClass(context, WebviewAct.class);
                intent.putExtra("weburl", urlList);
                intent.putExtra("encoded", false);
                intent.putExtra("zoomenable", true);
                intent.putExtra("title", title);// 网页标题
                ActivityNavigator.startIntent(activity, intent);
            }
        });
    }

    /**
     * The page opens a next page of its own (LessonWebActivity.newWebview starts it): the menu and
     * confirm dialogs this page left open are closed, so they are not found over it on the way back.
     */
    public void onNewWebview() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Each dialog is checked for null as well as visibility, since either one may
                // never have been created.
                if (bottomMenuDialog != null && bottomMenuDialog.isShowing()) {
                    bottomMenuDialog.dismiss();
                }
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        });
    }

    /**
     * 展示原生图片浏览器
     */
    public void showImageViewer(final String jsonStr) {
        if (!isEnabled()) {
            return;
        }
        AppLog.logWarn("jsonStr == " + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // If parsing yields null, the field access below throws and the catch swallows
                    // it, so nothing opens for unreadable JSON.
                    ImgViewerParseBean imgViewerParseBean = GsonUtil.fromJsonSafe(jsonStr, ImgViewerParseBean.class);
                    Intent intent = new Intent(activity, BigImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pics", imgViewerParseBean.imgList);
                    bundle.putInt("position", imgViewerParseBean.position);
                    bundle.putBoolean("H5_IMG_VIEWER", true);
                    intent.putExtras(bundle);
                    ActivityNavigator.startIntent(activity, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses a JSON array of image references, passes each through PrivateUploader.uploadPrivate,
     * and returns the results as a JSON array string. It returns "" while disabled, for empty
     * input, or when the list parses as empty.
     */
    public String uploadImagesForSign(String jsonArray) {

        AppLog.logWarn("uploadImgPrivateSign = " + jsonArray);
        String imgUrl = "";
        if (enabled && !TextUtils.isEmpty(jsonArray)) {
            ArrayList<String> signedList = null;
            try {
                @SuppressWarnings("unchecked")
                ArrayList<String> imgList = (ArrayList<String>) GsonUtil.parseList(jsonArray);
                if (imgList != null && !imgList.isEmpty()) {
                    // One expiration time is taken before the loop, so every entry in the batch
                    // shares it.
                    long currentTime = DateUtils.getExpirationTime();
                    int size = imgList.size();
                    signedList = new ArrayList<String>(size);
                    for (int i = 0; i < size; ++i) {
                        signedList.add(PrivateUploader.uploadPrivate(imgList.get(i), currentTime));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block returns, so an exception during parsing or the loop still
                // yields a value: "" if signedList was never created, otherwise the partly filled
                // list serialized.
                if (signedList != null) {
                    imgUrl = GsonUtil.toJsonSafe(signedList);
                }
                AppLog.logWarn("uploadImgPrivateSign imgUrl == " + imgUrl);
                return imgUrl;
            }
        }
        return imgUrl;
    }

    public void pickImagesForUpload(final int count) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Without the read-storage permission the user is asked first. Choosing 授权 leads
                // to requestWritePermission, which sets uploadMode 1 and opens the picker once the
                // permission is granted.
                if (!PermissionManager.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    DialogHelper.showDialog(activity, "提示", "上传图片需要读取存储卡的权限" ,
                            "取消", "授权", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestWritePermission(1, count);
                                }
                            }, false, true, true);
                } else {
                    // The mode must be set before the picker opens, because the upload step reads
                    // it later to choose the uploader.
                    uploadMode = 1;

                    launchImagePicker(count);
                }
            }
        });
    }

    /**
     * Same flow as pickImagesForUpload but with uploadMode 0, which routes the images to the pic
     * uploader.
     */
    public void pickImagesForPrivateUpload(final int count) {
        if (!isEnabled()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!PermissionManager.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    DialogHelper.showDialog(activity, "提示", "上传图片需要读取存储卡的权限" ,
                            "取消", "授权", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestWritePermission(0, count);
                                }
                            }, false, true, true);
                } else {
                    uploadMode = 0;

                    launchImagePicker(count);
                }
                // On API 23 and above this toast also appears whenever the permission is still
                // missing at this point, that is, alongside the dialog above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !PermissionManager.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // 缺少权限
                    ToastUtils.showBottomToast("您没有允许该应用使用读取存储卡的权限");
                }
            }
        });
    }

    /**
     * Opens the media picker for images, with the current batch as the prior selection; its result
     * reaches the activity's onActivityResult under request code 888. A count of 0 or less allows
     * up to 50, so count 0 gives 50 and count 9 gives 9.
     */
    private void launchImagePicker(final int count) {

        Intent intent = new Intent(context, MediaSelectActivity.class);
        intent.putExtra("selectImgList", selectedImages);
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", count <= 0 ? 50 : count);
        ActivityNavigator.startIntentForResult(activity, intent, 888);
    }

    /**
     * Reads the 'selectImages' list from the picker's result Intent and uploads each image. The
     * page gets one uploadImgcallback: 200 with the JSON URL list once all uploads finish, or 250
     * with an error message on the first failure. A missing or empty list returns without showing
     * progress.
     */
    public void handleSelectedImages(final Intent data) {
        if (!isEnabled()) {
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<Image> imgList = (ArrayList<Image>) data.getSerializableExtra("selectImages");
        if (imgList == null || imgList.isEmpty()) {
            return;
        }
        DialogUtil.showProgress(activity, "图片上传中....", false);
        // The pending list is reset to exactly this selection before any upload starts, because
        // the success callbacks count completion by removing entries from it.
        selectedImages.clear();
        selectedImages.addAll(imgList);
        uploadedUrls = new ArrayList<String>(imgList.size());
        uploadAborted = false;
        for (Image mImage : imgList) {
            // A failure callback may already have fired; then the remaining images are not
            // started, and the flag is cleared for the next batch.
            if (uploadAborted) {
                uploadAborted = false;
                return;
            }
            // Null, already uploaded or pathless images are removed from the pending list so the
            // batch does not wait for them.
            if (mImage == null || mImage.isuploaded || TextUtils.isEmpty(mImage.path)) {
                selectedImages.remove(mImage);
                continue;
            }
            uploadSelectedImage(mImage);
        }
        // Covers the case where every image was skipped and no callback could ever finish the
        // batch: the page then gets 200 with the still empty URL list.
        if (selectedImages.isEmpty()) {
            DialogUtil.dismissProgress();
            MediaSelection.clearSelected();
            callH5WithCode(200, GsonUtil.toJsonSafe(uploadedUrls), "uploadImgcallback");
        }
    }

    /**
     * One listener is created on first use and reused for every image. A uploadMode other than 0
     * or 1 starts no upload.
     */
    private void uploadSelectedImage(Image mImage) {
        if (uploadCallback == null) {
            uploadCallback = new ImageUploadListener();
        }
        switch (uploadMode) {
            case 1:
                ImageUploadManager.getInstance().uploadWithBaseUploader(mImage.path, uploadCallback, null);
                break;
            case 0:
                ImageUploadManager.getInstance().uploadWithPicUploader(mImage.path, uploadCallback, null);
                break;
        }
    }

    /**
     * Receives every upload result of a batch. Each success removes one pending entry and records
     * its URL, and the page's final callback is sent when no entries remain. For example, with
     * three pending images the third success empties the list and sends 200 with three URLs.
     */
    private class ImageUploadListener implements ImageUploadManager.UploadCallback {

        @Override
        public void onSuccess(UploadImageParseBean result) {
            if (result != null) {

                selectedImages.remove(0);
                uploadedUrls.add(result.imageurl);
                if (selectedImages != null && selectedImages.isEmpty()) {
                    DialogUtil.dismissProgress();
                    AppLog.logWarn("imgList == " + uploadedUrls.toString());
                    MediaSelection.clearSelected();
                    callH5WithCode(200, GsonUtil.toJsonSafe(uploadedUrls), "uploadImgcallback");
                }
            } else {
                // A null result counts as a failure: the page gets 250, and the loop in
                // handleSelectedImages stops starting uploads.
                callH5WithCode(250, "图片上传失败！", "uploadImgcallback");
                uploadAborted = true;

                DialogUtil.dismissProgress();
            }
        }

        @Override
        public void onFailure(Exception e) {
            callH5WithCode(250, "图片上传失败！", "uploadImgcallback");
            uploadAborted = true;

            DialogUtil.dismissProgress();
        }

    }

    /**
     * Bottom menu created once and reused. bottomMenuItems is the exact list given to it, with the
     * title first when present, and lastBottomMenuJson lets an identical request skip the rebuild.
     */
    private com.ralvodor.view.dialog.BottomMenuDialog bottomMenuDialog;
    private String lastBottomMenuJson;
    private ArrayList<String> bottomMenuItems;

    public void showBottomMenu(final String jsonStr) {
        if (!isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        AppLog.logWarn("showConfirmDialog == " + jsonStr);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Only a changed JSON is parsed and applied; the same string as last time just
                    // shows the dialog again.
                    if (!TextUtils.equals(lastBottomMenuJson, jsonStr)) {
                        lastBottomMenuJson = jsonStr;
                        final WebDialogBottomMenuParseBean bean = GsonUtil.fromJsonSafe(jsonStr, WebDialogBottomMenuParseBean.class);
                        if (bean == null) {
                            return;
                        }
                        if (bottomMenuDialog == null) {
                            bottomMenuDialog = new com.ralvodor.view.dialog.BottomMenuDialog(activity) {
                                @Override
                                protected int getItemColor(String item) {
                                    // Colours are matched by the item's index in bottomMenuItems,
                                    // ignoring case: "GRAY" gives disabledColor, "RED" gives
                                    // deleteColor, and any other value gives normalColor. An index
                                    // outside colors falls back to the dialog's default.
                                    if (!CheckUtil.isCollectionEmpty(bottomMenuItems)) {
                                        int index = bottomMenuItems.indexOf(item);
                                        if (CheckUtil.isCollectionIndexValid(bean.colors, index)) {
                                            String colorIndex = bean.colors.get(index);
                                            if ("GRAY".equalsIgnoreCase(colorIndex)) {
                                                return disabledColor;
                                            } else if ("RED".equalsIgnoreCase(colorIndex)) {
                                                return deleteColor;
                                            }
                                            return normalColor;
                                        }
                                    }
                                    return super.getItemColor(item);
                                }
                            };
                            bottomMenuItems = new ArrayList<>();
                            bottomMenuDialog.setItemClickListener(new com.ralvodor.view.dialog.BottomMenuDialog.ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    String callbackParam;
                                    // Position -1 or an empty item sends "取消" to the page, so the
                                    // page always receives a string.
                                    if (position == -1 || TextUtils.isEmpty(bottomMenuItems.get(position))) {
                                        callbackParam = "取消";
                                    } else {
                                        callbackParam = bottomMenuItems.get(position);
                                    }
                                    callH5(false, callbackParam, "bottomMenuCallback");
                                }
                            });
                        } else {
                            // The reused dialog keeps its listener, which reads bottomMenuItems,
                            // so the list is cleared in place rather than replaced.
                            bottomMenuItems.clear();
                        }
                        // The title is stored as the first item, and hasTitle tells the dialog to
                        // treat it that way; for example, title "A" with items [x, y] gives [A, x,
                        // y].
                        if (bean.title != null && !TextUtils.isEmpty(bean.title)) {
                            bottomMenuItems.add(bean.title);
                            bottomMenuDialog.hasTitle = true;
                        } else {
                            bottomMenuDialog.hasTitle = false;
                        }
                        // bean.items must be non-null; otherwise addAll throws, and the catch
                        // below leaves the dialog unshown.
                        bottomMenuItems.addAll(bean.items);
                        bottomMenuDialog.setItems(bottomMenuItems);
                    }
                    bottomMenuDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showConfirmDialog(final String jsonStr) {
        if (!isEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        AppLog.logWarn("showConfirmDialog == " + jsonStr);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Same caching as showBottomMenu: an identical JSON skips parsing and
                    // restyling and only shows the dialog.
                    if (!TextUtils.equals(lastConfirmJson, jsonStr)) {
                        lastConfirmJson = jsonStr;
                        final WebDialogConfirmParseBean bean = GsonUtil.fromJsonSafe(jsonStr, WebDialogConfirmParseBean.class);
                        if (bean == null) {
                            return;
                        }
                        if (confirmDialog == null) {
                            confirmDialog = new ConfirmParentDialog(activity);
                            confirmDialogBean = new DialogConfirmBean();
                        }
                        // A missing or empty title clears the title text. Colour strings go
                        // through Color.parseColor, which throws on an unparseable value, and the
                        // catch then leaves the dialog unshown for this call.
                        if (bean.title != null && !TextUtils.isEmpty(bean.title.text)) {

                            confirmDialogBean.mTitle = bean.title.text;
                            if (!TextUtils.isEmpty(bean.title.color)) {

                                confirmDialog.titleView.setTextColor(Color.parseColor(bean.title.color));
                            } else {

                                confirmDialog.titleView.setTextColor(ContextCompat.getColor(context, R.color._454545));
                            }
                        } else {

                            confirmDialogBean.mTitle = "";
                        }
                        if (bean.content != null && !TextUtils.isEmpty(bean.content.text)) {

                            confirmDialogBean.mContent = bean.content.text;
                            if (!TextUtils.isEmpty(bean.content.color)) {

                                confirmDialog.contentView.setTextColor(Color.parseColor(bean.content.color));
                            } else {

                                confirmDialog.contentView.setTextColor(ContextCompat.getColor(context, R.color._454545));
                            }
                        }

                        // 0:两个按钮，-1:只有左按钮，1:只有右按钮
                        int btnType = 0;
                        // Each button that is present gets styled; btnType then tells the dialog
                        // which buttons to show.
                        if (bean.left_btn != null && bean.right_btn != null) {
                            styleDialogButton(1, confirmDialog, confirmDialogBean, bean.left_btn);
                            styleDialogButton(2, confirmDialog, confirmDialogBean, bean.right_btn);
                        } else if (bean.left_btn != null) {

                            styleDialogButton(1, confirmDialog, confirmDialogBean, bean.left_btn);
                            btnType = -1;
                        } else if (bean.right_btn != null) {

                            styleDialogButton(2, confirmDialog, confirmDialogBean, bean.right_btn);
                            btnType = 1;
                        }
                        confirmDialogBean.btnType = btnType;
                        confirmDialogBean.mOnClickBtn = new ButtonClickListener() {
                            @Override
                            public void onButtonClick(View view, int position) {
                                // Position 0 is the left button and 1 the right. Its
                                // callback_method is called as a top-level window function with
                                // callback_param through the new callH5 style, and an empty method
                                // name sends nothing.
                                switch (position) {
                                    case 0:
                                        if (!TextUtils.isEmpty(bean.left_btn.callback_method)) {

                                            callH5(true, bean.left_btn.callback_param, bean.left_btn.callback_method);
                                        }
                                        break;
                                    case 1:
                                        if (!TextUtils.isEmpty(bean.right_btn.callback_method)) {

                                            callH5(true, bean.right_btn.callback_param, bean.right_btn.callback_method);
                                        }
                                        break;
                                }
                            }
                        };
                        // The bean is applied only after the texts, styling and listener are all
                        // set.
                        confirmDialog.setBean(confirmDialogBean);
                    }
                    confirmDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // type 1:左按钮，2:右按钮
    private void styleDialogButton(int type, ConfirmParentDialog confirmDialog, DialogConfirmBean confirmDialogBean, WebDialogConfirmParseBean.WebDialogConfirmBtn button) {
        // Type 1 sets the left (cancel) text and colour, and type 2 the right (ok) ones. An empty
        // text_color falls back to that side's colour resource.
        switch (type) {
            case 1:
                confirmDialogBean.mCancelText = button.text;
                if (!TextUtils.isEmpty(button.text_color)) {

                    confirmDialog.leftButton.setTextColor(Color.parseColor(button.text_color));
                } else {

                    confirmDialog.leftButton.setTextColor(ContextCompat.getColor(context, R.color._666666));
                }
                break;
            case 2:
                confirmDialogBean.mOkText = button.text;
                if (!TextUtils.isEmpty(button.text_color)) {

                    confirmDialog.rightButton.setTextColor(Color.parseColor(button.text_color));
                } else {

                    confirmDialog.rightButton.setTextColor(ContextCompat.getColor(context, R.color._333333));
                }
                break;
        }
        // When btn_color is set, btn_color_press must also parse as a colour, because both go
        // through Color.parseColor. Without btn_color the side's selector resource is used.
        if (!TextUtils.isEmpty(button.btn_color)) {

            int radius = context.getResources().getDimensionPixelOffset(R.dimen.dp6);
            int color = Color.parseColor(button.btn_color);
            GradientDrawable normalGradientDrawable = new GradientDrawable();
            normalGradientDrawable.setColor(color);
            normalGradientDrawable.setCornerRadius(radius);
            GradientDrawable pressedGradientDrawable = new GradientDrawable();
            pressedGradientDrawable.setColor(Color.parseColor(button.btn_color_press));
            pressedGradientDrawable.setCornerRadius(radius);
            // StateListDrawable uses the first state set that matches, so pressed-and-enabled must
            // come before enabled-only, and the empty set comes last to catch every other state.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedGradientDrawable);
            drawable.addState(new int[] { android.R.attr.state_enabled }, normalGradientDrawable);
            drawable.addState(new int[] {}, normalGradientDrawable);
            switch (type) {
                case 1:
                    // setBackground exists from API 16; older versions need setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        confirmDialog.leftButton.setBackground(drawable);
                    else
                        confirmDialog.leftButton.setBackgroundDrawable(drawable);
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        confirmDialog.rightButton.setBackground(drawable);
                    else
                        confirmDialog.rightButton.setBackgroundDrawable(drawable);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    confirmDialog.leftButton.setBackgroundResource(R.drawable.selector_dialog_btn_cancel);
                    break;
                case 2:
                    confirmDialog.rightButton.setBackgroundResource(R.drawable.selector_dialog_btn_ok);
                    break;
            }
        }
    }

    // 转义后再拼进 js 字符串，避免引号截断脚本
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example, it's becomes it\'s and a\b becomes a\\b. A null
        // value stays null, and the callers' string concatenation then writes the word null into
        // the script.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Calls window.ibeiliao.<methodName>(code,'message') in the page; for example, code 250 with
     * uploadImgcallback gives javascript:window.ibeiliao.uploadImgcallback(250,'图片上传失败！'). Without
     * a WebView nothing is loaded and "" is returned.
     */
    public String callH5WithCode(int messageCode, String message, String methodName) {
        String h5CallBackUrl = "";
        if (webView != null) {
            h5CallBackUrl = "javascript:window.ibeiliao." + methodName + "(" + messageCode + ",'" + escapeJs(message) + "')";
            webView.loadUrl(h5CallBackUrl);
        }
        AppLog.logWarn("h5CallBackUrl == " + h5CallBackUrl);
        return h5CallBackUrl;
    }

    /**
     * Builds javascript:window.<methodName>('message') in the new style, or
     * window.ibeiliao.<methodName>('message') otherwise, and loads it only when a WebView exists;
     * the URL is returned either way. For example, (false, "取消", "bottomMenuCallback") gives
     * javascript:window.ibeiliao.bottomMenuCallback('取消').
     */
    public String callH5(boolean isNewStyle, String message, String methodName) {
        String messagePrefix = isNewStyle ? "javascript:window." : "javascript:window.ibeiliao.";
        String h5CallBackUrl = messagePrefix + methodName + "('" + escapeJs(message) + "')";
        if (webView != null) {
            webView.loadUrl(h5CallBackUrl);
        }
        AppLog.logWarn("h5CallBackUrl == " + h5CallBackUrl);
        return h5CallBackUrl;
    }

    /**
     * Requests the write-storage permission. On grant, type 1 sets uploadMode 1 and any other type
     * sets 0, then the picker opens with the same count. A denial is only logged, so the page gets
     * no callback.
     */
    private void requestWritePermission(final int type, final int count) {

        String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        PermissionManager.getInstance().requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (type == 1) {
                    uploadMode = 1;

                    launchImagePicker(count);
                } else {
                    uploadMode = 0;

                    launchImagePicker(count);
                }

            }

            @Override
            public void onDenied(String permission) {
                AppLog.logInfo("reqPer onDenied, " + permission);
            }
        });
    }

    /**
     * h5 统计上报
     */
    public void reportWebStats(final String input) {
        // Parses the stats JSON on the IO scheduler and reports it. The mapping always returns
        // null, so the main-thread subscriber only receives that null or logs an error.
        if (TextUtils.isEmpty(input)) {
            return;
        }
        rx.Observable.just(input).map(new Func1() {
            public Object call(Object buffer) {
                return reportStats((String) buffer);
            }

            private rx.Observable<?> reportStats(String input) {
                if (!TextUtils.isEmpty(input)) {
                    Long startTime = null;
                    long endTime = 0;
                    String eventId = null;
                    JSONObject attributes = null;
                    try {
                        JSONObject json = new JSONObject(input);
                        // 单独处理页面统计
                        String startPageName = json.optString("page_name");
                        // A page_name entry is a page switch: ending and then starting the same
                        // name restarts its timing, and nothing else in the JSON is reported.
                        if(!TextUtils.isEmpty(startPageName)){
                            TrackManager.getInstance().pageEnd(startPageName);
                            TrackManager.getInstance().pageStart(startPageName);
                            return null;
                        }

                        // optLong gives 0 and optString gives "" for missing keys, so a JSON
                        // without times reports 0 for both.
                        startTime = json.optLong("start_time");
                        endTime = json.optLong("end_time");
                        eventId = json.optString("event_id");


                        try {
                            attributes = json.optJSONObject("attributes");
                        } catch (Exception e) {
                        }

                        if(attributes != null){
                            Iterator<String> attributeKeyIter = attributes.keys();
                            HashMap<String, String> map = new HashMap<String, String>();
                            while (attributeKeyIter.hasNext()){
                                String name = attributeKeyIter.next();
                                // Attribute values must be strings; any other type fails this
                                // cast, the outer catch logs it, and no duration is reported.
                                // Empty names or values are left out of the map.
                                String attributeValue = (String) attributes.get(name);
                                if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(attributeValue)) {
                                    map.put(name, attributeValue);
                                }
                                AppLog.logDebugTagged("webviewstat", "attributes====key=>" + name + "value===" + attributeValue, new Object[0]);
                            }
                            // With attributes the map variant is used and the method returns;
                            // without them the plain duration call below is used.
                            AnalyticsTracker.trackDurationWithMap(eventId, startTime, endTime, map);
                            AppLog.logDebugTagged("webviewstat", "event_id====key=>" + eventId +"start_time===" + startTime + "end_time===" + endTime, new Object[0]);
                            return null;
                        }
                        AnalyticsTracker.trackDuration(eventId, startTime, endTime);
                        AppLog.logDebugTagged("webviewstat", "event_id====key=>" + eventId +"start_time===" + startTime + "end_time===" + endTime, new Object[0]);
                    } catch (Exception e) {
                        AppLog.logErrorTagged("webviewstat", "Exception=====>" + e.getMessage(), new Object[0]);
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber<Object>() {
            public void onNext(Object o) {
                super.onNext(o);
            }
        });
    }

}
