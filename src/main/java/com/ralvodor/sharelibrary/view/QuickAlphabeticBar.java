/*
 * Draws a vertical column of index letters and turns touches on it into letter selections for a
 * listener. onDraw splits the height into equal slots and stores the slot height, which
 * onTouchEvent uses to map a touch y to a letter, so touches before the first draw find no valid
 * slot for y > 0. Touch handling only updates selectedIndex and touching and requests a redraw;
 * the listener is called from onDraw afterwards. A letter counts as present only if alphaIndexer
 * contains it as a key.
 */
package com.ralvodor.sharelibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public class QuickAlphabeticBar extends View {

    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};
    private OnSelectListener onSelectListener;
    /**
     * Only its keys are consulted here, to decide which letters can be selected by dragging and
     * which are reported.
     */
    private Map<String, Integer> alphaIndexer;
    private Paint paint = new Paint();
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;
    private int itemHeight = 0;
    private int normalColor = Color.parseColor("#636566");
    private int selectedColor = Color.parseColor("#f96415");
    /**
     * True while a finger holds a letter present in alphaIndexer; onDraw chooses between the
     * select and clear callbacks by it.
     */
    private boolean touching = false;

    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelectedIndex = selectedIndex;
        // E.g. itemHeight 40 and y 130 give slot 3, the letter D in the default set.
        int keyIndex = (int) (y / itemHeight);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (oldSelectedIndex != keyIndex) {
                    // On touch-down any in-range letter is highlighted, but touching is only set
                    // when the letter exists in alphaIndexer.
                    if (keyIndex >= 0 && keyIndex < letters.length) {
                        selectedIndex = keyIndex;
                        touching = alphaIndexer != null && alphaIndexer.containsKey(letters[selectedIndex]);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != keyIndex) {
                    if (keyIndex >= 0 && keyIndex < letters.length) {
                        // Dragging only moves the highlight to letters present in alphaIndexer;
                        // with no indexer set the highlight never follows a drag.
                        if (alphaIndexer != null && alphaIndexer.containsKey(letters[keyIndex])) {
                            selectedIndex = keyIndex;
                            touching = true;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (oldSelectedIndex != keyIndex) {
                    if (keyIndex >= 0 && keyIndex < letters.length) {
                        // Lifting on a different letter that has no entry clears the highlight;
                        // touching then becomes false, so the next draw reports a cleared
                        // selection.
                        if (alphaIndexer != null && !alphaIndexer.containsKey(letters[keyIndex])) {
                            selectedIndex = -1;
                            invalidate();
                        }
                    }
                }
                touching = false;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Divides by 27.2 slots for the default 27 letters; e.g. height 1088 gives 40 px slots and
        // 24 px text, and the text size is then kept within 8 to 36.
        itemHeight = (int) (getHeight() / (letters.length + 0.2f));
        float textSize = itemHeight * 0.6f; // 0.6f缩放
        if (textSize < 8.0f) {
            textSize = 8.0f;
        }
        if (textSize > 36.0f) {
            textSize = 36.0f;
        }
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(normalColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
                paint.setFakeBoldText(true);
            }
            // Centres each letter horizontally; its baseline sits at the bottom of its slot.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = itemHeight * i + itemHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting after each letter keeps the selected colour and fake bold from carrying
            // over; the normal settings are reapplied at the top of the loop.
            paint.reset();
        }
        // Runs on every draw, so the listener can be told about the same letter or the cleared
        // state several times.
        if (touching) {
            notifyLetterSelected();
        } else {
            notifySelectionCleared();
        }
    }

    public void setAlphaIndexer(Map<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    /**
     * The new letters are used from the next draw; no redraw is requested here.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    /**
     * The last case-insensitive match wins, and no match leaves the previous highlight; touching
     * is cleared, so the next draw calls onSelectionCleared.
     */
    public void setCurrentLetter(String letter) {
        for (int i = 0; i < letters.length; i++) {
            if (letters[i].equalsIgnoreCase(letter)) {
                selectedIndex = i;
            }
        }
        touching = false;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * 提示选中的字符
     */
    private void notifyLetterSelected() {
        // Reports only an in-range index whose letter has an entry in alphaIndexer.
        if (null != onSelectListener && selectedIndex >= 0 && selectedIndex < letters.length) {
            if (null == alphaIndexer || !alphaIndexer.containsKey(letters[selectedIndex])) {
                return;
            }
            onSelectListener.onLetterSelected(letters[selectedIndex]);
        }
    }

    /**
     * 提示取消字母
     */
    private void notifySelectionCleared() {
        if (null != onSelectListener) {
            onSelectListener.onSelectionCleared();
        }
    }

    public interface OnSelectListener {
        void onLetterSelected(String letter);

        void onSelectionCleared();
    }
}
