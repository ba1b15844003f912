/*
 * Composes up to nine images into one 480 by 480 square on a light grey background and saves it as
 * PNG. composeAndSave calls composeGrid, which first loads every source through Glide, blocking
 * the calling thread, and uses a cropped default drawable for any source that fails. drawCell then
 * lays each bitmap over a fresh copy of the picture built so far, at a position chosen by the
 * total count and the image's index. cellSize gives the square side shared by loading, the
 * fallback and placement, so all three agree.
 */
package com.ralvodor.sharelibrary.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.StorageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 将给定的1-9张图片绘制成一张合成图片，并保存到本地文件。
 *
 */
public class ImageGridComposer {
    /**
     * Side of the square output in pixels; drawCell reads it back through the background's width
     * when placing cells.
     */
    private static final int CANVAS_SIZE = 480;
    /**
     * Gap in pixels between neighbouring cells and between cells and the edges.
     */
    private static final int MARGIN = 20;
    private static final int[] BACKGROUND_RGB = new int[]{0xF2, 0xF2, 0xF2};

    /**
     * Returns the written file's path, or an empty string when opening or writing the file throws
     * an IOException. The file goes in the directory from StorageUtils.getImageCacheDir with a
     * .png suffix and replaces any file of the same name.
     */
    public static String composeAndSave(Context context, String fileName, List<String> urls) {
        Bitmap b = composeGrid(context, urls);
        if (TextUtils.isEmpty(fileName)) {
            // With no name given, the current time in milliseconds is used, so calls made in
            // different milliseconds get distinct files.
            fileName = String.valueOf(System.currentTimeMillis());
        }
        String filePath = StorageUtils.getImageCacheDir() + File.separator + fileName + ".png";
        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return "";
        }
    }

    /**
     * With null or empty urls the result is just the grey background, and only the first nine
     * sources are used.
     */
    public static Bitmap composeGrid(Context context, List<String> urls) {
        List<Bitmap> bitmaps = loadThumbnails(context, urls);

        Bitmap target = Bitmap.createBitmap(CANVAS_SIZE, CANVAS_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawRGB(BACKGROUND_RGB[0], BACKGROUND_RGB[1], BACKGROUND_RGB[2]);
        canvas.save();
        canvas.restore();

        // The number of loaded bitmaps picks the layout in drawCell and is never above 9.
        int size = bitmaps.size();
        for (int i = 0; i < bitmaps.size(); i++) {
            // drawCell returns a new bitmap holding the old content plus this cell, so target is
            // replaced each round; once it returns null, every later call returns null too.
            target = drawCell(target, bitmaps.get(i), i, size);
        }
        return target;
    }

    private static List<Bitmap> loadThumbnails(Context context, List<String> urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (urls != null && !urls.isEmpty()) {
            // Sources after the ninth are ignored.
            int total = Math.min(urls.size(), 9);
            for (int i = 0; i < total; i++) {
                String srcUrl = urls.get(i);
                Bitmap bitmap;
                try {
                    // The uncapped list size only matters to cellSize, and any count above 4 gives
                    // the same 133-pixel side, so 12 urls still load 133-pixel squares.
                    bitmap = loadBitmap(context, srcUrl, urls.size());
                    bitmaps.add(bitmap);
                } catch (Exception e) {
                    // Any load failure, including an interrupted wait, falls back to the default
                    // drawable. It is decoded under a pixel cap and center-cropped to the same
                    // square as a loaded image, so the grid keeps its count.
                    bitmaps.add(ThumbnailUtils.extractThumbnail(decodeScaled(context.getResources(),
                            R.drawable.head_default), cellSize(urls.size(), CANVAS_SIZE), cellSize(urls.size(), CANVAS_SIZE)));
                    e.printStackTrace();
                }
            }
        }
        return bitmaps;
    }

    /**
     * Asks Glide for a center-cropped square of the cell side and waits on get(), so the calling
     * thread blocks until the image arrives; a failed load surfaces as ExecutionException.
     */
    private static Bitmap loadBitmap(Context context, Object srcUrl, int size)
            throws ExecutionException, InterruptedException {
        return Glide.with(context)
                .asBitmap()
                .load(srcUrl)
                .apply(RequestOptions.centerCropTransform())
                .submit(cellSize(size, CANVAS_SIZE), cellSize(size, CANVAS_SIZE))
                .get();
    }

    /**
     * Returns null when either bitmap is null. Otherwise it copies bg into a new bitmap of the
     * same size and draws fg with its top-left corner at a point chosen from size and index.
     */
    private static Bitmap drawCell(Bitmap bg, Bitmap fg, int index, int size) {
        if (bg == null || fg == null) {
            return null;
        }
        Bitmap target = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        // These coordinates start outside the 480-pixel canvas, so an index beyond the chosen
        // layout draws nothing visible.
        float left = 1000;
        float top = MARGIN;
        // With a width of 480 and a margin of 20, counts 1 to 4 use 210-pixel cells and 5 to 9 use
        // 133-pixel cells. For 3 and for 5 to 9, the lower indexes fill the lower rows.
        switch (size) {
            case 1:
                // One image sits at (120, 120), leaving 120 pixels above and to the left and 150
                // below and to the right.
                if (index == 0) {
                    left = bg.getWidth() / 2 / 2;
                    top = bg.getWidth() / 2 / 2;
                } else {
                    left = 1000;
                    top = 1000;
                }
                break;
            case 2:

                // Two images share a middle row at top 120, with lefts 20 and 250.
                if (index == 0) {
                    left = MARGIN;
                    top = (bg.getWidth() / 2) / 2;
                } else if (index == 1) {
                    left = bg.getWidth() / 2 + MARGIN / 2;
                    top = (bg.getWidth() / 2) / 2;
                } else {
                    left = 1000;
                    top = 1000;
                }

                break;
            case 3:

                // Three images: two on the bottom row at (20, 250) and (250, 250), and the third
                // centred horizontally at (135, 20).
                if (index == 0) {
                    left = MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 1) {
                    left = bg.getWidth() / 2 + MARGIN / 2;
                    top = bg.getWidth() / 2 + (MARGIN / 2);
                } else if (index == 2) {
                    left = (bg.getWidth() / 2) - cellSize(size, CANVAS_SIZE) / 2;
                    top = MARGIN;
                } else {
                    left = 1000;
                    top = 1000;
                }

                break;
            case 4:
                // Four images form a 2 by 2 grid with corners at 20 and 250 on each axis, top row
                // first.
                if (index == 0) {
                    left = MARGIN;
                    top = MARGIN;
                } else if (index == 1) {
                    left = bg.getWidth() / 2 + MARGIN / 2;
                    top = MARGIN;
                } else if (index == 2) {
                    left = MARGIN;
                    top = bg.getWidth() / 2 + MARGIN / 2;
                } else if (index == 3) {
                    left = bg.getWidth() / 2 + MARGIN / 2;
                    top = bg.getWidth() / 2 + MARGIN / 2;
                } else {
                    left = 1000;
                    top = 1000;
                }

                break;
            case 5:

                // Five images: three on the lower row at top 250 with lefts 20, 173 and 326, then
                // two above at top 97 with lefts 97 and 250, straddling the middle line.
                if (index == 0) {
                    left = MARGIN;
                    top = bg.getWidth() / 2 + MARGIN / 2;
                } else if (index == 1) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = bg.getWidth() / 2 + MARGIN / 2;
                } else if (index == 2) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = bg.getWidth() / 2 + MARGIN / 2;
                } else if (index == 3) {
                    left = bg.getWidth() / 2 - MARGIN / 2 - cellSize(size, CANVAS_SIZE);
                    top = bg.getWidth() / 2 - MARGIN / 2 - cellSize(size, CANVAS_SIZE);
                } else if (index == 4) {
                    left = bg.getWidth() / 2 + MARGIN / 2;
                    top = bg.getWidth() / 2 - MARGIN / 2 - cellSize(size, CANVAS_SIZE);
                } else {
                    left = 1000;
                    top = 1000;
                }

                break;
            case 6:
                // Six images: two rows of three at lefts 20, 173 and 326, the first three at top
                // 250 and the next three at top 97.
                if (index == 0) {
                    left = MARGIN;
                    top = bg.getWidth() / 2 + MARGIN / 2;
                } else if (index == 1) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = bg.getWidth() / 2 + MARGIN / 2;
                } else if (index == 2) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = bg.getWidth() / 2 + MARGIN / 2;
                } else if (index == 3) {
                    left = MARGIN;
                    top = bg.getWidth() / 2 - MARGIN / 2 - cellSize(size, CANVAS_SIZE);
                } else if (index == 4) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = bg.getWidth() / 2 - MARGIN / 2 - cellSize(size, CANVAS_SIZE);
                } else if (index == 5) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = bg.getWidth() / 2 - MARGIN / 2 - cellSize(size, CANVAS_SIZE);
                } else {
                    left = 1000;
                    top = 1000;
                }
                break;

            case 7:

                // Seven images: rows of three at top 327 and then 173, with the last image centred
                // on the top row at (174, 20), since 133 / 2 truncates to 66.
                if (index == 0) {
                    left = MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 1) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 2) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 3) {
                    left = MARGIN;
                    top = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                } else if (index == 4) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                } else if (index == 5) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                } else if (index == 6) {
                    left = (bg.getWidth() / 2) - cellSize(size, CANVAS_SIZE) / 2;
                    top = MARGIN;
                } else {
                    left = 1000;
                    top = 1000;
                }

                break;
            case 8:


                // Eight images: the same two rows of three as for seven, then a top pair at lefts
                // 97 and 250, top 20.
                if (index == 0) {
                    left = MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 1) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 2) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 3) {
                    left = MARGIN;
                    top = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                } else if (index == 4) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                } else if (index == 5) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                } else if (index == 6) {
                    left = (bg.getWidth() / 2 - MARGIN / 2) - cellSize(size, CANVAS_SIZE);
                    top = MARGIN;
                } else if (index == 7) {
                    left = (bg.getWidth() / 2) + MARGIN / 2;
                    top = MARGIN;
                } else {
                    left = 1000;
                    top = 1000;
                }
                break;

            case 9:

                // Nine images: a 3 by 3 grid with rows at top 327, 173 and 20, filled from the
                // bottom row up and left to right.
                if (index == 0) {
                    left = MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 1) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 2) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = bg.getWidth() - MARGIN - cellSize(size, CANVAS_SIZE);
                } else if (index == 3) {
                    left = MARGIN;
                    top = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                } else if (index == 4) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                } else if (index == 5) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                } else if (index == 6) {
                    left = MARGIN;
                    top = MARGIN;
                } else if (index == 7) {
                    left = cellSize(size, CANVAS_SIZE) + 2 * MARGIN;
                    top = MARGIN;
                } else if (index == 8) {
                    left = cellSize(size, CANVAS_SIZE) * 2 + 3 * MARGIN;
                    top = MARGIN;
                } else {
                    left = 1000;
                    top = 1000;
                }
                break;
            default:
                // Any other count places the image off the canvas.
                left = 1000;
                top = 1000;
                break;
        }


        Canvas canvas = new Canvas(target);
        // bg goes down first so that the new cell is painted over it.
        canvas.drawBitmap(bg, 0, 0, null);
        canvas.drawBitmap(fg, left, top, null);
        canvas.save();
        canvas.restore();
        return target;
    }

    /**
     * @param size 头像张数
     */
    private static int cellSize(int size, int canvas) {
        // For 1 to 4 images this gives (480 - 60) / 2 = 210; for 5 or more, and for zero or
        // negative counts, it gives (480 - 80) / 3 = 133, which leaves 20-pixel gaps with one
        // pixel to spare.
        return (int) (size == 1 || size == 2 || size == 3 || size == 4 ? (canvas - 3 * MARGIN) / 2 : (canvas - 4 * MARGIN) / 3);
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * sample size aimed at no more than 800 × 480 = 384,000 pixels. Returns null if decoding runs
     * out of memory.
     */
    private static Bitmap decodeScaled(Resources res, int resId) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            // Passing -1 as the minimum side turns that rule off, so only the pixel cap applies.
            options.inSampleSize = calculateSampleSize(options, -1, 800 * 480);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            Log.d("BitmapUtil", "[obtainScaleBitmap] out of memory");
        }
        return bitmap;
    }

    /**
     * Rounds the raw sample size up: up to 8 it becomes the next power of two (3 gives 4, 5 gives
     * 8); above 8 it becomes the next multiple of 8 (10 gives 16, 17 gives 24).
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that brings width × height under maxNumOfPixels; for a
     * 1600 × 960 image and 384,000 pixels, sqrt(1,536,000 / 384,000) = 2. upperBound keeps both
     * sides at or above minSideLength, or is 128 when that rule is off.
     */
    private static int computeInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both rules off no downsampling is needed; with only the pixel cap the lower bound
        // is used; otherwise the upper bound from the side rule is used.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
