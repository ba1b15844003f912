/*
 * Shows the answers matched to one chat message as swipeable pages, with a page indicator and one
 * action button. showAnswers takes the message and a JSON payload, keeps only the answers whose
 * msgId matches the message, orders them by score, reports them and builds one page per answer.
 * Each page carries its SemanticAnswer as its view tag, and the page-change listener and the
 * button click listener read that tag back to pick the button label and the action. Sending and
 * inserting go through the ChattingInputView given by setInputView; it must be set before a link
 * page is tapped, while the button simply does nothing when it is unset.
 */
package com.ralvodor.module.chatting.liaoliao.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvodor.module.chatting.R;
import com.ralvodor.module.chatting.util.SemanticMatchReporter;
import com.ralvodor.sharelibrary.bean.semantic.SemanticAnswer;
import com.ralvodor.sharelibrary.bean.semantic.SemanticAnswerBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.lantemex.ImageLoaders;
import com.easemob.chat.EMMessage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChattingSemanticView extends FrameLayout {


    /**
     * Holds the prebuilt answer views; its current item index is how the button listener finds the
     * active answer.
     */
    private ViewPager       viewPager;
    /**
     * Page indicator; renderAnswers and onPageSelected keep its count and selected index in step
     * with the pager.
     */
    private ChattingSeletorView   selector;
    private CusRelativeLayout cusLayout;
    /**
     * The single action button. Its label, copy or send, follows the current page's answer type,
     * and the label also decides which analytics event a click records.
     */
    private TextView          button;
    private View              layoutContent;

    private ChattingInputView inputView;

    public ChattingSemanticView(@NonNull Context context) {
        super(context);
        init();
    }

    public ChattingSemanticView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChattingSemanticView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors: inflates the layout into this view and hooks the pager so
     * that each page change updates the indicator and the button label.
     */
    private void init() {
        inflate(getContext(), R.layout.bm_chatting_semantic_layout, this);
        layoutContent = findViewById(R.id.layout_content);
        cusLayout = findViewById(R.id.layout_cus);
        viewPager = findViewById(R.id.viewPager);
        selector = findViewById(R.id.selector);
        button = findViewById(R.id.button);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selector.setSelected(i);
                // Only SemanticPagerAdapter exposes its page list, so with any other adapter the
                // label is left unchanged.
                if (viewPager.getAdapter() != null && viewPager.getAdapter() instanceof SemanticPagerAdapter) {
                    List<View> pages = ((SemanticPagerAdapter) viewPager.getAdapter()).pages;
                    if (pages.isEmpty()) {
                        return;
                    }
                    // Every page built by createTextView or createLinkView is tagged with its
                    // answer, and this cast relies on that.
                    SemanticAnswer answer = (SemanticAnswer) pages.get(i).getTag();
                    if (answer != null) {
                        if (answer.isPlainText()) {
                            button.setText(R.string.bm_chatting_semantic_copy_answer);
                        } else {
                            button.setText(R.string.bm_chatting_semantic_send_answer);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setInputView(ChattingInputView convertView) {
        this.inputView = convertView;
    }

    /**
     * Parses the payload, reports the full answer list, then replaces whatever pages were shown
     * before.
     */
    public void showAnswers(EMMessage message, String json) {
        List<SemanticAnswer> semanticAnswers = parseAnswers(message, json);
        SemanticMatchReporter.reportAnswers(R.string.intelligent_chat_report, semanticAnswers);
        renderAnswers(semanticAnswers);
    }

    /**
     * 解析与消息对应的答案
     */
    private List<SemanticAnswer> parseAnswers(EMMessage message, String json) {
        // A null message, a null bean or a null data list each give an empty list, and
        // renderAnswers then shows no pages.
        SemanticAnswerBean bean = GsonUtil.fromJsonSafe(json, SemanticAnswerBean.class);
        List<SemanticAnswer> answers = new ArrayList<>();
        if (message == null) {
            return answers;
        }
        if (bean == null || bean.data == null) {
            return answers;
        }
        for (SemanticAnswerBean.DataBean data : bean.data) {
            // Only entries for this message contribute. If several entries share the msgId, their
            // answers accumulate in one list.
            if (!TextUtils.equals(message.getMsgId(), data.msgId)) {// 根据msgId来过滤答案消息
                continue;
            }
            if (data.beiliaoAnswers != null) {
                answers.addAll(data.beiliaoAnswers);
            }
            if (data.schoolAnswers != null) {
                answers.addAll(data.schoolAnswers);
            }
            // Collections.sort is stable, so answers with equal scores keep the order they were
            // added in: beiliaoAnswers first, then schoolAnswers. For example, scores 3, 7, 7 come
            // out as 7, 7, 3, with the two 7s in their original order.
            Collections.sort(answers, new Comparator<SemanticAnswer>() {
                @Override
                public int compare(SemanticAnswer o1, SemanticAnswer o2) {
                    if (o1.score == o2.score) {// 分数相等 保持原顺序
                        return 0;
                    }
                    if (o1.score > o2.score) {// 降序
                        return -1;
                    }
                    return 1;
                }
            });
            for (SemanticAnswer answer : answers) {
                if (answer == null) {
                    continue;
                }
                // Only PDF links are rewritten. The answer's title, content and cover URL are
                // added as the title, content and image query parameters, each skipped when empty.
                // The result replaces longAnswerUrl in place, so later sends and clicks see the
                // extended link.
                if (!TextUtils.isEmpty(answer.longAnswerUrl) && AppRouter.isPdfUrl(answer.longAnswerUrl)) {
                    // 追加encode后的参数
                    Uri.Builder builder = Uri.parse(answer.longAnswerUrl).buildUpon();
                    if (!TextUtils.isEmpty(answer.longAnswerTitle)) {
                        builder.appendQueryParameter("title", URLEncoder.encode(answer.longAnswerTitle));
                    }
                    if (!TextUtils.isEmpty(answer.answerContent)) {
                        builder.appendQueryParameter("content", URLEncoder.encode(answer.answerContent));
                    }
                    if (!TextUtils.isEmpty(answer.answerCoverUrl)) {
                        builder.appendQueryParameter("image", URLEncoder.encode(answer.answerCoverUrl));
                    }
                    answer.longAnswerUrl = builder.toString();// 修改链接
                }
            }
        }
        return answers;
    }

    /**
     * Rebuilds the pager from scratch with a fresh adapter, so the first answer is shown and the
     * indicator resets to index 0. With no answers the pager is empty and the button keeps its
     * previous label.
     */
    private void renderAnswers(List<SemanticAnswer> semanticAnswers) {
        cusLayout.setVisibility(GONE);
        layoutContent.setVisibility(VISIBLE);
        Context context = getContext();
        if (semanticAnswers == null) {
            semanticAnswers = new ArrayList<>();
        }
        List<View> pageViews = new ArrayList<>();
        for (SemanticAnswer answer : semanticAnswers) {
            pageViews.add(createAnswerView(context, answer));
        }
        SemanticPagerAdapter adapter = new SemanticPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);


        // The label for page 0 is set directly here, matching what onPageSelected does for later
        // pages.
        if (!semanticAnswers.isEmpty()) {
            SemanticAnswer answer = semanticAnswers.get(0);
            if (answer.isPlainText()) {
                button.setText(R.string.bm_chatting_semantic_copy_answer);
            } else {
                button.setText(R.string.bm_chatting_semantic_send_answer);
            }
        }
        button.setOnClickListener(answerClickListener);

        selector.setCount(pageViews.size());
        selector.setSelected(0);
    }

    /**
     * Plain-text answers become a scrolling text page; all others become a link card.
     */
    private View createAnswerView(Context context, SemanticAnswer answer) {
        if (answer.isPlainText()) {// 普通文本答案
            return createTextView(context, answer);
        }
        return createLinkView(context, answer);
    }

    /**
     * Wraps 14sp dark text, with 5dp extra line spacing and 5dp right padding, in a ScrollView so
     * long answers scroll inside the page. The ScrollView is tagged because it is the view the
     * pager holds.
     */
    private View createTextView(Context context, SemanticAnswer answer) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color._333333));
        textView.setText(answer.answerContent);
        textView.setLineSpacing(DisplayUtil.dipToPx(context, 5), 1);
        textView.setVerticalScrollBarEnabled(true);
        textView.setPadding(0, 0, DisplayUtil.dipToPx(context, 5), 0);
        scrollView.addView(textView);
        scrollView.setTag(answer);
        return scrollView;
    }

    /**
     * Inflates the link card with no parent and fills in the title, summary and cover image; the
     * video marker is shown only for video answers.
     */
    private View createLinkView(Context context, final SemanticAnswer answer) {
        View view = inflate(context, R.layout.bm_chatting_semantic_layout_link, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        ImageView icon = view.findViewById(R.id.iv_icon);
        ImageView video = view.findViewById(R.id.iv_video);
        title.setText(answer.longAnswerTitle);
        content.setText(answer.answerContent);
        ImageLoaders.displayWithDefault(context, answer.answerCoverUrl, icon);
        video.setVisibility(answer.isVideo() ? VISIBLE : GONE);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card sends its link as a chat text. An empty link does nothing;
                // otherwise an empty preview parameter is appended, and answerId and questionId
                // travel as message extras.
                if (TextUtils.isEmpty(answer.longAnswerUrl)) {
                    return;
                }
                Uri.Builder builder = Uri.parse(answer.longAnswerUrl).buildUpon();
                builder.appendQueryParameter("preview", "");// 标识预览页面
                String url = builder.toString();
                HashMap<Object, Object> param = new HashMap<>();
                param.put("answerId", answer.answerId);
                param.put("questionId", answer.questionId);
                inputView.sendTextWithExtras(url, param);
            }
        });

        view.setTag(answer);
        return view;
    }

    /**
     * Acts on the answer of the current pager item. Text answers stop matching, are inserted into
     * the input, and the input is put into mode 1; link answers are sent directly.
     */
    private OnClickListener answerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (viewPager == null || viewPager.getAdapter() == null) {
                return;
            }
            if (viewPager.getAdapter() instanceof SemanticPagerAdapter) {
                SemanticPagerAdapter adapter = (SemanticPagerAdapter) viewPager.getAdapter();
                List<View> pages = adapter.pages;
                if (pages.isEmpty()) {
                    return;
                }
                SemanticAnswer answer = (SemanticAnswer) pages.get(viewPager.getCurrentItem()).getTag();
                if (answer == null) {
                    return;
                }
                if (inputView == null) {
                    return;
                }
                if (answer.isPlainText()) {// is text, copy
                    inputView.stopSemanticMatch();
                    inputView.insertText(answer.answerContent);
                    inputView.setMode(1);// 仅粘贴
                } else {// is link, send
                    inputView.sendSemanticAnswer(answer);
                }
                // The analytics event is chosen by comparing the button's current label with the
                // two string resources, so it depends on the label being in step with the page.
                // Only the copy case also reports the matched answer and question ids.
                String btnText = "";
                if (button != null) {
                    btnText = button.getText().toString();
                }
                if (TextUtils.equals(btnText, context.getString(R.string.bm_chatting_semantic_copy_answer))) {
                    SemanticMatchReporter.reportMatch(R.string.intelligent_chat_report, answer.answerId, answer.questionId);
                    AnalyticsTracker.trackEvent(context, R.string.click_chat_copyanswer);
                } else if (TextUtils.equals(btnText, context.getString(R.string.bm_chatting_semantic_send_answer))) {
                    AnalyticsTracker.trackEvent(context, R.string.click_chat_sendanswer);
                }
            }
        }
    };

    /**
     * Serves a fixed list of prebuilt views. instantiateItem adds the view at that position to the
     * container and destroyItem removes it, so each view is reused rather than recreated. A null
     * list is replaced by an empty one.
     */
    class SemanticPagerAdapter extends PagerAdapter {

        List<View> pages;

        public SemanticPagerAdapter(List<View> pages) {
            this.pages = pages;
            if (this.pages == null) {
                this.pages = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity because instantiateItem returns the page view itself
            // as the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }
    }

}
