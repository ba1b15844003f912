/*
 * Chooses a status bar implementation: the API level gives a first guess, then the lowercased
 * Build.BRAND overrides it when it starts with BRANDS[0] or BRANDS[1]. The chosen type is cached
 * in a static field, so the brand check and the getprop process run once per process, while each
 * create call still returns a new instance. For example, a BRANDS[0] device whose version name
 * property reads V8 gets MiuiStatusBar at any API level, and a BRANDS[1] device always gets
 * MeizuStatusBar.
 */
package com.ralvodor.sharelibrary.statusbar;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class StatusBarFactory {


    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_MIUI = 1;
    private static final int TYPE_MEIZU = 2;
    private static final int TYPE_MARSHMALLOW = 3;
    private static final int TYPE_KITKAT = 4;

    private static String[] BRANDS = new String[]{"xiaomi", "meizu", "vivo", "samsung", "huawei", "google", "smartisan", "honor"};
    private static String OPPO_BRAND = "oppo";
    /**
     * -1 means detection has not run yet; every later value is one of the TYPE constants.
     */
    private static int cachedType = -1;

    public static StatusBarImpl create() {

        return detect();

    }

    private static StatusBarImpl detect() {
        if (cachedType == -1) {
            String brand = Build.BRAND;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cachedType = TYPE_MARSHMALLOW;
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                cachedType = TYPE_KITKAT;
            } else {
                cachedType = TYPE_DEFAULT;
            }
            if (TextUtils.isEmpty(brand)) {
            } else if (brand.toLowerCase().startsWith(BRANDS[0])) {
                // MIUI V9 is handled like stock Android M
                if (TextUtils.equals("V9", getSystemProperty())) {
                    cachedType = TYPE_MARSHMALLOW;
                } else {
                    cachedType = TYPE_MIUI;
                }
            } else if (brand.toLowerCase().startsWith(BRANDS[1])) {
                cachedType = TYPE_MEIZU;
            }
        }

        switch (cachedType) {
            case TYPE_MIUI:
                return new MiuiStatusBar();
            case TYPE_MEIZU:
                return new MeizuStatusBar();
            case TYPE_MARSHMALLOW:
                return new MarshmallowStatusBar();
            case TYPE_KITKAT:
                return new ContrastStatusBar();
            default:
                return new DefaultStatusBar();
        }
    }

    public static String getSystemProperty() {
        BufferedReader input = null;
        String errorResult = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + MIUI_VERSION_NAME_PROP);
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            String result = "";
            // readLine gives the first output line of getprop, or null if the command printed
            // nothing; an IOException also ends in null.
            result = input.readLine();
            return result;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return errorResult;
    }
}
