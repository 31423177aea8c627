/*
 * Builds the app's network and notice dialogs with AlertDialog.Builder. The two build methods
 * return an unshown Dialog whose buttons are wired to fixed actions, such as opening system
 * settings or ending the process. showNetErrorDialog and showWlanDialog instead attach the
 * caller's click listeners and display at once, and showFreeDialog shows a one-button notice.
 * createProgressDialog only configures a ProgressDialog, while showConfirmDialog assembles a
 * dialog from optional resource ids and listeners.
 */
package com.solvito.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.solvito.R;

public class DialogUtil {
    /**
     * 网络异常的时候，显示网络异常对话框。可以打开网络设置，或者取消
     */
    public static Dialog buildNetworkErrorDialog(final Activity activity) {
        // The returned dialog is not shown; the caller must call show() while the activity is
        // still alive, since its window hosts the dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle("初始化失败，请检查网络是否正常")
                .setMessage("没有找到可用的网络，请确认WLAN、3G、2G至少一项可以使用");
        // Cancelable, so a back press dismisses it the same way as the cancel button.
        b.setCancelable(true);
        b.setPositiveButton("网络设置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // API level 11 and above get the general settings screen; level 10 and
                        // below go straight to the wireless settings screen.
                        if (Build.VERSION.SDK_INT > 10) {
                            activity.startActivity(new Intent(
                                    android.provider.Settings.ACTION_SETTINGS));
                        } else {
                            activity.startActivity(new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                }).setNeutralButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        return b.create();
    }


    /**
     * 3G、2G网络的时候，显示流量提示对话框。可以继续使用，切换网络，或者退出应用
     */
    public static Dialog build3G_2GDialog(final Activity activity) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle("友好提示")
                .setMessage("您正在使用3G/2G网络访问应用，建议使用WLAN减少流量费用！");
        b.setCancelable(true);
        b.setPositiveButton("继续使用",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).setNeutralButton("切换网络",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (Build.VERSION.SDK_INT > 10) {
                            activity.startActivity(new Intent(
                                    android.provider.Settings.ACTION_SETTINGS));
                        } else {
                            activity.startActivity(new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                }).setNegativeButton("退出应用",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the whole process at once; activity lifecycle callbacks such as
                        // onDestroy do not run first.
                        System.exit(0);
                    }
                });
        return b.create();
    }

    /**
     * @param context
     * @param wlanListener 设置网络事件
     * @param cancelListener 取消事件
     */
    public static void showNetErrorDialog(final Context context,
                                          DialogInterface.OnClickListener wlanListener,
                                          DialogInterface.OnClickListener cancelListener) {
        // Unlike buildNetworkErrorDialog, the button actions belong entirely to the caller; a null
        // listener still shows the button, and clicking it just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("初始化失败，请检查网络是否正常")
                .setMessage("没有找到可用的网络，请确认WLAN、3G、2G至少一项可以使用")
                .setCancelable(true)
                .setPositiveButton("网络设置", wlanListener)
                .setNeutralButton("取消", cancelListener)
                .create()
                .show();
    }
    
    public static void showWlanDialog(final Context context,
                                      DialogInterface.OnClickListener continueListener,
                                      DialogInterface.OnClickListener wlanListener) {
        new AlertDialog.Builder(context)
                .setTitle("友好提示")
                .setMessage("您正在使用3G/2G网络访问应用，建议使用WLAN减少流量费用！")
                .setCancelable(true)
                .setPositiveButton("继续使用", continueListener)
                .setNeutralButton("切换网络", wlanListener)
                .create()
                .show();
    }

    /**
     * Single-button notice whose button only cancels, so no outcome reaches the caller.
     */
    public static void showFreeDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("友好提示")
                .setMessage("该课程为收费课程，请登录考试吧网校购买后收看！")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    public static ProgressDialog createProgressDialog(Context context,
                                                      int resid,
                                                      boolean CanceledOnTouchOutside,
                                                      boolean Indeterminate,
                                                      boolean cancelable) {

        // Returned unshown; the caller decides when to show and dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);

        // The string is resolved here, so resid must be a valid string resource id or getString
        // throws.
        dialog.setMessage(context.getString(resid));

        dialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        dialog.setIndeterminate(Indeterminate);
        dialog.setCancelable(cancelable);
        return dialog;
    }
    
  

    public static void showConfirmDialog(Context context, int icon, int title, int msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Resource ids are positive, so passing 0 or any value below 1 skips that part; for
        // example, title 0 with msg set gives a dialog with a message and no title.
        if (title > 0) {
            builder.setTitle(title);
        }

        if (icon > 0) {
            builder.setIcon(icon);
        }

        if (msg > 0) {
            builder.setMessage(msg);
        }

        // A button appears only when its listener is given; with both null the dialog has no
        // buttons and closes only by back press, since the builder is cancelable by default.
        if (positiveListener != null) {
            builder.setPositiveButton(R.string.ok, positiveListener);
        }

        if (negativeListener != null) {
            builder.setNegativeButton(R.string.cancel, negativeListener);
        }

        builder.create().show();
    }
}
