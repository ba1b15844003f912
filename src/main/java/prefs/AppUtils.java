/*
 * Static Android helpers shared across screens. They cover status-bar and navigation-bar probing
 * by device brand, screen metrics, image decoding and compression to JPEG and Base64, network and
 * foreground checks, EditText validation that moves focus to the failing field, and small
 * formatters for dates, sizes and version numbers. There is no instance state; the only fields are
 * the fixed brand prefixes read by isListedBrand and setStatusBarDark. Images flow from
 * encodeImageBase64 through compressImageFile and calculateInSampleSize to compressBitmap, and
 * compressImageFile and getScaledBitmap cast their Context to Activity. logout chains a server
 * request, push shutdown, cookie and user-data clearing and a jump to the login screen.
 */
package prefs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.igexin.PushHelper;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.DateUtils;
import com.ralvodor.sharelibrary.view.TextFont;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Lower-case prefixes compared against Build.BRAND. isListedBrand scans every entry, while
     * setStatusBarDark picks its handler by the entries at index 0 and 1, so reordering the array
     * changes which reflection path runs.
     */
    private static String[] brands = {"", "", "vivo", "samsung", "", "google", "smartisan", "honor"};

    /**
     * Checked before the brands list, so a brand starting with this prefix is reported as not
     * listed even if a list entry would also match it.
     */
    private static String oppoBrand = "oppo";

    /**
     * Returns false for an empty brand, then lower-cases it and returns true on the first list
     * entry that is a prefix of it. Matching is by prefix, not equality, and the brand is logged
     * only when nothing matched.
     */
    public static boolean isListedBrand() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        if (brand.toLowerCase().startsWith(AppUtils.oppoBrand)) {
            return false;
        }

        int length = brands.length;
        for (int i = 0; i < length; i++) {
            if (brand.toLowerCase().startsWith(brands[i])) {
                return true;
            }
        }
        AppLog.logDebug("brand==" + brand);
        return false;
    }

    /**
     * Returns true whenever Build.BRAND is non-empty, whether or not a reflection call ran or
     * succeeded, because the setters' results are discarded. Only dark mode is ever requested
     * here.
     */
    public static boolean setStatusBarDark(Activity activity) {
        boolean res = false;
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            res = true;
            if (brand.toLowerCase().startsWith(brands[0])) {
                setMiuiStatusBarDark(activity, true);
            } else if (brand.toLowerCase().startsWith(brands[1])) {
                setMeizuStatusBarDark(activity, true);
            }

            AppLog.logDebug("brand == " + brand);
        }
        return res;
    }

    /**
     * Toggles one bit in an int field of the window's LayoutParams through reflection: the bit
     * comes from a static field, the current flags from an instance field, and the result is
     * written back. Example: flags 0b0100 with bit 0b0010 become 0b0110 when dark and stay 0b0100
     * when clearing. A null activity or any reflection failure leaves the window untouched and
     * returns false.
     */
    public static boolean setMeizuStatusBarDark(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Editing the LayoutParams object has no visible effect until it is handed back to
                // the window here.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Loads a LayoutParams class by name, reads a static flag from it and calls the window's
     * setExtraFlags(value, mask) with that flag as the mask, so only that bit changes: dark sets
     * it, otherwise it is cleared. Returns false when the class, field or method is absent; a null
     * activity throws before the try block.
     */
    public static boolean setMiuiStatusBarDark(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Emulator builds, whose fingerprint starts with "generic", always count as having a
     * navigation bar. Otherwise the framework's config_showNavigationBar boolean is the default,
     * false when that resource id is 0. A system property read through the hidden
     * SystemProperties.get can override it: "1" forces false, "0" forces true, and any other value
     * or a reflection failure keeps the resource value.
     */
    public static boolean hasNavigationBar(Context context) {
        if (Build.FINGERPRINT.startsWith("generic"))
            return true;
        else {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasNavBar = false;
            if (id > 0)
                hasNavBar = resources.getBoolean(id);
            try {
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "");
                if ("1".equals(navBarOverride)) {
                    hasNavBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavBar = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hasNavBar;
        }
    }

    /**
     * Forces font scale 1.0 on this context's Resources so sp sizes ignore the user's system
     * font-size setting. Views whose text sizes were already resolved keep them, so this has to
     * run before layouts are inflated.
     */
    public static void resetFontScale(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Reads the framework status_bar_height dimension in pixels; returns 0 when that resource does
     * not exist.
     */
    public static int getStatusBarHeight(Context ctx) {
        int result = 0;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Failures to start an activity, for example when no app handles the URI, are printed and
     * swallowed, so callers never see an exception.
     */
    public static void openViewIntent(Context context, Uri dataUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    dataUri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds this app's entry by comparing process names with the package name, so only the main
     * process counts, and reports background when its importance is anything but foreground.
     * Returns true when the ActivityManager is unavailable, and false when no entry matches or
     * when any exception is thrown, including one caused by a null process list.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = false;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return true;
            }

            List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    if (processInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isInBackground = true;
                    } else {
                        isInBackground = false;
                    }
                    break;
                }
            }

        } catch (Exception e) {
            isInBackground = false;
        }

        return isInBackground;
    }

    /**
     * Runs sign-out in a fixed order. The logout request carrying the openid from LocalPrefs is
     * built and sent with an empty callback before any local data is cleared. Then push is turned
     * off, cookies and user data are cleared, and the login screen opens with a logout=true extra
     * before this activity finishes.
     */
    public static void logout(Activity activity) {
        Context context = activity.getApplicationContext();
        RequestParam params = new RequestParam(false);
        params.addParam("openid", LocalPrefs.getString("", ""));
        ApiClient.getInstance().getApi3(R.string.parent_account_loginout, params,
                new EmptyHttpCallback());
        PushHelper.turnOffPush(context);
        PublicUtils.clearCookies(context);
        PublicUtils.clearUserData();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("logout", true);
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * Checks only that the string is non-empty and exactly 11 characters long; the characters
     * themselves are not inspected, so "abcdefghijk" passes.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11;
    }

    /**
     * Fills a list row. Text is shown or blanked. An empty left icon hides both the icon and its
     * container, while an empty right icon only blanks its text, so it keeps its space. The
     * number, right text and dot views are always hidden. A missing or differently typed view
     * throws inside the try, which prints the error and skips every later step.
     */
    public static void setItemText(View view, String leftIcon, String text, String rightIcon) {
        if (view == null)
            return;
        try {
            TextView tvItem = (TextView) view.findViewById(R.id.tv_item);
            if (!TextUtils.isEmpty(text)) {
                tvItem.setText(text);
            } else {
                tvItem.setText("");
            }
            TextFont tvLeftIcon = (TextFont) view.findViewById(R.id.tv_left_icon);
            if (!TextUtils.isEmpty(leftIcon)) {
                tvLeftIcon.setText(leftIcon);
            } else {
                tvLeftIcon.setVisibility(View.GONE);
                view.findViewById(R.id.ly_left_icon).setVisibility(View.GONE);
            }
            TextFont tvRightIcon = (TextFont) view.findViewById(R.id.tv_right_icon);
            if (!TextUtils.isEmpty(rightIcon)) {
                tvRightIcon.setText(rightIcon);
            } else {
                tvRightIcon.setText("");
            }
            view.findViewById(R.id.tv_num).setVisibility(View.GONE);
            view.findViewById(R.id.tv_right).setVisibility(View.GONE);
            view.findViewById(R.id.tv_circle_dot).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the string. When it is empty the resource is used, and when the resource is also 0
     * the view keeps its current text. The view must be a TextFont, otherwise the cast fails and
     * the error is only printed.
     */
    public static void setTextOrRes(Activity activity, int viewId, String text, int textRes) {
        if (activity == null || viewId == 0)
            return;
        try {
            TextFont textView = (TextFont) activity.findViewById(viewId);
            if (TextUtils.isEmpty(text)) {
                if (textRes != 0) {
                    textView.setText(textRes);
                }
            } else {
                textView.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared text_back view in the activity's layout; a null activity or resource 0 is
     * ignored, and a missing view is printed and ignored.
     */
    public static void setBackTitleRes(Activity activity, int resId) {
        if (activity == null || resId == 0)
            return;
        try {
            TextView tvBack = (TextView) activity.findViewById(R.id.text_back);
            tvBack.setText(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String counterpart of setBackTitleRes: an empty string leaves the existing back title
     * untouched instead of clearing it.
     */
    public static void setBackTitle(Activity activity, String text) {
        try {
            if (activity == null || TextUtils.isEmpty(text))
                return;
            TextView tvBack = (TextView) activity.findViewById(R.id.text_back);
            tvBack.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Build.VERSION.SDK_INT, the API level of the running system.
     */
    public static int getSdkVersion() {
        int sdkVersion = -1;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }

    /**
     * Returns {width, height} in pixels of the default display in its current orientation, so the
     * two values swap when the device rotates.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Density is the dp-to-pixel factor, for example 3.0 where 1dp covers 3 pixels.
     */
    public static float getScreenDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Returns an empty string when the image cannot be decoded. Base64.DEFAULT inserts line breaks
     * into the encoded output.
     */
    public static String encodeImageBase64(Context context, String imgFilePath) {
        byte[] data = compressImageFile(context, imgFilePath);// 读取图片字节数组
        if (data == null) {
            try {
                File file = new File(imgFilePath);
                long size = getFolderSize(file);
                formatFileSize(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return new String(Base64.encode(data, Base64.DEFAULT));
    }

    /**
     * Decodes the file subsampled toward the screen size, then re-encodes it as JPEG through
     * compressBitmap. The context must be an Activity because of the cast. Returns null when the
     * second decode fails, for example for a missing or non-image file.
     */
    public static byte[] compressImageFile(Context context, String imgFile) {
        int[] screenSize = getScreenSize((Activity) context);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        // 第一次调用BitmapFactory.decodeFile只是为了得到图片资源
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 将option的inJustDecodeBounds属性设置为true，那么在decodeFile的时候将不会创建图像对象
        // 那么就避免了该图片的内存分配，不会出现OOM的错误。
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile, options);
        // options经过了一次BitmapFactory.decode***()之后，他的outWidth，
        // outHeight，outMimeType属性都被赋了值，这样我们就可以通过这个属性来对图片进行统一的缩放；
        options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
        // Must be reset before the second decode; otherwise that decode would again read only the
        // bounds and return no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile, options);
        if (null == bitmap) {
            return null;
        }
        return compressBitmap(bitmap);
    }

    /**
     * Same two-pass decode as compressImageFile, but the limits are given in dp and converted with
     * the screen density: 100dp at density 3.0 becomes 300 pixels. The bitmap is returned without
     * JPEG compression and can still exceed the limits because the sample size is rounded.
     */
    public static Bitmap getScaledBitmap(Context context, String imgFile, int maxWidthDP,
                                         int maxHeightDP) {
        float scale = getScreenDensity((Activity) context);
        // 第一次调用BitmapFactory.decodeFile只是为了得到图片资源
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 将option的inJustDecodeBounds属性设置为true，那么在decodeFile的时候将不会创建图像对象
        // 那么就避免了该图片的内存分配，不会出现OOM的错误。
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile, options);
        // options经过了一次BitmapFactory.decode***()之后，他的outWidth，
        // outHeight，outMimeType属性都被赋了值，这样我们就可以通过这个属性来对图片进行统一的缩放；
        options.inSampleSize = calculateInSampleSize(options, (int) (maxWidthDP * scale),
                (int) (maxHeightDP * scale));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgFile, options);
    }

    /**
     * Grabs a frame from the video and then center-crops and scales it to width by height;
     * OPTIONS_RECYCLE_INPUT recycles the intermediate frame. dpi is passed as
     * createVideoThumbnail's kind argument. If the second call throws, the unscaled frame is
     * returned.
     */
    public static Bitmap getVideoThumbnail(String filePath, int width, int height, int dpi) {
        Bitmap bitmap = null;
        try {
            // 获取视频的缩略图
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, dpi);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 以JPEG质量80压缩bitmap，并回收原bitmap
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        // The copy is compressed before the original is recycled, so the bytes are captured first.
        // Callers must not draw or reuse the bitmap they passed in afterwards.
        int options = 80;
        Bitmap bmp = Bitmap.createBitmap(bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        bitmap.recycle();
        return baos.toByteArray();
    }

    /**
     * Picks one ratio from the longer side only. When either side exceeds its limit,
     * width/reqWidth is used for landscape images and height/reqHeight otherwise, rounded to
     * nearest. Example: 4000x3000 against 1080x1920 gives round(3.70) = 4, while 1000x800 within
     * the limits stays 1. Because of rounding a side can remain above its limit (1400/1080 rounds
     * to 1), and BitmapFactory rounds values that are not a power of two down to one.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            } else {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }
        }

        return inSampleSize;
    }

    /**
     * A null context, a missing ConnectivityManager or no active network all give false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
                if (netWorkInfo != null && netWorkInfo.isConnected()) {
                    isConnected = true;
                }
            }
        }
        return isConnected;
    }

    /**
     * Compares the active network's type name with "WIFI" without checking isConnected, so a Wi-Fi
     * network that is still connecting counts. A null context throws NullPointerException.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        return netWorkInfo != null && "WIFI".equalsIgnoreCase(netWorkInfo.getTypeName());
    }

    /**
     * Formats the current time in the device's default time zone as yyyy-MM-dd HH:mm:ss.
     */
    public static String getCurrentDateTime() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        String strDateTime = formatter.format(curDate);
        if (null == strDateTime || "".equalsIgnoreCase(strDateTime)) {
            return "";
        }
        return strDateTime;
    }

    /**
     * The input is in seconds and is multiplied by 1000 into a Date. "00:00" is returned when the
     * formatted text is null or empty.
     */
    public static String formatDuration(String timeLong) {
        SimpleDateFormat formatter = new SimpleDateFormat("");
        long lTimeLong = StringUtils.parseLongOrZero(timeLong);
        Date curDate = new Date(lTimeLong * 1000);
        String strTimeDiff = formatter.format(curDate);
        if (null == strTimeDiff || "".equalsIgnoreCase(strTimeDiff)) {
            return "00:00";
        }
        return strTimeDiff;
    }

    /**
     * Lower-cases Build.MODEL using the default locale.
     */
    public static String getDeviceModel() {
        String deviceModel = android.os.Build.MODEL;
        return deviceModel.toLowerCase();
    }

    /**
     * Logs under the tag parentapp; concatenating with "" turns a null argument into the text null
     * instead of throwing.
     */
    public static void logError(Object error) {
        Log.e("parentapp", error + "");
    }

    public static void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Throws NullPointerException when viewId is not in the activity's current layout.
     */
    public static void setViewVisibilityById(Activity activity, int viewId, int visibility) {
        activity.findViewById(viewId).setVisibility(visibility);
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed, so the caller owns
     * both, and a read or write error stops the copy part-way without telling the caller.
     */
    public static void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buffer = new byte[1024];
            int c;
            while ((c = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, c);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the default locale with grouping off and up to 100 fraction digits, so in an English
     * locale 1234567.25 becomes "1234567.25" rather than "1,234,567.25". The argument must be a
     * Number, otherwise Format.format throws IllegalArgumentException.
     */
    public static String formatNumber(Object number) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(100);
        // 不显示分组
        nf.setGroupingUsed(false);
        return nf.format(number);
    }

    /**
     * Sums file lengths recursively through subdirectories, and an empty directory gives 0.
     * listFiles returns null for a plain file or an unreadable directory, so such input throws
     * NullPointerException, which the throws clause passes to the caller.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * Divides by the power of 1024 matching the size's range and formats with two decimals,
     * appending no unit suffix. 0 returns an empty string. Example: 1536 bytes falls in the second
     * branch, 1536/1024 = 1.5, giving "1.50", while 512 bytes gives "512.00".
     */
    public static String formatFileSize(long size) {
        if (0 == size) {
            return "";
        }
        String ex = ".00";
        DecimalFormat df = new DecimalFormat('#' + ex);
        String filesizeString = "";
        if (size < 1024) {
            filesizeString = df.format((double) size) + "";
        } else if (size < 1048576) {
            filesizeString = df.format((double) size / 1024) + "";
        } else if (size < 1073741824) {
            filesizeString = df.format((double) size / 1048576) + "";
        } else {
            filesizeString = df.format((double) size / 1073741824) + "";
        }

        return filesizeString;
    }

    /**
     * Treats the last two decimal digits as the minor part: 312 gives "3.12", 305 gives "3.05",
     * and 300 gives "3.00", which becomes "3". 310 gives "3.10", not "3.1".
     */
    public static String formatVersionInt(int version) {
        int mod = version % 100;
        String formatVersion = "";
        if (mod >= 10) {
            formatVersion = (version / 100) + "." + mod;
        } else {
            formatVersion = (version / 100) + ".0" + mod;
            if (formatVersion.endsWith(".00")) {
                formatVersion = formatVersion.replace(".00", "");
            }
        }
        return formatVersion;
    }

    /**
     * Same rules as formatVersionInt on a long, for example 10001 gives "100.01" and 10000 gives
     * "100".
     */
    public static String formatVersionLong(long version) {
        long mod = version % 100;
        String formatVersion = "";
        if (mod >= 10) {
            formatVersion = (version / 100) + "." + mod;
        } else {
            formatVersion = (version / 100) + ".0" + mod;
            if (formatVersion.endsWith(".00")) {
                formatVersion = formatVersion.replace(".00", "");
            }
        }
        return formatVersion;
    }

    /**
     * Puts the cursor at the length of the trimmed text, which is the end only when the text has
     * no leading or trailing spaces; that length never exceeds the full length, so the selection
     * stays in range. A null text throws NullPointerException at trim.
     */
    public static void setEditText(EditText editText, String text) {
        editText.setText(text);
        editText.setSelection(text.trim().length());
    }

    /**
     * Fails when the trimmed input is empty or does not match the pattern, moving focus to the
     * field first; matches() requires the whole string to match.
     */
    public static boolean validateNotEmpty(Context context, EditText editText) {
        String inputText = editText.getText().toString().trim();
        boolean isMatches = matchesRegex("", inputText);

        // 输入长度非0验证
        if ("".equals(inputText.trim())) {
            editText.requestFocus();
            editText.setFocusableInTouchMode(true);
            return false;
        }
        else if (!isMatches) {
            editText.requestFocus();
            editText.setFocusableInTouchMode(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the same focus-on-failure rule, checking the pattern first, then emptiness, then a
     * 50-character maximum after trimming; 50 characters pass and 51 fail.
     */
    public static boolean validateInputLength(Context context, EditText editText) {
        String inputText = editText.getText().toString().trim();
        boolean isMatches = matchesRegex("", inputText);

        if (!isMatches) {
            editText.requestFocus();
            editText.setFocusableInTouchMode(true);
            return false;
        } else if ("".equals(inputText.trim())) {
            editText.requestFocus();
            editText.setFocusableInTouchMode(true);
            return false;
        }
        else if (inputText.length() > 50) {
            editText.requestFocus();
            editText.setFocusableInTouchMode(true);
            return false;
        } else {
            return true;
        }
    }

    // 最小2个字符，最大16个字符
    public static boolean isNicknameLengthValid(Context context, EditText editText) {
        // Checks only the 2-to-16 trimmed-character bound and does not move focus.
        String inputText = editText.getText().toString().trim();
        if ("".equals(inputText)) {
            return false;
        }
        if (inputText.length() < 2 || inputText.length() > 16) {
            return false;
        }
        return true;
    }

    // 最小2个字符，最大16个字符，且只允许单字节字符
    public static boolean validateNickname(Context context, EditText editText) {
        // Each failing check moves focus to the field before returning false, unlike
        // isNicknameLengthValid.
        String inputText = editText.getText().toString().trim();
        if ("".equals(inputText)) {
            editText.requestFocus();
            editText.setFocusableInTouchMode(true);
            return false;
        }
        if (inputText.length() < 2 || inputText.length() > 16) {
            editText.requestFocus();
            editText.setFocusableInTouchMode(true);
            return false;
        }
        // Android's default charset is UTF-8, so any non-ASCII character takes more than one byte
        // and the byte count exceeds the char count: "abé" has 3 chars but 4 bytes and is
        // rejected.
        if (inputText.getBytes().length > 0 && inputText.getBytes().length != inputText.length()) {
            editText.requestFocus();
            editText.setFocusableInTouchMode(true);
            return false;
        }

        return true;
    }

    /**
     * The check is inverted: the trimmed input is accepted only when none of the three patterns
     * matches, so each pattern describes a rejected form. On rejection focus moves to the field.
     */
    public static boolean validatePasswordFormat(Context context, EditText editText) {
        String inputText = editText.getText().toString().trim();
        if (!matchesRegex("", inputText)
                && !matchesRegex("",
                inputText)
                && !matchesRegex("",
                inputText)) {
            return true;
        }
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        return false;
    }

    /**
     * Returns 0 when any of the first three patterns matches. Otherwise it returns 2 when all
     * three of the second group match and 1 when any of them fails. Unlike validatePasswordFormat,
     * the input is not trimmed.
     */
    public static int getPasswordLevel(Context context, String inputText) {
        int pwdSecurityLevel = 0;
        if (!matchesRegex("", inputText)
                && !matchesRegex("", inputText)
                && !matchesRegex("",
                inputText)) {
            if (matchesRegex("", inputText)
                    && matchesRegex("", inputText)
                    && matchesRegex("", inputText)) {
                pwdSecurityLevel = 2;
            } else {
                pwdSecurityLevel = 1;
            }
        }

        return pwdSecurityLevel;
    }

    /**
     * 两次输入是否相同
     */
    public static boolean isSameText(Context context, EditText v1, EditText v2) {
        // Both values are trimmed before comparing, so "abc " equals "abc"; on a mismatch focus
        // goes to the first field.
        String val1 = v1.getText().toString().trim();
        String val2 = v2.getText().toString().trim();
        if (!val1.equals(val2)) {
            v1.requestFocus();
            v1.setFocusableInTouchMode(true);
            return false;
        }
        return true;
    }

    /**
     * 判断字符串是否符合正则表达式
     *
     * @param checkerRegex 正则表达式结构的字符串格式.
     * @param value        要判断的字符串.
     */
    public static boolean matchesRegex(String checkerRegex, String value) {
        // Compiles the pattern on every call and requires the entire value to match, not just a
        // substring; an invalid pattern throws PatternSyntaxException.
        return Pattern.compile(checkerRegex).matcher(value).matches();
    }

    /**
     * Builds the string with the platform default charset, UTF-8 on Android; malformed input makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static String decodeBase64(String base64Value) {
        return new String(Base64.decode(base64Value, Base64.DEFAULT));
    }

    public static void hideIfExpired(Context context, TextView tvCount, ImageView ivVipThumb, Long voucherValidTime) {
        // voucherValidTime is in seconds and is converted to milliseconds before the current time
        // is subtracted; a null value throws on unboxing.
        long diff = (long) (voucherValidTime * 1000l - System.currentTimeMillis());
        // Integer division truncates toward zero, so 36 hours remaining gives 1 day and 36 hours
        // past gives -1.
        final long days = (int) (diff / (1000 * 60 * 60 * 24));
        if (days < 1 && days >= 1) {
            tvCount.setVisibility(View.INVISIBLE);
            if (ivVipThumb != null)
                ivVipThumb.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Appends one white, horizontally centered 15sp TextView per string. Each gets weight 1, so in
     * a horizontal layout they share the width equally.
     */
    public static void addTextViews(Context context, String[] texts, LinearLayout linearLayout) {
        for (int i = 0; i < texts.length; i++) {
            TextView item = new TextView(context);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            item.setText(texts[i]);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(item);
        }
    }

    /**
     * timeLong is in seconds and is multiplied to milliseconds, then formatted as yyyy.MM.dd in
     * the default time zone, so 0 shows 1970.01.01 in UTC.
     */
    public static void setDateText(TextView tvTime, String timeLong) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        long lTimeLong = StringUtils.parseLongOrZero(timeLong);
        Date curDate = new Date(lTimeLong * 1000);
        String strDate = formatter.format(curDate);
        tvTime.setText((null == strDate || "".equalsIgnoreCase(strDate)) ? "" : strDate);
    }

    /**
     * Returns the text after the first newline up to the last newline at or before index length-5.
     * Example: "h\nbody\nend12" (length 12) searches back from index 7, finds the newline at 6 and
     * returns "body". Text with no newline gives end -1 and throws
     * StringIndexOutOfBoundsException.
     */
    public static String extractBetweenNewlines(String text) {
        return text.substring(text.indexOf("\n") + 1, text.lastIndexOf("\n", text.length() - 5));
    }

    /**
     * MediaPlayer.create returns null when it cannot prepare the URI, so the fallback treats the
     * URI's path as a file path and prepares synchronously. The duration in milliseconds is
     * truncated to whole seconds before formatting, so 125400 ms gives 125 s, and the player is
     * released before returning.
     */
    public static String getAudioDuration(Context context, Uri path) {
        int duration = 0;
        MediaPlayer mPlayer = null;
        mPlayer = MediaPlayer.create(context, path);
        if (null == mPlayer) {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(path.getPath());
                mPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        duration = mPlayer.getDuration();
        mPlayer.release();
        int second = duration / 1000;
        return DateUtils.formatSecondsAsMinutes(second);
    }

    /**
     * Returns the external storage root only when its state is MEDIA_MOUNTED, otherwise an empty
     * string.
     */
    public static String getSdcardPath() {
        // 判断sd卡是否存在
        boolean isSdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        // 获取根目录
        return isSdCardExist ? Environment.getExternalStorageDirectory()
                .getAbsolutePath() : "";
    }

}
