/*
 * Produces bitmaps from an activity window, an arbitrary view or a Tencent X5 WebView page, and
 * saves or shrinks them. The view and web page captures take a retry flag: the first
 * OutOfMemoryError triggers System.gc() and one more attempt with retry off, and a second failure
 * returns null. saveToShareFile and saveBitmapJpeg both pass through saveBitmap, while
 * compressToSize re-encodes in memory and returns a new bitmap.
 */
package com.ralvodor.sharelibrary.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;

import com.ralvodor.util.AppLog;
import com.ralvodor.util.StorageUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * [功能描述]
 * <p>
 * 1.屏幕截图操作
 *
 */
public class ScreenshotUtil {

    /**
     * Crops the decor view's drawing cache to the part below the status bar. The status bar's
     * height is read as the top of the visible window frame, and the crop takes the display's
     * width and its remaining height.
     */
    public static Bitmap captureActivity(Activity context) {
        View view = context.getWindow().getDecorView();
        view.buildDrawingCache();
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        Display display = context.getWindowManager().getDefaultDisplay();
        int widths = display.getWidth();
        int heights = display.getHeight();
        // 允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);

        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, widths, heights - statusBarHeight);
        // Frees the drawing cache after cropping.
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * @param width  view固定宽度像素值
     * @param height view固定高度像素值
     */
    public static Bitmap drawViewToBitmap(View view, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 支持横向纵向长截屏。
     */
    public static Bitmap captureView(View view) {
        return captureViewMeasured(view, true);
    }

    /**
     * Measures with UNSPECIFIED on both axes so the view reports its full content size rather than
     * a screen-bound one, then lays it out at that size before drawing. This allows long captures
     * in either direction but changes the view's layout.
     */
    public static Bitmap captureViewMeasured(View view, boolean retry) {
        Bitmap bitmap = null;
        try {
            int se = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(se, se);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, 0, view.getMeasuredHeight(), paint);
            view.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            // Only an OutOfMemoryError on the first attempt is retried; any other error, or a
            // second failure, returns null.
            if (e instanceof OutOfMemoryError && retry) {
                System.gc();
                return captureViewMeasured(view, false);
            } else {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 根据webview内容全高截图, 使用x5内核的方法进行截图。
     */
    public static Bitmap captureWebViewWithContext(Context mContext, WebView webView) {
        return captureWebViewPage(mContext, webView, true);
    }

    /**
     * A null webView returns null, and a null context is taken from the view. The bitmap spans the
     * page's content width and height and is filled by the X5 extension; zero dimensions make
     * createBitmap throw, so the method returns null.
     */
    private static Bitmap captureWebViewPage(Context context, WebView webView, boolean retry) {
        if (webView == null) {
            return null;
        }
        if (context == null) {
            context = webView.getContext();
        }
        Bitmap bm = null;
        try {
            int contentHeight = webView.getContentHeight();
            int contentWidth = webView.getContentWidth();
            bm = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.RGB_565);
            Canvas bigCanvas = new Canvas(bm);
            webView.getX5WebViewExtension().snapshotWholePage(bigCanvas, false, false);
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError && retry) {
                System.gc();
                return captureWebViewPage(context, webView, false);
            } else {
                e.printStackTrace();
                return null;
            }
        }
        return bm;
    }

    /**
     * Draw whole page
     */
    public static Bitmap captureWebView(WebView realWebView) {
        return capturePictureFallback(realWebView, true);
    }

    /**
     * Draws the WebView's Picture of its whole content. A picture with zero width or height yields
     * null without a log entry, while any error other than the first OutOfMemoryError is logged
     * and yields null.
     */
    private static Bitmap capturePictureFallback(WebView realWebView, boolean retry) {
        Bitmap bm = null;
        try {
            Picture snapShot = realWebView.capturePicture();
            int contentHeight = snapShot.getHeight();
            int contentWidth = snapShot.getWidth();
            if (contentHeight > 0 && contentWidth > 0) {
                bm = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.RGB_565);
                Canvas bigCanvas = new Canvas(bm);
                snapShot.draw(bigCanvas);
            }
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError && retry) {
                System.gc();
                return capturePictureFallback(realWebView, false);
            } else {
                e.printStackTrace();
            }
            AppLog.logError("The api may be deprecated in this system, please use another way to capture webView");
            return null;
        }
        return bm;
    }

    /**
     * Writes a JPEG at quality 80 into the image cache directory under a name containing the
     * current time; only success is reported, not the path.
     */
    public static boolean saveToShareFile(Bitmap bitmap) {
        final String imageFullPath = StorageUtils.getImageCacheDir() + File.separator + "share" + System.currentTimeMillis()
                + ".jpg";
        return saveBitmap(imageFullPath, bitmap, 80, Bitmap.CompressFormat.JPEG);
    }

    /**
     * @param path                  包含文件名的文件路径
     * @param bitmap                给定位图
     * @param outputQualityOnDefault jpeg质量
     */
    public static boolean saveBitmapJpeg(String path, Bitmap bitmap, int outputQualityOnDefault) {
        return saveBitmap(path, bitmap, outputQualityOnDefault, Bitmap.CompressFormat.JPEG);
    }

    /**
     * @param path                   包含文件名的文件路径
     * @param bitmap                 给定位图
     * @param outputQualityOnDefault 压缩质量
     * @param compressFormat         格式
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, int outputQualityOnDefault, Bitmap.CompressFormat compressFormat) {
        // Returns what Bitmap.compress reports, and false when opening the file or compressing
        // throws. The finally block flushes and closes the stream on both paths, including after
        // the early false return.
        File file = new File(path);
        FileOutputStream fout = null;
        boolean compress = false;
        try {
            fout = new FileOutputStream(file);
            compress = bitmap.compress(compressFormat, outputQualityOnDefault, fout);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return compress;
    }

    /**
     * 质量压缩方法:
     * 降低图片的质量，像素不会减少
     *
     * @param bitmap  需要压缩的bitmap图片对象
     * @param maxSize 压缩后允许的最大大小，单位kb
     */
    public static Bitmap compressToSize(Bitmap bitmap, int maxSize) {
        // Tries qualities 70, 60, 50, 40, 30 and 20 in turn. It stops at the first whose output is
        // at most maxSize KB, or at 20 whatever the size. The result is decoded from the last
        // encoding, so it keeps the pixel dimensions but has no transparency; null is returned on
        // an exception.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int quality = 70;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            // 判断bitmap占用空间是否大于允许最大空间，如果大于则压缩，小于则不压缩
            while (outputStream.size() / 1024.0f > maxSize && quality > 20) {
                // 重置outputStream即清空,重新放入data
                outputStream.reset();
                // 这里压缩quality%，把压缩后的数据存放到outputStream中
                // 如果质量为20则不再降低质量
                quality = quality > 20 ? quality - 10 : quality;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            }
            byte[] datas = outputStream.toByteArray();
            return BitmapFactory.decodeByteArray(datas, 0, datas.length);
        } catch (Exception e) {
            AppLog.logError(e);
        }
        return null;
    }
}
