/*
 * Builds the prompts shown when a permission or notifications are off, and opens the matching
 * system screens. Below Android 6.0 the permission prompt only explains and closes; from 6.0 its
 * confirm button opens the system application settings list. The notification prompts open this
 * app's notification settings from 4.4 onward and report display, setting and close events through
 * AnalyticsTracker.
 */
package com.ralvodor.sharelibrary.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.dialog.ActionSheetDialog;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

public class PermissionDialogHelper {

    public static void showPermissionTip(Context context, String permissionName, int permissionMessageResId) {
        showPermissionTipDialog(context, permissionName, context.getString(permissionMessageResId));
    }

    public static void showPermissionTipDialog(final Context context, String permissionName, String permissionMessage) {
        boolean isLessThanM = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        // Concatenation turns a null name or message into a non-null String before formatting.
        permissionName = "" + permissionName;
        permissionMessage = "" + permissionMessage;
        String permissionTip = isLessThanM ? context.getString(R.string.bm_permission_tip, getAppLabel(context), permissionName, permissionMessage)
                : context.getString(R.string.bm_permission_tip_m, getAppLabel(context), permissionName, permissionMessage);
        final DialogConfirmBean bean = new DialogConfirmBean();
        final ConfirmDialog dialog = new ConfirmDialog(context);
        bean.mTitle = "权限提示";
        bean.mContent = permissionTip;
        bean.mOkText = isLessThanM ? "确定" : "去设置";
        // Pre-6.0 gets the 确定 text and button type 1, otherwise 去设置 and type 0. The same flag
        // decides in the click handler whether confirm opens settings.
        bean.btnType = isLessThanM ? 1 : 0;
        final boolean finalIsLessThanM = isLessThanM;
        bean.mOnClickBtn = new ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int isok) {
                // The handler treats isok 1 as confirm, and every click, confirm or not, dismisses
                // the dialog.
                if (isok == 1 && !finalIsLessThanM) {
                    try {
                        // This action opens the general application list, not this app's own
                        // details page.
                        Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showBottomToast("跳转权限设置界面失败，请尝试自行去设置界面打开权限");
                    }
                }
                dialog.dismiss();
            }

        };
        dialog.setBean(bean);
        dialog.show();
    }

    private static String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as literal text, held in nonLocalizedLabel.
        return labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(labelRes);
    }

    public static void showNotificationDialog(@NonNull final Context context, @Nullable String title, @Nullable String content) {
        final boolean isLessThanKiK = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

        String permissionTip = context.getString(R.string.bm_notification_permission_tip);
        final DialogConfirmBean bean = new DialogConfirmBean();
        final ConfirmDialog dialog = new ConfirmDialog(context);
        bean.mTitle = title == null ? "通知权限提示" : title;
        bean.mContent = content == null ? permissionTip : content;
        bean.mOkText = isLessThanKiK ? "确定" : "设置开启";
        bean.btnType = isLessThanKiK ? 1 : 0;
        bean.setContentGravity(Gravity.LEFT);
        bean.mOnClickBtn = new ButtonClickListener() {
            @Override
            public void onButtonClick(View view, int isok) {
                // Any non-confirm click is tracked as a close; below 4.4, confirm just dismisses
                // without an event.
                if (isok != 1) {
                    AnalyticsTracker.trackEvent(context, R.string.event_push_windows_close);
                } else if (!isLessThanKiK) {
                    // 设置
                    openAppNotificationSettings(context);
                    AnalyticsTracker.trackEvent(context, R.string.event_push_windows_setting);
                }
                dialog.dismiss();
            }

        };
        dialog.setBean(bean);
        dialog.show();
        // The display event is tracked once per call, after show.
        AnalyticsTracker.trackEvent(context, R.string.event_push_windows_display);
    }

    public static void showNotificationSettingsDialog(final Context context) {
        final boolean isLessThanKiK = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        // Built with both cancelable and outside-touch cancel turned off. On click it opens
        // notification settings from 4.4 onward, and no close event is tracked.
        new ActionSheetDialog.ActionSheetBuilder(context).setCancelable(false).setCanceledOnTouchOutside(false).setListener(new ActionSheetDialog.ActionSheetClickListener() {
            @Override
            public void onClick() {
                if (!isLessThanKiK) {
                    // 设置
                    openAppNotificationSettings(context);
                    AnalyticsTracker.trackEvent(context, R.string.event_push_windows_setting);
                }
            }
        }).build().show();

    }

    /**
     * From 5.0 it sends the notification-settings action with the legacy app_package and app_uid
     * extras plus android.provider.extra.APP_PACKAGE, the key read from 8.0. On 4.4 it opens the
     * app details page, and on other older versions nothing starts. A failure to start shows a
     * toast. Unlike NotificationPermissionHelper.openNotificationSettings, 8.0 and later also get
     * the notification screen here.
     */
    private static void openAppNotificationSettings(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                context.startActivity(intent);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            ToastUtils.showBottomToast("跳转通知权限设置界面失败，请尝试自行去手机设置里打开通知权限");
        }

    }
}
