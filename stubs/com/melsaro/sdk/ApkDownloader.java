/* Stand-in for the Mercury ad SDK's app downloader (an ad's "download the app" link): fetches the APK into the
 * app's external files folder under the given name on a background thread; release() stops it. */
package com.melsaro.sdk;

import android.content.Context;

import java.io.File;

public class ApkDownloader {
    private final Thread worker;
    private volatile boolean released;
    private final File target;

    public ApkDownloader(Context context, final String url, String fileName) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        target = new File(dir, fileName);
        final FileDownloader downloader = new FileDownloader() {
            @Override
            protected File target() {
                return target;
            }
        };
        downloader.setUrl(url);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    downloader.download();
                }
            }
        }, "bc-apk-download");
        worker.start();
    }

    /** Where the APK goes. */
    public File getFile() {
        return target;
    }

    public void release() {
        released = true;
        worker.interrupt();
    }
}
