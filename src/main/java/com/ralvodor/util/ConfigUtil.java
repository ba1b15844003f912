/*
 * Static helpers for the running app and device: click throttling, package version and meta-data,
 * process and foreground state, network status, install and settings intents, build and memory
 * figures, and file URIs. Most methods are independent reads that catch failures and return a
 * default such as "", 0, -1 or false. The only shared state is the last click time and the
 * meta-data cache; putMetaData fills and flags the cache so later getMetaData calls return the
 * merged bundle. Process-name lookup runs from getProcessNameWithRetry to getCurrentProcessName,
 * which falls back on readProcessName, and installApk takes its URI from getFileUube.
 */
package com.ralvodor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置工具类
 *
 */
public class ConfigUtil {
    /**
     * Time in milliseconds of the last click that isFastClick accepted. It starts at zero, so the
     * first click is always accepted.
     */
    private static long lastClickTime;
    /**
     * Set only by putMetaData. Until then, getMetaData re-reads the meta-data on every call
     * instead of returning the cache.
     */
    private static boolean metaDataInited;
    private static Bundle metaData;
    /**
     * Sentinel kept in metaData after a failed read. getMetaData compares against it by reference,
     * so a failed read is retried rather than served from the cache.
     */
    private static Bundle emptyMetaData = new Bundle();

    /**
     * Synchronized so that reading and updating lastClickTime happen together across threads.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A click within 500 ms of the last accepted one is rejected without moving lastClickTime,
        // so the window counts from the accepted click. Trace: accepted at 1000, rejected at 1300,
        // accepted again at 1600.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 获取sdk version
     *
     * @return
     */
    @SuppressLint("InlinedApi")
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersionName(Context context) {
        // Stays "" if the package lookup fails.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // Stays 0 if the lookup fails, whereas getVersionCodeSafe falls back to 1.
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 判断服务是否开启
     *
     * @param context
     * @param className 完整类名
     * @return
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are examined, so a service beyond that list reports false.
        ArrayList<ActivityManager.RunningServiceInfo> serviceList =
                (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
                        .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // The whole component class name is compared, so className must include the package.
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            } else {
                isRunning = false;
            }
        }
        return isRunning;

    }

    public static void putMetaData(Context context, Map<String, String> metaDataMap) {
        // The flag is set before getMetaData runs, so a bundle loaded earlier is reused and the
        // map's entries are merged into it. With a null map, the bundle is only loaded and cached.
        metaDataInited = true;
        metaData = getMetaData(context);
        if (null != metaDataMap) {
            for (String key : metaDataMap.keySet()) {
                String value = metaDataMap.get(key);
                // Every value is stored as a String. getMetaInt and getMetaLong therefore return
                // their defaults for these keys, because Bundle answers a type mismatch with the
                // default.
                metaData.putString(key, value);
            }
        }
    }

    public static Bundle getMetaData(Context context) {
        if (metaDataInited && metaData != null && metaData != emptyMetaData) {
            return metaData;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app without meta-data gets a new empty Bundle, which counts as a valid value for
            // the cache.
            metaData = info.metaData != null ? info.metaData : new Bundle();
        } catch (Exception ex) {
            AppLog.logInfoThrowable("获取metaData失败", ex);
            // A failure stores the sentinel, so the getters below see an empty bundle and return
            // their defaults.
            metaData = emptyMetaData;
        }

        return metaData;
    }

    public static String getMetaString(Context context, String key) {
        // A missing key yields "" here, 0 in getMetaInt and 0L in getMetaLong, never null.
        return getMetaData(context).getString(key, "");
    }

    public static int getMetaInt(Context context, String key) {
        return getMetaData(context).getInt(key, 0);
    }

    public static long getMetaLong(Context context, String key) {
        return getMetaData(context).getLong(key, 0L);
    }

    /**
     * 判断当前app是否在前台
     *
     * @param context
     * @return
     */
    public static boolean isAppForeground(Context context) {
        // The process name is compared to the application context's package name, so only the main
        // process can match. A process with a suffixed name never counts as foreground.
        Context ctx2 = context.getApplicationContext();

        ActivityManager am = (ActivityManager) ctx2.getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = ctx2.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (procInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            if (info.processName.equals(packageName)
                    && info.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前wifi是否连接
     *
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            // Any exception from the lookup is logged and reported as not connected.
            AppLog.logVerboseThrowableFormat("", e);
        }
        return false;
    }

    /** 网络是否可用s */
    public static boolean isNetworkAvailable(Context context) {

        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                // Both checks must pass, so a network that is available but still connecting
                // returns false.
                return info.isAvailable() && info.isConnected();
            } else {
                return false;
            }
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }

        return false;
    }

    /** 安装应用 */
    public static void installApk(String filePath, Context context) {
        File f = new File(filePath);
        Uri fileUri;
        // Below Lollipop, a file URI is used directly. From Lollipop on, getFileUube decides, and
        // it switches to a content URI only from Nougat, so Lollipop through Marshmallow still get
        // a file URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fileUri = Uri.fromFile(f);
        } else {
            fileUri = ConfigUtil.getFileUube(context, f);
        }
        Intent install;
        // Both branches add FLAG_ACTIVITY_NEW_TASK because context need not be an Activity. From
        // Nougat, the installer also needs the read grant to open the content URI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {

            install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }

    /**
     * 删除应用
     *
     * @param packageURI
     * @param context
     */
    public static void deleteApp(Uri packageURI, Context context) {
        // The system uninstall screen identifies the app from packageURI, for example one built
        // with Uri.fromParts("package", name, null) as in openAppSettings.
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(intent);
    }

    /**
     * 检查权限
     *
     * @return
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Reports whether this app's own package currently holds the permission.
        return pm.checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** 获取用户的手机信息 */
    public static HashMap<String, String> getBuildInfo(Context context) {
        HashMap<String, String> infoMap = new HashMap<String, String>();
        // These values live in the nested Build.VERSION class, which getDeclaredFields on Build
        // does not return, so they are added by hand.
        infoMap.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT)); // SDK版本
        infoMap.put("SDK_RELEASE", String.valueOf(Build.VERSION.RELEASE)); // SDK
        // RELEASE

        Field[] fields = Build.class.getDeclaredFields(); // Build类里的所有属性
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                String name = field.getName();
                // For static fields, the receiver passed to get is ignored, so "" only fills the
                // argument. Array fields such as SUPPORTED_ABIS are rendered with Arrays.toString,
                // and a field that fails to read is skipped by the catch.
                String value =
                        field.get("") instanceof String[]
                                ? Arrays.toString((String[]) field.get(""))
                                : String.valueOf(field.get(""));
                infoMap.put(name, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return infoMap;
    }

    /**
     * 初始化内存数据，格式化时一个参考参数
     *
     * @return
     */
    public static HashMap<String, String> getMemoryInfo(Context context) {

        HashMap<String, String> memoryInfo = new HashMap<String, String>();
        // The map holds formatted text, not raw byte counts. An exception stops the sequence and
        // returns whatever entries were added so far.
        try {
            // total内存
            long totalMemorySize = getTotalMemorySize(context);
            String totalMemoryText = ByteFormatUtils.formatSize(totalMemorySize, false);
            memoryInfo.put("TotalMemorySize", totalMemoryText);

            // available内存
            long availableMemory = getAvailableMemory(context);
            String availableMemoryText = ByteFormatUtils.formatSize(availableMemory, false);
            memoryInfo.put("AvailableMemory", availableMemoryText);
            // externalMemory
            long externalTotalSize = getExternalTotalSize();
            String externalMemoryText = ByteFormatUtils.formatSize(externalTotalSize, false);
            memoryInfo.put("TotalExternalMemorySize", externalMemoryText);
            // externalMemory available内存
            long externalAvailableSize = getExternalAvailableSize();
            String externalAvailableMemoryText =
                    ByteFormatUtils.formatSize(externalAvailableSize, false);
            memoryInfo.put("AvailableExternalMemorySize", externalAvailableMemoryText);

            // internal total
            long internalTotalSize = getInternalTotalSize();
            String internalTotalMemoryText =
                    ByteFormatUtils.formatSize(internalTotalSize, false);
            memoryInfo.put("TotalInternalMemorySize", internalTotalMemoryText);
            // internal available内存
            long internalAvailableSize = getInternalAvailableSize();
            String internalAvailableMemorySize =
                    ByteFormatUtils.formatSize(internalAvailableSize, false);
            memoryInfo.put("AvailableInternalMemorySize", internalAvailableMemorySize);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return memoryInfo;

    }

    /**
     * SD卡是否mounted
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts, so read-only mounts and every other state return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states,
            // but all we need
            // to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }

    public static long getInternalAvailableSize() {
        long externalAvailableSize = -1;
            // No mount check is made for the data partition, unlike the external variants.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Block count times block size in long arithmetic: 1,000,000 free blocks of 4096 bytes
            // give 4,096,000,000 bytes, which would overflow an int.
            externalAvailableSize = availableBlocks * blockSize;
        return externalAvailableSize;
    }

    public static long getInternalTotalSize() {
        long externalTotalSize = -1;
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            externalTotalSize = totalBlocks * blockSize;
        return externalTotalSize;
    }

    public static long getExternalAvailableSize() {
        long externalAvailableSize = -1;
        // Returns -1 when external storage is not mounted, so callers can tell missing storage
        // from full storage.
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            externalAvailableSize = availableBlocks * blockSize;
        }
        return externalAvailableSize;
    }

    public static long getExternalTotalSize() {
        long externalTotalSize = -1;
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            externalTotalSize = totalBlocks * blockSize;

        }
        return externalTotalSize;
    }

    public static long getTotalMemorySize(Context mContext) {
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 2048);
            String firstLine = localBufferedReader.readLine();
            // 从MemTotal:开始截取
            firstLine = firstLine.substring(firstLine.indexOf("MemTotal:"));
            localBufferedReader.close();

            // 去除全部非数字字符
            firstLine = firstLine.replaceAll("\\D+", "");
            int ret = Integer.parseInt(firstLine);
            // The long literal makes the multiplication long, so large kB counts cannot overflow
            // an int.
            return ret * 1024l;

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns 0 when the file cannot be read.
        return 0;
    }

    /**
     * 获取可用内存大小
     *
     * @param context
     * @return
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem;
    }

    public static int getVersionCodeSafe(Context context) {
        // Defaults to 1 and catches Throwable, so even errors outside Exception still yield a
        // positive code.
        int versionCode = 1;
        try {
            versionCode =
                    context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0)
                            .versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * app是否在后台
     *
     * @param context
     * @return
     */
    public static boolean isAppInBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes =
                        am.getRunningAppProcesses();
                // Only the process named exactly like the package decides the result. If that
                // process is not listed, or a null list throws, the result is false, while a
                // missing ActivityManager gives true.
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.processName.equals(context.getPackageName())) {
                        return processInfo.importance
                                != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** 打开本应用的设置页面 */
    public static void openAppSettings(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(localIntent);
    }

    public static String getProcessNameWithRetry(Context context) {
        String processName = null;
        int retryCount = 0;
        // Makes up to four attempts back to back, the first plus three retries, with no wait
        // between them. retryCount 1 to 3 continue and 4 breaks, and the result is null if all
        // four fail.
        while (true) {
            processName = getCurrentProcessName(context);
            if (!TextUtils.isEmpty(processName)) {
                break;
            }
            retryCount++;
            if (retryCount <= 3) {
                continue;
            }
            break;
        }
        return processName;
    }

    public static String readProcessName(int pid) {
        String procName = null;

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            procName = in.readLine();
            if (!TextUtils.isEmpty(procName)) {
                procName = procName.trim();
            }
        } catch (Exception e) {
            // Any failure is logged and null is returned. The finally block closes the reader
            // whether or not reading succeeded.
            AppLog.logError("getProcessName read is fail. exception=" + e);
        } finally {
            if (!(in == null)) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLog.logError("getProcessName close is fail. exception=" + e);
                }
            }
        }

        return procName;
    }

    private static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list =
                (am != null) ? am.getRunningAppProcesses() : null;

        int pid = android.os.Process.myPid();
        if (!(list == null)) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // This process is looked up by pid in the ActivityManager list first, skipping
                // entries with empty names.
                if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                    return info.processName;
                }
            }
        }

        String processName = readProcessName(pid);
        // The /proc fallback is accepted only if it contains the package name. A name such as
        // "pkg:remote" under that package passes, while an unrelated value gives null.
        if (!TextUtils.isEmpty(processName) && processName.contains(context.getPackageName())) {
            return processName;
        }

        return null;
    }

    /**
     * 获取文件的Uri
     *
     * @param file
     * @return
     */
    public static Uri getFileUube(Context context, File file) {

        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared with this package-based name.
            // FileProvider.getUriForFile throws IllegalArgumentException when no provider is
            // configured for it or the file lies outside the provider's paths.
            String name = context.getPackageName() + ".fileProvider";
            AppLog.logInfo("authority=" + name);
            // 在Android7.0之上的环境使用中使用FileProvider
            fileUri = FileProvider.getUriForFile(context, name, file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * 根据文件路径获取文件的Uri
     *
     * @param filePath
     * @return
     */
    public static Uri getFileUriFromPath(Context context, String filePath) {
        return getFileUube(context,new File(filePath));
    }

    /**
     * The tracker's database file (tables bltrackevent, bltrackpage, ...). It is kept apart from the app's own
     * database (AppKeys.PARENT_DB_NAME) so that opening it never moves that database's version and its upgrade.
     */
    public static String getDbName(Context context) {
        // Ignores context, so every process and caller gets the same fixed file name.
        return "bltrack.db";
    }

}
