package com.ralvodor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.view.Custom;
import com.ralvodor.view.TextViewConsume;
import com.bumptech.glide.util.LruCache;
import com.lantemex.ImageCacheManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 表情和链接文本处理工具，负责表情匹配、特殊标签解析和 TextView 文本渲染。
 * <p>
 * <b>包含的功能：</b>
 * <ul>
 *   <li>从 assets 加载表情定义（XML 解析）并缓存到内存</li>
 *   <li>将文本中 {@code [xx]} 格式的表情关键字替换为 {@link ImageSpan}</li>
 *   <li>将 {@code #L数字#} 标签替换为链接标签 Drawable + 可点击 Span</li>
 *   <li>将 {@code #I数字#} 标签替换为链接标签 Drawable + 可点击 Span</li>
 *   <li>将 {@code #话题#} 转换为可点击链接，点击跳转话题页面</li>
 *   <li>识别普通 URL 并添加下划线可点击效果</li>
 *   <li>文本含表情时增大行距</li>
 * </ul>
 * </p>
 *
 * <p><b>主要入口：</b></p>
 * <ul>
 *   <li>{@link #setExpressionText} — 解析表情并将结果写入 {@link TextView}</li>
 *   <li>{@link #createExpressionText} — 创建带表情替换的 {@link SpannableStringBuilder}</li>
 *   <li>{@link #setLinkBeanText} — 解析 L/I 标签链接的完整入口</li>
 *   <li>{@link #setLinkifiedText} — 添加普通 URL 可点击效果</li>
 *   <li>{@link #setPlainExpressionText} — 表情 + 截断的简单场景</li>
 *   <li>{@link #setTruncatedLinkText} — 表情 + 截断 + 链接的组合场景</li>
 *   <li>{@link #parseExpressionXml} — 加载表情定义文件</li>
 *   <li>{@link #calculateLineSpacing} — 动态行距调整</li>
 * </ul>
 *
 * <p>此类为单例，通过 {@link #getInstance(Context)} 获取。
 */
public class ExpressionUtil {

    // ======================== 常量 ========================

    /** 表情缩放比例。*/
    public static final float TEXT_SCALE = 1.15F;
    /** 表情定义文件路径（位于 assets 目录）。*/
    private static final String EXPRESSION_XML_PATH = "expression/expression.xml";
    /** 话题匹配正则：#话题名称#。*/
    public static final String TOPIC_PATTERN = "#[^#]{1,12}#";

    // ======================== 单例与资源 ========================

    private static ExpressionUtil instance;
    /**
     * Set only by the constructor. Every static helper here reads assets and resources through it,
     * so getInstance must have run before any of them.
     */
    private static Context appContext;

    // ======================== 缓存 ========================

    /** 表情组数据（从 XML 解析而来）。*/
    private static ArrayList<ExpressionBean> groups = new ArrayList<>();
    /** 表情位图缓存：key=匹配到的表情文本（如 "[xx]"），value=Bitmap。*/
    private static LruCache<String, Bitmap> keys = ImageCacheManager.getInstance().getMemoryCache();
    /** 表情名 → 图片文件名的映射表。*/
    private static HashMap<String, String> hashMaps = new HashMap<String, String>();

    // ======================== 链接点击监听 ========================

    private OnLinkClickListener mListener = new OnLinkClickListener() {
        @Override
        public void onLinkClick(Context context, String url, Map<String, String> params) {
            openLink(context, url, params);
        }
    };

    // ======================== 构造 ========================

    private ExpressionUtil(Context context) {
        // The application context is kept rather than the caller's, so this static field never
        // holds on to an Activity. It must be assigned before parseExpressionXml, which opens the
        // asset through it.
        appContext = context.getApplicationContext();
        // groups and hashMaps are static and are only appended to. Parsing runs once per
        // constructed instance, which the singleton limits to one.
        parseExpressionXml();
    }

    /**
     * 获取 ExpressionUtil 单例。
     */
    public static ExpressionUtil getInstance(Context context) {
        // The first caller pays for the XML parse, which runs synchronously on its thread.
        if (null == instance) {
            instance = new ExpressionUtil(context);
        }
        return instance;
    }

    /**
     * 获取表情组数据列表，供表情面板 UI 渲染使用。
     */
    public ArrayList<ExpressionBean> getGroups() {
        // Returns the shared list itself, so changes a caller makes are seen by every later
        // reader.
        return groups;
    }

    /**
     * 解析 assets/expression/expression.xml 表情定义文件，
     * 将表情组数据填充到 {@link #groups} 中，并建立名字→文件名的映射到 {@link #hashMaps}。
     *
     * <p><b>调用栈：</b>由 {@link #ExpressionUtil(Context)} 构造函数调用。</p>
     *
     * <p>group 标签的第 1、2 个属性为分组名和分组 ID；item 标签的第 1、2 个属性为表情名和表情 ID，
     * 标签内容为图片文件名。</p>
     *
     * <p><b>注意：</b>XML 解析使用了第三方 xmlpull 库。</p>
     */
    private static void parseExpressionXml() {
        try {
            XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
            XmlPullParser parser = fac.newPullParser();
            InputStream is = appContext.getAssets().open(EXPRESSION_XML_PATH);
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            ExpressionBean bean = null;
            ArrayList<ExpressionBean.Item> items = null;
            // Walks the whole document event by event. Group and item state is carried in bean and
            // items between iterations.
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    /** 文档开始，无需处理。*/
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        AppLog.logDebugTagged("ParseMsgUtil", "parse expression xml complete");
                        is.close();
                        break;
                    /** 解析一个 Tag，以此类推。*/
                    case XmlPullParser.START_TAG:
                        // 匹配表情分组 Tag
                        if (parser.getName().equals("group")) {
                            bean = new ExpressionBean();
                            items = new ArrayList<ExpressionBean.Item>();
                            // Attributes are read by position, not by name, so the order of
                            // attributes in the XML matters.
                            bean.groupname = parser.getAttributeValue(0);   // 分组名
                            bean.groupid = parser.getAttributeValue(1);      // 分组 ID
                        }
                        // 匹配表情 Tag，并加入当前分组的列表中
                        if (parser.getName().equals("item")) {
                            ExpressionBean.Item item = new ExpressionBean.Item();
                            item.itemname = parser.getAttributeValue(0);     // 表情名
                            item.itemid = parser.getAttributeValue(1);       // 表情 ID
                            // nextText consumes the item's text and its closing tag. As a result,
                            // END_TAG below only ever sees group closings.
                            item.imagename = parser.nextText();              // 图片文件名
                            // If an item appears before any group, items is still null. The
                            // exception stops parsing, and the groups added so far are kept.
                            items.add(item);
                            // 建立表情名→文件名的映射
                            hashMaps.put(item.itemname, item.imagename);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("group")) {
                            // A group is published only when its closing tag arrives, so an
                            // unclosed last group is dropped.
                            bean.items = items;
                            groups.add(bean);
                        }
                        break;
                }
                type = parser.next();
            }
            is.close();
        } catch (Exception e) {
            // On any failure the lists stay partly filled, and unknown emoji keys simply render as
            // text.
            AppLog.logVerboseThrowableTagged("ParseMsgUtil", "parse expression xml Exception", e);
        }
    }

    // ==================== 表情替换 ====================

    /**
     * 将文本中的表情关键字替换为对应的表情图片。
     * <p>表情图片资源会被缓存到内存中复用。</p>
     *
     * <p><b>调用栈：</b>由 {@link #buildLinkifiedText} 和 {@link #setLinkBeanText} 调用。</p>
     *
     * @param csq          原始文本
     * @param targetHeight 目标文本高度（像素），表情图片会按此高度缩放
     * @return             处理后的富文本（包含 ImageSpan）
     */
    public SpannableStringBuilder createExpressionText(CharSequence csq, int targetHeight) {
        return createExpressionTextWithPattern(csq, targetHeight, TOPIC_PATTERN);
    }

    /**
     * 将文本中的表情关键字和话题替换为对应的表情图片或可点击链接。
     *
     * <p><b>调用栈：</b>由 {@link #setExpressionTextWithPattern} 调用，
     * 是表情渲染的核心方法。</p>
     *
     * <p><b>注意：</b>表情图片资源会被缓存到内存中。</p>
     *
     * @param csq        原始文本
     * @param rawHeight  目标文本高度（像素），表情图片按此缩放
     * @param topicRegExp 话题匹配正则
     * @return 处理后的富文本（包含表情图片 Span、话题颜色 Span、HotTopicSpan 等）
     */
    public SpannableStringBuilder createExpressionTextWithPattern(CharSequence csq,
                                                                  int rawHeight, String topicRegExp) {
        // Emoji are drawn slightly larger than the text, e.g. 40 px text gives 46 px squares.
        int targetHeight = (int) (rawHeight * TEXT_SCALE);
        // Null input yields an empty builder, never null.
        if (csq == null) {
            csq = "";
        }
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(csq);
        String str = spannableStr.toString();

        // 获取资源文件
        Resources r = appContext.getResources();

        // ---- 构建正则表达式 ----
        // 1. [xxxx] : 表情关键字（方括号内 1~4 个字符）
        // 2. 话题正则
        // ---- 匹配表情 ----
        Pattern pattern = Pattern.compile(String.format("%s|%s", "\\[[^\\[\\]]{1,4}\\]", topicRegExp));
        // One pass finds both [xxxx] emoji keys (1 to 4 chars inside brackets) and topics; each
        // match is classified below.
        Matcher matcher = pattern.matcher(str);
        try {
            while (matcher.find()) {
                String key = matcher.group();
                int start = matcher.start();
                int end = matcher.end();
                // Every match is at least 3 chars long, so index 1 exists. For a topic it is the
                // first char after '#'.
                String preeText = key.substring(1, 2);
                // 当匹配话题（且不是 L/I 标签）, 用彩色span, 设置click事件
                if (Pattern.matches(topicRegExp, key) && !Pattern.matches("[IL]", preeText)) {
                    HotTopicSpan hotTopicSpan = new HotTopicSpan(key);
                    spannableStr.setSpan(new Custom.TopicColorSpan(0, 0xFFFF8E00), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStr.setSpan(hotTopicSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    continue;
                }
                // 普通文本表情
                Bitmap b = loadExpressionBitmap(key);
                // Keys without a known image keep their literal text.
                if (b != null) {
                    Drawable d = new BitmapDrawable(r, b);
                    // Square bounds: width equals height equals targetHeight.
                    d.setBounds(0, 0, targetHeight, targetHeight);
                    ImageSpan span = new Custom.VerticalImageSpan(d, 2);
                    spannableStr.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            // Errors are swallowed; spans set before the failure are kept and returned.
            e.printStackTrace();
        }
        return spannableStr;
    }

    // ==================== 文本设置 ====================

    /**
     * 将文本设置到 TextView 中。如果文本只由表情或 L/I 标签组成，
     * 在末尾添加一个空格。
     *
     * @param pTv       目标 TextView
     * @param pSpStr    已处理的富文本内容
     * @param scrollEnabled 是否设置链接点击的 MovementMethod（可点击链接时需要）
     */
    private static void setTextToView(TextView pTv, SpannableStringBuilder pSpStr,
                                      boolean scrollEnabled) {
        // If the text is nothing but emoji and L/I tags, a trailing space is added so the last
        // span is followed by a plain character.
        String imageTextTemp = "((\\[[^\\[\\]]{1,4}\\])|(#L\\d+#)|(#I\\d+#))+";
        if (Pattern.matches(imageTextTemp, pSpStr.toString())) {
            pSpStr.append(" ");
        }
        try {
            // The fallback sets plain text, losing every span.
            pTv.setText(pSpStr);
        } catch (Exception e) {
            pTv.setText(pSpStr.toString());
        }
        if (scrollEnabled) {
            pTv.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
        }
    }

    /**
     * 加载表情图标的 Bitmap。
     *
     * @param key 表情关键字（如 "[xx]"）
     * @return 表情图片的 Bitmap，未找到时返回 null
     */
    private static Bitmap loadExpressionBitmap(String key) {
        String imagename = getImageName(key);
        if (TextUtils.isEmpty(imagename)) {
            return null;
        }
        // 查缓存（以表情关键字为 key），命中则直接返回
        Bitmap bitmap = keys.get(key);
        if (bitmap != null) {
            return bitmap;
        }

        // 缓存未命中，从 assets 重新加载
        try {
            // Image names from the XML are relative to the assets expression/ folder.
            InputStream ins = appContext.getResources().getAssets().open("expression/" + imagename);
            bitmap = BitmapFactory.decodeStream(ins);
            if (ins != null) {
                ins.close();
            }
        } catch (IOException e) {
            // 读取失败时表情关键字以纯文本形式保留
            e.printStackTrace();
        }
        if (bitmap != null) {
            keys.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * 去掉首尾括号后，查找表情对应的图片文件名。
     *
     * @param key 表情关键字（如 "[xx]"）
     * @return 图片文件名，未找到时返回 null
     */
    private static String getImageName(String key) {
        // Strips the first and last char, e.g. "[ab]" gives "ab". The key must be at least 2
        // chars.
        String name = key.substring(1, key.length() - 1);
        return hashMaps.get(name);
    }

    // ==================== 行距处理 ====================

    /**
     * 动态计算并设置 TextView 的行距。
     * 如果文本中包含表情图片，行距会适当增大，避免表情与文字重叠。
     *
     * <p><b>调用栈：</b>由 {@link #setExpressionTextWithPattern}、{@link #buildLinkifiedText}
     * 和 {@link #setLinkBeanText} 调用。</p>
     *
     * @param textView 目标 TextView
     * @param spannableStringBuilder 已处理表情的富文本内容
     */
    private static void calculateLineSpacing(TextView textView,
                                             SpannableStringBuilder spannableStringBuilder) {
        // 行距 = 文本大小 × 缩放比例 / 12
        ImageSpan[] imgs = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(),
                ImageSpan.class);
        float size = textView.getTextSize();
        // Extra spacing is about a tenth of the text size, e.g. 24 px gives 2.3 px.
        float extra = size * 1.15F / 12F;
        // Spacing is only changed when an ImageSpan exists and is never reset here, so a view
        // keeps what an earlier call set.
        if (imgs.length > 0) {
            // 包含表情时使用增大的行距因子 1.100F
            textView.setLineSpacing(extra, 1.100F);
        }
    }

    /**
     * 处理 HotTopic 的点击事件。
     * <p>点击后根据话题名跳转到话题详情页。</p>
     */
    private static class HotTopicSpan extends ClickableSpan {

        private final String hotTopicName;

        public HotTopicSpan(String hotTopicName) {

            this.hotTopicName = hotTopicName;
        }

        @Override
        public void onClick(View widget) {

            try {
                // '#' is stripped from the name, e.g. "#abc#" gives name=abc.
                String uri = String.format("ibeiliao://hotTopicDetail?name=%s", hotTopicName.replaceAll("#", ""));
                AppRouter.createIntent(widget.getContext(), uri);
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {

            // Topic spans are colored by TopicColorSpan; only the underline is removed here.
            ds.setUnderlineText(false);
        }
    }

    // ==================== 链接解析（普通模式） ====================

    /**
     * 使用默认话题正则设置表情文本（无回调）。
     *
     * <p><b>调用栈：</b>用户代码直接调用。</p>
     *
     * @param pTv       目标 TextView
     * @param pContent  原始文本内容
     * @return 处理后的富文本
     */
    public SpannableStringBuilder setExpressionText(TextView pTv, CharSequence pContent) {
        return setExpressionTextWithPattern(pTv, pContent, TOPIC_PATTERN);
    }

    /**
     * 使用自定义话题正则设置表情文本（无回调）。
     *
     * <p><b>调用栈：</b>由 {@link #setExpressionText} 内部调用。</p>
     *
     * @param pTv        目标 TextView
     * @param pContent   原始文本内容
     * @param topicRegExp 话题匹配正则
     * @return 处理后的富文本
     */
    public SpannableStringBuilder setExpressionTextWithPattern(TextView pTv, CharSequence pContent,
                                                               String topicRegExp) {
        // A null view gets an empty builder, and nothing is parsed.
        if (pTv == null) {
            return new SpannableStringBuilder();
        }
        // ---- 第一步：创建表情替换后的富文本 ----
        int textSize = (int) pTv.getTextSize();
        SpannableStringBuilder spannableStr = createExpressionTextWithPattern(pContent, textSize,
                topicRegExp);

        // ---- 第二步：动态计算并设置行距 ----
        calculateLineSpacing(pTv, spannableStr);

        // ---- 第三步：设置到 TextView ----
        setTextToView(pTv, spannableStr, false);
        return spannableStr;
    }

    // ==================== 链接解析（简单链接模式） ====================

    /**
     * 使用默认 OnLinkClickListener 设置简单链接富文本（无额外参数）。
     *
     * <p><b>调用栈：</b>用户代码直接调用。</p>
     *
     * @param pTv      目标 TextView
     * @param pContent 原始文本内容
     * @return 处理后的富文本
     */
    public SpannableStringBuilder setLinkifiedText(TextView pTv, CharSequence pContent) {
        return setLinkifiedTextWithParams(pTv, pContent, null);
    }

    /**
     * 使用默认 OnLinkClickListener 设置简单链接富文本（含额外参数）。
     *
     * <p><b>调用栈：</b>由 {@link #setLinkifiedText} 调用，
     * 或用户代码直接调用。</p>
     *
     * @param pTv        目标 TextView
     * @param pContent   原始文本内容
     * @param extraParam 额外参数（点击链接时拼接到 URL 上）
     * @return 处理后的富文本
     */
    public SpannableStringBuilder setLinkifiedTextWithParams(TextView pTv, CharSequence pContent,
                                                             Map<String, String> extraParam) {
        return buildLinkifiedText(pTv, pContent, extraParam, mListener);
    }

    /**
     * 使用自定义 OnLinkClickListener 设置简单链接富文本。
     *
     * <p><b>调用栈：</b>用户代码直接调用。</p>
     *
     * @param pTv      目标 TextView
     * @param pContent 原始文本内容
     * @param pListener 自定义点击监听
     * @return 处理后的富文本
     */
    public SpannableStringBuilder setLinkifiedTextWithListener(TextView pTv, CharSequence pContent,
                                                               OnLinkClickListener pListener) {
        return buildLinkifiedText(pTv, pContent, null, pListener);
    }

    /**
     * 构建简单链接富文本的核心方法。
     * <p>
     * 处理流程：创建表情文本 → 动态计算行距 → 匹配 URL 正则 → 设置可点击下划线 Span → 设置到 TextView。
     * </p>
     *
     * <p><b>调用栈：</b>由 {@link #setLinkifiedTextWithParams} 和 {@link #setLinkifiedTextWithListener} 调用。</p>
     *
     * @param t         目标 TextView（可为 null）
     * @param csq       原始文本内容
     * @param para      点击链接时附带的参数
     * @param listener  点击链接的回调
     * @return 处理后的富文本
     */
    private SpannableStringBuilder buildLinkifiedText(TextView t, CharSequence csq,
                                                      final Map<String, String> para,
                                                      final OnLinkClickListener listener) {
        if (t == null) {
            return new SpannableStringBuilder();
        }
        // ---- 第一步：创建表情替换后的富文本 ----
        int rawHeight = (int) t.getTextSize();
        // Spans are added without changing text length, so offsets from the URL match on csq below
        // line up with spanStr.
        SpannableStringBuilder spanStr = createExpressionText(csq, rawHeight);

        // ---- 第二步：动态计算并设置行距 ----
        calculateLineSpacing(t, spanStr);

        // ---- 第三步：匹配普通 URL 并添加可点击下划线 Span ----
        // URL 正则：匹配 http/https 链接，或「域名.后缀」格式的链接
        String REG_EXP_URL = "((http|https)://[^\\s]*)|([a-zA-Z0-9]{2,9}\\.[^\\s]*)";
        // The second alternative matches bare tokens like "ab.x" up to the next whitespace, not
        // only real domains.
        Pattern pattern = Pattern.compile(REG_EXP_URL);
        Matcher matcher = pattern.matcher(spanStr);
        while (matcher.find()) {
            final String url = matcher.group();
            ClickableSpan linkSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The app context, not the view's, is passed to the listener.
                        listener.onLinkClick(appContext, url, para);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // 链接样式：下划线 + 颜色
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(true);
                }
            };
            spanStr.setSpan(linkSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // ---- 第四步：设置到 TextView（启用可点击链接）----
        setTextToView(t, spanStr, true);
        return spanStr;
    }

    /**
     * 链接点击回调：打开链接。
     *
     * <p><b>调用栈：</b>由 {@link #mListener} 调用。</p>
     */
    private void openLink(Context c, String url, Map<String, String> para) {
        // Without parameters the URL is routed unchanged; otherwise UrlBuilder adds them first.
        if (null == para || para.isEmpty()) {
            AppRouter.createIntent(c, url);
        } else {
            url = UrlBuilder.buildUrl(url, para);
            AppRouter.createIntent(c, url);
        }
    }

    // ==================== 链接解析（L/I 标签模式） ====================

    /**
     * 使用 L/I 标签链接模式设置文本。
     * <p>
     * 文本中的 {@code #L数字#} 和 {@code #I数字#} 标签将被替换为可点击的链接标签，
     * 标签样式（箭头图标 + 描述文字）由 {@link LinkBean} 中的 links/ititle/ftitle/ilinks 等字段控制。
     * L 标签对应 links + ftitle，I 标签对应 ilinks + ititle。
     * </p>
     *
     * <p><b>调用栈：</b>用户代码直接调用。</p>
     *
     * @param pTv       目标 TextView
     * @param pContent  原始文本内容
     * @param pLinkBean 链接数据容器，包含 links、ilinks、ftitle、ititle、ficon 等
     * @return 处理后的富文本
     */
    public SpannableStringBuilder setLinkBeanText(TextView pTv, CharSequence pContent,
                                                  LinkBean pLinkBean) {
        // Without links, no L/I tags are processed and only emoji and topics are rendered.
        if (pTv == null || pLinkBean == null || pLinkBean.links == null) {
            return setExpressionText(pTv, pContent);
        }
        // ---- 第一步：创建表情替换后的富文本 ----
        float textSize = pTv.getTextSize();
        SpannableStringBuilder spannableStr = createExpressionText(pContent, (int) textSize);

        // ---- 第二步：动态计算并设置行距 ----
        calculateLineSpacing(pTv, spannableStr);

        // ---- 第三步：处理 L/I 标签，替换为可点击的链接标签 ----
        Resources res = appContext.getResources();
        int iconId = R.drawable.link_arrow;
        // The arrow bitmap is decoded on every call and shared by all labels built in this call.
        Bitmap iconLink = BitmapFactory.decodeResource(res, iconId);
        // 默认的 L/I 标签外观
        LinkLabelDrawable defaultDrawable = new LinkLabelDrawable(res, iconLink, res
                .getString(R.string.weblink),
                textSize);
        LinkLabelDrawable defaultDrawable2 = new LinkLabelDrawable(res, iconLink, res
                .getString(R.string.see_detail), textSize);
        // This is reassigned whenever a titled L tag is found. An L tag with no title therefore
        // reuses the previous L tag's label, or "weblink" if none.
        LinkLabelDrawable wrapDrawable = defaultDrawable;

        // 匹配 L 标签（#L数字#）和 I 标签（#I数字#）
        String REG_EXP = "(#L\\d+#)|(#I\\d+#)";
        Pattern pattern = Pattern.compile(REG_EXP);
        // Matching runs on the spannable text, whose characters equal the input's.
        Matcher matcher = pattern.matcher(spannableStr);

        while (matcher.find()) {
            int index;
            String url;
            int start = matcher.start();
            int end = matcher.end();
            String key = matcher.group();
            if (key.charAt(1) == 'L' && pLinkBean.links != null && pLinkBean.ftitle != null) {
                // L 标签：取标签中的数字作为索引
                index = Integer.parseInt(key.substring(2, key.length() - 1));
                if (index >= 0 && index < pLinkBean.ftitle.size()) {
                    String title = pLinkBean.ftitle.get(index);
                    wrapDrawable = new LinkLabelDrawable(res, iconLink, title, textSize);
                }
                // The label and click span are added only when a URL exists at that index.
                // Otherwise the tag stays as text.
                if (index >= 0 && index < pLinkBean.links.size()) {
                    ImageSpan imageSpan = new Custom.VerticalImageSpan(wrapDrawable, 2);
                    spannableStr.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    url = pLinkBean.links.get(index);
                    ClickableSpan clickableSpan = new LinkClickableSpan(url);
                    spannableStr.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (key.charAt(1) == 'I' && pLinkBean.ilinks != null && pLinkBean.ititle != null) {
                // I 标签：取标签中的数字作为索引
                index = Integer.parseInt(key.substring(2, key.length() - 1));
                if (index >= 0 && index < pLinkBean.ititle.size()) {
                    String title = pLinkBean.ititle.get(index);
                    defaultDrawable2 = new LinkLabelDrawable(res, iconLink, title, textSize);
                }
                if (index >= 0 && index < pLinkBean.ilinks.size()) {
                    ImageSpan imageSpan = new Custom.VerticalImageSpan(defaultDrawable2, 2);
                    spannableStr.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    url = pLinkBean.ilinks.get(index);
                    ClickableSpan clickableSpan = new LinkClickableSpan(url);
                    spannableStr.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // ---- 第四步：设置到 TextView（启用可点击链接）----
        setTextToView(pTv, spannableStr, true);

        return spannableStr;
    }

    // ==================== 快捷方法（缩略模式专用） ====================

    /**
     * 带链接的文本截断方法（缩略模式专用快捷方法）。
     *
     * <p><b>调用栈：</b>由用户代码调用，用于缩略/摘要显示。</p>
     *
     * @param tView    目标 TextView
     * @param content  原始文本内容
     * @param linkList 外部链接 URL 列表（可为 null）
     * @return 处理后的富文本
     */
    public SpannableStringBuilder setTruncatedLinkText(TextView tView, CharSequence content,
                                                       ArrayList<String> linkList) {
        // 创建链接富文本
        SpannableStringBuilder spanStr = setLinkBeanText(tView, content, new LinkBean(linkList));
        // 把缩略文本加上省略号，(设置最大字数
        int ellipse = 18;
        // The limit is 18 chars. Each bracket match ending before the limit raises it by 2. The
        // text is cut right after the first bracket match reaching the limit, e.g. a "[ab]" ending
        // at 4 moves the limit to 20.
        int length = spanStr.length();
        if (length > ellipse) {
            // 以 [ 开头，以 ] 结尾，长度为 1~4 个字符
            String expreRegular = "\\[[^\\[\\]]{1,4}\\]";
            Pattern patternLi = Pattern.compile(expreRegular);
            Matcher matcherLi = patternLi.matcher(spanStr.toString());
            int end = 0;
            // If no bracket match reaches the limit, end stays 0 and the text is cut at the limit.
            while (matcherLi.find()) {
                int matchEnd = matcherLi.end();
                String imageStr = matcherLi.group();
                // 获取匹配到的表情字符串
                String imagename = getImageName(imageStr);
                // 上限之前的表情每个放宽 2 个字符；截断点取在第一个到达上限的表情之后
                if (matchEnd < ellipse && !"".equals(imagename)) {
                    ellipse += 2;
                } else if (matchEnd >= ellipse) {
                    // A match lying wholly past the limit leaves the cut at the limit.
                    end = matcherLi.start() < ellipse ? matchEnd : ellipse;
                    break;
                }
            }
            if (ellipse > spanStr.length()) {
                ellipse = spanStr.length();
            }
            if (end == 0) {
                end = ellipse;
            }
            // 加省略号
            if (end > 0 && end < spanStr.length()) {
                // Everything after the cut point becomes "...". Spans over the removed range are
                // dropped with it.
                spanStr.replace(end, spanStr.length(), "...");
            }
        }
        // Link clicks are enabled only when a link list was passed.
        setTextToView(tView, spanStr, linkList != null);
        return spanStr;
    }

    /**
     * 简单文本截断方法（无链接，缩略模式专用快捷方法）。
     *
     * <p><b>调用栈：</b>用户代码调用，用于缩略显示场景。
     * 等效于 {@code setTruncatedLinkText(pTv, pContent, null)}。</p>
     *
     * @param pTv      目标 TextView
     * @param pContent 原始文本内容
     * @return 处理后的富文本
     */
    public SpannableStringBuilder setPlainExpressionText(TextView pTv, CharSequence pContent) {
        // The null link list makes setLinkBeanText fall back to emoji-only rendering.
        return setTruncatedLinkText(pTv, pContent, (ArrayList<String>) null);
    }

    // ==================== 点击监听接口 ====================

    /**
     * 链接点击回调接口。
     * <p>通过实现此接口自定义链接的跳转行为。</p>
     */
    public interface OnLinkClickListener {
        /**
         * 对于简单的链接模式，通用的根据uri跳转处理
         *
         * @param url 点击的链接 URL
         */
        void onLinkClick(Context context, String url, Map<String, String> extraParam);
    }

    // ==================== 链接数据容器 ====================

    /**
     * 链接数据容器类，封装 L/I 标签模式中的所有链接数据。
     *
     * <ul>
     *   <li>{@code links}：L 标签使用的链接 URL 列表</li>
     *   <li>{@code ilinks}：I 标签使用的链接 URL 列表</li>
     *   <li>{@code ftitle}：L 标签标题列表</li>
     *   <li>{@code ititle}：I 标签标题列表</li>
     *   <li>{@code ficon}：图标 URL 列表</li>
     * </ul>
     */
    public static class LinkBean {

        public ArrayList<String> ficon;
        public ArrayList<String> links;
        public ArrayList<String> ilinks;
        public ArrayList<String> ftitle;
        public ArrayList<String> ititle;

        /**
         * Only L-tag links are set. ilinks and titles must be assigned afterwards if needed.
         */
        public LinkBean(ArrayList<String> link) {
            this.links = link;
        }
    }

    // ==================== ClickableSpan 内部类 ====================

    /**
     * L/I 标签链接的点击事件处理器。
     * <p>
     * 点击时通过 {@link AppRouter} 跳转到目标 URL。
     * 在 {@link #setLinkBeanText} 中使用。
     * </p>
     */
    private static class LinkClickableSpan extends ClickableSpan {
        private String mUrl;

        public LinkClickableSpan(String url) {
            this.mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            AppLog.logInfo("LinkClickableSpan,onClick(),mUrl=" + mUrl);
            // Routing uses the app context, not the clicked view's.
            AppRouter.createIntent(appContext, mUrl);
        }
    }

    /**
     * 链接标签 Drawable，用于在 TextView 中绘制链接标签图标。
     * <p>
     * 标签由以下部分组成：
     * <ul>
     *   <li>圆角矩形背景</li>
     *   <li>右侧图标（如链接箭头图标）</li>
     *   <li>左侧标签文字</li>
     * </ul>
     *
     * <p>在 {@link #setLinkBeanText} 中用于渲染 L/I 标签的可视化外观。</p>
     */
    public static class LinkLabelDrawable extends BitmapDrawable {
        /**
         * 背景色：圆角矩形填充色（蓝色），#7bbedf
         */
        private int mBkColor = Color.parseColor("#7bbedf");
        /**
         * 标签绘制区域。
         */
        private Rect mRect;
        /**
         * 标签文字。
         */
        private String mText;

        /**
         * 构造链接标签 Drawable。
         *
         * @param res      Resources
         * @param bitmap   标签图标（右侧箭头图标）
         * @param label    标签文字
         * @param scale    参考文字大小（像素）
         */
        public LinkLabelDrawable(Resources res, Bitmap bitmap, String label, float scale) {
            super(res, bitmap);
            mText = label;
            // Example: a 24 px scale gives height 26, width 130, and background rect x 5 to 125.
            int textSize = (int) (scale + 2);
            int width = (int) (5 * textSize);   // 标签宽度为文字大小的 5 倍
            setBounds(0, 0, width, textSize);
            // 绘制区域，留出左右各 5px 的圆角空间
            mRect = new Rect(5, 0, width - 5, textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            // 1. 绘制圆角矩形背景
            Paint p = getPaint();
            p.setColor(mBkColor);
            int round = 4;
            canvas.drawRoundRect(new RectF(mRect), round, round, p);
            // 2. 绘制右侧图标
            Bitmap bitmap = getBitmap();
            int roundLen = 4;
            int width = mRect.right - mRect.left;
            int height = mRect.bottom - mRect.top;
            // The icon is half the rect height, keeps its aspect ratio, and sits 4 px from the
            // rect's right edge, vertically centered.
            int iHeight = (int) (height * 1.0f / 2);
            int iWidth = (int) (1.0f * iHeight * bitmap.getWidth() / bitmap.getHeight());
            int left = width - roundLen - iWidth;
            int top = (height - iHeight) / 2;
            int right = width - roundLen;
            int bottom = (int) (top + iHeight);
            Rect rect = new Rect(left, top, right, bottom);
            canvas.drawBitmap(bitmap, null, new RectF(rect), p);
            // 3. 绘制左侧标签文字（白色，超出宽度时截断加省略号）
            p.setColor(Color.WHITE);
            // The text size is derived from the icon height, e.g. icon 13 px gives 16.25.
            p.setTextSize((rect.bottom - rect.top) * 1.25f);
            // Text may use the width left of the icon minus 40 px. Anything longer is cut and ends
            // with "...".
            int breakText = p.breakText(mText, true, (rect.left - 40), null);
            String text;
            if (breakText == mText.length()) {
                text = mText;
            } else {
                text = mText.substring(0, breakText) + "...";
            }
            // The text starts at x 15 with its baseline on the icon's bottom edge.
            canvas.drawText(text, 15, rect.bottom, p);
            canvas.restore();
        }
    }
}
