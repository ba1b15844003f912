/*
 * An editor that lays content out as a vertical LinearLayout of EditTexts and ImageViews inside a
 * ScrollView, ending in a blank tail view that stays last. Each insert goes just before the tail.
 * Inserting an image or video also hides the keyboard and adds a fresh EditText after the media. A
 * shared key listener on each EditText handles delete at position zero, either removing the
 * preceding ImageView or merging into the preceding EditText. A shared focus listener records the
 * focused EditText, whose window token is used to hide the keyboard. getEditContent returns null,
 * so content is not read back through this class.
 */
package com.ralvodor.community.writepost;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralvodor.sharelibrary.bean.community.RichTextBean;

import java.util.List;

@Deprecated
public class RichEditTextDeprecated extends ScrollView implements RichEditor {

    /**
     * Children appear in reading order with tailView kept as the last child.
     */
    private LinearLayout container;
    private EditText firstEdit;
    /**
     * The last EditText that gained focus. It starts as firstEdit and is never cleared on focus
     * loss.
     */
    private EditText focusedEdit;

    private View.OnKeyListener keyListener;
    private View.OnFocusChangeListener focusListener;

    private LinearLayout.LayoutParams imageParams;
    private LinearLayout.LayoutParams videoParams;
    private RichTextParser layoutHelper;
    /**
     * Fills the rest of the container, so taps below the content land on it and move focus into an
     * EditText.
     */
    private View tailView;
    private CharSequence defaultHint;

    public RichEditTextDeprecated(Context context) {
        super(context);
        init();
    }

    public RichEditTextDeprecated(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditTextDeprecated(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Context context = getContext();

        container =new LinearLayout(context);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);

        // Must exist before createEditText, which uses it to style each EditText.
        layoutHelper = new RichTextParser(context);
        firstEdit = createEditText(context);
        container.addView(firstEdit);
        focusedEdit = firstEdit;

        tailView = new View(context);
        LinearLayout.LayoutParams tailParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        tailView.setLayoutParams(tailParams);
        container.addView(tailView);
        tailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is i - 1 clamped to 0, so the first two passes both look at child 0; the
                // first EditText found gets focus and the loop stops.
                int instance = container.getChildCount();
                //try get text edit beforo the       tail
                for (int i = 0; i < instance; i++) {
                    int index = i - 1;
                    index = index < 0 ? 0 : index;
                    View child = container.getChildAt(index);
                    if (isEditText(child)) {
                        child.requestFocus();
                        break;
                    }
                }
            }
        });

        keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //仅仅监听DEL KEY
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    // The cast holds because this listener is attached only to EditTexts made by
                    // createEditText.
                    EditText previousView = (EditText) v;
                    handleBackspace(previousView);
                }
                return false;
            }
        };

        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEdit = (EditText) v;
                }
            }
        };

    }

    @Override
    public void insertImage(String url) {
        View imageView = createImageView(getContext(), url);
        insertViewBeforeTail(imageView);
        hideKeyboard();
        // A new EditText after the media gives the user a place to type below it.
        appendEditText();
    }

    @Override
    public void insertVideo(String path) {
        View videoView = createVideoView(getContext(), path);
        insertViewBeforeTail(videoView);
        hideKeyboard();
        appendEditText();
    }

    private void appendEditText() {
        clear();
    }

    /**
     * Removes nothing: it adds an empty EditText before the tail and then recomputes the hint.
     */
    @Override
    public void clear() {
        EditText editText = createEditText(getContext());
        insertViewBeforeTail(editText);
        updateHint();
    }

    private void insertViewBeforeTail(View view) {
        // With firstEdit and tailView present the count is 2, so the view is inserted at index 1,
        // between them, and every later insert also lands just before the tail.
        int childCount = container.getChildCount() - 1;
        //the tail view always stays the last child
        childCount = childCount < 0 ? 0 : childCount;
        container.addView(view, childCount);
    }

    private void removeMediaView(View view) {
        removeChildView(view);
    }

    private void removeEditView(View view) {
        removeChildView(view);
    }

    /**
     * Every removal recomputes the hint, since it depends on the child count.
     */
    private void removeChildView(View view) {
        container.removeView(view);
        updateHint();
    }

    private ImageView createImageView(Context context, final String path) {
        ImageView child = new ImageView(context);
        child.setScaleType(ImageView.ScaleType.CENTER_CROP);
        child.setLayoutParams(getImageParams());
        // Every image view shares one LayoutParams object from getImageParams.
        layoutHelper.loadImage(child, path);
        return child;
    }

    private View createVideoView(Context context, final String path) {
        ImageView video = new ImageView(context);
        LinearLayout.LayoutParams params = getVideoParams();
        video.setLayoutParams(params);
        layoutHelper.loadImage(video, path);
        layoutHelper.onMediaEvent(path, path);
        return video;
    }

    private EditText createEditText(Context context) {
        EditText editText = new EditText(context);
        layoutHelper.applyEditTextStyle(editText);
        editText.setOnKeyListener(keyListener);
        editText.setOnFocusChangeListener(focusListener);
        return editText;
    }

    private void updateHint() {
        int count = container.getChildCount();
        // The default hint is shown on firstEdit only when the container has exactly one child and
        // it is an EditText; any other count clears the hint.
        if (count == 1) {
            View child = container.getChildAt(0);
            if (child instanceof EditText) {
                firstEdit.setHint(defaultHint);
            }
        } else {
            firstEdit.setHint("");
        }
    }

    @Override
    public void setDefaultHint(CharSequence hint) {
        defaultHint = hint;
        firstEdit.setHint(defaultHint);
    }

    /**
     * Acts only when the cursor is at position 0. For the first child, getChildAt(-1) returns null
     * and nothing happens.
     */
    private void handleBackspace(EditText v) {
        EditText selection = v;
        ViewGroup parent = container;
        int index = parent.indexOfChild(selection);
        //backspace at the very beginning of the text:
        EditText previousTextView = null;
        View previousView = null;
        String trailingText = null;
        String originText = null;
        if (selection.getSelectionStart() == 0) {
            previousView = parent.getChildAt(index - 1);
            if (previousView != null) {
                // A preceding ImageView, for either an image or a video, is removed and the
                // current EditText keeps its text.
                if (isImageView(previousView)) {
                    removeMediaView(previousView);
                } else if (isMediaView(previousView)) {
                    removeEditView(previousView);
                } else if (isEditText(v)) {
                    // Merges into the preceding EditText: with "ab" there and "cd" here, it
                    // becomes "abcd" with the cursor at 2, and this EditText is removed.
                    trailingText = selection.getText().toString();
                    previousTextView = (EditText) previousView;
                    originText = previousTextView.getText().toString();
                    parent.removeView(selection);
                    previousTextView.setText(originText + trailingText);
                    previousTextView.requestFocus();
                    previousTextView.setSelection(originText.length(), originText.length());
                    focusedEdit = previousTextView;
                }
            }
        }
    }

    private LinearLayout.LayoutParams getImageParams() {
        // Built once from the parser's image width and editor width, then reused for every image
        // view.
        if (imageParams == null) {
            int w, h;
            w = layoutHelper.getImageWidth();
            h = layoutHelper.getEditorWidth();
            imageParams = new LinearLayout.LayoutParams(w, h);
        }
        return imageParams;
    }

    private LinearLayout.LayoutParams getVideoParams() {
        // Built once from the parser's image height and editor height, then reused for every video
        // view.
        if (videoParams == null) {
            int w, h;
            w = layoutHelper.getImageHeight();
            h = layoutHelper.getEditorHeight();
            videoParams = new LinearLayout.LayoutParams(w, h);
        }
        return videoParams;
    }

    private boolean isEditText(View v) {
        return v instanceof EditText;
    }

    private boolean isImageView(View v) {
        return v instanceof ImageView;
    }

    private boolean isMediaView(View v) {
        return v instanceof ImageView;
    }

    private void hideKeyboard() {
        IBinder windowToken;
        // Falls back to this view's own window token when no EditText is recorded.
        if (focusedEdit == null) {
            windowToken = getWindowToken();
        } else {
            windowToken = focusedEdit.getWindowToken();
        }
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(windowToken, 0);
    }

    @Override
    public List<RichTextBean> getEditContent() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }
}
