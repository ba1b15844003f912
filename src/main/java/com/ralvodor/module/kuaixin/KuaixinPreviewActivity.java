/*
 * Previews a letter in a WebView and lets the user pick a template before publishing. The page
 * pulls the letter through previewLetter, which is exposed under the name beiliao. A pick in the
 * horizontal template list is handed to the presenter. The contract method showSelectTemplate then
 * pushes that template's JSON into the page and restyles the share card. Publishing waits until
 * the share card's background image has loaded, holding a progress dialog until then. On success
 * the screen posts a published event, may toast earned points, opens the share screen and
 * finishes.
 */
package com.ralvodor.module.kuaixin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvodor.R;
import com.ralvodor.activity.base.FrameMvpActivity;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.base.EmptyMarker;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.KuaixinCloseEvent;
import com.ralvodor.event.KuaixinPublishedEvent;
import com.ralvodor.event.TemplateSelectEvent;
import com.ralvodor.parseBean.KuaixinTemplateParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.MyWebView;
import com.lantemex.ImageLoaders;
import com.lantemex.listener.ImageLoadListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 快信预览。
 */
public class KuaixinPreviewActivity extends FrameMvpActivity implements EmptyMarker, KuaixinPreviewContract.EditView {

    public static final String EXTRA_TEMPLATE = "KuaixinTemplateParseBean";
    public static final String EXTRA_PUBLISH = "KuaixinPublishBean";

    /**
     * True once the share card's background image has finished loading; publishing waits on it.
     */
    private boolean isSharedLoaded;
    private KuaixinPreviewContract.EditPresenter presenter;

    private MyWebView webView;
    private CommonViewHolder holder;
    private RecyclerView list_view;
    private View img_kuaixin_change;
    private TemplateAdapter adapter;
    private View shareView;

    /**
     * Tracks whether the template list is meant to be shown; it starts true.
     */
    private boolean showSelect = true;
    /**
     * Adapter position of the selected template, -1 until the first selection.
     */
    private int lastPos = -1;

    @Override
    protected void loadLayout() {
        View root = getLayoutInflater().inflate(R.layout.kuaixin_preview_activity, null);
        holder = CommonViewHolder.getHolder(root)
                .setVisible(R.id.navi_bar_leftbtn, true)
                .setVisible(R.id.btn_commit, true)
                .setTextRes(R.id.text_back, R.string.btn_pre)
                .setTextRes(R.id.title_bar_center_text, R.string.kuaixin_preview_title)
                .setTextRes(R.id.btn_commit, R.string.publish)
                .setOnClickListener(R.id.navi_bar_leftbtn, this)
                .setOnClickListener(R.id.btn_commit, this)
                .setOnClickListener(R.id.img_kuaixin_change, this);
        shareView = holder.getView(R.id.layout_share);
        //按屏幕宽度调整背景图区域的高度
        final View iv = CommonViewHolder.getHolder(shareView).getView(R.id.img_bg);
        // -1 is MATCH_PARENT. The height keeps a 750 by 616 ratio, so a 1080 pixel wide screen
        // gives 1080 * 616 / 750 = 887 pixels after integer division.
        iv.setLayoutParams(new RelativeLayout.LayoutParams(-1, DisplayUtil.getScreenWidth(this) * 616 / 750));

        setContentView(this.holder.getItemView());
        webView = (MyWebView) holder.getView(R.id.webView);
        img_kuaixin_change = holder.getView(R.id.img_kuaixin_change);
        list_view = (RecyclerView) holder.getView(R.id.list_view);
        list_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new TemplateAdapter(this);
        adapter.setArgs(new TemplateAdapter.OnTemplateSelectListener(){
            @Override
            public void onTemplateSelected(int position) {
              presenter.onTemplateSelected(position);
            }
        });
        list_view.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navi_bar_leftbtn://前一步
                presenter.onPreviousClicked();
                break;
            case R.id.btn_commit://发布信件
                if(CheckUtil.isRapidClick())return;
                if (isSharedLoaded) {
                    presenter.onPublishClicked(shareView);
                } else {
                    // If the image is not ready, a progress dialog is shown. Its dismiss callback
                    // publishes only if the image has loaded by then, and it unregisters itself on
                    // that first dismissal, so later dialogs such as the publishing one do not
                    // trigger it again.
                    DialogUtil.showProgress(this, "正在加载，请稍候");
                    DialogUtil.setProgressCancelableOnTouchOutside(false);
                    DialogUtil.setDismissCallback(new DialogUtil.DismissCallback() {
                        @Override
                        public void onDismissed() {
                            if (isSharedLoaded) {
                                presenter.onPublishClicked(shareView);
                            }
                            DialogUtil.setDismissCallback(null);
                        }
                    });
                }
                break;
            case R.id.img_kuaixin_change://选择模板
                presenter.onSelectModeToggled();
                break;
        }
    }

    @Override
    protected void processBiz() {
        // The page calls previewLetter on this object through the name beiliao.
        webView.addJavascriptInterface(this, "beiliao");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){//Android 4.2及以上允许媒体无需用户操作即可播放
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Must be set before the page calls previewLetter, which uses the presenter.
        setPresenter(new KuaixinPreviewPresenter(this,getIntent()));

        //空白处取消选择
        holder.setOnTouchListener(R.id.view_empty, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the empty area collapses an open template list; returning false leaves
                // the touch for other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN && showSelect) {
                    changeSelectMode();
                }
                return false;
            }
        });
        mSwipeBackLayout.setCanSwipeFinish(false);//屏蔽侧滑跳转
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached before destroy and the field nulled, so later loadUrl calls skip
        // it.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void changeSelectMode() {// 更改模板选择！
        // Both views are made visible for the animation. The final visibility is set only in
        // onAnimationEnd, based on the new showSelect.
        showSelect = !showSelect;
        list_view.setVisibility(View.VISIBLE);
        img_kuaixin_change.setVisibility(View.GONE);
        Animation anim;
        if (showSelect) {
            // Showing slides the list up from one full height of itself below into place; hiding
            // slides it down by its own height.
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        } else {
            anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        }
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                list_view.setVisibility(showSelect ? View.VISIBLE : View.GONE);
                img_kuaixin_change.setVisibility(showSelect ? View.GONE : View.VISIBLE);
            }
        });
        list_view.startAnimation(anim);
    }

    @Override
    public void showPrevious() {// 返回前一步
        finish();
    }

    @Override
    public void showPublishing() {
        DialogUtil.showProgress(this, "正在发布，请稍候");
        DialogUtil.setProgressCancelableOnTouchOutside(false);
    }

    @Override
    public void showPublishSuccess(KuaixinPublishBean kuaixin, int pptCount) {
        DialogUtil.dismissProgress();
        EventBusHelper.post(new KuaixinPublishedEvent());
        //获得积分时提示
        if (isFirstTimeToPublishInDay(pptCount)) {
            // pptCount 5 shows "+5 " followed by the points text; zero or less shows nothing.
            ToastUtils.showBottomToast("+" + pptCount + " "+getString(R.string.beiliao_point_text1));
        }
        // The published letter goes to the share screen under EXTRA_PUBLISH.
        startActivity(new Intent(KuaixinPreviewActivity.this, KuaixinShareActivity.class)
                .putExtra(EXTRA_PUBLISH, kuaixin));
        finish();
    }

    @Override
    public void showPublishFail() {
        DialogUtil.dismissProgress();
        ToastUtils.showBottomToast("发布失败，请稍后重试");
    }

    @Override
    public void showSelectTemplate(final int position) {
        // getItem may yield null, which skips restyling but still updates lastPos.
        final KuaixinTemplateParseBean.TemplatesBean dataBean = (KuaixinTemplateParseBean.TemplatesBean) adapter.getItem(position);
        //非首次选择时通知编辑页并取消旧的选中
        if (lastPos != -1) {
            // The first selection (lastPos -1) sends no TemplateSelectEvent, so the editor only
            // hears of later changes, which it shows through showTemplate.
            EventBusHelper.post(new TemplateSelectEvent(dataBean));
            KuaixinTemplateParseBean.TemplatesBean oldBean = (KuaixinTemplateParseBean.TemplatesBean) adapter.getItem(lastPos);
            if (oldBean != null) {
                oldBean.isSelect = false;
            }
        }
        if (dataBean != null) {
            dataBean.isSelect = true;
            String json = GsonUtil.toJson(dataBean);
            // Pushes the template JSON into the page's changeTemplate function.
            webView.loadUrl(jsMethod("changeTemplate", json));
            CommonViewHolder.getHolder(shareView).setBackgroundColor(R.id.layout_share, StringUtils.parseColorOrDefault(dataBean.background, 0xff6439a6));
            final ImageView bgImage = (ImageView) CommonViewHolder.getHolder(shareView).getView(R.id.img_bg);
            ImageLoaders.displayWithListener(dataBean.headUrl,  bgImage,new ImageLoadListener() {
                @Override
                public void onLoadStarted(String s, View view) {
                    // A new load resets the flag, so publishing waits for the new template's
                    // image.
                    isSharedLoaded = false;
                }

                @Override
                public void onLoadComplete(String s, View view, Bitmap bitmap) {
                    isSharedLoaded = true;
                    bgImage.setImageBitmap(bitmap);
                    // Closes any loading dialog that onClick left open while waiting for this
                    // image.
                    DialogUtil.dismissProgress();
                }
            });
        }
        //更新适配器
        adapter.notifyDataSetChanged();
        //更新索引
        lastPos = position;
    }

    private String jsMethod(String method, String... args) {
        // Builds a javascript: URL that calls the method with each argument in single quotes,
        // separated by commas. jsMethod("f", "a", "b") gives javascript:f('a','b'), and no
        // arguments give javascript:f().
        StringBuilder buffer = new StringBuilder("javascript:");
        buffer.append(method).append('(');
        if (args != null && args.length > 0) {
            for (int i = 0, size = args.length; i < size; i++) {
                if (i > 0) buffer.append(',');
                buffer.append('\'').append(args[i]).append('\'');
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

    @Override
    public TemplateAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void loadUrl(String url) {
        AppLog.logInfo("快信预览"+url);
        // Null or empty URLs, and calls made after onDestroy, are ignored.
        if (webView != null && !TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    @Override
    public void setShareData(KuaixinPublishBean kuaixin) {
        //设置分享卡片的日期和内容
        if (kuaixin == null) return;
        // The share card date uses the current time: the month through the default-locale pattern,
        // the weekday through getWeek, and the day of month as a plain number.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
        String month = df.format(calendar.getTime());
        String week = getWeek(calendar.get(Calendar.DAY_OF_WEEK));
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        CommonViewHolder.getHolder(shareView)
                .setText(R.id.tv_month, month)
                .setText(R.id.tv_week, week)
                .setText(R.id.tv_date, day)
                .setText(R.id.tv_title, kuaixin.title)
                .setText(R.id.tv_image, String.valueOf(kuaixin.imageCount))
                .setText(R.id.tv_video, String.valueOf(kuaixin.videoCount));
    }

    @Override
    public void setPresenter(KuaixinPreviewContract.EditPresenter presenter) {
        this.presenter = presenter;
    }

    @JavascriptInterface
    public String previewLetter() {
        return presenter.buildPreviewJson();
    }

    public void onEvent(KuaixinCloseEvent event) {
        finish();
    }

    private String getWeek(int num) {
        // Calendar numbers days from 1 for Sunday to 7 for Saturday; any other value gives an
        // empty string.
        switch (num) {
            case 1:
                return "星期日";
            case 2:
                return "星期一";
            case 3:
                return "星期二";
            case 4:
                return "星期三";
            case 5:
                return "星期四";
            case 6:
                return "星期五";
            case 7:
                return "星期六";
        }
        return "";
    }

    //result>0 时需要提示积分
    private boolean isFirstTimeToPublishInDay(int result) {
        return result > 0;
    }
}
