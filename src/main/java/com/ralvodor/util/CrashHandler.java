/*
 * Installs itself once as the default uncaught-exception handler and remembers the handler it
 * replaces. On a crash it writes a log file under the app's files folder, then passes the same
 * thread and exception to that earlier handler. init must run before crashes can be logged, and
 * only its first successful call counts.
 */
package com.ralvodor.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes the crash (time, device, stack trace) to
 * files/crash/crash-<time>.log and then hands the exception to the handler that was installed
 * before, so the platform still ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context appContext;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Later calls, and calls with a null context, change nothing, so the handler is never
        // chained to itself.
        if (appContext != null || context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrash(thread, ex);
        } catch (Throwable ignore) {
            // A crash log that cannot be written must not hide the crash itself.
        }
        // When there was no earlier handler, the method simply returns after logging.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    /**
     * Returns null when the crash folder cannot be created. File names have one-second resolution
     * and the writer appends, so two crashes in the same second share one file.
     */
    File saveCrash(Thread thread, Throwable ex) throws Exception {
        File dir = new File(appContext.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write("time=" + time + "\n");
            writer.write("thread=" + (thread != null ? thread.getName() : "") + "\n");
            writer.write("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT + "\n");
            writer.write(trace.toString());
        }
        return file;
    }
}
