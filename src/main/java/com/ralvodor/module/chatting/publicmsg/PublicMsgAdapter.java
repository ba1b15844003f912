/*
 * Binds public-account message beans to list rows and picks one of four row layouts from
 * bean.dataType: 10 is a template, 9 an article list, 13 a notification and 0 chat text, with an
 * empty layout for any other value. getView gets a holder for the chosen layout and hands it to a
 * bind method; rows with several articles nest a ChildItemAdapter for every entry after the first.
 * Template and notification text comes from applyKeywordHighlight, which replaces placeholders and
 * colors them from a JSON keywords array. Clicks and long clicks go to the presenter and to
 * EventTracker, and the adapter's one PublicMsgLongClickListener has its data and extra
 * overwritten on each bind.
 */
package com.ralvodor.module.chatting.publicmsg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.module.chatting.R;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.UrlBuilder;
import com.ralvodor.util.ViewHolder;
import com.ralvodor.view.CircleImageView;
import com.ralvodor.view.CustomListView;
import com.ralvodor.view.TextViewConsume;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageLoaders;
import com.lantemex.ImageOptions;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class PublicMsgAdapter extends BaseAdapter {

    private static final int FLAG_NONE = 0;
    private static final int FLAG_SINGLE = 1;
    /**
     * Placeholder token searched for in content; keyword name "name" becomes "{name.DATA}".
     */
    private final static String PLACEHOLDER_FORMAT = "{%s.DATA}";

    /**
     * Two-digit month and day used by formatDate for the short date shown on rows.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    /**
     * Passed to the routing and dialog parameters in openLink; the value 8 selects the
     * "post_source_6" routing variant.
     */
    private int sourceType;

    private Activity activity;
    private List<PublicMessageBean> messages;
    /**
     * Presenter that receives row clicks, long-click menus, tag clicks and refresh requests.
     */
    private PublicMessageContract.PublicMessagePresenter callback;

    //同时有头图和头文字时使用的头部样式
    private int bothHeadMode = 2;

    /**
     * One instance for the whole adapter. setExtra and setData change it in place, so each bind
     * overwrites what an earlier row set.
     */
    private PublicMsgLongClickListener longClickListener;

    public PublicMsgAdapter(Activity activity, List<PublicMessageBean> data, int sourceType, PublicMessageContract.PublicMessagePresenter callback) {
        this.sourceType = sourceType;
        this.activity = activity;
        // The caller's list is kept as given, so getCount and getView always read its current
        // contents.
        this.messages = data;
        this.callback = callback;
        this.longClickListener = new PublicMsgLongClickListener(activity, callback);
    }

    /**
     * Matches the four values 0 to 3 that getItemViewType returns for known data types.
     */
    @Override
    public int getViewTypeCount() {
        //0:图文列表,1:模板,2:聊天文本,3:通知
        return 4;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public PublicMessageBean getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps the bean's dataType to a view type so the list reuses only same-layout rows: 9→0
     * (article list), 10→1 (template), 0→2 (chat text), 13→3 (notification).
     */
    @Override
    public int getItemViewType(int position) {
        PublicMessageBean publicMessageBean = messages.get(position);
        if (publicMessageBean == null) {
            return -1;
        }
        int dataType = publicMessageBean.dataType;
        switch (dataType) {
            case 9://公众号模块图文列表 Type
                return 0;
            case 10://公众号模块模板 Type
                return 1;
            case 0://普通聊天消息 Type
                return 2;
            case 13: //系统通知类型
                return 3;
            default:
                return -1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PublicMessageBean bean = messages.get(position);

        ImageCacheManager manager = ImageCacheManager.getInstance();

        // Image width is the screen width minus a margin on each side; with a 1080 px screen and a
        // 30 px margin it is 1020 px.
        int imgWidth = DisplayUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.chat_mp_image_margin) * 2;
        // The height is half the width, so 1020 px wide gives 510 px high. A new params object is
        // made on each call, which bindArticle then changes.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, (int) (imgWidth * 0.5f));

        // Only the default branch uses this empty layout; each typed branch inflates its own fixed
        // layout.
        int layout = R.layout.bm_chat_layout_mp_lv_child_empty;
        ViewHolder helper = null;

        // Uses the same dataType cases as getItemViewType, so the layout chosen here matches the
        // view type the list uses for recycling.
        switch (bean.dataType) {
            case 10: {//公众号模块模板 Type
                helper = getTemplateHolder(layout, convertView, parent, position);
                bindTemplateItem(helper, manager, bean, position);
                break;
            }
            case 9: {//图文混排
                helper = getChildListHolder(layout, convertView, parent, position);
                bindArticleSafe(helper, manager, bean, params, position);
                break;
            }
            case 13: {
                helper = getNotificationHolder(layout, convertView, parent, position);
                bindNotificationItem(helper, manager, bean);
                break;
            }
            case 0: {//聊天文本
                helper = getChatTextHolder(layout, convertView, parent, position);
                bindChatTextItem(helper, manager, bean);
                break;
            }
            default: {
                helper = ViewHolder.get(activity, convertView, parent, layout, position);
                break;
            }
        }
        return helper.getConvertView();
    }

    /**
     * Each holder getter below ignores defaultLayout and asks ViewHolder.get for one fixed layout.
     */
    private ViewHolder getTemplateHolder(int defaultLayout, View convertView, ViewGroup parent, int position) {
        return ViewHolder.get(activity, convertView, parent, R.layout.bm_chat_layout_mp_lv_template_item, position);
    }

    private ViewHolder getChatTextHolder(int defaultLayout, View convertView, ViewGroup parent, int position) {
        return ViewHolder.get(activity, convertView, parent, R.layout.bm_chat_row_received_message, position);
    }

    private ViewHolder getChildListHolder(int defaultLayout, View convertView, ViewGroup parent, int position) {
        return ViewHolder.get(activity, convertView, parent, R.layout.bm_chat_layout_mp_lv_dp_new_item, position);
    }

    private ViewHolder getNotificationHolder(int defaultLayout, View convertView, ViewGroup parent, int position) {
        return ViewHolder.get(activity, convertView, parent, R.layout.bm_chat_layout_mp_lv_nt_item, position);
    }

    /**
     * Looks up the template row's views and passes them to bindTemplate; layout_template is used
     * as the clickable head.
     */
    private void bindTemplateItem(ViewHolder helper, ImageCacheManager manager, PublicMessageBean bean, int position) {
        TextView mTvTimestamp = (TextView) helper.getView(R.id.tv_timestamp);
        TextView mTvTimer = (TextView) helper.getView(R.id.tv_time);
        TextView mTvTitle = (TextView) helper.getView(R.id.tv_name);
        TextView mTvContent = (TextView) helper.getView(R.id.tv_content);
        TextView mTvExtra = (TextView) helper.getView(R.id.tv_tail_text);
        LinearLayout mTemplateLayout = (LinearLayout) helper.getView(R.id.layout_template);
        bindTemplate(bean, mTemplateLayout, mTvTimestamp, mTvTitle, mTvTimer, mTvContent, mTvExtra);
    }

    private void bindNotificationItem(final ViewHolder helper, ImageCacheManager manager, final PublicMessageBean bean) {
        View mNotification = helper.getView(R.id.layout_notification);
        TextView mTvTitle = (TextView) helper.getView(R.id.tv_name);
        TextView mTvTimer = (TextView) helper.getView(R.id.tv_time);
        TextView mTvContent = (TextView) helper.getView(R.id.tv_content);
        TextView mTvExtra = (TextView) helper.getView(R.id.tv_tail_text);

        // The check comes after the view lookups, so a null bean leaves the recycled row's old
        // contents in place.
        if (bean == null) {
            return;
        }

        mTvTitle.setText(bean.head_text);
        // createdatetime is in seconds; multiplying by 1000L turns it into milliseconds and does
        // the arithmetic in long.
        mTvTimer.setText(formatDate(new Date(bean.createdatetime * 1000L)));

        //带关键字高亮的内容
        try {
            // A malformed keywords string is only logged, so title and time still show.
            applyKeywordHighlight(mTvContent, mTvExtra, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tapping the notification hands the whole bean to the presenter.
        mNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onMessageClick(bean);
            }
        });

        // Clears the shared long-click listener's extra left over from an article row bound
        // earlier.
        longClickListener.setExtra(null);
    }

    /**
     * Fills a template row with relative time, short date, title and highlighted content. Tapping
     * the head opens bean.url and a long press opens the item menu.
     */
    private void bindTemplate(final PublicMessageBean bean, LinearLayout mLayoutHead, TextView mTvTimestamp, TextView mTvTitle, TextView mTvTimer, TextView mTvContent, TextView mTvExtra) {
        if (bean == null) {
            return;
        }

        //设置时间戳
        mTvTimestamp.setText(DateUtils.formatRelativeTime(bean.createdatetime * 1000L));
        //设置时间
        mTvTimer.setText(formatDate(new Date(bean.createdatetime * 1000L)));
        //设置标题
        mTvTitle.setText(bean.head_text + "");

        //带关键字高亮的内容
        try {
            applyKeywordHighlight(mTvContent, mTvExtra, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copied into a final local so the anonymous listener can capture it.
        final String url = bean.url;
        mLayoutHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL makes the tap do nothing.
                if (!TextUtils.isEmpty(url)) {
                    openLink(url);
                }
            }
        });
        longClickListener.setExtra(null);
        mLayoutHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so it does not also count as a click.
                callback.showItemMenu(bean.id);
                return true;
            }
        });
    }

    /**
     * Appends dialog parameters built from sourceType and a fixed 1 to the URL, hands it to
     * AppRouter, and then asks the presenter to refresh.
     */
    private void openLink(final String url) {
        if (sourceType != 8) {
            AppRouter.createIntent(activity, UrlBuilder.buildUrl(url, UrlBuilder.buildDialogParams(String.valueOf(sourceType), 1)));
        } else {
            AppRouter.createIntent(activity, UrlBuilder.buildUrl(url, UrlBuilder.buildDialogParams(String.valueOf(sourceType), 1)), "post_source_6");
        }


        // Runs after every link tap, including child-article taps.
        callback.refresh();
    }

    /**
     * Fills the content view from bean.keywords. This is a JSON array of arrays, each [placeholder
     * name, replacement text, color]. When the array has no entries, the content view shows the
     * plain content. Tail text is written only when non-empty.
     */
    private void applyKeywordHighlight(TextView mContent, TextView mTvExtra, PublicMessageBean bean) throws JSONException {
        // Tail text is written only when present, so an empty value leaves the view's previous
        // text.
        String tailText = bean.tail_text;
        if (!TextUtils.isEmpty(tailText)) {
            mTvExtra.setText(tailText);
        }

        // A push without keywords is stored as the JSON text "null" (PushMessageHandler).
        String data = TextUtils.isEmpty(bean.keywords) || "null".equals(bean.keywords) ? "[]" : bean.keywords;
        // bean.keywords is parsed as an array of arrays; a non-array entry throws JSONException to
        // the caller.
        JSONArray jsonData = new JSONArray(data);
        List<String[]> entityList = new ArrayList<String[]>();
        for (int i = 0; i < jsonData.length(); i++) {
            JSONArray jsonObject = jsonData.getJSONArray(i);

            // Each inner array becomes a String[] of any length; later steps check or catch short
            // ones.
            String[] entity = new String[jsonObject.length()];
            for (int k = 0; k < entity.length; k++) {
                entity[k] = jsonObject.getString(k);
            }
            entityList.add(entity);
        }

        // With no entities the content view shows the plain content without highlighting.
        if (entityList.size() <= 0) {
            // Plain content still has escaped "\n" sequences turned into real newlines; a null
            // content shows as empty.
            mContent.setTextColor(activity.getResources().getColor(R.color.text_title));
            mContent.setText(bean.content == null ? "" : bean.content.replace("\\n", "\n"));
            return;
        }
        String content = bean.content.replace("\\n", "\n");

        for (String[] entity : entityList) {
            // An entity needs at least a name and a replacement text to take part in substitution.
            if (entity.length < 2) {
                continue;
            }
            // With entity ["name","Tom","#FF0000"] and content "Hi {name.DATA}, {name.DATA}" this
            // gives "Hi Tom, Tom".
            content = replaceAllOccurrences(String.format(PLACEHOLDER_FORMAT, entity[0]), entity[1], content);
        }
        // The span string is built only after all replacements, so highlights apply to the final
        // text.
        SpannableString spannableString = new SpannableString(content);

        for (String[] entity : entityList) {
            try {
                // An entity of length 2 has no color; reading index 2 throws and the catch below
                // skips that entity.
                String color = entity[2];
                if (TextUtils.isEmpty(color)) {
                    continue;
                }

                // The replacement text is used as a regular expression and only its first match is
                // colored. In "Hi Tom, Tom" only the first "Tom" turns red.
                Pattern pattern = Pattern.compile(entity[1]);
                Matcher matcher = pattern.matcher(spannableString);
                if (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // Color.parseColor accepts forms such as "#RRGGBB"; a value it rejects throws
                    // and is caught below.
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
                    spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                // A failure on one entity is logged and the loop moves on to the next entity.
                e.printStackTrace();
            }
        }
        // The text color is reset on each bind because rows are recycled.
        mContent.setTextColor(activity.getResources().getColor(R.color.text_title));
        mContent.setText(spannableString);
    }

    /**
     * Replaces every literal (non-regex) occurrence of thisChar in ofThis with thatChar and
     * returns null if any argument is null. Replacing "ab" with "X" in "1ab2ab3" gives "1X2X3".
     */
    public String replaceAllOccurrences(String thisChar, String thatChar, String ofThis) {
        if ((ofThis == null) || (thisChar == null) || (thatChar == null)) {
            return null;
        }
        StringBuffer newString = new StringBuffer("");
        int oldCharPos = -1;
        // Each pass appends the text before the match plus the replacement, then drops everything
        // up to the end of the match from ofThis.
        while ((oldCharPos = ofThis.indexOf(thisChar)) != -1) {
            newString.append(ofThis.substring(0, oldCharPos) + thatChar);
            ofThis = ofThis.substring(oldCharPos + thisChar.length());
            oldCharPos = ofThis.indexOf(thisChar);
        }
        // Whatever follows the last match is appended unchanged.
        newString.append(ofThis);
        ofThis = newString.toString();
        return ofThis;
    }

    /**
     * 加载 head 部分
     */
    private void bindHeadContent(ImageCacheManager imgLoader, ImageView mHeadImg, int imgWidth, TextView mHeadText, LinearLayout mLayoutHeadText2, CircleImageView mImgToDel, TextView mTitle, TextView mTvContent, View divider_line, LinearLayout mLayoutHeadText3, LinearLayout mDesBtn, final PublicMessageBean bean, TextView tvTime) {
        // The three local flags select the head style: 0 shows the image, 1 shows the head text, 2
        // shows the block with image, title and text.
        final int FLAG_HEAD_IMAG = 0;
        final int FLAG_HEAD_TEXT = 1;
        final int FLAG_HEAD_TEXT2 = 2;

        int headFlag = FLAG_HEAD_IMAG;
        boolean hasHeadImg = !TextUtils.isEmpty(bean.head_image);
        boolean hasHeadText = !TextUtils.isEmpty(bean.head_text);
        // Image beats text, and with neither the block style (2) is used.
        if (hasHeadImg) {
            headFlag = FLAG_HEAD_IMAG;
        } else if (hasHeadText) {
            headFlag = FLAG_HEAD_TEXT;
        } else {
            headFlag = FLAG_HEAD_TEXT2;
        }

        tvTime.setText(DateUtils.formatRelativeTime(bean.createdatetime * 1000L));

        //同时有头图和头文字时使用 bothHeadMode
        if (hasHeadImg && hasHeadText) {
            // When both image and text exist the choice comes from bothHeadMode, which is 2, so
            // such a bean gets the block style.
            headFlag = bothHeadMode;
        }

        // Everything is hidden first so a recycled row shows only the parts the chosen style makes
        // visible.
        hideViews(mHeadImg, mHeadText, mLayoutHeadText2, divider_line);

        // Default background; the block style replaces it below.
        mDesBtn.setBackgroundResource(R.drawable.selector_bg_mp_white_gray);
        switch (headFlag) {
            case FLAG_HEAD_IMAG: {
                mHeadImg.setVisibility(View.VISIBLE);

                //计算比例
                imgWidth = imgWidth - activity.getResources().getDimensionPixelSize(R.dimen.padding_20) * 2;
                // Keeps a 540:200 aspect ratio. A 1020 px width minus 40 px of padding on each
                // side gives 940 px and 940*200/540 = 348 px, since integer division truncates.
                int imgHeight = imgWidth * 200 / 540;
                android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
                mHeadImg.setLayoutParams(params);
                mHeadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaders.displayWithDefault(activity, bean.head_image, mHeadImg);
                break;
            }
            case FLAG_HEAD_TEXT: {
                mHeadText.setVisibility(View.VISIBLE);
                divider_line.setVisibility(View.GONE);
                mHeadText.setText(bean.head_text);
                break;
            }

            case FLAG_HEAD_TEXT2: {
                mDesBtn.setBackgroundResource(R.drawable.selector_bg_mp_orangecorner_gray);
                mLayoutHeadText2.setVisibility(View.VISIBLE);

                divider_line.setVisibility(View.VISIBLE);
                mLayoutHeadText3.setVisibility(View.VISIBLE);

                // image, text1 and text2 fill the block; any empty value leaves its view's
                // previous contents.
                String imgUrl = bean.image;
                String title = bean.text1;
                String content = bean.text2;

                //加载图片
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoaders.displayImage(activity,imgUrl, mImgToDel);
                }

                //标题
                if (!TextUtils.isEmpty(title)) {
                    mTitle.setText(title);
                }

                //文本
                if (!TextUtils.isEmpty(content)) {
                    mTvContent.setText(content);
                }

                break;
            }
        }
    }

    /**
     * Hides the head image, head text, block layout and divider.
     */
    private void hideViews(ImageView imageView, TextView textView, LinearLayout layoutHeadText, View divider_line) {
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        layoutHeadText.setVisibility(View.GONE);
        divider_line.setVisibility(View.GONE);
    }

    /**
     * Wraps bindArticle so a malformed data string is only logged and the row keeps whatever it
     * showed before.
     */
    private void bindArticleSafe(ViewHolder helper, ImageCacheManager manager, PublicMessageBean bean, RelativeLayout.LayoutParams params, int position) {
        try {
            bindArticle(helper, manager, bean, params, position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void bindArticle(ViewHolder helper, ImageCacheManager manager, final PublicMessageBean bean, RelativeLayout.LayoutParams params, final int position) throws JSONException {
        // params is created fresh in getView, so the rule is added once per bind.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ImageView iv = (ImageView) helper.getView(R.id.iv);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TextView tv_title = (TextView) helper.getView(R.id.tv_title);
        TextView tv_first_title = (TextView) helper.getView(R.id.tv_first_title);
        TextView tv_date = (TextView) helper.getView(R.id.tv_date);
        TextView tv_content = (TextView) helper.getView(R.id.tv_content);
        LinearLayout ly_item = (LinearLayout) helper.getView(R.id.ly_item);
        LinearLayout ly_first_article = (LinearLayout) helper.getView(R.id.ly_first_article);
        CustomListView lv_chilid = (CustomListView) helper.getView(R.id.lv_chilid);
        LinearLayout ly_bottom = (LinearLayout) helper.getView(R.id.ly_read);
        TextView tvTime = (TextView) helper.getView(R.id.tv_time);
        LinearLayout ly_lv_child = (LinearLayout) helper.getView(R.id.ly_lv_child);

        // Views are looked up first; a null bean, empty data or empty first article returns
        // without changing them.
        if (bean == null) {
            return;
        }

        String mData = bean.data;
        if (TextUtils.isEmpty(mData)) {
            return;
        }

        // bean.data is an array of article arrays, each read as [title, image, content, url].
        JSONArray jsonData = new JSONArray(mData);
        List<String[]> dataEntityList = new ArrayList<String[]>();
        for (int k = 0; k < jsonData.length(); k++) {
            JSONArray jsonArray = jsonData.getJSONArray(k);

            String[] bodyEntiies = new String[jsonArray.length()];
            for (int h = 0; h < bodyEntiies.length; h++) {
                bodyEntiies[h] = jsonArray.getString(h);
            }
            dataEntityList.add(bodyEntiies);
        }

        if (dataEntityList.isEmpty()) {
            return;
        }

        // One article gives type 0, a single large article. Two or more give type 1, the first as
        // a header with the rest in a child list; three entries mean two child rows.
        final int type = dataEntityList.size() > 1 ? 1 : 0;
        final String[] firstArticle = dataEntityList.get(0);

        // The first entry must have at least one field or the row is left unbound.
        if (firstArticle == null || !(firstArticle.length > 0)) {
            return;
        }

        // Positions inside an article array: 0 title, 1 image, 2 content, 3 url.
        final int index = 0;
        final int indexContent = 2;
        final int indexImg = 1;
        final int indexUrl = 3;

        String url = "";
        String img = "";
        String firstTitle = "";
        String content = "";

        // Fields beyond index 3 match no case and are ignored.
        for (int index_tmp = 0; index_tmp < firstArticle.length; index_tmp++) {
            String item = firstArticle[index_tmp];
            // Empty fields are skipped, so the matching local keeps its "" default.
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            switch (index_tmp) {
                case index: {
                    //标题
                    firstTitle = item;
                    break;
                }
                case indexContent: {
                    //内容
                    content = item;
                    break;
                }
                case indexImg: {
                    //图片
                    img = item;
                    break;
                }
                case indexUrl: {
                    url = item;
                    break;
                }

            }
        }

        // tvTime gets a relative time and tv_date the MM-dd short date, both from createdatetime
        // seconds.
        tvTime.setText(DateUtils.formatRelativeTime(bean.createdatetime * 1000L));
        tv_date.setText(formatDate(new Date(bean.createdatetime * 1000L)));

        switch (type) {
            case 0: {
                tv_first_title.setVisibility(View.VISIBLE); //显示头图文
                tv_date.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.VISIBLE);
                ly_bottom.setVisibility(View.VISIBLE);
                ly_lv_child.setVisibility(View.GONE); //子项布局
                tv_title.setVisibility(View.GONE);

                tv_first_title.setText(firstTitle);
                // Hides the content line when the article has no content.
                tv_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                tv_content.setText(content);
                ImageLoaders.displayWithDefault(activity,img, iv);

                final String url2 = url;
                ly_first_article.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The push click is recorded before the link opens, which in turn triggers
                        // the presenter refresh.
                        recordPushRead(bean.pushRecordId);
                        openLink(url2);
                    }
                });
                // Puts this row's URL on the shared long-click listener.
                longClickListener.setExtra(url2);
                ly_first_article.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        callback.showItemMenu(bean.id);
                        return true;
                    }
                });
                break;
            }
            case 1: {
                tv_first_title.setVisibility(View.GONE);// 隐藏头图文
                tv_date.setVisibility(View.GONE);
                ly_lv_child.setVisibility(View.VISIBLE);// 显示子项布局
                tv_content.setVisibility(View.GONE);
                ly_bottom.setVisibility(View.GONE);// 隐藏底部

                tv_title.setText(firstTitle);
                tv_title.setVisibility(View.VISIBLE);

                //显示图片
                ImageLoaders.displayWithDefault(activity, img, iv);

                final String url2 = url;
                ly_first_article.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        recordPushRead(bean.pushRecordId);
                        openLink(url2);
                    }
                });
                longClickListener.setExtra(url2);
                ly_first_article.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        callback.showItemMenu(bean.id);
                        return true;
                    }
                });

                List<String[]> list = new ArrayList<String[]>();
                // list.remove compares arrays by identity, so exactly the first article array is
                // removed and the rest keep their order.
                list.addAll(dataEntityList);
                list.remove(firstArticle);
                // setData changes the shared listener in place and returns it, so the child
                // adapter starts from that same object.
                ChildItemAdapter adapter = new ChildItemAdapter(activity, list, longClickListener.setData(position, null, false), bean.pushRecordId);
                lv_chilid.setAdapter(adapter);
                break;
            }
        }
    }

    /**
     * Push clicks are counted only for ids of 0 or more; negative ids are skipped.
     */
    private void recordPushRead(int pushRecordId) {
        if (pushRecordId >= 0) {
            EventTracker.countPushClick(false, pushRecordId);
        }
    }

    private void bindChatTextItem(ViewHolder helper, ImageCacheManager manager, final PublicMessageBean bean) {
        RelativeLayout rel_content = (RelativeLayout) helper.getView(R.id.rel_content);
        ImageView iv_userhead = (ImageView) helper.getView(R.id.iv_userhead);
        TextViewConsume tvContent = (TextViewConsume) helper.getView(R.id.tv_chatcontent);
        TextView timestamp = (TextView) helper.getView(R.id.timestamp);
        TextView tvUserName = (TextView) helper.getView(R.id.tv_userid);

        ImageLoaders.displayImage(activity,bean.photo, iv_userhead);

        tvUserName.setText(bean.name);

        // A null text is replaced by "" on the bean before linkifying.
        if (bean.text == null) {
            bean.text = "";
        }

        // ExpressionUtil sets the text with links on the TextViewConsume.
        ExpressionUtil.getInstance(activity).setLinkifiedText(tvContent, bean.text);
        timestamp.setText(DateUtils.formatRelativeTime(bean.createdatetime * 1000L));

        //显示长按菜单
        rel_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the bubble opens the item menu for this message id.
                callback.showItemMenu(bean.id);
                return true;
            }
        });
    }

    /**
     * 多条图文混排子项Adapter
     */
    public class ChildItemAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Article arrays after the first one, each read as [title, image, content, url].
         */
        private List<String[]> items;
        private Context context;
        private ImageOptions imageLoader;

        /**
         * Push record id counted when a child row is tapped.
         */
        private int recordId;
        private PublicMsgLongClickListener longClickListener;

        public ChildItemAdapter(Context context, List<String[]> items, PublicMsgLongClickListener longClickListener, int recordId) {
            this.context = context;
            this.items = items;
            this.longClickListener = longClickListener;
            this.recordId = recordId;
        }

        /**
         * One row per child article.
         */
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder = null;
            // Standard holder pattern: views are looked up once on inflation and later read back
            // from the tag.
            if (convertView == null) {
                viewHolder = new ChildViewHolder();
                convertView = View.inflate(context, R.layout.bm_chat_layout_mp_lv_child_item, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            // 加载图片
            String[] item = items.get(position);
            // Index 1 is the image URL and index 0 the title; each child array needs at least 4
            // fields because index 3 is read below.
            ImageLoaders.displayWithDefault(context,item[1], viewHolder.icon);

            // 标题
            viewHolder.title.setText(item[0]);
            String url = item[3];
            // Stored under a keyed tag so it does not overwrite the holder kept in the plain tag.
            convertView.setTag(R.id.rel_list_item, url);
            convertView.setOnClickListener(ChildItemAdapter.this);
            // copyWith keeps the current listener when the URL matches its extra; otherwise it
            // replaces the field with a copy carrying this row's URL.
            longClickListener = longClickListener.copyWith(url);

            return convertView;
        }

        /**
         * Tells the presenter about the tapped child article URL.
         */
        private void dispatchClick(String url) {
            callback.onTagClick(url);
        }

        private class ChildViewHolder {
            ImageView icon;
            TextView title;
            View bottomLine;
        }

        public void onClick(View v) {
            // Reads the URL stored on the row in getView.
            String link = (String) v.getTag(R.id.rel_list_item);
            if (!TextUtils.isEmpty(link)) {
                // Order: presenter notified, link opened (which refreshes), then push click
                // counted.
                dispatchClick(link);
                openLink(link);
                recordPushRead(recordId);
            }
        }

    }

    /**
     * 格式化日期为 MM-dd
     */
    private String formatDate(Date date) {
        // Formats with the shared MM-dd pattern.
        return dateFormat.format(date);
    }
}
