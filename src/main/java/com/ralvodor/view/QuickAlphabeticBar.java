/*
 * Draws a vertical column of index letters, tracks which one the finger is on, and reports the
 * choice to a listener. Touch events turn the finger's y into a row using the row height that
 * onDraw last computed. They update currentIndex and touchSelected, then request a redraw. Each
 * onDraw paints the rows with currentIndex highlighted, then calls onLetterSelected or
 * onSelectionCleared depending on touchSelected. Listener callbacks therefore come from drawing,
 * not straight from the touch handler. A letter only counts as selectable when alphaIndexer holds
 * it as a key.
 */
package com.ralvodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import java.util.Map;

/**
 * 快速字母滑动条
 *
 */
public class QuickAlphabeticBar extends ImageButton {
    /**
     * Row i on screen shows letters[i]; onDraw sizes rows from this array's length, and setLetters
     * can replace it.
     */
    private String[] letters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnAlphaSelectListener selectListener;
    /**
     * Keys are the letters that have targets; when this is null, no letter produces a selection
     * callback and a drag never moves the highlight.
     */
    private Map<String, Integer> alphaIndexer;
    private int normalColor = Color.parseColor("#636566");
    private int selectedColor = Color.parseColor("#f96415");
    private Paint paint = new Paint();
    /**
     * Index of the highlighted row; -1 means none.
     */
    private int currentIndex = -1;
    /**
     * Set only in onDraw, and touch handling divides by it, so it holds the previous frame's row
     * height.
     */
    private int itemHeight = 0;
    /**
     * True while a touch rests on a letter present in alphaIndexer; onDraw reads it to choose
     * which listener callback to fire.
     */
    private boolean touchSelected = false;

    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = currentIndex;
        // This gives the row under the finger. For example, with itemHeight 40 and y of
        // 130, the row is 3, which is "C".
        final int index = (int) (y / itemHeight);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // On DOWN the row is highlighted even if alphaIndexer lacks it; touchSelected only
                // records whether it counts.
                if (oldIndex != index && index >= 0 && index < letters.length) {
                    currentIndex = index;
                    touchSelected = alphaIndexer != null && alphaIndexer.containsKey(letters[currentIndex]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldIndex != index && index >= 0 && index < letters.length) {
                    // During a drag, rows with no entry in alphaIndexer are skipped, so the
                    // highlight stays on the last valid letter.
                    if (alphaIndexer != null && alphaIndexer.containsKey(letters[index])) {
                        currentIndex = index;
                        touchSelected = true;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (oldIndex != index && index >= 0 && index < letters.length) {
                    // Lifting on a different row that has no entry clears the highlight, while
                    // lifting elsewhere keeps it. touchSelected is dropped either way, so the next
                    // draw reports onSelectionCleared.
                    if (alphaIndexer != null && !alphaIndexer.containsKey(letters[index])) {
                        currentIndex = -1;
                        invalidate();
                    }
                }
                touchSelected = false;
                invalidate();
                break;
        }

        // Consumes every event so that MOVE and UP of the same gesture keep arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final float m = 0.2f;//还有一点点距离到底部
        // Height is split into letters.length plus 0.2 rows, leaving a small gap under the last
        // letter. For example, 27 letters on a 548-pixel view give (int)(548 / 27.2) = 20 pixels
        // per row.
        itemHeight = (int) (getHeight() / (letters.length + m));
        // Text size is 60 percent of the row height, clamped to 8..36; 20-pixel rows give 12.
        float f = itemHeight * 0.6f;
        if (f < 8) f = 8;
        if (f > 36) f = 36;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(normalColor);
            paint.setTextSize(f);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            if (i == currentIndex) {
                paint.setColor(selectedColor);
                paint.setFakeBoldText(true);
            }
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            // y is the text baseline at the bottom of row i, so row 0 is drawn between 0 and
            // itemHeight.
            float y = itemHeight * i + itemHeight;
            canvas.drawText(letters[i], x, y, paint);
            // reset clears the color and fake-bold settings so the next row starts unhighlighted;
            // the loop reapplies the base settings at its top.
            paint.reset();
        }

        // Runs after every draw, so a listener can receive the same callback repeatedly for an
        // unchanged state.
        if (touchSelected) {
            notifySelected();
        } else {
            notifyUnselected();
        }
    }

    public void setAlphaIndexer(Map<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    /**
     * The match ignores case; if several entries match, the last one wins, and with no match
     * currentIndex stays as it was. Clearing touchSelected makes the next draw report
     * onSelectionCleared.
     */
    public void setCurrentLetter(String letter) {
        for (int i = 0; i < letters.length; i++) {
            if (letters[i].equalsIgnoreCase(letter)) {
                currentIndex = i;
            }
        }
        touchSelected = false;
        invalidate();
    }

    public void setOnSelectListener(OnAlphaSelectListener listener) {
        this.selectListener = listener;
    }

    private void notifySelected() {
        if (selectListener != null && currentIndex >= 0 && currentIndex < letters.length) {
            // Letters without an entry in alphaIndexer produce no callback at all, not even
            // onSelectionCleared.
            if (alphaIndexer == null || !alphaIndexer.containsKey(letters[currentIndex])) {
                return;
            }
            selectListener.onLetterSelected(letters[currentIndex]);
        }
    }

    private void notifyUnselected() {
        if (selectListener != null) {
            selectListener.onSelectionCleared();
        }
    }

    public interface OnAlphaSelectListener {
        /**
         * 选中操作
         *
         * @param letter
         */
        void onLetterSelected(String letter);

        /**
         * 取消选中操作
         */
        void onSelectionCleared();
    }
}
