/*
 * Static bitmap utilities: saving a bitmap to a file at full quality, asking the media scanner to
 * index a file, and rendering views into RGB_565 bitmaps. A ScrollView can be captured at the full
 * height of its content. Other helpers build transparent-background QR codes with ZXing and draw a
 * scaled bitmap onto a copy of another. The methods share no state. captureView and
 * captureScrollViewWithCache fall back to the view's drawing cache when direct drawing throws.
 */
package com.ralvodor.chat2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileSaver {
    /**
     * 保存图片到png文件
     */
    public static File savePng(String destPath, Bitmap bitmap, boolean recycle) {
        return saveBitmap(destPath, bitmap, recycle, CompressFormat.PNG);
    }

    /**
     * 保存图片到jpeg文件
     */
    public static File saveJpeg(String destPath, Bitmap bitmap, boolean recycle) {
        return saveBitmap(destPath, bitmap, recycle, CompressFormat.JPEG);
    }

    /**
     * 保存图片，成功时返回文件，否则返回null
     */
    public static File saveBitmap(String destPath, Bitmap bitmap, boolean recycle, CompressFormat format) {
        // Returns the file only when compress reports success at quality 100; any other outcome
        // gives null.
        File result = null;// 保存成功后的文件
        File file = null;// 定义一个空文件
        FileOutputStream fileOutputStream = null;// 定义一个空文件输出流
        try {
            file = new File(destPath);
            fileOutputStream = new FileOutputStream(file);
            // If compress returns false, result stays null but the written file is not deleted.
            if (bitmap.compress(format, 100, fileOutputStream)) {
                result = file;
            }
        } catch (Exception e) {
            AppLog.logVerboseThrowable("", e);

            if (file != null) {
                file.delete();// 出错，删除这个文件
            }
        } catch (OutOfMemoryError e) {
            AppLog.logVerboseThrowable("", e);

            if (file != null) {
                file.delete();// 出错，删除这个文件
            }
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                // With recycle set, the bitmap is recycled whether or not saving worked, so the
                // caller must not use it afterwards.
                if (recycle) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (IOException e) {
                AppLog.logVerboseThrowable("", e);
            }
        }
        return result;
    }

    /**
     * 扫描媒体文件，用于更新媒体数据库
     */
    @SuppressWarnings("deprecation")
    public static void scanMediaFile(Context context, File path) {
        // Broadcasts a scan request for the Uri that ConfigUtil builds from the file, so galleries
        // can list a saved image.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = ConfigUtil.getFileUube(context, path);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    public static Bitmap captureScrollView(ScrollView scrollView) {
        final ScrollView s = scrollView;
        int h = 0;
        Bitmap bitmap = null;
        // Summing the children's heights gives the full scrollable content height, not only the
        // visible part, so the whole content is drawn. This method has no fallback, so an
        // allocation failure reaches the caller.
        for (int i = 0; i < s.getChildCount(); i++) {
            h += s.getChildAt(i).getHeight();
        }

        bitmap = Bitmap.createBitmap(s.getWidth(), h, Config.RGB_565);

        s.draw(new Canvas(bitmap));

        return bitmap;
    }

    /**
     * 截取View，并记录耗时
     */
    public static Bitmap captureView(View view) {
        final View s = view;
        Bitmap bitmap = null;

        long start = System.currentTimeMillis();

        try {
            // A width or height of 0 makes createBitmap throw, which also leads to the
            // drawing-cache fallback.
            bitmap = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Config.RGB_565);
            s.draw(new Canvas(bitmap));
        } catch (Throwable e) {
            try {
                s.buildDrawingCache(true);
                s.buildDrawingCache(false);
                // The fallback can still return null, so callers must handle a null bitmap.
                bitmap = s.getDrawingCache();
            } catch (OutOfMemoryError e1) {
                AppLog.logError(e + ", " + e1);
            }
        }

        // Logs the time spent capturing, in milliseconds.
        AppLog.logInfo("coast " + (System.currentTimeMillis() - start) + " ms");

        return bitmap;
    }

    /**
     * 获取ScrollView的高度，获取bitmap
     */
    public static Bitmap captureScrollViewWithCache(ScrollView scrollView) {
        final ScrollView s = scrollView;
        Bitmap bitmap = null;

        int h = 0;
        // Measures the same content height as captureScrollView, but recovers through the drawing
        // cache on failure.
        int count = s.getChildCount();
        for (int i = 0; i < count; i++) {
            h += s.getChildAt(i).getHeight();
        }

        try {
            bitmap = Bitmap.createBitmap(s.getWidth(), h, Config.RGB_565);
            s.draw(new Canvas(bitmap));
        } catch (Throwable e) {
            try {
                s.buildDrawingCache(true);
                s.buildDrawingCache(false);
                bitmap = s.getDrawingCache();
            } catch (OutOfMemoryError e1) {
                AppLog.logError(e + ", " + e1);
            }
        }

        return bitmap;
    }

    /**
     * 生成二维码bitmap
     *
     * @param content   要显示的二维码字符串
     * @param size      二维码的宽高
     * @param codeColor 二维码的前色
     */
    public static Bitmap createQrCode(String content, int size, int codeColor) {
        // Null or empty content gives null without encoding.
        if (TextUtils.isEmpty(content)){
			return null;
		}
		try {
            // The encoder may return a matrix larger than size, so the bitmap dimensions come from
            // encode.getWidth()/height, not from size.
            BitMatrix encode = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            // In an int array new entries are 0, which is fully transparent in ARGB_8888, so only
            // set modules are painted in codeColor. For example, in a width-3 matrix the module at
            // x=2, y=1 fills index 1*3+2 = 5.
            int[] pixels = new int[encode.getWidth() * encode.getHeight()];
            for (int y = 0; y < encode.getHeight(); y++) {
                int offset = y * encode.getWidth();
                for (int x = 0; x < encode.getWidth(); x++) {
                    if (encode.get(x, y)) {
                        pixels[offset + x] = codeColor;
                    }
                }
            }

            // ARGB_8888 is used so the unset pixels stay transparent.
            Bitmap image = Bitmap.createBitmap(encode.getWidth(), encode.getHeight(), Config.ARGB_8888);
            image.setPixels(pixels, 0, encode.getWidth(), 0, 0, encode.getWidth(), encode.getHeight());

            AppLog.logInfo(String.format("生成二维码图片，size=%s,width=%s,height=%s", size, encode.getWidth(), encode.getHeight()));

            return image;
        } catch (Exception e) {
            AppLog.logVerboseThrowable("生成二维码图片失败", e);
            return null;
        }
    }

    public static Bitmap overlayBitmap(Bitmap default_bitmap, Bitmap bitmap_to_overlay, int targetWidth, int targetHeight) {
        // A mutable copy is drawn on, so default_bitmap itself is left unchanged.
        Bitmap bm = default_bitmap.copy(Config.ARGB_8888, true);
        // The overlay is scaled without filtering and drawn at the top-left corner, covering
        // targetWidth by targetHeight pixels.
        Bitmap toOverlay = Bitmap.createScaledBitmap(bitmap_to_overlay, targetWidth, targetHeight, false);
        Canvas canvas = new Canvas(bm);
        int margin = 0;
        Rect rect = new Rect(margin, margin, margin + targetWidth, margin + targetHeight);
        canvas.drawBitmap(toOverlay, null, rect, null);

        return bm;
    }

}
