/*
 * Shows an ad's landing page in an in-app WebView, or hands a non-web link to whichever installed
 * app can open it. The static launch method parks the ad data and listeners in static fields of
 * AdActionManager and then starts the activity; onCreate builds the views and loadContent reads
 * those fields back, so launch has to run first. Load progress drives a bar scaled to the screen
 * width, and load errors swap the WebView for an error panel. Downloads ask for confirmation
 * before an ApkDownloader is made, and page file inputs open a gallery or camera chooser whose
 * result comes back through onActivityResult. Every way out ends in finish, which releases the
 * downloader and tells the page listener.
 */
package cn.zenvabex.bc.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvabex.bc.R;
import cn.zenvabex.bc.model.BCData;
import cn.zenvabex.bc.widget.CustomerWebView;
import cn.zenvabex.bc.widget.BaseDialog;
import cn.zenvabex.bc.widget.ConfirmDialog;

import com.melsaro.sdk.WebShareHandler;
import com.melsaro.sdk.DetailPageListener;
import com.melsaro.sdk.ShareListener;
import com.melsaro.sdk.WebViewLoadListener;
import com.melsaro.sdk.AdActionManager;
import com.melsaro.sdk.ApkDownloader;
import com.melsaro.sdk.NetworkStatusUtil;
import com.melsaro.sdk.StringUtils;
import com.melsaro.sdk.ResourceUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class BCDetailActivity extends Activity {

    private final int pageRequestCode = 1;

    private WebShareHandler shareHelper;

    private FrameLayout backButton;
    private FrameLayout closeButton;

    private FrameLayout shareButton;
    private FrameLayout prevButton;
    private FrameLayout nextButton;
    private CustomerWebView webView;
    private View loadingBar;
    /**
     * URL the page first loads, after decoding and defaulting; the override listener compares
     * later navigations against it to decide whether to show the close button.
     */
    private String currentUrl;
    private ViewGroup.LayoutParams loadingParams;
    private Display display;
    private FrameLayout errorLayout;
    private TextView errorInfoText;
    private TextView errorButtonText;
    private TextView retryButton;
    /**
     * True after a 404 or 500 error; the retry button then jumps to the fixed portal page instead
     * of reloading the failed one.
     */
    private boolean serverErrorPage;

    private ShareListener shareCallback;
    private  DetailPageListener pageListener;
    private BCData bcData;

    private TextView titleView;
    /**
     * Request code for the file picker; onActivityResult ignores any other code.
     */
    private final int resultRequestCode = 1;
    /**
     * Set each time createCameraIntent builds a camera request; onActivityResult reads it when the
     * camera returns no data, to find the photo it wrote.
     */
    private String photoPath;

    /**
     * Only one pending request of each kind is held; a new file request is ignored until
     * onActivityResult answers this one and clears it.
     */
    private android.webkit.ValueCallback<Uri> filePathCallback;

    private android.webkit.ValueCallback<Uri[]> filePathsCallback;
    private Handler handler = new Handler();
    private boolean loadingFinished;
    /**
     * Delayed jump to the portal scheduled after a 404 or 500; retry and closePage remove it so it
     * does not fire later.
     */
    Runnable redirectRunnable;
    ApkDownloader apkDownloader;

    public static void launch(Context context, BCData data, ShareListener shareListener, DetailPageListener pageListener){
        if (StringUtils.getInstance().isEmpty(data.deeplink) || isDeepLink(data.deeplink)) {
            if (StringUtils.getInstance().isEmpty(data.deeplink)) {
                AdActionManager.currentData = data;
                AdActionManager.shareListener = shareListener;
                AdActionManager.pageListener = pageListener;
                AdActionManager.shareHandler = null;
                AdActionManager.detailStarted = false;
                AdActionManager.detailFinished = false;
                Intent intent = new Intent(context, BCDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.deeplink));
                if (deviceCanHandleIntent(context, intent)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    AdActionManager.currentData = data;
                    AdActionManager.shareListener = shareListener;
                    AdActionManager.pageListener = pageListener;
                    AdActionManager.shareHandler = null;
                    AdActionManager.detailStarted = false;
                    AdActionManager.detailFinished = false;
                    Intent intent1 = new Intent(context, BCDetailActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
        }else {
            // Overwriting clickTarget is how loadContent comes to load the web deeplink instead of
            // the normal target.
            data.clickTarget=data.deeplink;
            AdActionManager.currentData = data;
            AdActionManager.shareListener = shareListener;
            AdActionManager.pageListener = pageListener;
            AdActionManager.shareHandler = null;
            AdActionManager.detailStarted = false;
            AdActionManager.detailFinished = false;
            Intent intent = new Intent(context, BCDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    /**
     * The layout is looked up by name through ResourceUtil; initViews has to run before
     * loadContent, which sets text and listeners on the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "bc_activity_detail"));
        initViews();
        loadContent();
    }

    /**
     * Looks up views and installs click, download and progress listeners. bcData, pageListener and
     * shareHelper are still null here, but the listeners read those fields only when they fire, so
     * they see what loadContent sets.
     */
    private void initViews() {
        display = getWindowManager().getDefaultDisplay();
        backButton = (FrameLayout) findViewById(ResourceUtil.getId(this, "iv_back"));
        closeButton = (FrameLayout) findViewById(ResourceUtil.getId(this, "iv_close"));
        shareButton = (FrameLayout) findViewById(ResourceUtil.getId(this, "iv_share"));
        prevButton = (FrameLayout) findViewById(ResourceUtil.getId(this, "iv_pre"));
        nextButton = (FrameLayout) findViewById(ResourceUtil.getId(this, "iv_after"));
        titleView = (TextView) findViewById(ResourceUtil.getId(this, "tv_title"));
        errorInfoText = (TextView) findViewById(ResourceUtil.getId(this, "tv_error_info_text"));
        errorButtonText = (TextView) findViewById(ResourceUtil.getId(this, "net_error_btn_text"));

        webView = (CustomerWebView) findViewById(ResourceUtil.getId(this, "webview"));
        loadingBar = (View) findViewById(ResourceUtil.getId(this, "view_status_do"));
        errorLayout = (FrameLayout) findViewById(ResourceUtil.getId(this, "layout_error"));
        retryButton = (TextView) findViewById(ResourceUtil.getId(this, "net_error_btn_text"));
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With a network, a server error leads to the portal page with history cleared and
               // the pending auto jump removed, so it does not load a second time; any other error
               // just reloads. Without a network the error panel stays and a toast is shown.
               if (NetworkStatusUtil.isNetworkAvailable(BCDetailActivity.this)){
                   if (serverErrorPage) {
                       handler.removeCallbacks(redirectRunnable);
                       webView.clearPageHistory();
                       webView.setVisibility(View.VISIBLE);
                       errorLayout.setVisibility(View.GONE);
                       // Loads the blank page and then the portal, the same steps as
                       // redirectRunnable.
                       webView.loadPage("about:blank");
                       webView.loadPage("http://mobile.portal.example/");
                       titleView.setText("星云");
                   } else {
                       webView.setVisibility(View.VISIBLE);
                       errorLayout.setVisibility(View.GONE);
                       webView.reloadPage();
                   }
               }else{
                   Toast.makeText(BCDetailActivity.this, "暂无网络，请稍后再试", Toast.LENGTH_SHORT).show();
               }
            }
        });
        // Every download the page starts asks for confirmation. Cancel closes the whole page.
        // Confirm builds an ApkDownloader saving as "ad.apk" and keeps it in a field so finish can
        // release it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                ConfirmDialog alert = new ConfirmDialog.Builder(BCDetailActivity.this)
                        .setCancelable(false)
                        .setTitle("下载提示")
                        .setTitleColor(R.color.bc_black_light)
                        .setMessage("您确定要下载当前应用吗？")
                        .setMessageColor(R.color.bc_black_light)
                        .setNegativeText("取消")
                        .setNegativeColor(R.color.bc_black_light)
                        .setPositiveText("确定")
                        .setPositiveColor(R.color.bc_black_light)
                        .setOnButtonClickListener(new BaseDialog.OnButtonClickListener() {
                            @Override
                            public void onCancel(Object dialog, View v) {
                                closePage();
                                ((ConfirmDialog) dialog).dismissDialog();
                            }

                            @Override
                            public void onConfirm(Object dialog, View v) {
                                apkDownloader = new ApkDownloader(getBaseContext(), url, "ad.apk");
                                ((ConfirmDialog) dialog).dismissDialog();
                            }
                        })
                        .build();
                        alert.showDialog();
            }
        });


        // Bar width is display width times pro over 100, multiplied first so integer division does
        // not truncate to zero. On a 1080 px screen, 45 gives 486 px. At 100, onPageLoaded fires
        // and the bar hides, which can happen once per page the WebView finishes.
        webView.setmWebviewLoadListener(new WebViewLoadListener() {
            @Override
            public void onProgressChanged(int pro) {

                loadingBar.setVisibility(View.VISIBLE);
                loadingParams = loadingBar.getLayoutParams();
                loadingParams.width = display.getWidth() * pro / 100;
                loadingBar.setLayoutParams(loadingParams);
                if (pro == 100){
                    if (pageListener != null){
                        pageListener.onPageLoaded(bcData);
                    }
                    loadingBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedTitle(String title) {
                // Empty titles are skipped so the ad title set in loadContent stays.
                if (!StringUtils.getInstance().isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // Steps back only when history exists, and reveals the close button so the page can be
        // left from any point in the history.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canNavigateBack()) {
                    webView.navigateBack();
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canNavigateForward()) {
                    webView.navigateForward();
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // A share handler takes the page's own share title, image, description and initial URL.
        // Without one, the share listener gets the ad data. launch always clears shareHandler, so
        // the listener path is the usual one.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareHelper != null) {
                    String sharePicUrl = webView.getShareHeadImg();
                    String shareSummary = webView.getShareDescription();
                    String shareTarget =webView.getInitUrl();
                    String shareTitle =webView.getHomeTile();
                    shareHelper.share(shareTitle, sharePicUrl, shareSummary, shareTarget);
                } else {
                    if (shareCallback != null && bcData != null) {
                        shareCallback.onShare(bcData);
                    }
                }
            }
        });
    }

    private void loadContent(){
        shareHelper = AdActionManager.shareHandler;
        shareCallback = AdActionManager.shareListener;
        bcData = AdActionManager.currentData;
        if (bcData == null||bcData.content==null) {
            finish();
            return;
        }
        pageListener =AdActionManager.pageListener;
        String title  ="";
        if (bcData != null&&bcData.content!=null&&bcData.content.title!=null){
            title =bcData.content.title;

        }
        titleView.setText(title);

        currentUrl = "";
        if (bcData != null && !StringUtils.getInstance().isEmpty(bcData.clickTarget)) {
            currentUrl = bcData.clickTarget;
        }
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run.
        try {
            currentUrl = URLDecoder.decode(currentUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // androidInfoPage is used as given and is not URL-decoded.
        if (bcData != null && !StringUtils.getInstance().isEmpty(bcData.androidInfoPage)){
            currentUrl = bcData.androidInfoPage;
        }
        if (bcData != null && !StringUtils.getInstance().isEmpty(bcData.androidLink)){
            webView.setmWebViewData(bcData.androidLink);
        }
        if (!StringUtils.getInstance().isEmpty(currentUrl)) {
            // A non-web URL with a scheme goes to an external app when one resolves it. The
            // activity finishes either way, and finish then reports onPageClosed because
            // pageListener is already set.
            if (isDeepLink(currentUrl) && Uri.parse(currentUrl).getScheme() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                if (deviceCanHandleIntent(getApplicationContext(), intent)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                finish();
                return;
            } else if (!currentUrl.startsWith("http") && !currentUrl.startsWith("https"))
                currentUrl = "http://" + currentUrl;
            webView.loadPage(currentUrl);
        }
        // Non-web links such as custom schemes go to an external app. BROWSABLE is added and
        // component and selector are cleared, so only the URI picks the target. Returning true
        // keeps the WebView from loading them even when nothing handles them. Web links return
        // false so the WebView loads them, and one that differs from currentUrl reveals the close
        // button.
        webView.setOverrideListener(new CustomerWebView.OverrideUrlListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isDeepLink(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (deviceCanHandleIntent(getApplicationContext(), intent)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    return true;
                } else {
                    if (!StringUtils.getInstance().isEmpty(url) && !StringUtils.getInstance().isEmpty(currentUrl)) {
                        if (!url.equals(currentUrl)) {
                            closeButton.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }
                    return false;
                }
            }
        });

        // Single and multiple file requests share one request code; onActivityResult tells them
        // apart by which callback field is set.
        webView.setOnWebChromeClient(new CustomerWebView.FileChooserListener() {
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String acceptType) {
                // 使用intent启动图片的选择
                if (filePathCallback == null) {
                    filePathCallback = valueCallback;

                    startActivityForResult(createPickerIntent(), resultRequestCode);
                }
            }
            @Override
            public void openFileChooserMulti(ValueCallback<Uri[]> valueCallback, String s, String acceptType) {
                // 使用intent启动图片的选择
                if (filePathsCallback == null) {
                    filePathsCallback=valueCallback;

                    startActivityForResult(createPickerIntent(), resultRequestCode);
                }
            }
        });

        // A 404 or 500 enters server-error mode and schedules a jump to the portal after 5000 ms.
        // Other codes offer a reload. In both cases the WebView is hidden and the error panel
        // shown.
        webView.setReceivedErrorListener(new CustomerWebView.ReceivedErrorListener() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String url) {

                if (errorCode == 404 || errorCode == 500) {
                    serverErrorPage = true;
                    errorInfoText.setText("5秒后回到星云");
                    errorButtonText.setText("立即跳转");
                    redirectRunnable = new Runnable() {
                        @Override
                        public void run() {
                            webView.clearPageHistory();
                            webView.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            webView.loadPage("about:blank");
                            webView.loadPage("http://mobile.portal.example/");
                            titleView.setText("星云");
                        }
                    };
                    handler.postDelayed(redirectRunnable, 5000);
                } else {
                    serverErrorPage = false;
                    errorInfoText.setText("加载不成功");
                    errorButtonText.setText("点击重试");
                }
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 是否是deeplink
     */
    public static boolean isDeepLink(String string){
        return !isHttpUrl(string);
    }

    /**
     * True when at least one activity matches the intent with no query flags; a null pointer
     * during the lookup gives false.
     */
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            final PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            return !activities.isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * 是否是以http:或https:开头的网址
     */
    public static boolean isHttpUrl(String string) {
        if(string == null){
            return false;
        }
        return string.startsWith("http:") || string.startsWith("https:");
    }

    /**
     * Removes the pending redirect before releasing the WebView, so the runnable cannot drive a
     * released view. It clears the static share listener and handler, then finishes.
     */
    private void closePage(){
        handler.removeCallbacks(redirectRunnable);
    if (webView!=null){
        webView.releaseWebView();
    }
        AdActionManager.getInstance(this);
        AdActionManager.shareListener = null;
        AdActionManager.getInstance(this);
        AdActionManager.shareHandler = null;
        finish();
    }

    /**
     * Walks WebView history first and closes the page only when there is nothing to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canNavigateBack()) {
            webView.navigateBack();
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closePage();
        }
    }

    /**
     * Every close path ends here, including the early finishes in loadContent, so the downloader
     * is released, the slide-out animation plays and onPageClosed fires when a listener was set.
     * The finish for missing data comes before pageListener is read, so it reports nothing.
     */
    @Override
    public void finish() {
        super.finish();
        if (apkDownloader!=null){
            apkDownloader.release();
        }
        overridePendingTransition(0, ResourceUtil.getAnimId(this, "bc_base_slide_right_out"));
        if (pageListener != null){
            pageListener.onPageClosed();
        }

    }
    // 回调，让WebView获取选择图片的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result carrying data uses its URI when the result is OK. An OK result with no data
        // means the camera wrote to photoPath, so that file is used if it exists and the media
        // scanner is told of it. The callback is always answered and then cleared, even with null,
        // so the page can open the chooser again.
        if (requestCode == resultRequestCode) {
            if (filePathCallback != null) {
                // 解析返回参数
                Uri uri = null;
                // 1.通过content provider回调的将返回一个uri
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                    // 2.相机拍照的在onActivityResult中直接回调的是一个 null，所以需要手动去生成一个uri
                } else if (data == null && uri == null && resultCode == RESULT_OK) {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                        // 通知系统媒体扫描调用照片
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                }
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            } else if (filePathsCallback != null) {
                // 解析返回参数
                Uri uri = null;
                // 1.通过content provider回调的将返回一个uri
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                    // 2.相机拍照的在onActivityResult中直接回调的是一个 null，所以需要手动去生成一个uri
                } else if (data == null && uri == null && resultCode == RESULT_OK) {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                        // 通知系统媒体扫描调用照片
                        Intent b = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);

                        sendBroadcast(b);
                    }
                }

                // Falls back to the camera file whenever no URI was found.
                if (uri == null && photoPath != null) {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        uri = Uri.fromFile(file);
                    }
                }
                // No data and no file answers null, meaning nothing was chosen; otherwise a
                // one-element array is returned.
                if (data==null && uri == null) {
                    filePathsCallback.onReceiveValue(null);
                    filePathsCallback = null;
                    return;
                }
                Uri[] results = new Uri[]{uri};

                filePathsCallback.onReceiveValue(results);
                filePathsCallback = null;
            }
        }
    }
    // 使用intent启动图片的选择
    private Intent createPickerIntent() {
        // Wraps an image GET_CONTENT intent as EXTRA_INTENT of a chooser. When external storage is
        // mounted, a camera capture is added as an initial intent so the camera appears next to
        // gallery apps; otherwise the chooser lists only the gallery targets.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");//选择图片
        Intent cameraIntents;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent CameraIntent = createCameraIntent();
            cameraIntents = createChooser(CameraIntent);
        }else {
            cameraIntents=new Intent(Intent.ACTION_CHOOSER);
        }
        Intent chooserIntent = cameraIntents;


        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);

        return chooserIntent;
    }

    // 在有sdcard的时候处理相机
    private Intent createChooser(Intent... cameraIntents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents);
        return chooser;
    }

    // 处理相机拍照后,照片所存储的路径
    private Intent createCameraIntent() {
        // Creates DCIM/browser-photos if needed and points the capture at a new file named by
        // current milliseconds, for example 1700000000000.jpg. Setting photoPath here is what lets
        // onActivityResult find the photo.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        photoPath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        return cameraIntent;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
