/*
 * Detail page for one reward item, passed in as a Serializable extra under "itemBeans".
 * findViewById fills the text fields from the item, renders its detail and usage-rule HTML strings
 * in two web views, and builds an image banner from its comma-separated image list. processBiz
 * asks for the user's account. The callback then enables the exchange button only when the
 * account's reward balance covers the item's cost, and a tap opens IntegralOrderActivity with the
 * same item.
 */
package com.ralvodor.module.integral.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.integral.adapter.IntegralBannerAdapter;
import com.ralvodor.module.integral.bean.AccountBean;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.ralvodor.parseBean.CommunityParseBean;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.BannerView;
import com.ralvodor.view.MyWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Arrays;
import java.util.List;

public class IntegralGoodsDetailActivity extends FrameBaseActivity {

    private IntegralTypeListBean.IntegralTypeItemBean goodsItem;
    private GoodsAccountCallback callback = new GoodsAccountCallback();
    private Button exchangeButton;
    private BannerView bannerView;
    private Integer itemCount = 0;

    public static void startActivity(Context context, IntegralTypeListBean.IntegralTypeItemBean itemBean){
        Intent intent = new Intent(context, IntegralGoodsDetailActivity.class);
        intent.putExtra("itemBeans",itemBean);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_integral_goods_detail);
    }

    @Override
    protected void findViewById() {
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bannerView = (BannerView) findViewById(R.id.bannerView);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(getString(R.string.goods_detail));
        // The item is read here, before any of its fields are used below; the key must match the
        // one startActivity writes.
        goodsItem = (IntegralTypeListBean.IntegralTypeItemBean) getIntent().getSerializableExtra("itemBeans");
        // This looks up the same R.id.tv_title view as titleTextView, so the prize name set below
        // replaces the header text set just above.
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        TextView integral = (TextView) findViewById(R.id.tv_integral);
        TextView number = (TextView) findViewById(R.id.tv_number);
        TextView price = (TextView) findViewById(R.id.tv_price);
        MyWebView wbDetail = (MyWebView) findViewById(R.id.wb_detail);
        MyWebView wbUsed = (MyWebView) findViewById(R.id.wb_used);
        exchangeButton = (Button) findViewById(R.id.btn_exchange);
        titleText.setText(goodsItem.prizeName);
        // Concatenating with "" turns the number into text; TextView.setText given a plain int
        // would treat it as a string resource id.
        integral.setText(""+goodsItem.rewardNum);
        // The remaining count and the price fill the placeholders of these string resources.
        number.setText(getString(R.string.surplus_num,goodsItem.prizeNumber));
        price.setText(getString(R.string.prize_price,goodsItem.prizePrice));
        // setFlags replaces the whole flag set, which drops anti-aliasing; the next line turns it
        // back on for the struck-through price.
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        price.getPaint().setAntiAlias(true);

        // Setup for the usage-rule view. The detail view below gets the same settings, and network
        // images are blocked in both.
        WebSettings usedWebSettings = wbUsed.getSettings();
        usedWebSettings.setJavaScriptEnabled(true);
        usedWebSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        usedWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        usedWebSettings.setSupportZoom(true);// 设置可以支持缩放
        usedWebSettings.setBuiltInZoomControls(true);// 设置出现缩放工具 是否显示缩放按钮，默认false
        usedWebSettings.setBlockNetworkImage(true);  //不加载网络图片
        usedWebSettings.setAllowFileAccess(false);  //禁止访问file://协议
        usedWebSettings.setSaveFormData(false); // 是否保存表单数据
        usedWebSettings.setDomStorageEnabled(true);  //本地存储API是否可用
        // The later setLayoutAlgorithm call overrides this one, so SINGLE_COLUMN is what applies.
        usedWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        usedWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //单列布局
        wbUsed.setWebViewClient(new WebViewClient() {
            @Override
                public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
                // Returning false lets the web view itself load any link followed inside the page.
                return false;
            }
        });
        wbUsed.setWebChromeClient(new WebChromeClient());  //辅助 webview 处理JavaScript 的对话框、网站图标、网站标题、加载进度等 ;
        // The rule is HTML text taken from the item and loaded with no base URL.
        wbUsed.loadDataWithBaseURL(null,goodsItem.useRule,"text/html","utf-8",null);

        WebSettings settings = wbDetail.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSupportZoom(true);// 设置可以支持缩放
        settings.setBuiltInZoomControls(true);// 设置出现缩放工具 是否显示缩放按钮，默认false
        settings.setBlockNetworkImage(true);  //不加载网络图片
        settings.setAllowFileAccess(false);  //禁止访问file://协议
        settings.setSaveFormData(false); // 是否保存表单数据
        settings.setDomStorageEnabled(true);  //本地存储API是否可用
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //单列布局
        wbDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
                return false;
            }
        });
        wbDetail.setWebChromeClient(new WebChromeClient());  //辅助 webview 处理JavaScript 的对话框、网站图标、网站标题、加载进度等 ;
        // The item's detail HTML is loaded the same way as the usage rule.
        wbDetail.loadDataWithBaseURL(null,goodsItem.detail,"text/html","utf-8",null);


        // onClick is empty, so tapping a banner image does nothing; the listener is only handed to
        // the banner adapter.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }

            private void bindAds(CommunityParseBean.Ads ads) {
            }
        };

        // Example: "a.jpg,b.jpg" gives two banner images, and a value with no comma gives one.
        // Arrays.asList returns a fixed-size list backed by the split array.
        List<String> imgs = Arrays.asList(goodsItem.imgs.split(","));
        bannerView.setAdapter(new IntegralBannerAdapter(this,imgs,onClickListener));
    }

    @Override
    protected void setListener() {
        exchangeButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        // This request is sent with postApi3, unlike the getApi3 calls of the address and log
        // screens.
        ApiClient.getInstance().postApi3(R.string.parent_reward_account_v2, param, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_exchange:
                // The exchange screen gets the same item this page was opened with.
                IntegralOrderActivity.startActivity(this, goodsItem);
                break;
        }
    }

    private class GoodsAccountCallback extends EmptyHttpCallback{
        @Override
        public void onSuccess(int id, String entity) {
            AccountBean listBean = GsonUtil.fromJson(entity,AccountBean.class);
            AppLog.logDebug("parseBean=="+listBean);
            if(listBean.errcode==0){
                // Example: an item costing 300 with a balance of 250 disables the button and shows
                // the empty-balance text, while a balance of 300 or more enables it. A non-zero
                // errcode leaves the button unchanged.
                if(goodsItem.rewardNum>listBean.account.getReward()){
                    exchangeButton.setEnabled(false);
                    exchangeButton.setText(getString(R.string.integral_empty));
                }else{
                    exchangeButton.setEnabled(true);
                    exchangeButton.setText(getString(R.string.exchange_promptly));
                }
            }
        }

        @Override
        public void onFailure(int id, Throwable t) {
            super.onFailure(id, t);
        }
    }

}
