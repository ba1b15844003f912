/*
 * Reads device details: network class from ConnectivityManager and TelephonyManager, storage sizes
 * from StatFs, CPU frequency and model from sysfs and /proc files, the kernel version, and
 * telephony identifiers. The methods don't depend on each other or share state. getNetworkType,
 * getNetworkTypeName and getPhoneInfo check READ_PHONE_STATE through PermissionManager and return
 * NET_NONE or an empty string without it. I/O failures are printed and replaced by "N/A", "null",
 * null or zero, depending on the method.
 */
package com.ralvodor.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.ralvodor.other.OaidHelper;
import com.ralvodor.permission.PermissionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Static helpers that read network, storage, CPU, kernel and telephony details; the NET_*
 * constants are the codes returned by getNetworkType.
 */
public class SystemInfo {
    /**
     * NET_UNKNOWN equals the 0 that getNetworkType starts from, so an unmatched mobile type
     * reports it. NET_NONE is the only negative code.
     */
    public static final int NET_UNKNOWN = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_NONE = -1;

    /**
     * Without READ_PHONE_STATE or without an available network, returns NET_NONE. Wi-Fi gives
     * NET_WIFI. Any other connection type, such as Ethernet, also gives NET_NONE.
     */
    public static int getNetworkType(Context context){
        if (!PermissionManager.getInstance().hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return NET_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        TelephonyManager telMng = (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);
        int net = telMng.getNetworkType();
        int PHONE_SIGN = 0;
        if (networkInfo != null && networkInfo.isAvailable()) {// 有网络
            int network_type = networkInfo.getType();
            if (network_type == ConnectivityManager.TYPE_WIFI) {// 判断是否为wifi
                PHONE_SIGN = NET_WIFI;
            } else if (network_type == ConnectivityManager.TYPE_MOBILE) {// 判断是否为移动网络
                // Mobile networks are classed by the telephony network type: an active mobile link
                // with NETWORK_TYPE_HSPAP gives NET_3G. Types not listed in any case keep the
                // starting 0, which is NET_UNKNOWN.
                switch (net) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:{
                        PHONE_SIGN = NET_UNKNOWN;
                        break;
                    }
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN://集群网络
                    case TelephonyManager.NETWORK_TYPE_GPRS:{
                        PHONE_SIGN = NET_2G;
                        break;
                    }
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        PHONE_SIGN = NET_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE://4g
                        PHONE_SIGN = NET_4G;
                        break;
                }
            } else {
                PHONE_SIGN = NET_NONE;
            }
        } else {// 无网络
            PHONE_SIGN = NET_NONE;
        }
        return PHONE_SIGN;
    }
    /**
     * Uses a narrower mapping than getNetworkType, so types such as HSPA or IDEN fall through to
     * "未知". Returns an empty string without READ_PHONE_STATE.
     */
    private String getNetworkTypeName(Context context) {
        if (!PermissionManager.getInstance().hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tm.getNetworkType();
        String strNetworkType = "";
        if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                || networkType == TelephonyManager.NETWORK_TYPE_CDMA
                ) {
            strNetworkType = "2G";
        } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
            strNetworkType = "3G";
        } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
            strNetworkType = "4G";
        } else {
            strNetworkType = "未知";
        }

        return strNetworkType;
    }
    public SystemInfo() {
    }

    /**
     * Runs cat on cpu0's cpuinfo_max_freq and appends its output in 24-byte chunks. The final trim
     * strips whitespace around the number, which cpufreq reports in kHz. An IOException, such as a
     * failure to start the process, gives "N/A".
     */
    public static String getCpuMaxFreq() {
        String result = "";
        InputStream is = null;
        try {
            java.lang.Process process = null;
            String[] args =
                    {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder builder = new ProcessBuilder(args);
            process = builder.start();
            is = process.getInputStream();
            byte[] re = new byte[24];
            while (is.read(re) != -1) {
                result = result + new String(re);
            }
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();

    }

    /**
     * Same process as getCpuMaxFreq, reading cpuinfo_min_freq.
     */
    public static String getCpuMinFreq() {
        String result = "";
        InputStream is = null;
        try {
            java.lang.Process process = null;
            String[] args =
                    {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            ProcessBuilder builder = new ProcessBuilder(args);
            process = builder.start();
            is = process.getInputStream();
            byte[] re = new byte[24];
            while (is.read(re) != -1) {
                result = result + new String(re);
            }
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();

    }

    /**
     * Returns six pipe-separated fields: the four placeholders, then SD card total and free bytes.
     * With 64 GiB total and 10 GiB free it reads _|_|_|_|68719476736|10737418240, and with no
     * mounted card the last two are 0.
     */
    public static String getMemoryInfo(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // ram and rom sizes are not collected and stay as placeholders
        String ram_total = "_";
        String ram_free = "_";
        String rom_total = "_";
        String rom_free = "_";

        stringBuilder.append(ram_total).append("|");
        stringBuilder.append(ram_free).append("|");
        stringBuilder.append(rom_total).append("|");
        stringBuilder.append(rom_free).append("|");

        // Each getSdCardSpace call runs its own StatFs query.
        long sd_total = getSdCardSpace()[0];
        long sd_free = getSdCardSpace()[1];
        stringBuilder.append(sd_total).append("|");
        stringBuilder.append(sd_free);

        //get memory info

        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(info);

        List<ActivityManager.RunningAppProcessInfo> runapplist = mActivityManager.getRunningAppProcesses();

        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runapplist) {
            pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
        }

        Iterator<Integer> keys = pidMap.keySet().iterator();
        while (keys.hasNext()) {
            mActivityManager.getProcessMemoryInfo(new int[]{keys.next()});
        }

        return stringBuilder.toString();
    }

    /**
     * Reads the first line of cpu0's scaling_cur_freq directly and trims it. Any I/O failure
     * leaves "N/A".
     */
    public static String getCurrentCpuFreq() {
        String result = "N/A";
        try {
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            result = text.trim();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Splits the first line of /proc/cpuinfo at the first colon and the whitespace after it, and
     * returns the rest. "Processor\t: ARMv7 Processor rev 3 (v7l)" gives "ARMv7 Processor rev 3
     * (v7l)". Returns null when the file can't be read.
     */
    public static String getCpuModel() {

        String[] arrayOfString;
        String cpuModel = null;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            arrayOfString = br.readLine().split(":\\s+", 2);
            for (int i = 0; i < arrayOfString.length; i++) {
            }
            cpuModel = arrayOfString[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuModel;
    }

    public void readMemInfo() {
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {total, available} bytes of the data partition. Available is free blocks times block
     * size: 1,000 blocks of 4,096 bytes give 4,096,000.
     */
    public long[] getDataDiskSpace() {

        long[] result = new long[2];
        result[0] = getDataTotalSize();

        File diskpath = android.os.Environment.getDataDirectory();
        StatFs stat = new StatFs(diskpath.getPath());

        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        result[1] = availableBlocks * blockSize;

        String[] version = getSystemVersionInfo();
        return result;
    }


    /**
     * Total size is block count times block size, computed as long so large partitions don't
     * overflow int.
     */
    public long getDataTotalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 获取系统SDCARD的空间
     *
     * @return long[0] 系统SDCARD总空间, long[1] 系统SDCARD剩下空间
     */
    public static long[] getSdCardSpace() {
        long[] result = new long[2];
        String state = Environment.getExternalStorageState();

        // When external storage isn't mounted, both entries stay 0.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            result[0] = blockCount * blockSize;
            result[1] = blockSize * availCount;
        }
        return result;
    }

    /**
     * Each of the four fields starts as the string "null". The first becomes the third
     * whitespace-separated token of /proc/version, which is "4.9.186" in "Linux version 4.9.186
     * ...". The others are the Android release, model and display build, and they are filled even
     * when the file can't be read.
     */
    public static String[] getSystemVersionInfo() {
        String[] version = {"null", "null", "null", "null"};
        try {
            FileReader fr = new FileReader("/proc/version");
            BufferedReader br = new BufferedReader(fr, 8192);
            String temp[] = br.readLine().split("\\s+");
            version[0] = temp[2];
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        version[1] = Build.VERSION.RELEASE; // 系统版本
        version[2] = Build.MODEL; // 手机型号
        version[3] = Build.DISPLAY; // 固件版本
        return version;
    }

    /**
     * Returns an empty string without READ_PHONE_STATE. Each identifier getter has its own try
     * block, so one failure leaves only that field empty. A getter that returns null prints as
     * "null" in the result. Fields are joined as name = value, each followed by a pipe, and the
     * phone number appears twice, as phoneNum and as Line1Number.
     */
    public static String getPhoneInfo(Context context) {
        if (!PermissionManager.getInstance().hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String device_Id = "", phoneNum = "", softwareVersion = "", subscriberId = "", simSN = "", voicemail = "";

        if (PermissionManager.getInstance().hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            //imei
            try {
                device_Id = tm.getDeviceId();
            } catch (Exception e) {
            }

            //手机号
            try {
                phoneNum = tm.getLine1Number();
            } catch (Exception e) {
            }

            try {
                softwareVersion = tm.getDeviceSoftwareVersion();
            } catch (Exception e) {
            }

            //sim卡序列号
            try {
                simSN = tm.getSimSerialNumber();
            } catch (Exception e) {
            }

            //imsi
            try {
                subscriberId = tm.getSubscriberId();
            } catch (Exception e) {
            }

            //语音邮件号
            try {
                voicemail = tm.getVoiceMailNumber();
            } catch (Exception e) {
            }
        }

        String info = "DeviceId(IMEI) = " + device_Id +
                "|phoneNum = " + phoneNum +
                "|sdk = " + Build.VERSION.SDK +
                "|model = " + Build.MODEL +
                "|release = " + Build.VERSION.RELEASE +
                "|DeviceSoftwareVersion = " + softwareVersion +
                "|Line1Number = " + phoneNum +
                "|NetworkCountryIso = " + tm.getNetworkCountryIso() +
                "|NetworkOperator = " + tm.getNetworkOperator() +
                "|NetworkOperatorName = " + tm.getNetworkOperatorName() +
                "|NetworkType = " + tm.getNetworkType() +
                "|PhoneType = " + tm.getPhoneType() +
                "|SimCountryIso = " + tm.getSimCountryIso() +
                "|SimOperator = " + tm.getSimOperator() +
                "|SimOperatorName = " + tm.getSimOperatorName() +
                "|SimSerialNumber = " + simSN +
                "|SimState = " + tm.getSimState() +
                "|SubscriberId(IMSI) = " + subscriberId +
                "|VoiceMailNumber = " + voicemail +
                "|sdCardInfoTotal = " + getSdCardSpace()[0] +
                "|sdCardInfoAvailBlocks = " + getSdCardSpace()[1] +
                "|";
        return info;

    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
        }
    };

    /**
     * Whole hours and leftover minutes since boot, each followed by a space. 3,725 seconds gives h
     * = 1 and m = 62 % 60 = 2, returned as "1 2 ". A zero uptime is raised to one second.
     */
    private String getUptime() {
        long uptime = SystemClock.elapsedRealtime() / 1000;
        if (uptime == 0) uptime = 1;
        int m = (int) ((uptime / 60) % 60);
        int h = (int) (uptime / 3600);
        return "" + h + " " + m + " ";
    }

    /**
     * 设备标识符(oaid)
     *
     * @param context 上下文
     * @return oaid
     */
    public static String getOaid(Context context) {
        return OaidHelper.getInstance().getOaid();
    }

}
