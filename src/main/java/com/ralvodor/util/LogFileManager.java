/*
 * Singleton that writes JSON-encoded LogBean records into one log file per day, keeps crash traces
 * in separate files, and hands log text to a LogWriteListener. init must run first: it stores the
 * context, builds today's path and the crash directory, prunes old files and sets ready, and
 * writeToFile drops content until then. appendLogBean is the common write path for recordErrorLog
 * and recordCrash; it attaches device data, the recent-page list and a timestamp before
 * writeLogSafely chooses between appending and overwriting.
 */
package com.ralvodor.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ralvodor.bean.LogBean;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LogFileManager {

    private boolean ready;
    private String logFilePath;
    /**
     * 1 MiB (1,048,576 bytes); once today's file reaches this size the next write overwrites it
     * instead of appending.
     */
    private long maxFileSize = 1024 * 1024;
    private long maxCacheSize = 10 * 1024;
    private long maxAge = 12 * 60 * 60 * 1000 * 6;
    /**
     * addRecentLog removes the oldest entry only when the list already exceeds this count, so with
     * 5 the list settles at 6 entries.
     */
    private int maxRecentCount = 5;
    private List<String> recentLogs = new ArrayList<String>();
    private LogWriteListener listener;
    private Context context;

    private static LogFileManager instance;
    private static final long oneDayMillis = 24 * 60 * 60 * 1000L;
    /**
     * Day-based names sort in date order, which cleanOldFiles relies on when it deletes the
     * lowest-sorted files.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy_MM_dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private HashMap<String, String> userData;
    private HashMap<String, String> extData;

    private String extension = ".txt";
    private String lineBreak = "\r\n";
    private String crashLogDir = "";

    public static LogFileManager getInstance() {
        if (instance == null) {
            instance = new LogFileManager();
        }
        return instance;
    }

    private LogFileManager() {
    }

    public void init(Context context) {
        this.context = context;
        // Both getters read through context, so it has to be assigned first.
        getUserData();
        getExtData();

        Date today = new Date();
        String todayName = dayFormat.format(today);
        // buildLogPath also sets crashLogDir, so the crash-directory pruning below must come after
        // this call.
        logFilePath = buildLogPath(todayName);
        // Keeps the 3 highest-sorted entries in the log directory; with a null context the path is
        // empty, getParent returns null and nothing is pruned.
        cleanOldFiles(new File(logFilePath).getParent(), 3);
        if (!TextUtils.isEmpty(crashLogDir)) {
            cleanOldFiles(crashLogDir, 30);
            cleanOldFiles(new File(crashLogDir).getParent(), 10);
        }
        ready = true;
    }

    private void cleanOldFiles(String path, int maxDays) {
        if (path != null) {
            try {
                File dir = new File(path);
                File[] files = dir.listFiles();
                // Example: 5 files with maxDays 3 are sorted by path name and the first 2 are
                // deleted. Directories use up a slot in the count but are never deleted.
                if (files != null && files.length > maxDays) {
                    List<File> fList = Arrays.asList(files);
                    Collections.sort(fList);
                    int len = fList.size();

                    for (int i = 0; i < len - maxDays; ++i) {
                        File childFile = fList.get(i);
                        if (childFile.isFile() && childFile.exists()) {
                            childFile.delete();
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logVerboseThrowableFormat("清理日志文件出错", e);
            }
        }
    }

    public void setMaxFileSize(long value) {
        maxFileSize = value;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public void setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    public void setMaxRecentCount(int value) {
        maxRecentCount = value;
    }

    public void addRecentLog(String log) {
        if (this.recentLogs.size() > maxRecentCount) {
            this.recentLogs.remove(0);
        }
        this.recentLogs.add(log);
    }

    public void putUserData(String k, String v) {
        getUserData().put(k, v);
    }

    public HashMap<String, String> getUserData() {
        if (userData == null) {
            // Loaded once from ConfigUtil.getBuildInfo and cached; later putUserData calls add to
            // this same map.
            userData = ConfigUtil.getBuildInfo(context);
        }
        return userData;
    }

    public void putExtData(String k, String v) {
        getExtData().put(k, v);
    }

    public HashMap<String, String> getExtData() {
        if (extData == null) {
            extData = ConfigUtil.getMemoryInfo(context);
        } else {
            // Each call refreshes the memory figures through putAll, while keys added by
            // putExtData stay in the map.
            extData.putAll(ConfigUtil.getMemoryInfo(context));
        }
        return extData;
    }

    private String buildLogPath(String fileName) {
        if (context == null) {
            // With no context there is no path; init then leaves logFilePath empty and crashLogDir
            // still empty, so no pruning runs.
            return "";
        }

        String filePath;
        try {
            boolean hasSdcard = false;
            String packageName = context.getPackageName();
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            String data = Environment.getExternalStorageState();
            // "mounted" is the value of Environment.MEDIA_MOUNTED; otherwise, or on any exception,
            // both paths fall back to the app cache directory.
            if ("mounted".equals(data)) {
                hasSdcard = true;
            }

            if (hasSdcard) {
                filePath = String.format("%s/beiliao/log/%s/%s%s", new Object[]{sdcard, packageName, fileName, extension});
                crashLogDir = String.format("%s/beiliao/CrashLogs/%s", new Object[]{sdcard, packageName});
            } else {
                filePath = context.getCacheDir() + "/log/" + fileName + extension;
                crashLogDir = context.getCacheDir() + "/CrashLogs";
            }
        } catch (Exception e) {
            e.printStackTrace();
            filePath = context.getCacheDir() + "/log/" + fileName + extension;
            crashLogDir = context.getCacheDir() + "/CrashLogs";
        }
        return filePath;
    }

    private void writeToFile(String content, boolean bAppend) {
        if (ready) {
            if (!TextUtils.isEmpty(content)) {
                content += lineBreak + lineBreak;
                boolean flag = bAppend ? FileUtil.getInstance().appendText(content, logFilePath) :
                        FileUtil.getInstance().overwriteText(content, logFilePath);
                AppLog.logDebugMessage("保存日志到文件，flag=" + flag + ",append=" + bAppend + ",path=" + logFilePath);
            }
        }
    }

    private void notifyListener(String content, boolean ignoreAvailable) {
        if (context == null) {
            return;
        }

        if (!ConfigUtil.isNetworkAvailable(context)) {
            return;
        }

        // ignoreAvailable set to true lets the listener run only on Wi-Fi; false allows any
        // available network.
        if (!ConfigUtil.isWifiConnected(context) && ignoreAvailable) {
            return;
        }

        if (listener != null) {
            listener.onLogWritten(content);
        }
    }

    public String getStackTraceText(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        t.printStackTrace(pw);

        // Walks the cause chain and prints each cause's trace after the top-level one, each
        // followed by a line break.
        for (Throwable next = t.getCause(); next != null; next = next.getCause()) {
            next.printStackTrace(pw);
            pw.append(lineBreak);
        }
        pw.close();
        return writer.toString();
    }

    private void writeLogSafely(String content) {
        try {
            // A missing file has length 0, so the first write appends; once the length reaches
            // maxFileSize the write overwrites and the file starts over.
            boolean appendType = (new File(logFilePath)).length() < maxFileSize;
            writeToFile(content, appendType);
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }

    public File getLogFile(int day) {
        try {
            String path = null;
            // 1 and 2 mean that many days back, so 2 formats the time 48 hours ago; any other
            // value returns the path fixed for the day init ran.
            if (day == 1 || day == 2) {
                Date yesterday = new Date();
                yesterday.setTime(yesterday.getTime() - oneDayMillis * (long) day);
                String yName = dayFormat.format(yesterday);
                path = buildLogPath(yName);
            } else {
                path = logFilePath;
            }
            return new File(path);
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
        return null;
    }

    public boolean deleteLogFile(int day) {
        try {
            String path = null;
            if (day == 1 || day == 2) {
                Date yesterday = new Date();
                yesterday.setTime(yesterday.getTime() - oneDayMillis * (long) day);
                String yName = dayFormat.format(yesterday);
                path = buildLogPath(yName);
            } else {
                path = logFilePath;
            }
            // File.delete returns false when the file does not exist.
            return new File(path).delete();
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
        return false;
    }

    public void uploadLogFile(boolean ignoreWifi) {
        try {
            // Sends the whole text of today's file, subject to the same network checks in
            // notifyListener.
            notifyListener(FileUtil.getInstance().readText(logFilePath), ignoreWifi);
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }

    public void recordCrash(Throwable e, boolean ignoreWifi) {
        try {
            // The trace goes three ways: into the daily log as a LogBean, to the listener, and
            // into its own file in crashLogDir named by the current yyyyMMddHHmmss timestamp.
            String bugLog = getStackTraceText(e);
            LogBean crash1 = new LogBean("101");
            crash1.errorData = bugLog;
            appendLogBean(crash1);
            notifyListener(bugLog, ignoreWifi);

            String crashName = timeFormat.format(new Date()) + extension;
            String filePath = new File(crashLogDir, crashName).getAbsolutePath();
            FileUtil.getInstance().overwriteText(bugLog, filePath);
        } catch (Exception exception) {
            AppLog.logVerboseThrowableFormat("", exception);
        }
    }

    public void setListener(LogWriteListener listener) {
        this.listener = listener;
    }

    public void appendLogBean(LogBean logBean) {
        if (logBean != null) {
            // A missing file has length 0, so user data is attached only while the file is under
            // 200 bytes, typically to the first record of a fresh file.
            boolean appendType = logFilePath != null && new File(logFilePath).length() < 200;
            if (appendType) {
                logBean.userData = getUserData();
            }
            // The live recentLogs list is assigned rather than copied, so the JSON shows its
            // contents at the time of serialization.
            logBean.userPage = recentLogs;
            getExtData().put("currentTime", timeFormat.format(new Date()));
            logBean.extData = extData;
            writeLogSafely(GsonUtil.toJson(logBean));
        }
    }

    public void recordErrorLog(String content, String logType) {
        // Null or empty content is ignored, so no record is written.
        if (!TextUtils.isEmpty(content)) {
            LogBean logBean = new LogBean(logType);
            logBean.errorData = content;
            appendLogBean(logBean);
        }
    }

    public interface LogWriteListener {
        void onLogWritten(String logStr);
    }
}
