/*
 * Downloads a chat picture over HTTP through one shared OkHttpClient and shows it, keeping the
 * thumbnail on screen meanwhile. onPreExecute shows the spinner and the thumbnail, if its file
 * decodes. doInBackground streams the body into a .tmp file next to the target, renames it into
 * place, decodes it into a 640x960 box with LocalImageTask.decodeScaled and caches it under
 * localPath. onPostExecute hides the spinner and swaps in the full image. Any failure produces
 * null, so the thumbnail stays.
 */
package easemob.ext.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import easemob.ext.cache.ImageCache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a chat image that is not on the device yet: the thumbnail (if its file exists) while the
 * full image is downloaded to localPath (or to the image cache folder when localPath is null),
 * then the full image. The progress bar is hidden when done; on a failed download the thumbnail
 * stays.
 */
public class RemoteImageTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * One client serves every task, so downloads share its connections and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Activity activity;
    private final String remoteUrl;
    private final String localPath;
    private final String thumbPath;
    private final ImageView imageView;
    private final ProgressBar progressBar;

    public RemoteImageTask(Activity activity, String remoteUrl, String localPath, String thumbPath,
                           ImageView imageView, ProgressBar progressBar) {
        this.activity = activity;
        this.remoteUrl = remoteUrl;
        // Without a given path, the file goes into the image cache folder, named by Md5Util.md5 of
        // the URL, so the same URL always maps to the same file.
        this.localPath = localPath != null ? localPath
                : StorageUtils.getImageCacheDir() + File.separator + Md5Util.md5(remoteUrl);
        this.thumbPath = thumbPath;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (thumbPath != null && new File(thumbPath).exists()) {
            Bitmap thumb = BitmapFactory.decodeFile(thumbPath);
            if (thumb != null) {
                imageView.setImageBitmap(thumb);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        File target = new File(localPath);
        // The body is copied into a sibling .tmp file and renamed only after the whole body is
        // written, so the target path never holds a partly written image.
        File tmp = new File(localPath + ".tmp");
        try (Response response = CLIENT.newCall(new Request.Builder().url(remoteUrl).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // Creates the destination folder on first use; a bare file name has no parent and
            // skips this step.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // If the rename fails, the task ends with null and the thumbnail stays on screen.
            if (!tmp.renameTo(target)) {
                return null;
            }
        } catch (Exception e) {
            // Any exception from the network or the file write removes the partial .tmp file and
            // ends with null.
            tmp.delete();
            return null;
        }
        // Reached only after a complete download and a successful rename; the 640x960 box limits
        // the decode size, as traced in decodeScaled.
        Bitmap bitmap = LocalImageTask.decodeScaled(localPath, 640, 960);
        ImageCache.getInstance().put(localPath, bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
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
}
