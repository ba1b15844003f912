/*
 * Renders a template message sent by an official account as a card with a header, body text and a
 * tappable footer. bindView looks up the row's views, parses the message's "mb" JSON attribute
 * into an MpMbBean once and caches it, then calls bindMpMb. bindMpMb first fills the header
 * through bindHead, then fills the body through bindTexts, which replaces keyword placeholders and
 * colors them, and finally sets the footer and the click action from the template type. The view
 * fields are re-read on every bind, because the same item can be bound to different recycled
 * holders.
 */
package com.ralvodor.module.chatting.liaoliao.item;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.bean.MpMbBean;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.CircleImageView;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公众号的消息的模板消息的显示逻辑,
 *
 */
@Deprecated
public class MpMbItem extends MessageItem {

    /**
     * Placeholder pattern in the template content; for example, the key "first" gives
     * "{first.DATA}".
     */
    private static final String DATA_FORMAT = "{%s.DATA}";

    /**
     * Header style chosen when an image, header text and a card are all present; its value makes
     * it use the card branch in bindHead.
     */
    private int combinedType = 2;//组合样式

    TextView timeView;
    ImageView imageView;
    TextView textView;
    LinearLayout cardLayout;
    CircleImageView cardImageView;
    TextView bigTitleView;
    TextView smallTitleView;
    View lineView;
    LinearLayout secondLayout;
    TextView bottomTextView;
    LinearLayout contentLayout;
    TextView contentTextView;
    LinearLayout parentLayout;

    LinearLayout bottomLayout;

    /**
     * Parsed template, cached after the first successful parse so later binds skip the JSON work.
     */
    MpMbBean bean;

    public MpMbItem(EMMessage message) {
        super(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bm_chatting_liaoliao_item_mp_mb;
    }

    @Override
    public void bindView(final ViewHolder holder) {
        Context ctx = holder.getContext();
        View v = holder.itemView;
        timeView = v.findViewById(R.id.tv_time);
        imageView = v.findViewById(R.id.iv);
        textView = v.findViewById(R.id.tv);
        cardLayout = v.findViewById(R.id.ly_card);
        cardImageView = v.findViewById(R.id.iv_card);
        bigTitleView = v.findViewById(R.id.tv_big);
        smallTitleView = v.findViewById(R.id.tv_small);
        lineView = v.findViewById(R.id.line);
        secondLayout = v.findViewById(R.id.ly_second_parent);
        bottomTextView = v.findViewById(R.id.tv_bottom_text);
        contentLayout = v.findViewById(R.id.ly_content);
        contentTextView = v.findViewById(R.id.tv_content);
        parentLayout = v.findViewById(R.id.ly_parent);
        bottomLayout = v.findViewById(R.id.ly_bottom_text);
        // If the attribute is missing or fails to parse, the method returns early and the views
        // keep whatever the recycled holder last showed.
        if (bean == null) {
            String mb = MessageUtils.getStringAttributeSafe(getData(), "mb");
            if (TextUtils.isEmpty(mb)) {
                return;
            }
            bean = GsonUtil.fromJsonSafe(mb, MpMbBean.class);
        }
        if (bean == null) {
            return;
        }
        // Any runtime failure from malformed template data is caught here, so one bad message
        // cannot crash the list.
        try {
            bindMpMb(ctx, getData(), bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 构建显示
    private void bindMpMb(Context ctx, EMMessage message, final MpMbBean bean) {
        if (bean == null) {
            return;
        }
        bindHead(ctx, message, bean.head_image, bean.head_text, bean.head_card);
        bindTexts(ctx, bean);
        final String url = bean.url;
        int type = bean.data.type;

        // Type 1 is a plain notice, so the footer is hidden and the click listener is cleared,
        // since a recycled view may still hold one.
        if (type == 1) {//通知没有详细信息
            bottomLayout.setVisibility(View.GONE);
            parentLayout.setOnClickListener(null);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            parentLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap with an empty url does nothing.
                    if (!TextUtils.isEmpty(url)) {
                        presenter.openPage(url);
                    }
                }
            });
        }
    }


    // 绑定上边的一块发东西
    private void bindHead(Context ctx, EMMessage message, String headImgUrl, String headTxt, final MpMbBean.HeadCard card) {
        setTime(message, timeView);
        // Priority order: image, then text, then card. Only when all three exist does combinedType
        // override this and select the card style. When none exist, type stays -1, every header
        // view is hidden and the orange background is used.
        boolean hasImg = !TextUtils.isEmpty(headImgUrl);
        boolean hasText = !TextUtils.isEmpty(headTxt);
        boolean hasCard = card != null;

        int type = -1;

        if (hasImg) {
            type = 0;
        } else if (hasText) {
            type = 1;
        } else if (hasCard) {
            type = 2;
        }

        if (hasImg && hasText && hasCard) {
            type = combinedType;
        }

        //图片样式用白色背景，其他样式用橙色背景
        parentLayout.setBackgroundResource(type == 0 ? R.drawable.selector_bg_mp_white_gray : R.drawable.selector_bg_mp_orangecorner_gray);

        //先将所有View恢复默认状态
        hideAll();

        switch (type) {
            case 0:
                imageView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);//直接显示线条
                // The image fills the screen width minus padding on both sides, at a 540:200
                // aspect ratio. On a 1080px screen with 40px padding, w is 1000 and h is
                // 1000*200/540 = 370 after integer division.
                int padding = ctx.getResources().getDimensionPixelSize(R.dimen.padding_20);

                int w = DisplayUtil.getScreenWidth(ctx) - padding * 2;
                int h = w * 200 / 540;
                imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaders.displayWithDefault(ctx, headImgUrl, imageView);
                break;
            case 1:
                textView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.GONE);
                textView.setText(headTxt);
                break;
            case 2:
                cardLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                // Empty card titles leave the TextViews unchanged, so they can still show text
                // from an earlier bind of a recycled view.
                String image = card.image;
                String bigTitle = card.text1;
                String smallTitle = card.text2;
                ImageLoaders.displayWithDefault(ctx, image, cardImageView);
                if (!TextUtils.isEmpty(bigTitle)) {
                    bigTitleView.setText(bigTitle);
                }
                if (!TextUtils.isEmpty(smallTitle)) {
                    smallTitleView.setText(smallTitle);
                }
                break;
        }

    }

    //绑定头部之下的文字描述,可能有底部有其他文字
    private void bindTexts(Context ctx, MpMbBean bean) {
        String tailText = bean.tail_text;
        MpMbBean.MbData data = bean.data;
        String defTail = "详情";
        // With no tail_text, the footer falls back to a default label.
        if (TextUtils.isEmpty(tailText)) {
            tailText = defTail;
        }
        bottomTextView.setText(tailText);
        ArrayList<String[]> keywords = data.keywords;
        // Without keywords the content TextView is not set at all, so it keeps whatever it already
        // holds.
        if (keywords != null && keywords.size() > 0) {
            // 关键字替换只能处理content为纯文本内容

            String msg = data.content.replace("\\n", "\n");
            // Each keyword is {name, value, color}. The placeholder for the name is replaced by
            // the value; for example, "{amount.DATA}" becomes "12.00". The escaped "\\n" sequences
            // in the content were turned into real newlines just before this.
            for (String arr[] : keywords) {
                msg = replaceAll(String.format(DATA_FORMAT, arr[0]), arr[1], msg);
            }
            SpannableString msp = new SpannableString(msg);
            int mIndex = 0;
            // Coloring pass: the value is used as a regular expression, and the keyword at colored
            // position k colors only the (k+1)-th match of its value. So two keywords with the
            // same value "5" color the first and the second "5" respectively.
            for (String[] arr : keywords) {
                String hexColor = arr[2];
                if (TextUtils.isEmpty(hexColor)) {
                    // Keywords without a color are skipped before mIndex is incremented, so mIndex
                    // counts only colored keywords.
                    continue;
                }
                String key = arr[1];
                int index = 0;
                try {
                    Pattern pattern = Pattern.compile(key);
                    Matcher matcher = pattern.matcher(msp);
                    while (matcher.find()) {
                        index++;
                        if (mIndex != index - 1) {
                            continue;
                        }
                        int start = matcher.start();
                        int end = matcher.end();
                        msp.setSpan(new ForegroundColorSpan(Color.parseColor(hexColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mIndex++;
            }
            contentTextView.setTextColor(ctx.getResources().getColor(R.color.text_title));
            contentTextView.setText(msp);
        }
    }

    /**
     * Builds the result piece by piece: for each occurrence of strFind, it appends the text before
     * it plus strReplace, then continues on the rest of the string, and finally appends the
     * remainder. It returns null if any argument is null.
     */
    public String replaceAll(String strFind, String strReplace, String destStr) {
        String strReturn = null;
        if (destStr == null || strFind == null || strReplace == null) {
            return strReturn;
        }
        StringBuffer sb = new StringBuffer("");
        while (true) {
            int iFindTmp = destStr.indexOf(strFind);
            if (iFindTmp == -1) {
                break;
            } else {
                sb.append(destStr.substring(0, iFindTmp) + strReplace);
                destStr = destStr.substring(iFindTmp + strFind.length());
                int iNextBegin = destStr.indexOf(strFind);
                if (iNextBegin == -1) {
                    continue;
                }
            }
        }
        strReturn = sb.append(destStr).toString();
        return strReturn;
    }

    /**
     * Resets the header views before one style is shown again, because recycled views may still
     * show a previous style.
     */
    public void hideAll() {
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    private void setTime(EMMessage message, TextView timestamp) {
        // Always shown, using the message's send time.
        timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        timestamp.setVisibility(View.VISIBLE);
    }
}
