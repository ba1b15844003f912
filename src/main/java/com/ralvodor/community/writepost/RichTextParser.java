/*
 * Turns post markup into RichTextBean items, writes media tags back, and loads sized bitmaps for
 * the editor. parseRichText splits the text around image and video tags and takes each tag's src
 * attribute as the media URL. buildTag produces the same tag form. loadBitmap decodes on a private
 * single-thread executor and posts success through a Handler bound to the constructing thread's
 * Looper, so the parser must be built on a thread that has one. The size getters fall back to 460
 * px.
 */
package com.ralvodor.community.writepost;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvodor.community.R;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.community.RichTextBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextParser {

    private static final String TAG = "com.ralvodor.community.writepost.b";
    /**
     * Both tag names are 12 characters long, and isTagClosingAt relies on this by using
     * IMAGE_TAG's length for either tag.
     */
    private static final String IMAGE_TAG = "beiliaoimage";
    private static final String VIDEO_TAG = "beiliaovideo";

    private Executor executor;
    private Context context;
    private int imageWidth;
    private int imageHeight;
    private Handler handler;

    public RichTextParser(Context context) {
        this.context = context;
        // A single worker thread, so bitmap loads run one at a time in the order they were
        // requested.
        this.executor = Executors.newSingleThreadExecutor();
        imageWidth = DisplayUtil.dipToPx(this.context, 235);
        imageHeight = DisplayUtil.dipToPx(this.context, 235);
        this.handler = new Handler();
    }

    public int getImageWidth() {
        return imageWidth > 0 ? imageWidth : 460;
    }

    /**
     * Returns the same value as getImageWidth. loadBitmap and WidthLimitedImageFitter use it as
     * their size limit.
     */
    public int getEditorWidth() {
        return imageWidth > 0 ? imageWidth : 460;
    }

    public int getImageHeight() {
        return imageHeight > 0 ? imageHeight : 460;
    }

    public int getEditorHeight() {
        return imageHeight > 0 ? imageHeight : 460;
    }

    public int getScreenWidth() {
        return DisplayUtil.getScreenWidth(context);
    }

    public int getScreenHeight() {
        return DisplayUtil.getScreenHeight(context);
    }

    public void loadImage(ImageView imageView, String imageUrl) {
        ImageLoaders.displayFadeIn(context, imageUrl, imageView);
    }

    public void applyEditTextStyle(EditText editText) {
        editText.setBackgroundDrawable(null);
        editText.setHintTextColor(context.getResources().getColor(R.color._999999));
        editText.setTextColor(context.getResources().getColor(R.color._333333));
    }

    public void loadBitmap(final String url, final ResultCallback<Bitmap> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor thread, and the editor width bounds both dimensions of
                    // the requested bitmap.
                    final Bitmap bitmap = ImageLoaders.fetchBitmapSized(context, url, getEditorWidth(), getEditorWidth());
                    if (!isValidBitmap(bitmap)) {
                        // This failure path and the catch blocks call the callback directly on the
                        // executor thread, while success is posted through the handler.
                        if (callback != null) {
                            callback.onFailure(-1, "The resource is invalid");
                        }
                        AppLog.logErrorTagged(TAG, "The resource is invalid");
                        return;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(bitmap);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(-1, String.valueOf(e.getMessage()));
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(-1, String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    private boolean isValidBitmap(Bitmap bitmap) {
        return bitmap.getWidth() >= 0 && bitmap.getHeight() >= 0;
    }

    /**
     * For example, buildTag(false, "a.jpg") yields <beiliaoimage src="a.jpg"></beiliaoimage>,
     * which parseRichText reads back as one image bean.
     */
    public String buildTag(boolean isVideo, String url) {
        return String.format(getTagTemplate(isVideo), url);
    }

    public List<RichTextBean> parseRichText(String content) {
        String tag = IMAGE_TAG + "|" + VIDEO_TAG;
        return this.parseMarkup(tag, content);
    }

    /**
     * Returns true when the character at the index is '>' and the 12 characters before it spell
     * either tag name, as at the last '>' of </beiliaovideo>. An index at or past the end, or
     * fewer than 12 characters from the start, gives false.
     */
    public boolean isTagClosingAt(CharSequence charSequence, int positionOfCloseTag) {
        if (positionOfCloseTag < charSequence.length() && '>' == charSequence.charAt(positionOfCloseTag)) {
            int startIndex = positionOfCloseTag - IMAGE_TAG.length();
            if (startIndex >= 0) {
                CharSequence subSequence = charSequence.subSequence(startIndex, positionOfCloseTag);
                if (TextUtils.equals(subSequence, IMAGE_TAG) || TextUtils.equals(subSequence, VIDEO_TAG)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onMediaEvent(String tag, String url) {
    }

    private List<RichTextBean> parseMarkup(String tag, String markup) {
        List<RichTextBean> richTexts = new ArrayList<>();
        if (TextUtils.isEmpty(markup)) {
            return richTexts;
        }

        int findIndexStart = 0;

        Matcher tagMatcher = buildTagPattern(tag, markup);
        // findIndexStart marks the end of the last accepted tag, so the text from there up to the
        // next accepted tag becomes one text bean.
        while (tagMatcher.find()) {
            String startTag = tagMatcher.group(1);
            String srcStr = tagMatcher.group(2);
            String endTag = tagMatcher.group(3);
            int count = tagMatcher.groupCount();
            Matcher srcMacther = buildSrcMatcher(srcStr);
            if (srcMacther.find()) {
                String srcContent = srcMacther.group(3);
                // A tag without a non-empty src is not consumed, so its characters end up in the
                // following text bean. A text bean is added even when it is empty, as when the
                // markup starts with a tag or two tags touch.
                if (!TextUtils.isEmpty(srcContent)) {

                    // plain text between the previous tag and this one
                    addTextBean(richTexts, markup, findIndexStart, tagMatcher.start());

                    addMediaBean(richTexts, startTag, srcContent);

                    findIndexStart = tagMatcher.end();
                }
            }
        }

        // For example, hi<beiliaoimage src="a.jpg"></beiliaoimage>bye gives the text "hi", the
        // image a.jpg, and the text "bye".
        int endPosition = markup.length();
        if (findIndexStart < endPosition) {
            addTextBean(richTexts, markup, findIndexStart, endPosition);
        }
        return richTexts;
    }

    @SuppressWarnings("all")
    private void addTextBean(List<RichTextBean> richTexts, String markup, int findIndexStart, int findIndexEnd) {
        String textContent = markup.substring(findIndexStart, findIndexEnd);
        RichTextBean textBean = RichTextBean.createTextBean(textContent);
        richTexts.add(textBean);
    }

    private void addMediaBean(List<RichTextBean> richTexts, String tag, String url) {
        // Only the tag name decides the bean type, and a name that matches neither prefix adds
        // nothing.
        if (tag == null) return;

        if (tag.startsWith(IMAGE_TAG)) {
            RichTextBean imageBean = RichTextBean.createImageBean(url);
            richTexts.add(imageBean);
        } else if (tag.startsWith(VIDEO_TAG)) {
            RichTextBean videoBean = RichTextBean.createVideoBean(url);
            richTexts.add(videoBean);
        }
    }

    private Matcher buildTagPattern(String tag, String markup) {
        // Group 1 is the element name, group 2 the lazily matched attributes (" src="a.jpg"" in
        // the example above), and group 3 the self-closing slash or closing part. Without DOTALL,
        // a tag that spans a line break does not match.
        Pattern tagPattern = Pattern.compile("<(" + tag + ")(.*?)(/|></" + tag + ")>");
        return tagPattern.matcher(markup);
    }

    private Matcher buildSrcMatcher(String string) {
        // Accepts src or SRC with either quote style. Group 3 is the value up to the first quote
        // that follows.
        Pattern pattern = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')");
        return pattern.matcher(string);
    }

    private String getTagTemplate(boolean isVideo) {
        return isVideo ? "<beiliaovideo src=\"%s\"></beiliaovideo>" : "<beiliaoimage src=\"%s\"></beiliaoimage>";
    }
}
