/*
 * A list adapter for a topic detail screen that shows two kinds of rows. A reply of type 0 becomes
 * a WebView page with a reply hint under it, and every other row is an inflated message row
 * showing avatar, name, time, floor, quote and content. getView creates or reuses a row through a
 * ViewHolder and dispatches to the web or message bind path. The adapter keeps the views of the
 * most recently created web row in its own fields, and updateReplyCount, notifyBeCovered and
 * releaseWebView act on that WebView through javascript: URLs and teardown. Loading is tracked
 * across MyWebViewClient, MyWebChromeClient, TimeoutTask and TimeoutHandler: a page start
 * schedules a 50 s timeout check, the first full load posts an event and cancels the check, and
 * errors or a lost network post failure events. The context must be a
 * HuatiClassChatDetailActivity, because message rows cast it to register click listeners.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.HuatiClassChatDetailActivity;
import com.ralvodor.base.BaseListAdapter;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.util.AppLinkUtil;
import com.ralvodor.util.ContentTextHelper;
import com.ralvodor.util.DateFormatUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.DisplayOptions;
import com.ralvodor.util.ImageLoadUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.MyWebView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvodor.util.ScreenUtil; import com.ralvodor.util.ConfigUtil;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;

public class TopicListDetailReplyAdapter extends BaseListAdapter
{
    /**
     * Row type codes; getItemViewType returns only TYPE_WEB or TYPE_MESSAGE, which matches the 2
     * from getViewTypeCount.
     */
    private static final int TYPE_WEB = 0;
    private static final int TYPE_MESSAGE = 1;
    private static final int TYPE_LOADING = 2;
    /**
     * Web加载超时时长,50s
     */
    private static final int WEB_LOAD_TIMEOUT_MS = 50000;
    /**
     * Web超时消息
     */
    private static final int MSG_WEB_TIMEOUT = 9527;
    /**
     * When true, the hint under the web page stays hidden even while the page itself is shown.
     */
    private boolean hideReply;
    /**
     * Page number stored by setPageNo and clamped there to at least 1; it is 0 until that is first
     * called. It drives floor numbers and whether a hidden web row keeps its space.
     */
    private int pageNo;
    /**
     * Set to 1 whenever bindWebItem issues a load; only setLoadState can return it to 0 so that a
     * later bind reloads.
     */
    private int loadState;
    private ArrayList<TopicReplyListParseBean.Reply> replies;
    private Context context;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private ContentTextHelper contentHelper;
    /**
     * Handed to each MyWebView at creation, so it must be set before the web row is first built to
     * reach the page.
     */
    private String plateId = "";
    /**
     * One client is shared by every web row, so its canLoad and typeWebView flags describe
     * whichever page reported last.
     */
    private MyWebViewClient webViewClient;
    /**
     * The views of the last web row built by createWebView; the public WebView methods and
     * releaseWebView use these fields, not the ViewHolder.
     */
    private MyWebView webView;
    private LinearLayout webContainer;
    private LinearLayout rootLayout;
    private TextView replyHint;
    private LinearLayout.LayoutParams webLayoutParams;
    private int topPadding;
    private int bottomPadding;
    private int hintColor;
    private String floorFormat;
    private TimeoutTask timeoutTask;
    private Handler timeoutHandler;

    /**
     * Lets the first bindWebItem call load the URL regardless of loadState or network state.
     */
    private boolean firstLoad = true;

    public TopicListDetailReplyAdapter(final Context context, final ArrayList<TopicReplyListParseBean.Reply> replies) {
        this.context = context;
        this.replies = replies;
        this.imageLoader = ImageLoader.getInstance();
        this.imageOptions = DisplayOptions.getImageOptions();
        this.avatarOptions = DisplayOptions.getAvatarOptions();
        this.contentHelper = ContentTextHelper.getInstance(context);
        // A single MATCH_PARENT by WRAP_CONTENT params object, shared by the web container, the
        // WebView and the hint.
        webLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Hint padding converted to pixels: 30 dp above and 10 dp below.
        topPadding = DisplayUtil.dipToPx(this.context, 30.0F);
        bottomPadding = DisplayUtil.dipToPx(this.context, 10.0F);
        hintColor = Color.parseColor("#b2b3b5");
        floorFormat = this.context.getString(R.string.chatdetail_format_floor);

        this.timeoutTask = new TimeoutTask();
        // The handler holds the context weakly, so a timeout message delivered after the screen is
        // gone shows nothing.
        this.timeoutHandler = new TimeoutHandler(this.context);
        this.webViewClient = new MyWebViewClient();
    }

    /**
     * A null reply counts as a message row; getView then builds the row but binds no data into it.
     */
    public int getItemViewType(final int position) {
        final TopicReplyListParseBean.Reply reply = replies.get(position);
        if (null != reply && reply.type == TYPE_WEB) {
            return TYPE_WEB;
        } else {
            return TYPE_MESSAGE;
        }
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getCount() {
        return this.replies.size();
    }

    public Object getItem(final int position) {
        return this.replies.get(position);
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // 数据模型
        final TopicReplyListParseBean.Reply reply = this.replies.get(position);
        // ViewHolder 中的 控件就是 数据模型的展示
        ViewHolder tag = null;
        // 获取当前 item 的类型 web 还是 message
        final int typeCode = this.getItemViewType(position);
        // 1 每条item 初始化
        if (null == convertView) {
            // A holder gets only the fields of its own row type, and the other type's fields stay
            // null; this relies on the list reusing convertView only within the same view type.
            tag = new ViewHolder();
            // 1-1 根据item 类型进行区分 web消息根层 层级
            if (typeCode == TYPE_WEB) {
                convertView = this.createWebView(tag);
            } else if (typeCode == TYPE_MESSAGE) {
                convertView = this.createMessageView(tag);
            }
            // 1-2 新搞一个 ViewHolder 类将控件放进 ViewHolder ,同时放进 convertView
            convertView.setTag(tag);
        } else {
            // 2 如果复用历史的view 则不创建新的,直接复用
            tag = (ViewHolder) convertView.getTag();
        }
        // 3 数据展示到 ViewHolder 进行控件展示
        if (null != reply) {
            // 3-1
            if (typeCode == TYPE_WEB) {
                this.bindWebItem(tag, reply);
            } else if (typeCode == TYPE_MESSAGE) {
                this.bindMessageItem(reply, tag, position);
            }
        }
        return convertView;
    }

    private View createMessageView(final ViewHolder tag) {
        final View inflate = View.inflate(this.context, R.layout.huati_detail_message_item, null);
        final ImageView avatar = (ImageView) inflate.findViewById(R.id.imgIcon);
        tag.avatar = avatar;
        final ImageView replyImage = (ImageView) inflate.findViewById(R.id.reply_img);
        tag.replyImage = replyImage;
        final TextView userName = (TextView) inflate.findViewById(R.id.textUserNameFrom);
        tag.userName = userName;
        final TextView date = (TextView) inflate.findViewById(R.id.textDate);
        tag.date = date;
        final TextView floor = (TextView) inflate.findViewById(R.id.classdetail_floar);
        tag.floor = floor;
        final TextView contentFrom = (TextView) inflate.findViewById(R.id.textContentFrom);
        tag.contentFrom = contentFrom;
        final TextView contentTo = (TextView) inflate.findViewById(R.id.textContentTo);
        tag.contentTo = contentTo;
        final View itemLayout = inflate.findViewById(R.id.rel_chatdetail_item);
        tag.itemLayout = itemLayout;
        final TextView replyText = (TextView) inflate.findViewById(R.id.tv_reply);
        tag.replyText = replyText;
        final View bottomMargin = inflate.findViewById(R.id.view_bottom_margin);
        tag.bottomMargin = bottomMargin;
        tag.userName.setOnClickListener((HuatiClassChatDetailActivity) this.context);
        tag.avatar.setOnClickListener((HuatiClassChatDetailActivity) this.context);
        tag.replyImage.setOnClickListener((HuatiClassChatDetailActivity) this.context);
        tag.itemLayout.setOnClickListener((HuatiClassChatDetailActivity) this.context);
        tag.replyText.setOnClickListener((HuatiClassChatDetailActivity) this.context);

        return inflate;
    }

    /**
     * 创建针对web item 的类型的层级
     */
    private View createWebView(final ViewHolder viewHolder) {
        // Builds rootLayout holding webContainer, which holds the WebView and then the reply hint,
        // all in code rather than from a layout file.
        LinearLayout rowView = (viewHolder).rootLayout = new LinearLayout(this.context);
        (viewHolder).rootLayout.setOrientation(LinearLayout.VERTICAL);
        (viewHolder).webContainer = new LinearLayout(this.context);
        (viewHolder).webContainer.setLayoutParams(this.webLayoutParams);
        (viewHolder).webContainer.setOrientation(LinearLayout.VERTICAL);
        (viewHolder).webView = new MyWebView(this.context);
        (viewHolder).webView.setVisibility(View.INVISIBLE);
        (viewHolder).webView.setLayoutParams(this.webLayoutParams);
        (viewHolder).webView.setWebViewClient(this.webViewClient);
        (viewHolder).webView.setWebChromeClient(new MyWebChromeClient());
        (viewHolder).webView.setVerticalScrollBarEnabled(false);
        (viewHolder).webView.setHorizontalScrollBarEnabled(false);
        (viewHolder).webView.setZoom(false);
        WebSettings webViewSetting = (viewHolder).webView.getSettings();
        webViewSetting.setSupportZoom(false);
        webViewSetting.setBuiltInZoomControls(false);
        (viewHolder).webView.setPlateId(this.plateId);

        replyHint = (viewHolder).replyHint = new TextView(this.context);
        (viewHolder).replyHint.setTextColor(this.hintColor);
        (viewHolder).replyHint.setLayoutParams(this.webLayoutParams);
        (viewHolder).replyHint.setGravity(Gravity.CENTER);
        (viewHolder).replyHint.setPadding(0, this.topPadding, 0, this.bottomPadding);
        (viewHolder).replyHint.setText(R.string.detail_reply);

        (viewHolder).webContainer.addView((viewHolder).webView);
        (viewHolder).webContainer.addView((viewHolder).replyHint);
        (viewHolder).rootLayout.addView((viewHolder).webContainer);

        // Stores this row's views in the adapter so the public WebView methods can reach them;
        // building a second web row would replace these references.
        webView = (viewHolder).webView;
        webContainer = (viewHolder).webContainer;
        rootLayout = (viewHolder).rootLayout;

        rowView = (viewHolder).rootLayout;

        return rowView;
    }

    /**
     * Loads the page at most once per loadState cycle, so rebinding a recycled web row does not
     * reload it.
     */
    private void bindWebItem(final ViewHolder viewHolder, final TopicReplyListParseBean.Reply reply) {
        String webDetailUrl = "";
        if (null != reply) {
            webDetailUrl = reply.web_detail_url;
        }

        // The first bind loads even without network. Later binds reload only after setLoadState(0)
        // and with the network available. Example: after a failed load the owner sets 0, the list
        // rebinds, the network is back, the URL is requested again and loadState returns to 1.
        if (this.firstLoad) {
            this.firstLoad = false;
            this.loadState = 1;
            (viewHolder).webView.loadUrl(webDetailUrl);
        } else if (this.loadState == 0 && ConfigUtil.isNetworkAvailable((viewHolder).webView.getContext())) {
            this.loadState = 1;
            (viewHolder).webView.loadUrl(webDetailUrl);
        }

        if (null != reply) {
            updateWebVisibility(viewHolder, reply);
        }
    }

    private void updateWebVisibility(final ViewHolder viewHolder, final TopicReplyListParseBean.Reply reply) {

        // Showing the page also pushes the reply count into it through JavaScript.
        if (reply.isShowWebView) {
            (viewHolder).webView.setVisibility(View.VISIBLE);
            this.updateReplyCount(reply.reply_count);

        } else if (this.pageNo <= 1) {
            (viewHolder).webView.setVisibility(View.INVISIBLE);
        } else {
            (viewHolder).webView.setVisibility(View.GONE);
        }
        // The hint appears only when the page is shown and hideReply is false.
        if (this.hideReply || !reply.isShowWebView) {
            (viewHolder).replyHint.setVisibility(View.GONE);
        } else {
            (viewHolder).replyHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one reply row; every view is reset or overwritten because a recycled row may still
     * hold another reply. createdatetime is in seconds and is multiplied by 1000 before
     * formatting, so 1500 becomes 1500000 ms.
     */
    private void bindMessageItem(final TopicReplyListParseBean.Reply reply, final ViewHolder viewHolder, final int index) {
        (viewHolder).replyImage.setVisibility(View.GONE);
        // The image was hidden just above and is shown again only for a non-empty pics value;
        // loadThumbnail sizes the ImageView before the image is requested.
        if (!TextUtils.isEmpty(reply.pics)) {
            // 2 加载回复 缩略图
            this.loadThumbnail(viewHolder.replyImage, reply);
            // 1 回复中的图片
            String unscaledUrl = com.ralvodor.sharelibrary.helper.ImageUrlHelper.addOriginalSuffix(reply.pics);
            // The pics value goes through addOriginalSuffix before loading, and the reply set as
            // tag lets the activity's click handler find it.
            this.imageLoader.displayImage(unscaledUrl, ((viewHolder).replyImage), this.imageOptions);
            (viewHolder).replyImage.setVisibility(View.VISIBLE);
            (viewHolder).replyImage.setTag(reply);
        }

        // 4 填入 评论人头像
        this.imageLoader.displayImage(reply.photo, ((viewHolder).avatar), this.avatarOptions);
        // 5 评论人名称
        (viewHolder).userName.setText(reply.nick);
        // 6 评论时间
        (viewHolder).date.setText(DateFormatUtil.formatTime(new Date(reply.createdatetime * 1000L).getTime()));
        // 7 楼层数
        this.bindFloorText(viewHolder, index);
        // The quote line is shown or hidden on every bind, so a recycled row never keeps a stale
        // quote.
        this.bindQuote(reply, viewHolder);
        // 9 填入 评论内容
        this.bindContent(reply, viewHolder);
        // 更新bottom margin
        this.updateBottomMargin(viewHolder, index);
        (viewHolder).userName.setTag(reply);
        (viewHolder).avatar.setTag(reply);
        (viewHolder).itemLayout.setTag(reply);
        (viewHolder).replyText.setTag(reply);
    }

    /**
     * Only the last row shows the bottom spacer, and it is set both ways on each bind because rows
     * are recycled. Example: with 5 items, only index 4 shows it.
     */
    private void updateBottomMargin(ViewHolder viewHolder, final int index) {
        if (index == this.getCount() - 1) {
            viewHolder.bottomMargin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomMargin.setVisibility(View.GONE);
        }
    }

    /**
     * Uses plain content when fcontent is empty; otherwise fcontent is rendered with links,
     * ilinks, ititle, ficon and ftitle packed into a ContentSpanInfo.
     */
    private void bindContent(final TopicReplyListParseBean.Reply reply, final ViewHolder viewHolder) {
        if (TextUtils.isEmpty(reply.fcontent)) {
            this.contentHelper.setContent(viewHolder.contentFrom, reply.content);
        } else {

            ContentTextHelper.ContentSpanInfo spanInfo = new ContentTextHelper.ContentSpanInfo(reply.links);
            spanInfo.ilinks = reply.ilinks;
            spanInfo.ititle = reply.ititle;
            spanInfo.ficon = reply.ficon;
            spanInfo.ftitle = reply.ftitle;
            this.contentHelper.setLinkedContent(viewHolder.contentFrom, reply.fcontent, spanInfo);
        }
    }

    /**
     * Floor is the index plus 20 for each earlier page. Example: pageNo 2 and index 3 give 23,
     * formatted with floorFormat; pageNo 1 and index 1 give the first-floor string.
     */
    private void bindFloorText(ViewHolder viewHolder, final int index) {
        int floorNumber = index + (this.pageNo - 1) * 20;

            switch (floorNumber) {
                case 1:
                    (viewHolder).floor.setText(R.string.reply_first_floor);
                    break;
                case 2:
                    (viewHolder).floor.setText(R.string.reply_second_floor);
                    break;
                case 3:
                    (viewHolder).floor.setText(R.string.reply_third_floor);
                    break;
                default:
                    (viewHolder).floor.setText(String.format(this.floorFormat, floorNumber));
                    break;
            }

    }


    /**
     * The quote line is shown only when a quote exists with both nick and content non-empty.
     */
    private void bindQuote(final TopicReplyListParseBean.Reply reply, final ViewHolder viewHolder) {
        if (reply.quote == null || TextUtils.isEmpty(reply.quote.nick) || TextUtils.isEmpty(reply.quote.content)) {
            (viewHolder).contentTo.setVisibility(View.GONE);
        } else {
            (viewHolder).contentTo.setVisibility(View.VISIBLE);
            String format = String.format("%s: %s", reply.quote.nick, reply.quote.content);
            // The text becomes " w nick: content", and the span from
            // TextFont.FontHelper.createSpan covers only the "w" at index 1 (range 1 to 2).
            SpannableStringBuilder ssb = new SpannableStringBuilder(" w " + format);
            ssb.setSpan(TextFont.FontHelper.createSpan(this.context), 1, 2, 33);

            this.contentHelper.setSpannedContent(viewHolder.contentTo, ssb);
        }
    }

    /**
     * Takes the first comma-separated entry of size, so "a,b" gives "a"; a null or empty size
     * passes null. The reserved width is the left content margin plus padding_10, and
     * resizeImageView receives it with the size string.
     */
    private void loadThumbnail(final ImageView imageView, final TopicReplyListParseBean.Reply reply) {
        String firstSize = null;
        if (reply.size != null && reply.size.length() != 0) {
            firstSize = reply.size;
            final String[] split = firstSize.split(",");
            if (split != null) {
                firstSize = split[0];
            }
        }
        final Resources resources = this.context.getResources();
        final float dimension = resources.getDimension(R.dimen.chatlist2_content_leftmargin);
        final float reservedWidth = dimension + resources.getDimension(R.dimen.padding_10);
        ImageLoadUtil.resizeImageView(this.context, imageView, firstSize, reservedWidth, false);
    }

    /**
     * Returns the last created web row's WebView, or null before one exists or after
     * releaseWebView.
     */
    public MyWebView getWebView() {
        return this.webView;
    }

    /**
     * Tells the page it is covered before detaching and destroying the WebView, because the
     * JavaScript call needs a live view. It then drops the adapter's references to the web row
     * views.
     */
    public void releaseWebView() {
        if (this.webView != null) {
            notifyBeCovered("cover");
            this.webContainer.removeView(this.webView);
            this.webContainer.removeView(this.replyHint);
            this.rootLayout.removeView(this.webContainer);
            this.webView.destroy();
            this.webView = null;
            this.webContainer = null;
            this.replyHint = null;
            this.rootLayout = null;
        }
        // Runs even when no WebView is held, clearing every pending callback and message so a
        // queued timeout cannot fire later.
        if (null != this.timeoutHandler) {
            this.timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Takes effect the next time the web row is bound.
     */
    public void setHideReply(final boolean hideReply) {
        this.hideReply = hideReply;
    }

    /**
     * Values of 1 or less are stored as 1, so 0 or -3 both become 1.
     */
    public void setPageNo(final int pageNo) {
        this.pageNo = ((pageNo <= 1) ? 1 : pageNo);
    }

    /**
     * 设置动态评论总数
     */
    public void updateReplyCount(final int replyCount) {
        if (this.webView != null) {
            final String url = "javascript:updateReplyCount(" + replyCount + ")";
            this.webView.loadUrl(url);
            AppLog.logDebug("setWebReplyCount--url：" + url);
        }
    }

    /**
     * Calls the page's beCovered function with the given string and the WebView's getIsActive
     * value, both inserted as quoted JavaScript strings.
     */
    public void notifyBeCovered(final String s) {
        if (this.webView != null) {
            final String url = "javascript:beCovered('" + s + "','" + this.webView.getIsActive() + "')";
            this.webView.loadUrl(url);
            AppLog.logInfo("setBeCovered--url：" + url);
        }
    }

    /**
     * Holds the views of both row kinds; createMessageView fills the message fields and
     * createWebView fills the web fields.
     */
    static class ViewHolder {
        // 回复图片
        ImageView replyImage;
        //  头像
        ImageView avatar;
        TextView userName;
        TextView date;
        TextView floor;
        TextView contentFrom;
        TextView contentTo;
        TextView replyText;
        TextView replyHint;
        View itemLayout;
        View bottomMargin;
        LinearLayout webContainer;
        LinearLayout rootLayout;
        MyWebView webView;
    }

    /**
     * 处理web超时数据展示toast
     */
    private class TimeoutHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public TimeoutHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        /**
         * Shows the timeout toast only for MSG_WEB_TIMEOUT, only while the context is still
         * reachable and only while the adapter still holds a WebView.
         */
        @Override
        public void handleMessage(Message msg) {
            Context context = this.contextRef.get();
            if (null == context) {
                return;
            }

            if (msg.what != MSG_WEB_TIMEOUT) {
                return;
            }

            if (null != webView) {
                ToastUtils.showBottomToastRes(R.string.wv_timeout_errmsg);
            }
        }
    }

    // 处理web加载进度
    private class MyWebChromeClient extends WebChromeClient {
        public boolean onJsAlert(final WebView webView, final String s, final String s2, final JsResult jsResult) {
            return super.onJsAlert(webView, s, s2, jsResult);
        }

        /**
         * Without network it posts 0. At 100% after a page start has set canLoad, the first
         * completion since the last reset (typeWebView -1) posts 1 and cancels the timeout. Both
         * flags are then reset, so further 100% callbacks do nothing until the next onPageStarted.
         */
        public void onProgressChanged(final WebView webView, final int progress) {
            if (!ConfigUtil.isNetworkAvailable(TopicListDetailReplyAdapter.this.context)) {
                EventBusHelper.post(0);
            } else if (progress == 100 && TopicListDetailReplyAdapter.this.webViewClient.isCanLoad()) {
                // 首次加载完成时发送事件并取消超时检测
                if (TopicListDetailReplyAdapter.this.webViewClient.getTypeWebView() == -1) {
                    // If onReceivedError has already set 0, this branch is skipped: no success
                    // event is posted, and the scheduled TimeoutTask later finds progress at 100
                    // and sends nothing.
                    TopicListDetailReplyAdapter.this.webViewClient.setTypeWebView(1);
                    EventBusHelper.post(TopicListDetailReplyAdapter.this.webViewClient.getTypeWebView());
                    TopicListDetailReplyAdapter.this.timeoutHandler.removeMessages(MSG_WEB_TIMEOUT);
                    TopicListDetailReplyAdapter.this.timeoutHandler.removeCallbacks(TopicListDetailReplyAdapter.this.timeoutTask);
                }
                // 改变属性设置
                TopicListDetailReplyAdapter.this.webViewClient.setCanLoad(false);
                TopicListDetailReplyAdapter.this.webViewClient.setTypeWebView(-1);
            }

        }
    }


    private class MyWebViewClient extends WebViewClient {
        /**
         * Stays -1 until a load completes or fails, becomes 1 after the first completion and 0
         * after an error; the 1 and 0 values are posted on the event bus.
         */
        private int typeWebView = -1;
        private boolean canLoad;

        /**
         * Any SSL error cancels the load instead of proceeding.
         */
        public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
            sslErrorHandler.cancel();
        }

        /**
         * Returns true for tel: links, which open the dialer, and for app links, which go to
         * AppLinkUtil.createIntent, so the WebView does not load them itself. Any other URL
         * returns false and loads in place.
         */
        public boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
            boolean b = true;
            if (s.startsWith("tel:")) {
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(s)));
            } else if (AppLinkUtil.isAppLink(s)) {
                AppLinkUtil.createIntent(TopicListDetailReplyAdapter.this.context, s);
            } else {
                b = false;
            }
            return b;
        }

        public void onPageFinished(final WebView webView, final String s) {
        }

        /**
         * Each page start schedules a TimeoutTask 50000 ms later and sets canLoad, so the next
         * 100% progress counts as a completion.
         */
        public void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
            if (null != TopicListDetailReplyAdapter.this.timeoutHandler) {
                TopicListDetailReplyAdapter.this.timeoutHandler.postDelayed(TopicListDetailReplyAdapter.this.timeoutTask, WEB_LOAD_TIMEOUT_MS);
            }
            this.canLoad = true;
        }

        /**
         * Marks the load as failed and posts 0; onProgressChanged then skips its success event for
         * this load.
         */
        public void onReceivedError(final WebView webView, final int n, final String s, final String s2) {
            this.typeWebView = 0;
            EventBusHelper.post(this.typeWebView);
        }

        public void setCanLoad(final boolean canLoad) {
            this.canLoad = canLoad;
        }

        public boolean isCanLoad() {
            return this.canLoad;
        }

        public int getTypeWebView() {
            return this.typeWebView;
        }

        public void setTypeWebView(final int typeWebView) {
            this.typeWebView = typeWebView;
        }
    }


    /**
     * Sends the timeout message only if the held WebView has still not reached 100% progress when
     * the delay ends.
     */
    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            if (null != timeoutHandler && null != webView && webView.getProgress() < 100) {
                Message msg = Message.obtain();
                msg.what = MSG_WEB_TIMEOUT;
                timeoutHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Setting 0 lets the next bindWebItem reload the page when the network is available.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * Only web rows created after this call receive the new id.
     */
    public void setPlateId(final String plateId) {
        this.plateId = plateId;
    }


}
