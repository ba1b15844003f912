/*
 * Chat input bar that switches between text, voice, expression, extra-panel and semantic-reply
 * modes and drives the panels under the edit box. setMode is the single switch point: it updates
 * button icons and visibility, builds the expression or extra panel into the lin_emotion container
 * on first use, and has the InputDetector swap between that container and the soft keyboard.
 * setChatContentView must be called first, because setMode does nothing while the detector is
 * null. A ChatInputListener must also be set, because several paths call it without a null check.
 * Text typed into the box is fed to an optional SemanticMatcher. Its matches become tappable
 * suggestion rows in an external intelligent layout.
 */
package com.ralvodor.module.chatting.liaoliao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.chatting.R;
import com.ralvodor.module.chatting.util.SemanticMatchReporter;
import com.ralvodor.module.chatting.expression.ExpressionGridPager;
import com.ralvodor.module.chatting.expression.ExpressionPagerAdapter;
import com.ralvodor.module.chatting.expression.InputDetector;
import com.ralvodor.module.chatting.expression.SelectItem;
import com.ralvodor.module.chatting.semantic.SemanticMatcher;
import com.ralvodor.sharelibrary.bean.semantic.SemanticAnswer;
import com.ralvodor.sharelibrary.bean.semantic.SemanticMatchAnswer;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.StringUtils;
import com.easemob.chat.EMMessage;
import easemob.ext.emoji.ChatEmojiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入栏
 * 处理输入模式的切换,表情的选择等
 *
 */

public class ChattingInputView extends LinearLayout implements View.OnClickListener {

    private EditText editText;
    private ChattingSemanticView semanticView;
    private LinearLayout expressionPanel;
    private LinearLayout emotionPanel;
    /**
     * Supplied from outside through setLayoutIntelligent; suggestion rows are added here and
     * nothing is shown while it is null.
     */
    private LinearLayout intelligentLayout;// 智能聊天
    /**
     * Null until setChatContentView; while null, setMode returns immediately.
     */
    private InputDetector keyboardHelper;
    private ChatInputListener inputPresenter;
    private TextView recordText;
    private SemanticMatcher semanticMatcher;
    /**
     * Starts at -1, which matches no mode constant, so the first setMode call always passes the
     * equality check.
     */
    private int mode = -1;
    private boolean voiceEnabled;
    private final CommonViewHolder viewFinder;

    public ChattingInputView(Context context) {
        this(context, null);
    }

    public ChattingInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChattingInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view itself, so every child id used below is looked up
        // on this view through viewFinder.
        LayoutInflater.from(context).inflate(R.layout.im_chat_page_input, this);
        setOrientation(VERTICAL);

        viewFinder = CommonViewHolder.getHolder(this);
        viewFinder.setOnClickListener(R.id.iv_voice, this)
                .setOnClickListener(R.id.iv_expression, this)
                .setOnClickListener(R.id.iv_add_extra, this)
                .setOnClickListener(R.id.tv_send, this);
        editText = (EditText) viewFinder.getView(R.id.et_content);
        recordText = (TextView) viewFinder.getView(R.id.tv_record);
        editText.addTextChangedListener(new TextWatcher() {

            // When the box becomes empty, the matcher listener is registered again, because
            // tapping a suggestion clears it. The reporter's pending and feedback state is reset
            // at the same time.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (semanticMatcher != null) {
                    semanticMatcher.onTextChanged(s);
                    if (s.length() == 0) {
                        registerSemanticListener();
                        SemanticMatchReporter.clearPending();
                        SemanticMatchReporter.clearFeedback();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Swaps the send button in for the extra button whenever the box holds text, and back
            // again when it is emptied.
            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = s.length() == 0;
                viewFinder .setVisible(R.id.iv_add_extra, isEmpty)
                        .setVisible(R.id.tv_send, !isEmpty);
            }
        });

        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(MODE_TEXT);
            }
        });
    }

    /**
     * Registers the suggestion listener immediately, so a matcher set after text was typed still
     * reports to this view.
     */
    public void setSemanticMatcher(SemanticMatcher matcher) {
        semanticMatcher = matcher;
        registerSemanticListener();
    }

    /**
     * Only installs a listener when the matcher has none, so repeated calls never replace an
     * existing listener.
     */
    private void registerSemanticListener() {
        if (semanticMatcher != null && !semanticMatcher.hasListener()) {
            semanticMatcher.setListener(new SemanticMatcher.MatchListener() {
                @Override
                public void onMatched(List<SemanticMatchAnswer> answers) {
                    showSemanticAnswers(answers);
                }
            });
        }
    }

    /**
     * Clears the matcher listener so it stops calling back into a view that is no longer on
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopSemanticMatch();
    }

    public void stopSemanticMatch() {
        if (semanticMatcher != null) {
            semanticMatcher.clearListener();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Each mode button acts as a toggle: tapping it while its mode is active returns to text
        // mode. For example, pressing the expression button in MODE_EXPRESSION calls
        // setMode(MODE_TEXT).
        if (id == R.id.iv_expression) {
            setMode(mode == MODE_EXPRESSION ? MODE_TEXT : MODE_EXPRESSION);
            return;
        }

        if (id == R.id.iv_voice) {
            setMode(mode == MODE_AUDIO ? MODE_TEXT : MODE_AUDIO);
            return;
        }

        if (id == R.id.iv_add_extra) {
            setMode(mode == MODE_EXTRA ? MODE_TEXT : MODE_EXTRA);

            // The listener hears about the extra panel only when it opens, not when the toggle
            // closes it.
            if (mode == MODE_EXTRA && inputPresenter != null) {
                inputPresenter.onExtraPanelToggle();
            }
            return;
        }

        if (id == R.id.tv_send) {
            if (inputPresenter != null) {
                inputPresenter.onSendText(editText.getText().toString());
            }
        }

    }

    public void setLayoutIntelligent(LinearLayout layoutIntelligent) {
        this.intelligentLayout = layoutIntelligent;
    }

    /**
     * MODE_RESET (and audio) take the final else branch of setMode, which hides the panel and the
     * keyboard. MODE_SEMANTIC only hides the panel, because showSemanticPanel shows its own view.
     */
    private static final int MODE_SEMANTIC = 5;
    private static final int MODE_EXTRA = 4;
    private static final int MODE_AUDIO = 3;
    private static final int MODE_EXPRESSION = 2;
    private static final int MODE_TEXT = 1;
    private static final int MODE_RESET = 0;

    /**
     * Repeating the current mode, or calling before setChatContentView, does nothing. The new mode
     * is stored only after the panel branch has run.
     */
    public void setMode(int mode) {

        if (this.mode == mode) {
            return;
        }

        if (keyboardHelper == null) {
            return;
        }

        // The send button can show only in text mode with a non-empty box; every other mode hides
        // it and shows the extra button.
        boolean hasContent = mode == MODE_TEXT && editText.getText().length() != 0;

        // The active mode's button shows the keyboard icon, signalling that another tap returns to
        // text. The voice button stays hidden unless setChatVoiceEnable(true) was called.
        viewFinder .setImageRes(R.id.iv_voice, mode == MODE_AUDIO ? R.drawable.im_chat_send_keyboard : R.drawable.im_chat_send_voice)
                .setImageRes(R.id.iv_expression, mode == MODE_EXPRESSION ? R.drawable.im_chat_send_keyboard : R.drawable.im_chat_send_expression)
                .setVisible(R.id.iv_voice, voiceEnabled)
                .setVisible(R.id.tv_send, hasContent)
                .setVisible(R.id.iv_add_extra, !hasContent)
                .setVisible(R.id.et_content, mode != MODE_AUDIO)
                .setVisible(R.id.tv_record, mode == MODE_AUDIO);

        // Expression and extra modes build or show their panel before telling the detector to show
        // the panel instead of the keyboard.
        if (mode == MODE_EXPRESSION) {
            showExpressionPanel();
            keyboardHelper.switchPanel(true);
        } else if (mode == MODE_EXTRA) {
            showEmotionPanel();
            keyboardHelper.switchPanel(true);
        } else if (mode == MODE_TEXT) {
            keyboardHelper.switchPanel(false);
            hideSemanticView();
        } else if (mode == MODE_SEMANTIC) {
            viewFinder.setVisible(R.id.lin_emotion, false);
        } else {
            viewFinder.setVisible(R.id.lin_emotion, false);
            InputDetector.hideSoftInput(editText);
            hideSemanticView();
        }

        this.mode = mode;
        // The listener is told of every change except to semantic or reset mode. It must be set by
        // then, because this call has no null check.
        if (mode != MODE_SEMANTIC && mode != MODE_RESET) {
            inputPresenter.onInputModeChanged();
        }
        // The suggestion rows stay only in expression and text modes, the two modes in which the
        // box is still visible and typed into.
        if (mode != MODE_EXPRESSION && mode != MODE_TEXT) {
            hideIntelligentLayout();
        }
    }

    /**
     * Calls the listener without a null check, so it runs only after setChatInputPresenter.
     */
    private void hideSemanticView() {
        // 如果语义评价可见,隐藏
        if (semanticView != null) {
            semanticView.setVisibility(GONE);
        }
        inputPresenter.onSemanticHidden();
    }

    /**
     * setMode runs first; if the detector is not yet set it returns early, but the semantic view
     * is still shown and both panels and the keyboard are hidden.
     */
    public void showSemanticPanel(EMMessage message, String semanticId) {
        setMode(MODE_SEMANTIC);

        // The semantic view is looked up once and given this input view, so it can call
        // sendSemanticAnswer and the send methods.
        if (semanticView == null) {
            semanticView = (ChattingSemanticView) viewFinder.getView(R.id.lin_semantic);
            semanticView.setInputView(this);
        }
        semanticView.setVisibility(View.VISIBLE);
        semanticView.showAnswers(message, semanticId);

        if (emotionPanel != null) {
            emotionPanel.setVisibility(View.GONE);
        }
        if (expressionPanel != null) {
            expressionPanel.setVisibility(View.GONE);
        }

        InputDetector.hideSoftInput(editText);

    }

    /**
     * A null or empty list hides the rows. Otherwise the layout is rebuilt, with one single-line
     * row and a one-pixel divider per answer.
     */
    private void showSemanticAnswers(List<SemanticMatchAnswer> answers) {
        if (intelligentLayout == null) {
            return;
        }
        if (answers == null || answers.isEmpty()) {
            intelligentLayout.setVisibility(GONE);
            return;
        }

        intelligentLayout.removeAllViews();

        Context context = getContext();
        int paddingTB = DisplayUtil.dipToPx(context, 8);
        int paddingLR = DisplayUtil.dipToPx(context, 20);
        for (final SemanticMatchAnswer answer : answers) {
            TextView textView = new TextView(context);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            textView.setTextColor(context.getResources().getColor(R.color._333333));

            String text = answer.answerText;
            // Keywords come as one comma-separated string. Each piece is compiled as a regular
            // expression, and only its first match in the answer is highlighted.
            String[] keywords = answer.keywords == null ? new String[0] : answer.keywords.split(",");
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            boolean first = true;
            int ellipsisIndex = -1;
            for (String keyword : keywords) {
                try {
                    // A piece that fails to compile or match throws inside the try, so only that
                    // keyword is skipped and the row is still built.
                    Matcher matcher = Pattern.compile(keyword).matcher(sb);
                    if (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        // Only the first keyword that matches, in keyword order and not in text
                        // order, decides the ellipsis, and only when it starts past index 20.
                        if (first && start > 20) {
                            ellipsisIndex = start;
                        }
                        first = false;
                        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8e00")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        first = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Example: a first match at index 30 keeps characters 0 to 15, inserts "...", and
            // continues from index 30, so the highlighted word stays near the start of the
            // one-line row.
            if (ellipsisIndex > 0) {
                textView.setText(sb.replace(16, ellipsisIndex, "..."));
            } else {
                textView.setText(sb);
            }
            // Tapping a row fills the box with the full answer, hides the rows and detaches the
            // matcher listener until the box is emptied again. The hit is then reported by answer
            // id.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChatText(answer.answerText);
                    hideIntelligentLayout();
                    stopSemanticMatch();
                    SemanticMatchReporter.reportHit(R.string.intelligent_chat_report, answer.answerId);
                }
            });
            intelligentLayout.addView(textView);

            View line = new View(context);
            line.setBackgroundColor(StringUtils.parseColorOrDefault("#eeeeee", Color.GRAY));
            line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            intelligentLayout.addView(line);

        }

        intelligentLayout.setVisibility(View.VISIBLE);
    }

    private void hideIntelligentLayout() {
        if (intelligentLayout != null) {
            intelligentLayout.setVisibility(GONE);
        }

    }

    /**
     * Builds the extra panel once, with a 190dp pager over a 30dp indicator row. Items come from
     * the listener, or an empty list if none is set. Later calls only show the panel and hide the
     * expression panel and the semantic view.
     */
    private void showEmotionPanel() {

        if (emotionPanel == null) {
            ViewGroup container = (ViewGroup) viewFinder.getView(R.id.lin_emotion);
            ViewPager pager = new ViewPager(getContext());
            LinearLayout ltIndicator = new LinearLayout(getContext());
            ltIndicator.setOrientation(LinearLayout.HORIZONTAL);
            ltIndicator.setGravity(Gravity.CENTER);

            emotionPanel = new LinearLayout(getContext());
            emotionPanel.setOrientation(LinearLayout.VERTICAL);
            emotionPanel.addView(pager, LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(getContext(), 190));
            emotionPanel.addView(ltIndicator, LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(getContext(), 30));
            container.addView(emotionPanel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            List<TreeItem> settings;
            if (inputPresenter == null) {
                settings = new ArrayList<>();
            } else {
                settings = inputPresenter.getExpressionList();
            }

            ExpressionGridPager adapter = new ExpressionGridPager(pager, settings, 4);
            adapter.setIndicators(createIndicators(ltIndicator, adapter.getCount()));
            pager.setAdapter(adapter);
        }

        emotionPanel.setVisibility(View.VISIBLE);
        if (expressionPanel != null) {
            expressionPanel.setVisibility(View.GONE);
        }

        hideSemanticView();
    }

    /**
     * Builds the expression panel once: a 155dp pager, a 30dp indicator row, a one-pixel divider
     * and a 35dp horizontal tab strip, all stacked into the shared lin_emotion container.
     */
    private void showExpressionPanel() {

        if (expressionPanel == null) {
            ViewGroup container = (ViewGroup) viewFinder.getView(R.id.lin_emotion);
            final ViewPager pager = new ViewPager(getContext());
            final LinearLayout ltIndicator = new LinearLayout(getContext());
            ltIndicator.setOrientation(LinearLayout.HORIZONTAL);
            ltIndicator.setGravity(Gravity.CENTER);
            View divider = new View(getContext());
            divider.setBackgroundColor(0xffe9e9e9);
            RecyclerView ltSettings = new RecyclerView(getContext());

            expressionPanel = new LinearLayout(getContext());
            expressionPanel.setOrientation(LinearLayout.VERTICAL);
            expressionPanel.addView(pager, LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(getContext(), 155));
            expressionPanel.addView(ltIndicator, LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(getContext(), 30));
            expressionPanel.addView(divider, LayoutParams.MATCH_PARENT, 1);
            expressionPanel.addView(ltSettings, LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(getContext(), 35));
            container.addView(expressionPanel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            final ExpressionPagerAdapter adapter = new ExpressionPagerAdapter(pager,
                    ExpressionUtil.getInstance(getContext()).getGroups(), 7);
            adapter.setEditText(editText);
            adapter.setIndicators(createIndicators(ltIndicator, adapter.getCount()));
            ltSettings.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            List<TreeItem> settings = new ArrayList<>();
            // The history tab makes a new adapter over ChatEmojiManager's expressions each time it
            // is tapped. The indicators are rebuilt to match that adapter's page count.
            settings.add(new SelectItem(R.drawable.bm_chat_exp_history).setClickListener(new TreeItem.TreeItemClickListener() {
                @Override
                public void onItemClick() {
                    ExpressionPagerAdapter adapter = new ExpressionPagerAdapter(pager,
                            ChatEmojiManager.getInstance().getExpressions(), 7);
                    adapter.setEditText(editText);
                    adapter.setIndicators(createIndicators(ltIndicator, adapter.getCount()));
                    pager.setAdapter(adapter);
                }
            }));
            // This tab puts back the adapter built from the ExpressionUtil groups, which is kept
            // for as long as the panel exists.
            settings.add(new SelectItem("贝贝").setClickListener(new TreeItem.TreeItemClickListener() {
                @Override
                public void onItemClick() {
                    adapter.setIndicators(createIndicators(ltIndicator, adapter.getCount()));
                    pager.setAdapter(adapter);
                }
            }));
            ltSettings.setAdapter(new TreeRecyclerViewAdapter<>(getContext(), settings));
            pager.setAdapter(adapter);
        }

        expressionPanel.setVisibility(View.VISIBLE);
        if (emotionPanel != null) {
            emotionPanel.setVisibility(View.GONE);
        }

        hideSemanticView();
    }

    /**
     * Clears the indicator row before each rebuild, so switching adapters never leaves old dots.
     * Zero or one page returns null and leaves the row empty.
     */
    private ImageView[] createIndicators(ViewGroup ltIndicator, int pageCount) {

        ltIndicator.removeAllViews();
        if (pageCount <= 1) {
            return null;
        }
        ImageView[] points = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            points[i] = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are given in raw pixels, not dp.
            lp.setMargins(5, 5, 5, 5);
            points[i].setLayoutParams(lp);
            if (i == 0) {
                points[i].setImageResource(R.drawable.im_shape_oval_focus);
            } else {
                points[i].setImageResource(R.drawable.im_shape_oval_normal);
            }
            ltIndicator.addView(points[i]);
        }
        return points;
    }

    /**
     * Audio mode is left as it is, so the hold-to-record button stays up while everything else
     * collapses.
     */
    public void resetMode() {
        if (mode != MODE_RESET && mode != MODE_AUDIO) {
            setMode(MODE_RESET);
        }
    }

    public void setSoundTouchListener(OnTouchListener listener) {
        recordText.setOnTouchListener(listener);
    }

    /**
     * Appends to the current text, re-renders the whole text through ExpressionUtil so expression
     * codes display, and moves the cursor to the end.
     */
    public void insertText(CharSequence text) {
        Editable editable = editText.getText().append(text);
        ExpressionUtil.getInstance(getContext()).setExpressionText(editText, editable);
        editText.setSelection(editText.length());
    }

    public void setChatText(CharSequence text) {
        ExpressionUtil.getInstance(getContext()).setExpressionText(editText, text);
        editText.setSelection(editText.length());
    }

    public String getChatText() {
        return editText.getText().toString();
    }

    public TextView getTextSoundBtn() {
        return recordText;
    }

    public void setChatInputPresenter(ChatInputListener inputPresenter) {
        this.inputPresenter = inputPresenter;
    }

    /**
     * The view's context is cast to Activity, so the view must be inflated in an Activity. This
     * call is what enables setMode.
     */
    public void setChatContentView(View view) {
        keyboardHelper = InputDetector.with((Activity) getContext())
                .setPanelView((View) viewFinder.getView(R.id.lin_emotion))
                .setContentView(view)
                .setInputText(editText)
                .hideInput();
    }

    /**
     * The panel is detached and the field cleared, so the next showEmotionPanel builds it again
     * with a fresh list from the listener.
     */
    public void removeEmotionPanel() {
        if (emotionPanel != null) {
            ((ViewGroup) viewFinder.getView(R.id.lin_emotion)).removeView(emotionPanel);
        }
        emotionPanel = null;
    }

    public void setChatVoiceEnable(boolean enabled) {
        voiceEnabled = enabled;
    }

    public void sendSemanticAnswer(SemanticAnswer answer) {
        if (inputPresenter != null) {
            inputPresenter.onSemanticAnswerSelected(answer);
        }
    }

    public void sendText(String text) {
        sendTextWithExtras(text, null);
    }

    /**
     * Forwards straight to the listener with no null check; sendText passes null extras.
     */
    public void sendTextWithExtras(String text, HashMap<Object, Object> extras) {
        inputPresenter.onSendTextWithExtras(text, extras);
    }

    /**
     * Callbacks the input bar uses to send messages, report mode and panel changes, and fetch the
     * extra-panel items.
     */
    public interface ChatInputListener {
        void onSendText(String text);

        void onSendTextWithExtras(String content, HashMap<Object, Object> extras);

        void onSemanticAnswerSelected(SemanticAnswer answer);

        void onExtraPanelToggle();

        void onSemanticHidden();

        void onInputModeChanged();

        List<TreeItem> getExpressionList();
    }
}
