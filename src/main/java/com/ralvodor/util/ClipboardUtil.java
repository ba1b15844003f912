/*
 * Wraps the system ClipboardManager in one shared instance that reads and writes clips and
 * forwards clipboard changes to registered listeners. The first getInstance call builds the
 * instance from the application context, registers clipListener with the system and creates a
 * Handler on the calling thread. Each system change reschedules one delayed ClipCheckTask, so a
 * burst of changes becomes a single notification to every ClipChangeListener. The read methods
 * check hasClip first and return null when nothing is on the clipboard. ClipUrlOpener is one such
 * listener: it scans plain or HTML text for an openURL marker, decodes the URL and passes it to
 * AppRouter.
 */
package com.ralvodor.util; import com.ralvodor.logger.Logger2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 剪切板工具类
 * @usage 初始化:ClipboardUtil.getInstance(context);
 * 读:getInstance(context).getPrimaryPlainText();
 * 写:getInstance(context).setPlainText(label, text);
 */
public class ClipboardUtil {
    
    public static final String TAG = "ad";
    
    private static final String MIME_TYPE_PERSON = "vnd.android.cursor.dir/person";   
    
    /**
     * Quiet period, in milliseconds, after the last change before listeners are notified.
     */
    private static final int CLIP_DELAY_MS = 100;  //延迟
    
    private Context context;
    private ClipboardManager clipboard;
    private static ClipboardUtil instance;
    
    /**
     * new Handler() binds to the Looper of the thread that creates this instance, so the first
     * getInstance call must come from a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        
        @Override
        public void onPrimaryClipChanged() {   //监听剪切板内容的变化
            // Removing the pending task before posting again debounces changes: changes at 0, 50
            // and 120 ms give one run at 220 ms instead of three.
            handler.removeCallbacks(clipCheckTask);
            handler.postDelayed(clipCheckTask, CLIP_DELAY_MS);
        }
    };
    
    /**
     * Field initializers run before the constructor body registers clipListener, so this task
     * exists before any change can arrive.
     */
    private ClipCheckTask clipCheckTask = new ClipCheckTask();
    
    private class ClipCheckTask implements Runnable {   //剪切板检查任务

        @Override
        public void run() {   //notify
            // Runs on the Handler's thread, and each listener reads the clip as it is at that
            // moment, not as it was when the change fired.
            for (ClipChangeListener l : listeners) {
                l.onClipChanged(clipboard);
            }
        }
        
    }
    
    private ClipboardUtil(Context context) {
        this.context = context;
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        
        // getSystemService may return null, and in that case no change notifications are ever
        // delivered.
        if (clipboard != null) {   //为剪切板添加监听
            clipboard.addPrimaryClipChangedListener(clipListener);
        }
    }
    
    
    public static ClipboardUtil getInstance(Context context) {   //使用双重检查来创建单例
        if (instance == null) {   
            synchronized (ClipboardUtil.class) {   //同步
                if (instance == null) {
                    // Only the first caller's context is used, and it is reduced to the
                    // application context so the singleton holds no Activity.
                    instance = new ClipboardUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
  //==========================剪切板改变监听==============================
    
    private List<ClipChangeListener> listeners = new ArrayList<ClipChangeListener>();
    
    /**
     * 剪切板监听器
     */
    public interface ClipChangeListener {   //剪切板监听器
        
        /**
         * Called on the Handler thread after the delay; the implementation reads the clip from the
         * given manager itself.
         */
        public void onClipChanged(ClipboardManager clipboardManager);
        
    }
    
    /**
     * 添加剪切板监听器
     * @param listener
     */
    public void addListener(ClipChangeListener listener) {
        // Duplicates are detected with equals, so registering the same listener twice still gives
        // one call per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    /**
     * 删除剪切板监听器
     * @param listener
     */
    public void removeListener(ClipChangeListener listener) {
        // Removing a listener that was never added changes nothing.
        listeners.remove(listener);
    }
    
  //===========================通用==========================================  
    
    /**
     * 检查剪切板数据
     * @return
     */
    public boolean hasClip() {
        return clipboard.hasPrimaryClip();
    }
    
    /**
     * Method to get the text of the primary clip.
     * @return
     */
    public String getPrimaryPlainText() {
        if (!hasClip()) {
            return null;
        }
        
        ClipData clip = clipboard.getPrimaryClip();
        CharSequence plainText = null;
        if (clip != null) {
            // Only a clip whose description lists text/plain is read, so an HTML-only clip gives
            // null here, while getItemText would coerce it to text.
            if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // getText returns null for an item that holds only a URI or an Intent, and the
                // method then returns null.
                plainText = clip.getItemAt(0).getText();   //获得第一个item的文本
            }
        }
        return plainText != null ? plainText.toString() : null;
    }
    
    /**
     * Method to get the text of the first item of the primary clip.
     * @param context
     * @return The text if a clip exists, null otherwise.
     */
    public String getPrimaryText(Context context) {
        
        return getItemText(context, 0);
    }
    
    /**
     * 获得指定index的item的文本
     * @param context
     * @param index
     * @return
     */
    public String getItemText(Context context, int index) {
        if (!hasClip()) {
            return null;
        }
        
        ClipData clip = clipboard.getPrimaryClip();
        CharSequence text = null;
        if (clip != null) {
            // An index at or past the item count returns null instead of throwing; with 2 items,
            // index 2 is skipped.
            if (clip.getItemCount() >
                index) {   //防止下标越界
                // coerceToText turns URI, Intent or HTML items into plain text using the given
                // context.
                text = clip.getItemAt(index).coerceToText(context);
            }
        }
        return text != null ? text.toString() : null;
    }

  //========================通用设置剪切板数据=========================================    

    /**
     * Clears the clipboard.
     */
    public void clear() {
        clipboard.setPrimaryClip(null);
    }
    
    /**
     * 设置text
     */
    public void setPlainText(String label, String text) {
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
    }
    
    /**
     * 设置html文本
     */
    public void setHtmlText(String label, String text, String styleText) {
        // newHtmlText takes the plain text first and the HTML markup second; before Jelly Bean the
        // markup in styleText is dropped and only text is stored.
        ClipData clip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? ClipData.newHtmlText(label, text, styleText) : 
            ClipData.newPlainText(label, text);   //兼容
        clipboard.setPrimaryClip(clip);
    }
    
    /**
     * Sets an Intent to the primary clip. 
     */
    public void setIntent(String label, Intent intent) {
        ClipData clip = ClipData.newIntent(label, intent);
        clipboard.setPrimaryClip(clip);
    }
    
    /**
     * Sets a URI to the primary clip.
     */
    public void setUri(ContentResolver resolver, String label, Uri uri) {
        ClipData clip = ClipData.newUri(resolver, label, uri);
        clipboard.setPrimaryClip(clip);
    }
    
    /**
     * Sets a list of items to the primary clip.
     */
    public void setItems(String label, String mimeType, List<ClipData.Item> items) {   //支持多个item
        // A null or empty list leaves the clipboard unchanged.
        if (items == null || items.isEmpty()) {
            return;
        }
        
        int size = items.size();
        // ClipData needs its first item when it is built, and the rest are appended; all items
        // share the single mimeType in the description.
        ClipData clip = new ClipData(label, new String[] { mimeType }, items.get(0));
        for (int i = 1; i < size; i ++) {
            clip.addItem(items.get(i));
        }
        clipboard.setPrimaryClip(clip);
    }
    
  //========================通用获得剪切板数据===========================
    
    /**
     * Method to get the text of the first item of the primary clip.
     * @return The text if a clip exists, null otherwise.
     */
    public CharSequence getCoercedText() {
        if (!hasClip()) {
            return null;
        }
        
        ClipData clip = clipboard.getPrimaryClip();
        // Only item 0 is read, and it is converted with the stored application context.
        ClipData.Item item = clip.getItemAt(0);   //第一个
        
        return item.coerceToText(context);     //customized data, like HTML or plain text.
    }
    
    /**
     * Method to get the styled text of the first item of the primary clip.
     * @return The styled text if a clip exists, null otherwise.
     */
    public CharSequence getStyledText() {
        if (!hasClip()) {
            return null;
        }

        ClipData clip = clipboard.getPrimaryClip();
        ClipData.Item item = clip.getItemAt(0);   //第一个
        // Styled coercion is only used from Jelly Bean on; older versions fall back to plain
        // coerced text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return item.coerceToStyledText(context);   //style文本
        }
        else {
            return item.coerceToText(context);
        }
    }
    
    /**
     * Method to get the HTML text of the first item of the primary clip.
     * @return The HTML text if a clip exists, null otherwise.
     */
    public CharSequence getHtmlText() {
        if (!hasClip()) {
            return null;
        }

        ClipData clip = clipboard.getPrimaryClip();
        ClipData.Item item = clip.getItemAt(0);   //第一个
        // HTML coercion is only used from Jelly Bean on; older versions return the plain coerced
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return item.coerceToHtmlText(context);   //html文本
        }
        else {
            return item.coerceToText(context);
        }
    }
    
  //==============================获得剪切板内容类型==============================
    
    /**
     * Method to get the first type of MIME of the description of the primary clip.  
     * @return A String if a clip exist, null otherwise.
     */
    public String getMimeType2() {   //method II
        if (!hasClip()) {
            return null;
        }
        
        // Reads index 0 of the current description, so a clip that lists several types reports
        // only the first.
        String mimeType = clipboard.getPrimaryClipDescription().getMimeType(0);
        return mimeType;
    }
    
    
    /**
     * Method to get the first type of MIME of the clip data.
     * @param clip This param specifies a clip data object.
     * @return The first MIME type of the clip.
     */
    public String getMimeType4(ClipData clip) {   //method IV
        String mimeType = clip.getDescription().getMimeType(0);
        return mimeType;
    }
    
    /**
     * Method to get the first type of MIME of the description.
     * @param clipDescription This param specifies a clip description object.
     * @return The first MIME type of the description.
     */
    public String getMimeType3(ClipDescription clipDescription) {    //method III
        String mimeType = clipDescription.getMimeType(0);
        return mimeType;
    }
    
    
    /**
     * 剪切板url打开器
     *
     */
    public static class ClipUrlOpener implements ClipChangeListener {
        /**
         * Keeps the application context so the listener holds no shorter-lived Context.
         */
        private final Context appContext;
        
        public ClipUrlOpener(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public void onClipChanged(ClipboardManager clipboard) {
            // Guards direct calls; ClipCheckTask passes the util's own manager, which is non-null
            // whenever change events arrive.
            if (clipboard == null) {
                return;
            }

            try {
                final ClipboardUtil clipUtil = ClipboardUtil.getInstance(appContext);
                ClipData clipData = clipboard.getPrimaryClip();
                // The MIME type comes through the singleton, which reads the same system clipboard
                // as the clipboard parameter.
                String mimeType = clipUtil.getMimeType2();
                if (clipData == null || clipData.getItemCount() <= 0) {
                    return;
                }

                CharSequence data = null;
                // Only clips whose first MIME type is HTML or plain text are scanned; any other
                // type returns without action.
                if ("text/html".equals(mimeType)) {
                    data = clipUtil.getHtmlText();
                }
                else if ("text/plain".equals(mimeType)) {
                    data = clipUtil.getPrimaryPlainText();
                }
                else {
                    return;
                }

                String item = "";
                // 格式: ibeiliao[p|t]:openURL=<编码后的url>
                Pattern pattern = Pattern.compile("ibeiliao[pt]?:openURL=[^\\s]*");
                Matcher matcher = pattern.matcher(data);
                if (matcher.find()) {
                    item = matcher.group();
                }
                // 'openURL=' is 8 characters, so the cut starts right after it: in
                // 'Xp:openURL=a%20b' indexOf gives 3, the start is 11 and the result is 'a%20b'.
                String result = item.substring(item.indexOf("openURL=") + 8);
                // Form decoding turns %XX escapes into characters and '+' into a space, so 'a%20b'
                // becomes 'a b'.
                result = URLDecoder.decode(result, "utf-8");
                Logger2.debug((Object) String.format("跳转：item=%s,result=%s", item, result));

                boolean openUrl = false;
                String packageName = appContext.getPackageName();

                // StringUtils.isUrl must accept the decoded text. A p prefix then opens only when
                // the package name matches the first pattern, a t prefix only when it matches the
                // second, and the bare prefix opens in any package.
                if (StringUtils.isUrl(result)) {
                    if ((item.startsWith("ibeiliaop:") && Pattern.matches("com\\.babychat(\\.parent\\.test)?", packageName))
                            || (item.startsWith("ibeiliaot:") && Pattern.matches("com\\.babychat\\.teacher(\\.test)?", packageName))
                            || item.startsWith("ibeiliao:")) {
                        openUrl = true;
                    }
                }

                if (openUrl) {
                    AppRouter.createIntent(appContext, result);
                    // Replacing the clip with a single space removes the marker, so it is not
                    // routed again. This write fires another change, and that run finds no marker.
                    getInstance(appContext).setPlainText(
                            " ", " ");
                }
            } catch (Throwable t) {
                // Any failure is printed and swallowed, so it never leaves the Handler callback.
                // This includes the no-match case, where substring on the empty item throws.
                t.printStackTrace();
            }
        }
    }
}
