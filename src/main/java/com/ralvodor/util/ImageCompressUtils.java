/*
 * Shrinks images by decoding a file subsampled and scaled to fit given bounds with its EXIF
 * rotation applied. The result is re-encoded as JPEG at falling quality until it is under a size
 * target, and the bytes are written into the common cache directory. The compressImage entry
 * points all end in compressImageToFile, which runs decodeSampledBitmap, then
 * compressBitmapToBytes, then names the output through buildImagePath; it hands back the source
 * file when compression fails or the static keepOriginal flag is set. The public static limits are
 * read at each call, so changing them affects later calls. The video helpers read rotation,
 * duration and a frame through MediaMetadataRetriever and release it in a finally block.
 */
package com.ralvodor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片大小控制工具类
 */
public class ImageCompressUtils {

    /** 过宽或过窄图片允许的最大边长 */
    public static float maxSize = 3000f;
    /** 过宽或过窄图片的判定比例 */
    public static float extremeRatio = 0.4f;
    /** 压缩时的最大宽度 */
    public static int maxWidth = 960;
    /** 压缩时的最大高度 */
    public static int maxHeight = 1200;

    /** 是否采用原始图片，不进行压缩 */
    private static boolean keepOriginal = false;

    /**
     * 关闭
     */
    public static void closeStreams(InputStream inputStream, OutputStream outputStream) {
        // Null streams are skipped, and an IOException is printed rather than thrown.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param imagePath 图片路径
     * @param width 压缩图片宽度
     * @return 缓存图片路径
     */
    public static String getCachedImagePath(String imagePath, int width) {
        // Returns an empty string when the image has no EXIF rotation; otherwise it writes a
        // rotated copy at quality 80 and returns its path, which can be the source path itself
        // because compressImageToFile falls back to the source on failure.
        String result = "";
        int rotation = getExifRotation(imagePath);
        if (rotation != 0) {
            // 需要旋转，需保存旋转后的图片
            File scaledFile = compressImagePath(imagePath, width, true, 80);
            if (scaledFile != null && scaledFile.exists()) {
                result = scaledFile.getAbsolutePath();
            }
        }
        return result;
    }

    /**
     * 存在exif旋转信息时，把源文件压缩到指定宽度和高度
     * @param imagePath 图片路径
     */
    public static Bitmap decodeScaledBitmap(String imagePath) {
        // Null when the EXIF orientation is normal or unreadable, so in that case callers can load
        // the file directly.
        Bitmap cachedBitmap = null;
        int rotation = getExifRotation(imagePath);
        if (rotation != 0) {
            cachedBitmap = decodeSampledBitmap(imagePath, maxWidth, maxHeight);
        }
        return cachedBitmap;
    }

    /**
     * 保存bitmap到文件
     * @param tempDir 保存路径
     * @param myBitmap 图片
     * @return 文件
     */
    public static File saveBitmapToFile(String tempDir, Bitmap myBitmap) {
        // tempDir is used as the full file path. The bitmap is recycled in the finally block
        // whether or not the write succeeds, so callers must not use it afterwards; null is
        // returned on any failure.
        File imageFile = null;
        FileOutputStream fos = null;
        try {
            imageFile = new File(tempDir);
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }

            fos = new FileOutputStream(imageFile);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return imageFile;
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("在保存图片时出错：", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (myBitmap != null && !myBitmap.isRecycled()) {
                    myBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 读取图片exif中的旋转角度
     * @return 旋转角度
     */
    public static int getExifRotation(String filePathName) {
        int rotateDegree = 0;
        try {
            ExifInterface exif = new ExifInterface(filePathName);
            int orientationInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; flipped, transposed or missing
            // orientations and any read error leave 0.
            switch (orientationInt) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateDegree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateDegree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateDegree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotateDegree;
    }

    /**
     * 获取视频的旋转信息
     * @param filePathName 视频路径
     * @return 旋转角度
     */
    public static int getVideoRotation(String filePathName) {
        int degree = 0;
        // The retriever is released in the finally block, so its native resources are freed even
        // when the source cannot be opened.
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(filePathName);
            degree = StringUtils.parseIntOrDefault(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
        } catch (Exception e) {
            AppLog.logError(e);
        } finally {
            try {
                metadataRetriever.release();
            } catch (Throwable e) {
                AppLog.logError(e);
            }
        }
        return degree;
    }

    /**
     * 获取视频的时长
     * @param filePathName 视频路径
     * @return 时长
     */
    public static int getVideoDuration(String filePathName) {
        int duration = 0;
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(filePathName);
            // Android reports METADATA_KEY_DURATION in milliseconds, so this is a millisecond
            // count, and it is 0 when setDataSource throws.
            duration = StringUtils.parseIntOrDefault(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
        } catch (Exception e) {
            AppLog.logError(e);
        } finally {
            try {
                metadataRetriever.release();
            } catch (Throwable e) {
                AppLog.logError(e);
            }
        }
        return duration;
    }

    /**
     * 保持比例地压缩图片到指定的宽高中
     * @param filePathName 图片路径
     * @param reqWidth 压缩的宽度
     * @param reqHeight 压缩的高度
     */
    public static Bitmap decodeSampledBitmap(String filePathName, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only decode: no pixels are allocated and the returned bitmap is null;
        // only outWidth and outHeight are filled.
        options.inJustDecodeBounds = true;
        Bitmap myBitmap = BitmapFactory.decodeFile(filePathName, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        // 判断比例
        float ratio = originalWidth * 1.0f / originalHeight;
        // Aspect ratios below 0.4 or above 2.5 count as extreme, for example 1000x3000 at 0.33;
        // such images are decoded without subsampling and are later capped only at maxSize.
        boolean isExtreme = ratio < extremeRatio || ratio > (1 / extremeRatio);

        // Calculate inSampleSize
        if (reqWidth > 0 && reqHeight > 0) {
            int sampleSize = 1;
            if (!isExtreme) {
                if (originalWidth >= originalHeight && originalWidth > reqWidth) {
                    // The larger side sets an integer sample size, truncated: a 4000x3000 file
                    // with reqWidth 960 gives 4000 / 960 = 4 and decodes at 1000x750.
                    sampleSize = (int) (originalWidth / reqWidth);
                } else if (originalWidth < originalHeight && originalHeight > reqHeight) {
                    sampleSize = (int) (originalHeight / reqHeight);
                }
            }
            options.inSampleSize = sampleSize;
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            myBitmap = decodeFileSafely(filePathName, options);
        }

        // Rotation is posted before scaling; with a uniform scale the order leaves the final size
        // unchanged, but the bounds below are checked against the unrotated sides, so a 1000x750
        // decode with a 90-degree rotation ends as 720x960.
        Matrix matrix = new Matrix();
        // 第一步：处理exif旋转
        int exifRotation = ImageCompressUtils.getExifRotation(filePathName);
        if (exifRotation != 0) {
            matrix.postRotate(exifRotation);
        }
        // 第二步：处理宽高
        if (myBitmap != null) {
            originalWidth = myBitmap.getWidth();
            originalHeight = myBitmap.getHeight();
        }
        if (isExtreme) {
            // Extreme images are shrunk only when a side exceeds maxSize: 1000x6000 gets scale
            // min(3.0, 0.5) = 0.5 and becomes 500x3000.
            if (originalWidth > maxSize || originalHeight > maxSize) {
                float scale = Math.min(maxSize / originalWidth, maxSize / originalHeight);
                matrix.postScale(scale, scale);
            }
        } else {
            if (originalWidth > reqWidth || originalHeight > reqHeight) {
                // Taking the smaller ratio keeps the aspect ratio and makes both sides fit; for
                // 1000x750 against 960x1200 that is min(0.96, 1.6) = 0.96, giving 960x720.
                float scale = Math.min(reqWidth / originalWidth, reqHeight / originalHeight);
                matrix.postScale(scale, scale);
            }
        }
        // 第三步，执行矩阵变换，返回新图片
        Bitmap result = transformBitmap(myBitmap, matrix);
        if (result == null) {
            AppLog.logDebugTagged("IMAGEDECODE", String.format("image decode fail bitmap is null ,imagePath=%s", filePathName));
        }
        return result;
    }

    private static Bitmap decodeFileSafely(String pathName, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (OutOfMemoryError e) {
            // On an out-of-memory error the decode is retried once with RGB_565, which stores two
            // bytes per pixel instead of four; a second failure yields null.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                bitmap = BitmapFactory.decodeFile(pathName, opts);
            } catch (OutOfMemoryError e1) {
            }
        }
        return bitmap;
    }

    public static Bitmap transformBitmap(Bitmap bitmap, Matrix matrix) {
        Bitmap result = null;
        if (bitmap == null) {
            return result;
        }
        try {
            // Passing true as the filter flag smooths the scaled pixels; a null input or an
            // out-of-memory error gives null instead of throwing.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean compressToStream(final Bitmap bitmap, Bitmap.CompressFormat format, int quality, ByteArrayOutputStream stream) {
        boolean result = false;
        try {
            // Resetting first leaves the stream holding only this attempt's bytes.
            stream.reset();
            result = bitmap.compress(format, quality, stream);
        } catch (OutOfMemoryError e) {
            result = false;
        }
        return result;
    }

    /**
     * 压缩图片
     * 默认70%质量，最大压缩宽度，保存到临时目录
     * @param imagePath 图片路径
     * @return 文件
     */
    public static File compressImageDefault(String imagePath) {
        // Width -1 names the output after the source path, so repeated calls for one image
        // overwrite a single cache file.
        return compressImageFile(imagePath, -1, true, 70);
    }

    /**
     * 压缩图片
     * 默认70%质量，最大压缩宽度，保存到临时目录
     * @param imagePath 图片路径
     */
    public static File compressImageFor(String imagePath, int width) {
        // The width only selects the millisecond-named .jpg output and the -2 quality mode in
        // compressImageToFile; the pixel size still comes from maxWidth and maxHeight.
        return compressImageFile(imagePath, width, true, 70);
    }

    /**
     * 压缩图片
     * @param imagePath 图片路径
     * @return 压缩后的文件
     */
    public static File compressImagePath(String imagePath, int width, boolean toMemory, int quality) {
        return compressImageFile(imagePath, width, toMemory, quality);
    }

    /**
     * 压缩图片，同步方法
     * @param imagePath 原图片路径
     * @return 要保存的文件路径，一般是cache目录
     */
    public static File compressImageFile(String imagePath, int width, boolean toMemory, int quality) {
        // The last argument, 512000 bytes (500 KiB), is the size the quality loop tries to get
        // under.
        return compressImageToFile(imagePath, width, toMemory, quality, maxWidth, maxHeight, 512000L);
    }

    /**
     * 压缩图片，同步方法
     * @param imagePath 原图片路径
     * @param width 压缩图片宽度，-2 时直接使用指定质量
     * @param toMemory 是否按最大宽高缩放加载
     * @param quality 压缩质量，0~100
     * @param maxWidth 加载的最大宽度
     * @param maxHeight 加载的最大高度
     * @param targetSize 目标文件大小
     * @return 要保存的文件路径，一般是自定义的cache目录
     */
    public static File compressImageToFile(String imagePath, int width, boolean toMemory, int quality, int maxWidth, int maxHeight, long targetSize) {
        // With keepOriginal set, the source file is returned untouched, without decoding or
        // copying.
        if (getKeepOriginal()) {
            return new File(imagePath);
        }
        Bitmap myBitmap = null;
        File resultFile = null;
        File tempFile = null;
        FileOutputStream fos = null;
        try {
            // 首先按指定长宽加载图片,宽高比例不变
            if (toMemory) {
                myBitmap = decodeSampledBitmap(imagePath, maxWidth, maxHeight);
            } else {
                // Without toMemory the file is decoded at full size and its EXIF rotation is not
                // applied.
                myBitmap = BitmapFactory.decodeFile(imagePath);
            }
            if (myBitmap != null) {
                // 用byte 保存缩放后的图片
                byte[] scaleByte;

                int tempQuality = 60;
                // Qualities outside 1 to 100 fall back to a floor of 60.
                if (quality > 0 && quality <= 100) {
                    tempQuality = quality;
                }

                // A width of -2 makes compressBitmapToBytes start from the given quality instead
                // of picking one from the source file size.
                scaleByte = compressBitmapToBytes(myBitmap, width == -2, tempQuality, imagePath, targetSize);

                // An empty array, which a zero-size source produces, writes nothing, so the method
                // falls through to returning the source file.
                if (scaleByte != null && scaleByte.length != 0) {
                    String tempFileName;
                    // A negative width writes to the temp-style name, one per source image; a
                    // positive width writes a .jpg name unique per millisecond. Both are in the
                    // common cache dir.
                    if (width < 0) {
                        tempFileName = getTempImagePath(imagePath);
                    } else {
                        tempFileName = buildImagePath(imagePath, width);
                    }
                    tempFile = new File(tempFileName);
                    fos = new FileOutputStream(tempFile);
                    fos.write(scaleByte);
                    resultFile = tempFile;
                }
            } else {
                // Throwing sends a failed decode into the same catch and fallback as a write
                // error.
                throw new Exception();
            }
        } catch (Throwable e) {
            try {
                // A partly written cache file is removed so it cannot be taken for a finished
                // result.
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (myBitmap != null && !myBitmap.isRecycled()) {
                    myBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every failure path ends here, and the caller gets the source file rather than null.
        if (resultFile == null) {
            resultFile = new File(imagePath);
        }
        return resultFile;
    }

    /**
     * 获取文件大小，文件不存在时创建空文件
     * @param f 图片文件
     * @return 文件大小
     * @throws Exception
     */
    @SuppressWarnings("resource")
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        // A missing file is created empty and reported as size 0, which makes
        // compressBitmapToBytes return an empty array.
        if (f.exists()) {
            FileInputStream fis;
            fis = new FileInputStream(f);
            // available() is taken as the file size here. The stream is closed once the size is
            // read.
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
            AppLog.logErrorTagged("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * @param bitmap 要保存的图片
     * @param toMemory 是否直接使用指定质量，否则按原文件大小决定初始质量
     * @param quality 最低质量
     * @param imagePath 图片路径
     * @param targetSize 目标大小
     * @return 压缩后的数据
     * @throws Exception
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap, boolean toMemory, int quality, String imagePath, long targetSize) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File imgFile = new File(imagePath);
        long imgSize = getFileSize(imgFile);

        if (imgSize == 0) {
            return baos.toByteArray();
        }

        int tempQuality = quality;
        if (!toMemory) {
            // Without toMemory the starting quality comes from the source size: under 50 KiB it is
            // 100, under 500 KiB 80, under 5000 KiB 60, and otherwise 30.
            if (imgSize < 50 * 1024) {
                tempQuality = 100;
            } else if (imgSize < 500 * 1024) {
                tempQuality = 80;
            } else if (imgSize < 5000 * 1024) {
                tempQuality = 60;
            } else {
                tempQuality = 30;
            }
        }

        // The given quality is a floor: with the default 70, a 2,000,000-byte source picks 60 and
        // is raised to 70; targets under 50 KiB are also raised to 50 KiB.
        if (tempQuality < quality) {
            tempQuality = quality;
        }
        if (targetSize < 50 * 1024) {
            targetSize = 50 * 1024;
        }
        boolean success = compressJpeg(bitmap, tempQuality, baos);

        // 逐步降低质量，直到小于目标大小或低于最低质量
        while (success) {
            byte[] files = baos.toByteArray();
            int len = files.length;
            // Each step cuts quality by a tenth plus 5, and the new value is checked against the
            // floor before re-encoding: from 80 with floor 30 the encodes run at 80, 67, 56, 46
            // and 37, and 29 stops the loop. With floor 70, 80 is the only encode because 67 is
            // already below it. An encode under targetSize also stops the loop and is returned.
            tempQuality = tempQuality - (tempQuality / 10 + 5);
            if (len < targetSize || tempQuality < quality) {
                break;
            }

            // A failed encode ends the loop, and the array returned is whatever the reset stream
            // then holds.
            success = compressJpeg(bitmap, tempQuality, baos);
        }

        return baos.toByteArray();
    }

    private static boolean compressJpeg(Bitmap bitmap, int tempQuality, ByteArrayOutputStream baos) {
        boolean success;
        try {
            baos.reset();
            // An out-of-memory error here is reported as false, which ends the quality loop in
            // compressBitmapToBytes.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, tempQuality, baos);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 删除之前的压缩文件
     * @param filePathName 图片路径
     */
    public static void deleteCompressedFile(String filePathName) {
        // Only the file named from the source path, which negative widths produce, is looked up;
        // millisecond-named outputs are not found this way.
        File imgFile = new File(ImageCompressUtils.getTempImagePath(filePathName));
        boolean result = imgFile.delete();
        String text = "delete file " + result + ", " + imgFile.getAbsolutePath();
        if (result) {
            AppLog.logVerbose(text);
        } else {
            AppLog.logError(text);
        }
    }

    /**
     * 临时压缩路径
     * @param imagePath 原图片路径
     */
    private static String getTempImagePath(String imagePath) {
        return buildImagePath(imagePath, -1);
    }

    /**
     * 路径生成规则
     * 图片最终路径
     * @param imagePath 原图片路径
     * @param width 宽度
     */
    private static String buildImagePath(String imagePath, int width) {
        String cachePath;
        if (width > 0) {
            // Positive widths get a name from the current millisecond, so each call writes a new
            // file that is not tied to the source path.
            cachePath = StorageUtils.getCommonCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
        } else {
            // Other widths use a fixed prefix plus the MD5 of the source path, with no extension,
            // so a given source path yields the same name while the cache directory stays the
            // same.
            cachePath = StorageUtils.getCommonCacheDir() + File.separator + "bl_tpic" + Md5Util.md5(imagePath);
        }
        return cachePath;
    }

    /**
     * 图片大小
     * @param compressPath 图片路径
     * @return 宽高
     */
    public static int[] getImageSize(String compressPath) {
        // 宽高旋转信息
        int degree = getExifRotation(compressPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressPath, options);
        int width;
        int height;
        // EXIF rotations of 90 or 270 swap the stored width and height, so the result is in
        // display orientation.
        if (degree % 180 == 0) {
            width = options.outWidth;
            height = options.outHeight;
        } else {
            width = options.outHeight;
            height = options.outWidth;
        }
        return new int[] { width, height };
    }

    /**
     * 视频大小
     * @param videoPath 视频地址
     * @return 宽高
     */
    public static int[] getVideoSize(String videoPath) {
        // 宽高旋转信息
        int degree = getVideoRotation(videoPath);
        Bitmap bitmap = getVideoFrame(videoPath);
        // 400x400 is returned when no frame can be read.
        int width = 400;
        int height = 400;
        if (bitmap != null) {
            // A rotation of 90 or 270 swaps the frame's sides, as in getImageSize.
            if (degree % 180 == 0) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            } else {
                width = bitmap.getHeight();
                height = bitmap.getWidth();
            }
        }
        return new int[] { width, height };
    }

    /**
     * 获取视频的第一帧图片
     * @param videoPath 视频地址
     */
    public static Bitmap getVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(videoPath);
            bitmap = metadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            AppLog.logError(e);
        } finally {
            try {
                metadataRetriever.release();
            } catch (Throwable e) {
                AppLog.logError(e);
            }
        }
        return bitmap;
    }

    /**
     * The flag is a process-wide static read by compressImageToFile, so setting it affects every
     * later compression call.
     */
    public static boolean getKeepOriginal() {
        return keepOriginal;
    }

    public static void setKeepOriginal(boolean keep) {
        keepOriginal = keep;
    }
}
