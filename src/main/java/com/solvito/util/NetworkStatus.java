/*
 * Builds two non-cancelable alert dialogs tied to specific screens. The first is a no-network
 * dialog for the login screen whose settings button also reloads login info. The second is a
 * mobile-data warning that can go on to start the player for a given video. Both are returned
 * unshown, and both open system settings by API level in the same way as DialogUtil.
 */
package com.solvito.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.solvito.R;
import com.solvito.activity.LoginActivity;

public class NetworkStatus {
    /**
     * 网络异常的时候，显示网络异常对话框。可以打开网络设置并重新加载登录信息，或者取消
     */
    public static Dialog buildNetworkErrorDialog(final Activity activity) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle("初始化失败，请检查网络是否正常")
                .setMessage("没有找到可用的网络，请确认WLAN、3G、2G至少一项可以使用");
        // Not cancelable, so a back press does not close it; only its two buttons do.
        b.setCancelable(false);
        b.setIcon(R.drawable.exam8icon);
        b.setPositiveButton("网络设置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (Build.VERSION.SDK_INT > 10) {
                            activity.startActivity(new Intent(
                                    android.provider.Settings.ACTION_SETTINGS));
                        } else {
                            activity.startActivity(new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        }
                        // The activity passed in must be a LoginActivity, or this cast throws
                        // ClassCastException on click. loadLoginInfo runs right after settings is
                        // launched, not when the user comes back from it.
                        LoginActivity login = (LoginActivity) activity;
                        login.loadLoginInfo();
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
     * 3G、2G网络的时候，显示流量提示对话框。可以继续播放，切换网络，或者取消
     */
    public static Dialog build3G_2GDialog(final Activity activity, final String vid, final String uid) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle("友好提示")
                .setMessage("您正在使用3G/2G网络访问应用，建议使用WLAN减少流量费用！");
        b.setIcon(R.drawable.exam8icon);
        // Non-cancelable, so the user must choose one of the three buttons.
        b.setCancelable(false);
        b.setPositiveButton("继续使用",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Continuing closes the dialog and starts PlayerActivity with the vid and
                        // uid captured when the dialog was built.
                        dialog.cancel();
                        IntentUtil.startPlayerActivity(activity, vid, uid);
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
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog, and nothing is played.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        return b.create();
    }

}
