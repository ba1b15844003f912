/*
 * Loads a picture from a local path on a worker thread and scales it down to fit a requested box.
 * It stores the result in ImageCache under the path and sets it on the ImageView on the main
 * thread. decodeScaled is package-visible, and RemoteImageTask also uses it once a download is on
 * disk. The progress bar, if one is given, is hidden when the task ends, unless the activity is
 * already finishing.
 */
package easemob.ext.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import easemob.ext.cache.ImageCache;

/**
 * Decodes a local image file off the main thread, scaled down to fit maxWidth x maxHeight, keeps
 * it in ImageCache under its path and shows it.
 */
public class LocalImageTask extends AsyncTask<Void, Void, Bitmap> {

    private final Activity activity;
    private final String localPath;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final int maxWidth;
    private final int maxHeight;

    public LocalImageTask(Activity activity, String localPath, ImageView imageView, ProgressBar progressBar,
                          int maxWidth, int maxHeight) {
        this.activity = activity;
        this.localPath = localPath;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap bitmap = decodeScaled(localPath, maxWidth, maxHeight);
        // The bitmap goes to the cache exactly as returned, including null when decoding failed.
        ImageCache.getInstance().put(localPath, bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A finishing activity leaves every view untouched, the progress bar included.
        if (activity.isFinishing()) {
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** Decodes the file with the largest power-of-two sample size that still covers the box. */
    static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the outWidth and outHeight of the file into options and
        // decodes no pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample keeps doubling while either halved side still reaches the box. For a
        // 4000x3000 file and a 640x960 box: 2000>=640 gives 2, 1000>=640 gives 4, then 500<640 and
        // 375<960 stop the loop, so the decode is 1000x750, which can still be larger than the
        // box.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
