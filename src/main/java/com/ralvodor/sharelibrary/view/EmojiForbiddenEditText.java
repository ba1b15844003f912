/*
 * Keeps emoji out of an edit field by undoing any insertion of two or more characters that
 * contains a char outside the accepted ranges. A TextWatcher copies the whole text in
 * beforeTextChanged and checks only the inserted span in onTextChanged. On a match it shows a
 * toast, restores the copy and moves the cursor to the end. isRestoring makes the watcher skip the
 * change that this restore causes.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.ralvodor.util.ToastUtils;

public class EmojiForbiddenEditText extends AppCompatEditText {
    /**
     * Holds the text from before the latest user edit. It is not replaced during a restore, so
     * setText receives the state from before the rejected insertion.
     */
    private String lastText;

    private int cursonPosition;

    /**
     * Set just before setText(lastText). That call re-enters the watcher, where beforeTextChanged
     * skips the copy and onTextChanged clears the flag instead of checking.
     */
    private boolean isRestoring;

    private Context context;

    public EmojiForbiddenEditText(Context context) {
        super(context);
        this.context = context;
        addEmojiFilter();
    }

    public EmojiForbiddenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addEmojiFilter();
    }

    public EmojiForbiddenEditText(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!isRestoring) {
                    // Single-character inputs are never checked. The inserted text is read from
                    // the start of the change, for count characters.
                    if (count >= 2) {//表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(start, start + count);
                        if (containsEmoji(input.toString())) {
                            isRestoring = true;
                            ToastUtils.showBottomToast("不支持输入Emoji表情符号");
                            setText(lastText);
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    isRestoring = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (!isRestoring) {
                    cursonPosition = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns true if any char fails isValidChar. It checks char by char, so a character above
     * U+FFFF, stored as a surrogate pair, is caught because each half lies in 0xD800–0xDFFF,
     * outside every accepted range.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) // 如果不能匹配,则该字符是Emoji表情
            {
                return true;
            }
        }
        return false;
    }

    /**
     * All ranges are inclusive. For example, 0x1F (below 0x20 and not tab, LF or CR) fails, and so
     * does 0xFFFE.
     */
    private static boolean isValidChar(char code_point) {
        return (code_point == 0x0)
                || (code_point == 0x9)
                || (code_point == 0xA)
                || (code_point == 0xD)
                || ((code_point >= 0x20) && (code_point <= 0xD7FF))
                || ((code_point >= 0xE000) && (code_point <= 0xFFFD))
                || ((code_point >= 0x10000) && (code_point <= 0x10FFFF));
    }
}
