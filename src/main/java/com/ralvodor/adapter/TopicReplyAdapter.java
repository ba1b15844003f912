/*
 * Drives a topic detail list with two row kinds. A reply of type 0 becomes an embedded web page;
 * every other reply becomes a message row with avatar, name, relative time, floor label, optional
 * quote, content and optional picture. The web row's views are also kept in fields, so the hosting
 * screen can call the JavaScript hooks (`updateReplyCount`, `setBeCovered`, `countDuration`) and
 * later `release()`. While a page loads, `onPageStarted` arms a 50-second timeout. When progress
 * reaches 100 with no recorded error, the chrome client posts success code 1 on the event bus and
 * cancels the timeout. `onReceivedError` posts 0, and so does any progress callback while offline.
 * The context must be a `HuatiClassChatDetailActivity`, and `setPage` sets the page used for floor
 * numbers and web-row visibility.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.HuatiClassChatDetailActivity;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.MyWebView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;

import prefs.AppUtils;

public class TopicReplyAdapter extends EventBaseAdapter {

    /**
     * Type 0 is the web-page row, type 1 a message row. `getViewTypeCount` reports 2, so the list
     * keeps separate recycle pools and never hands a web row to a message bind.
     */
    private static final int TYPE_SELF = 0;
    private static final int TYPE_OTHER = 1;
    private static final int TYPE_HEADER = 2;

    private ArrayList<TopicReplyListParseBean.Reply> replies;

    private Context context;
    private ImageOptions imageOptions;
    private ImageOptions headImageOptions;
    private ImageCacheManager imageLoader;
    private ExpressionUtil expressionUtil;
    private LinearLayout.LayoutParams layoutParams;
    private int topPadding;
    private int bottomPadding;
    private int grayColor;
    private String floorFormat;
    private TimeoutTask timeoutTask;
    private Handler timeoutHandler;
    private MyWebView webView;
    private ReplyWebViewClient webClient;
    private TextView replyHintView;
    private LinearLayout webContainer, rootLayout;
    /**
     * `firstLoad` makes the first web-row bind load its URL unconditionally. `hideReply`
     * suppresses the reply hint under the page.
     */
    private boolean firstLoad = true, hideReply;
    private String plateId = "";
    /**
     * 50000 ms, i.e. 50 seconds before the timeout task checks progress.
     */
    private static final int TIMEOUT_MS = 50000;
    private static final int MSG_TIMEOUT = 9527;
    /**
     * A bind that issues a load sets `loadState` to 1. Only `setLoadState(0)` allows a later bind
     * to reload. `page` is 1-based once `setPage` has run.
     */
    private int loadState, page;

    public TopicReplyAdapter(Context context, ArrayList<TopicReplyListParseBean.Reply> replies) {
        this.context = context;
        this.replies = replies;
        imageLoader = ImageCacheManager.getInstance();
        imageOptions = com.lantemex.ImageOptions.bigImageOptions();
        headImageOptions = com.lantemex.ImageOptions.headOptions();
        expressionUtil = ExpressionUtil.getInstance(context);
        // -1 and -2 are `MATCH_PARENT` width and `WRAP_CONTENT` height.
        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        topPadding = DisplayUtil.dipToPx(context, 30.0F);
        bottomPadding = DisplayUtil.dipToPx(context, 10.0F);
        grayColor = Color.parseColor("#b2b3b5");
        floorFormat = this.context.getString(R.string.chatdetail_format_floor);
        timeoutTask = new TimeoutTask();
        timeoutHandler = new TimeoutHandler(context);
        webClient = new ReplyWebViewClient();
    }

    @Override
    public int getItemViewType(int position) {
        TopicReplyListParseBean.Reply item = replies.get(position);
        // A null item counts as a message row; `getView` then inflates the row but skips binding
        // it.
        if (item != null && item.type == 0) {
            return TYPE_SELF;
        }
        return TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicReplyListParseBean.Reply item = replies.get(position);
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            if (type == TYPE_SELF) {
                convertView = inflateWebView(holder);
            } else if (type == TYPE_OTHER) {
                convertView = inflateMessageView(holder);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            if (type == TYPE_SELF) {
                bindWebView(holder, item);
            } else if (type == TYPE_OTHER) {
                bindMessageItem(item, holder, position);
            }
        }

        return convertView;
    }


    private View inflateMessageView(ViewHolder holder) {
        View convertView = View.inflate(context, R.layout.huati_detail_message_item, null);
        holder.avatar = (ImageView) convertView.findViewById(R.id.imgIcon);
        holder.pictureView = (ImageView) convertView.findViewById(R.id.reply_img);
        holder.nameView = (TextView) convertView.findViewById(R.id.textUserNameFrom);
        holder.dateView = (TextView) convertView.findViewById(R.id.textDate);
        holder.floorView = (TextView) convertView.findViewById(R.id.classdetail_floar);
        holder.contentFrom = (TextView) convertView.findViewById(R.id.textContentFrom);
        holder.contentTo = (TextView) convertView.findViewById(R.id.textContentTo);
        holder.contentContainer = convertView.findViewById(R.id.rel_chatdetail_item);
        holder.replyButton = (TextView) convertView.findViewById(R.id.tv_reply);
        holder.bottomMargin = convertView.findViewById(R.id.view_bottom_margin);

        // Every click goes to the hosting activity, and each view carries its `Reply` as a tag.
        // Any context that is not a `HuatiClassChatDetailActivity` throws `ClassCastException`
        // here.
        holder.nameView.setOnClickListener((HuatiClassChatDetailActivity) context);
        holder.avatar.setOnClickListener((HuatiClassChatDetailActivity) context);
        holder.pictureView.setOnClickListener((HuatiClassChatDetailActivity) context);
        holder.contentContainer.setOnClickListener((HuatiClassChatDetailActivity) context);
        holder.replyButton.setOnClickListener((HuatiClassChatDetailActivity) context);
        return convertView;
    }

    /**
     * Builds the web row in code as rootLayout > webContainer > (webView, replyHint). The adapter
     * fields are overwritten with the newest instance, and `release()` and the JavaScript hooks
     * act on it.
     */
    private View inflateWebView(ViewHolder holder) {
        holder.rootLayout = new LinearLayout(context);
        holder.rootLayout.setOrientation(LinearLayout.VERTICAL);
        holder.webContainer = new LinearLayout(context);
        holder.webContainer.setLayoutParams(layoutParams);
        holder.webContainer.setOrientation(LinearLayout.VERTICAL);
        holder.webView = new MyWebView(context);
        // Starts invisible so the page keeps its space but stays hidden until a bound reply sets
        // `isShowWebView`.
        holder.webView.setVisibility(View.INVISIBLE);
        holder.webView.setLayoutParams(layoutParams);
        holder.webView.setWebViewClient(webClient);
        holder.webView.setWebChromeClient(new ReplyChromeClient());
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        holder.webView.setZoom(false);
        WebSettings webSettings = holder.webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        holder.webView.setPlateId(plateId);

        holder.replyHint = new TextView(context);
        holder.replyHint.setTextColor(grayColor);
        holder.replyHint.setLayoutParams(layoutParams);
        holder.replyHint.setGravity(Gravity.CENTER);
        holder.replyHint.setPadding(0, topPadding, 0, bottomPadding);
        holder.replyHint.setText(R.string.detail_reply);

        holder.webContainer.addView(holder.webView);
        holder.webContainer.addView(holder.replyHint);
        holder.rootLayout.addView(holder.webContainer);

        replyHintView = holder.replyHint;
        webView = holder.webView;
        webContainer = holder.webContainer;
        rootLayout = holder.rootLayout;
        return holder.rootLayout;
    }

    private void bindWebView(ViewHolder holder, TopicReplyListParseBean.Reply reply) {
        String url = "";
        if (reply != null) url = reply.web_detail_url;
        // The page loads once on the first bind. Later binds, for example while scrolling, reload
        // only after `setLoadState(0)` and only with a network connection, so rebinding doesn't
        // refetch the page.
        if (firstLoad) {
            firstLoad = false;
            loadState = 1;
            holder.webView.loadUrl(url);
        } else if (loadState == 0 && AppUtils.isNetworkConnected(holder.webView.getContext())) {
            loadState = 1;
            holder.webView.loadUrl(url);
        }
        if (reply != null) {
            updateWebVisibility(holder, reply);
        }
    }

    private void updateWebVisibility(ViewHolder holder, TopicReplyListParseBean.Reply reply) {
        // Shown pages also get the current reply count pushed into the page script on each bind.
        // Hidden pages stay INVISIBLE, keeping their space, on page 1 and below, and collapse to
        // GONE on later pages.
        if (reply.isShowWebView) {
            holder.webView.setVisibility(View.VISIBLE);
            updateReplyCount(reply.reply_count);
        } else if (page <= 1) {
            holder.webView.setVisibility(View.INVISIBLE);
        } else {
            holder.webView.setVisibility(View.GONE);
        }
        if (!hideReply && reply.isShowWebView) {
            holder.replyHint.setVisibility(View.VISIBLE);
        } else {
            holder.replyHint.setVisibility(View.GONE);
        }
    }

    private void bindMessageItem(TopicReplyListParseBean.Reply reply, ViewHolder holder, int position) {
        // Hidden first so a recycled row doesn't show the previous reply's picture when this reply
        // has none.
        holder.pictureView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(reply.pics)) {
            setImageSize(holder.pictureView, reply);
            imageLoader.displayWithOptions(ImageUrlHelper.addOriginalSuffix(reply.pics), holder.pictureView, imageOptions);
            holder.pictureView.setVisibility(View.VISIBLE);
            holder.pictureView.setTag(reply);
        }
        imageLoader.displayWithOptions(reply.photo, holder.avatar, headImageOptions);
        holder.nameView.setText(reply.nick);
        // `createdatetime` is in seconds; the `1000L` factor converts in long arithmetic, so 90
        // becomes 90000 ms without int overflow.
        String date = DateUtils.formatRelativeTime(new Date(1000L * reply.createdatetime).getTime());
        holder.dateView.setText(date);

        bindFloorText(holder, position);

        bindQuote(reply, holder);
        bindContent(reply, holder);
        updateBottomMargin(holder, position);
        holder.nameView.setTag(reply);
        holder.avatar.setTag(reply);
        holder.contentContainer.setTag(reply);
        holder.replyButton.setTag(reply);
    }

    private void updateBottomMargin(ViewHolder holder, int position) {
        // Only the last row shows the bottom spacer.
        if (position == getCount() - 1) {
            holder.bottomMargin.setVisibility(View.VISIBLE);
        } else {
            holder.bottomMargin.setVisibility(View.GONE);
        }
    }

    private void bindContent(TopicReplyListParseBean.Reply reply, ViewHolder holder) {
        // Without `fcontent` the plain content is rendered with expressions; otherwise `fcontent`
        // is rendered together with the reply's link data.
        if (TextUtils.isEmpty(reply.fcontent)) {
            expressionUtil.setExpressionText(holder.contentFrom, reply.content);
        } else {
            ExpressionUtil.LinkBean linkBean = new ExpressionUtil.LinkBean(reply.links);
            linkBean.ilinks = reply.ilinks;
            linkBean.ititle = reply.ititle;
            linkBean.ficon = reply.ficon;
            linkBean.ftitle = reply.ftitle;
            expressionUtil.setLinkBeanText(holder.contentFrom, reply.fcontent, linkBean);
        }
    }

    private void bindFloorText(ViewHolder holder, int position) {
        // 每页20条回复
        int realPosition = position + (page - 1) * 20;
        switch (realPosition) {
            case 1:
                holder.floorView.setText(R.string.reply_first_floor);
                break;
            case 2:
                holder.floorView.setText(R.string.reply_second_floor);
                break;
            case 3:
                holder.floorView.setText(R.string.reply_third_floor);
                break;
            default:
                holder.floorView.setText(String.format(floorFormat, realPosition));
                break;
        }
    }

    private void bindQuote(TopicReplyListParseBean.Reply reply, ViewHolder holder) {
        // A quote is shown only when it exists and has both a nick and content.
        if (reply.quote != null && !TextUtils.isEmpty(reply.quote.nick) && !TextUtils.isEmpty(reply.quote.content)) {
            holder.contentTo.setVisibility(View.VISIBLE);
            String quote = String.format("%s: %s", reply.quote.nick, reply.quote.content);
            // The builder text is " w nick: content". The span covers only index 1, the "w",
            // drawing it with the span from `TextFont.FontHelper`.
            SpannableStringBuilder ssb = new SpannableStringBuilder(" w " + quote);
            ssb.setSpan(TextFont.FontHelper.createSpan(context), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            expressionUtil.setPlainExpressionText(holder.contentTo, ssb);
        } else {
            holder.contentTo.setVisibility(View.GONE);
        }
    }

    /**
     * 设置图片的长宽
     */
    private void setImageSize(ImageView imageView, TopicReplyListParseBean.Reply item) {
        String imageSize = null;
        if (item.size != null && item.size.length() != 0) {
            imageSize = item.size;
            // Only the part before the first comma is kept: "a,b" gives "a", and a string without
            // commas is kept whole.
            String[] sizes = imageSize.split(",");
            if (sizes != null) {
                imageSize = sizes[0];
            }
        }

        // Sum of two dimension resources, passed with the size string to `PublicUtils.loadImage`.
        float width = context.getResources().getDimension(R.dimen.chatlist2_content_leftmargin)
                + context.getResources().getDimension(R.dimen.padding_10);
        PublicUtils.loadImage(context, imageView, imageSize, width, false);
    }

    public MyWebView getWebView() {
        return webView;
    }

    /**
     * Order matters here. `setBeCovered` runs first because it needs the live WebView. The views
     * are then detached from their parents before `destroy`. Nulling the fields turns later hook
     * calls into no-ops. The null token removes every pending timeout callback and message.
     */
    public void release() {
        if (webView != null) {
            setBeCovered("cover");
            webContainer.removeView(webView);
            webContainer.removeView(replyHintView);
            rootLayout.removeView(webContainer);
            webView.destroy();
            webView = null;
            webContainer = null;
            replyHintView = null;
            rootLayout = null;
        }
        if (timeoutHandler != null)
            timeoutHandler.removeCallbacksAndMessages(null);
    }

    private class ReplyWebViewClient extends WebViewClient {
        private boolean loading;
        private int errorCode = -1;//自定义错误码，0网络错误，1加载正常，-1重置默认状态

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // `tel:` links open the dialer, and `true` stops the WebView from loading them. URLs
            // recognised by `AppRouter` are handed to `createIntent`; everything else returns
            // false and loads in the page.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

            boolean intentHandled = false;
            if (AppRouter.isIbeiliaoUrl(url)) {
                AppRouter.createIntent(context, url);
                intentHandled = true;
            }
            return intentHandled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A timeout is armed at each page start and cancelled only by the success path in
            // `onProgressChanged`.
            if (timeoutHandler != null)
                timeoutHandler.postDelayed(timeoutTask, TIMEOUT_MS);
            ((MyWebView) view).matchIbeiliaoPage(url);
            loading = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The stored 0 makes the next 100% progress skip the success post; that path then
            // resets the code to -1.
            this.errorCode = 0;
            EventBusHelper.post(this.errorCode);
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public boolean isLoading() {
            return loading;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            // The task only reports when the page is still below 100% after 50 s, sending a
            // message that the handler turns into a toast.
            if (timeoutHandler != null && webView != null && webView.getProgress() < 100) {
                Message msg = Message.obtain();
                msg.what = MSG_TIMEOUT;
                timeoutHandler.sendMessage(msg);
            }
        }
    }

    private class TimeoutHandler extends Handler {
        /**
         * The weak reference does not keep the context alive; once the context is collected,
         * messages are dropped.
         */
        private final WeakReference<Context> contextRef;

        public TimeoutHandler(Context ctx) {
            contextRef = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            Context ctx = contextRef.get();

            if (ctx == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TIMEOUT:
                    if (webView != null) {
                        ToastUtils.showBottomToastRes(R.string.wv_timeout_errmsg);
                    }
                    break;
            }
        }
    }

    public void setHideReply(boolean hideReply) {
        this.hideReply = hideReply;
    }

    public void setPage(int page) {
        // Values below 1 are clamped, so 0 or -3 both store 1.
        if (page <= 1) {
            page = 1;
        }
        this.page = page;
    }

    /**
     * 更新webview回复数
     */
    public void updateReplyCount(int replyCount) {
        if (webView != null) {
            // For example, 12 yields "javascript:updateReplyCount(12)".
            final String updateReplyCountUrl = "javascript:updateReplyCount(" + replyCount + ")";
            webView.loadUrl(updateReplyCountUrl);
            AppLog.logDebug("setWebReplyCount--url：" + updateReplyCountUrl);
        }
    }

    /**
     * js 完善在评论页的各种状态
     */
    public void setBeCovered(String pos) {
        if (webView != null) {
            // `pos` and the view's active flag become two single-quoted JavaScript arguments, e.g.
            // `beCovered('cover','…')`.
            final String url = "javascript:beCovered('" + pos + "','" + webView.getIsActive() + "')";
            webView.loadUrl(url);
            AppLog.logInfo("setBeCovered--url：" + url);
        }
    }

    public void countDuration() {
        if (webView != null) {
            final String shouJsString = "javascript:window.ibeiliao.countDurationCb()";
            webView.loadUrl(shouJsString);
            AppLog.logDebug("setCountDuration--url：" + shouJsString);
        }
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    /**
     * Passing 0 lets the next web-row bind reload the page when online.
     */
    public void setLoadState(int state) {
        loadState = state;
    }

    private class ReplyChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // While offline, every progress callback posts 0, whatever the progress.
            if (!AppUtils.isNetworkConnected(context)) {
                EventBusHelper.post(0);
            } else {
                // Success is reported once per load: only at 100%, while loading, with no error
                // recorded. Loading and errorCode are then reset, so the next load starts clean.
                if (newProgress == 100 && webClient.isLoading()) {
                    if (webClient.getErrorCode() == -1) {
                        webClient.setErrorCode(1);
                        EventBusHelper.post(webClient.getErrorCode());
                        timeoutHandler.removeMessages(MSG_TIMEOUT);
                        timeoutHandler.removeCallbacks(timeoutTask);
                    }
                    webClient.setLoading(false);
                    webClient.setErrorCode(-1);
                }
            }
        }

    }

    /**
     * One holder type serves both row kinds. Web rows fill only the web fields, and message rows
     * fill the rest.
     */
    static class ViewHolder {
        ImageView avatar, pictureView;
        TextView nameView, contentFrom, contentTo, dateView, floorView, replyButton;
        View contentContainer, bottomMargin;
        LinearLayout webContainer, rootLayout;
        MyWebView webView;
        TextView replyHint;
    }

}
