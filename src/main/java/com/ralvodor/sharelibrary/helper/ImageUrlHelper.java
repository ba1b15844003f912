/*
 * Rewrites image URLs hosted on the two storage services BaseUploader recognises (Qiniu and
 * Aliyun), so the server returns a styled or resized variant. Each public URL method first asks
 * isProcessableImage and returns the URL unchanged when that check fails. Otherwise it appends a
 * '!' style name chosen by API level, or a host-specific resize query. Because an appended '!' or
 * '?' makes the check fail, repeating any call on its own output returns that output unchanged.
 * computeImageSize is separate arithmetic for display dimensions.
 */
package com.ralvodor.sharelibrary.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralvodor.upload.BaseUploader;
import com.ralvodor.util.CheckUtil;

import java.util.Locale;

public class ImageUrlHelper {

    /**
     * Rejects empty URLs, URLs that already carry a query, GIFs, foreign hosts, and any URL
     * containing '!' or '_' anywhere, including the host and path.
     */
    private static boolean isProcessableImage(String url) {
        if (CheckUtil.isCharSequenceEmpty(url)) {
            return false;
        }

        if (url.contains("?")) {
            return false;
        }

        int length = url.length();
        if (length > 4 && ".gif".equalsIgnoreCase(url.substring(length - 4))) {
            /** 是不是图片 再判断文件后缀名.gif的过滤掉  */
            return false;
        }

        if (!BaseUploader.isQiniuUrl(url)
                && !BaseUploader.isAliyunUrl(url)) {
            /*** 图片的域名是否我们的域名 */
            return false;
        }

        if (url.lastIndexOf("!") > -1) {
            /*** 判断有没有过 图片加!逻辑图片 */
            return false;
        }

        if (url.lastIndexOf("_") > -1) {
            /*** 判断有没有过 图片加_逻辑图片 */
            return false;
        }

        return true;
    }

    /**
     * 图片url后面加后缀。
     *
     * @param url
     * @param suffix
     * @return
     */
    public static String appendSuffix(String url, String suffix) {
        if (!isProcessableImage(url)) {
            return url;
        }
        StringBuffer sb = new StringBuffer(url);
        sb.append(suffix);
        return sb.toString();
    }

    public static String addThumbnailSuffix(String url) {
        if (!isProcessableImage(url)) {
            return url;
        }
        StringBuffer sb = new StringBuffer(url);
        if(isWebpSupported()){
            sb.append("!twebp");
        }else {
            sb.append("!timeline");
        }

        return sb.toString();
    }

    public static String addOriginalSuffix(String url) {
        if (!isProcessableImage(url)) {
            return url;
        }
        StringBuffer sb = new StringBuffer(url);
        if(isWebpSupported()){
            sb.append("!owebp");
        }else {
            sb.append("!or");    //origin
        }
        return sb.toString();
    }

    public static String addSquareSuffix(String url) {
        if (!isProcessableImage(url)) {
            return url;
        }
        StringBuffer sb = new StringBuffer(url);
        sb.append("!square");
        return sb.toString();
    }

    public static String addThumbnailSuffix(String url, boolean small) {
        if (!isProcessableImage(url)) {
            return url;
        }
        StringBuffer sb = new StringBuffer(url);
        if(isWebpSupported()){
            // A small thumbnail gets the same suffix on every API level; only the larger one
            // switches between the WebP and non-WebP style.
            if(small){
                sb.append("!smwebp");    //small
            }else {
                sb.append("!twebp");
            }
        }else {
            if(small){
                sb.append("!smwebp");    //small
            }else {
                sb.append("!timeline");
            }

        }

        return sb.toString();
    }

    /*** 让图片按照一定的尺寸大小 */
    public static String resizeImage(String url, int size) {
        return resizeImage(url, size, size);
    }

    /*** 让图片按照一定的尺寸大小 */
    public static String resizeImage(String url, int width, int height) {
        /*** 不是处理图片直接返回图片地址   网络、阿里云域名 */
        if (!isProcessableImage(url)) {
            return url;
        }
        // For example, a Qiniu "…/a.jpg" with width 200 and height 100 becomes
        // "…/a.jpg?imageView2/1/w/200/h/100"; Locale.US keeps the digits ASCII whatever the device
        // locale is.
        if (BaseUploader.isQiniuUrl(url)) { //七牛云的图片
            url = String.format(Locale.US, "%s?imageView2/1/w/%d/h/%d", url, width, height);
        } else if (BaseUploader.isAliyunUrl(url)) {//阿里云的图片
            url = String.format(Locale.US, "%s?x-oss-process=image/resize,m_lfit,w_%d,h_%d", url, width, height);
        }
        return url;
    }

    /*** 检查版本>=4.2*/
    private static boolean isWebpSupported(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static int[] computeImageSize(Context context, boolean adjustSize, String initSize, float width) {
        // The height cap is factor × width: 0.625 × width when adjustSize is set, otherwise 2 ×
        // width.
        float factor = adjustSize ? getScaleFactor(context) : 2.0f;
        float height = factor * width;
        if (!TextUtils.isEmpty(initSize) && initSize.contains("x")) {
            String[] sizes = initSize.split("x");
            float w = 0;
            float h = 0;
            try {
                w = Float.parseFloat(sizes[0]);
                h = Float.parseFloat(sizes[1]);
            } catch (Exception e) {
                // NumberFormatException, IndexOutOfBoundException
                e.printStackTrace();
            }

            // Zero or unparsable sizes leave w and h at 0, so the cap itself stays as the height,
            // even when adjustSize is false.
            if (w > 0 && h > 0) {
                // Keeps the source aspect ratio: with adjustSize true, width 720 and initSize
                // "1000x800", mh is 576, which is capped to 450, so the result is {720, 450}.
                float mh = width * h / w;
                if (mh > height) {
                    mh = height;
                }
                height = mh;
            }
        } else if (!adjustSize) {
            // When initSize has no 'x' and adjustSize is false, the image is square; for example,
            // width 300 gives {300, 300}.
            height = width;
        }

        return new int[]{(int) width, (int) height};
    }

    public static float getScaleFactor(Context context) {
        // The context is ignored; the factor is a constant.
        return 0.625f;
    }
}
