/*
 * Runs the settings screen. onAttach stores the activity, looks for a removable storage volume,
 * and registers this fragment as a logout listener; onDestroy unregisters it under the same key.
 * onCreateView binds the views, and one shared click listener sends each row, by view id, to login
 * or logout, background cache clearing, an update check, path selection, or another activity.
 * onActivityCreated ties the switch to the "nowifi" flag in the "settings" preferences.
 * reformLogoutUi sets the login/logout button from ExamApplication.mAccount; it runs on each
 * resume and whenever ExamHelper calls it.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.activity.AboutActivity;
import com.solvito.activity.FeedBackActivity;
import com.solvito.activity.SelectPathActivity;
import com.solvito.activity.WebviewExamActivity;
import com.solvito.db.ExamORM;
import com.solvito.listener.LogoutActionListener;
import com.solvito.util.DialogUtil;
import com.solvito.util.ExamHelper;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.StorageList;
import com.solvito.util.Utils;
import com.solvito.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * Implements LogoutActionListener so that ExamHelper can call reformLogoutUi after a login state
 * change.
 */
public class SettingFragment extends Fragment implements LogoutActionListener {
	
	private static final String TAG = SettingFragment.class.getSimpleName();

	/**
	 * Set in onAttach and used for every preference, dialog, toast and intent below.
	 */
	private Activity mActivity;
	private SwitchButton mCheckedTextTheme;
	private View aboutLayout, logOutLayout, feedBackLayout, newVersonLayout, mClearView, mDownloadMangerView;

	private RelativeLayout mPathLayout;
	private RelativeLayout mRecommendLayout;


	private ProgressDialog mProgressDialog;
	/**
	 * Stays empty when initPath finds no other non-empty volume; the path row then only shows a
	 * toast.
	 */
	private String mPathSd;
	private String mPathMobile;
	private Button loginOrlogout;

	private String qqStr;
	private TextView mTvVersion;
	
	/**
	 * Confirming logout first calls updateUserInfo, then clears the account in ExamApplication and
	 * Utils, sets the logout flag, and asks ExamHelper to refresh the logout UI.
	 */
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Utils.updateUserInfo(getActivity());
			ExamApplication.mAccount = null;
			Utils.setAccountName(null);
			Utils.setAccount(null);
			Utils.setLogout(mActivity, true);
			ExamHelper.refreshLogoutUI();
		}
	};

	/**
	 * Declining does nothing beyond the dialog's own dismissal.
	 */
	private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		initPath();
		// The same toString() key is passed to unRegisterLogoutListener in onDestroy, so the two
		// calls match.
		ExamHelper.registerLogoutListener(toString(), this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Defaults to true when the flag has never been stored.
		boolean IsNoWifiDownload = mActivity.getSharedPreferences("settings",
				Context.MODE_PRIVATE).getBoolean("nowifi", true);
		mCheckedTextTheme.setChecked(IsNoWifiDownload);
		mCheckedTextTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle is written at once with a synchronous commit.
						mActivity.getSharedPreferences("settings",
								Context.MODE_PRIVATE).edit()
								.putBoolean("nowifi", isChecked).commit();
						mCheckedTextTheme.setChecked(isChecked);
						MobclickAgent.onEvent(mActivity, "ClickSwitchButton");
					}
				});
	}
	
	//获取软件的版本号，这里是获取的是AndroidManifest.xml下的android:versionName
		public static String getVersionCode(Context context) {
			// Returned unchanged if the package lookup fails.
			String version = "0";
			PackageInfo pi;
			try {
				pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return version;
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ExamHelper.unRegisterLogoutListener(toString());
	}

	/**
	 * Keeps the last volume that exists, lists at least one entry, and differs from the primary
	 * path. Example: for volumes [/storage/emulated/0, /storage/sdcard1] with primary
	 * /storage/emulated/0, mPathSd becomes /storage/sdcard1. Empty or unreadable volumes, where
	 * listFiles returns null, are skipped.
	 */
	private void initPath() {
		mPathSd = "";
		mPathMobile = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		StorageList sl = new StorageList(mActivity);
		String[] paths = sl.getVolumePaths();
		for (int i = 0; i < paths.length; i++) {
			File f = new File(paths[i]);
			if (f.exists() && f.listFiles() != null
					&& f.listFiles().length > 0) {
				if (!f.getAbsolutePath().equals(mPathMobile)) {
					mPathSd = f.getAbsolutePath();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View setting = inflater.inflate(R.layout.settings_activity, null);
		setting.setBackgroundResource(android.R.color.white);
		findViews(setting);
		return setting;
	}

	private void findViews(View rootView) {
		rootView.findViewById(R.id.set_title_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// do nothing , only to consume the touch event

					}
				});
		mCheckedTextTheme = (SwitchButton) rootView.findViewById(R.id.checked_text_theme);
		mTvVersion = (TextView) rootView.findViewById(R.id.tv_version);
		// Built as HTML so that Html.fromHtml can colour the trailing phrase separately from the
		// version number.
		String versionText = "当前版本 v" + getVersionCode(mActivity) + "&nbsp;&nbsp;<font color='#1c85ba'>升级到最新版本</font>";
		mTvVersion.setText(Html.fromHtml(versionText));
		loginOrlogout = (Button) rootView.findViewById(R.id.loginOrlogout);
		mPathLayout = (RelativeLayout) rootView.findViewById(R.id.setting_path_rl);
		mRecommendLayout = (RelativeLayout) rootView.findViewById(R.id.setting_recommend_rl);
		mTextQQ = (TextView) rootView.findViewById(R.id.setting_qq_text);
		// The group text is shown only when the qqGroup preference is non-empty; otherwise the
		// view keeps its layout visibility.
		qqStr = MySharedPreferences.getMySharedPreferences(mActivity).getValue("qqGroup", "");
		if (!"".equals(qqStr)) {
			mTextQQ.setVisibility(View.VISIBLE);
			mTextQQ.setText("QQ交流群:" + qqStr);
		}
		aboutLayout = rootView.findViewById(R.id.setting_about_rl);
		logOutLayout = rootView.findViewById(R.id.setting_logout_rl);
		feedBackLayout = rootView.findViewById(R.id.setting_feedback_rl);
		mDownloadMangerView = rootView.findViewById(R.id.setting_download_manager_rl);
		newVersonLayout = rootView.findViewById(R.id.setting_newverson_detect);
		mClearView = rootView.findViewById(R.id.setting_clear_cache_container);
		setOnItemClickListener();
		// The back button is hidden here and given an empty listener.
		rootView.findViewById(R.id.back).setVisibility(View.GONE);
		rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//do nothing,只是要消费点击事件
			}
		});
	}

	private TextView mTextQQ;

	/**
	 * One listener instance is shared by all nine clickable views and tells them apart by id.
	 */
	private void setOnItemClickListener() {
		MyClickListener listener = new MyClickListener();
		loginOrlogout.setOnClickListener(listener);
		aboutLayout.setOnClickListener(listener);
		logOutLayout.setOnClickListener(listener);
		feedBackLayout.setOnClickListener(listener);
		mDownloadMangerView.setOnClickListener(listener);
		newVersonLayout.setOnClickListener(listener);
		mClearView.setOnClickListener(listener);
		mPathLayout.setOnClickListener(listener);
		mRecommendLayout.setOnClickListener(listener);
	}

	private class MyClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Created for every click, but only the branches that start an activity use it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.setting_logout_rl: // 注销按钮
				MobclickAgent.onEvent(mActivity, "ClickLoginOut");
				logout();
				break;
			case R.id.setting_clear_cache_container: // 清楚缓存
				MobclickAgent.onEvent(mActivity, "ClickClearCache");
				// The dialog shows before the work starts and is closed by the handler in
				// clearCache.
				showProcessDialog();
				clearCache();
				break;
			case R.id.setting_newverson_detect: // 检测新版本
				MobclickAgent.onEvent(mActivity, "ClickCheckNewVersion");
				showProcessDialog();
				// Each of statuses 0 to 3 cancels the dialog before reacting; any other status
				// leaves it open, though the dialog is cancelable.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(mActivity);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {

							@Override
							public void onUpdateReturned(
									int updateStatus,
									UpdateResponse updateInfo) {
								switch (updateStatus) {
								case 0: // has update
									cancelProgressDialog();
									UmengUpdateAgent.showUpdateDialog(
											mActivity, updateInfo);
									break;
								case 1: // has no update
									cancelProgressDialog();
									Toast.makeText(mActivity,
											"已是最新版本", Toast.LENGTH_SHORT)
											.show();
									break;
								case 2: // none wifi
									cancelProgressDialog();
									Toast.makeText(mActivity,
											"没有wifi连接， 只在wifi下更新",
											Toast.LENGTH_SHORT).show();
									break;
								case 3: // time out
									cancelProgressDialog();
									Toast.makeText(mActivity,
											"检查更新超时，请稍后重试", Toast.LENGTH_SHORT)
											.show();
									break;
								default:
									break;
								}
							}
						});
				break;
			case R.id.setting_path_rl: // 设置路径
				MobclickAgent.onEvent(mActivity, "ClickSettingPath");
				// An empty mPathSd means initPath found no separate volume.
				if ("".equals(mPathSd)) {
					Toast.makeText(mActivity,
							"您没有外置SD卡，无需设置", Toast.LENGTH_SHORT)
							.show();
				} else {
					intent.putExtra("SdCard", mPathSd);
					intent.setClass(mActivity,
							SelectPathActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.setting_download_manager_rl: // 下载管理
				MobclickAgent.onEvent(mActivity, "ClickDownManager");
				IntentUtil.startDownLoadActivity(mActivity);
				break;
			case R.id.setting_recommend_rl:
				MobclickAgent.onEvent(mActivity, "ClickAppRecommend");
				intent.setClass(mActivity, WebviewExamActivity.class);
				intent.putExtra("Type", "Recommend");
				startActivity(intent);
				break;
			case R.id.setting_feedback_rl: // 反馈
				MobclickAgent.onEvent(mActivity, "ClickFeedback");
				intent.setClass(mActivity, FeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_about_rl: // 关于我们
				MobclickAgent.onEvent(mActivity, "ClickAbort");
				intent.setClass(mActivity, AboutActivity.class);
				startActivity(intent);
				break;
			// Both this button and the logout row call logout(), which chooses between opening
			// login and asking to confirm.
			case R.id.loginOrlogout:
				logout();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each call builds a new dialog and overwrites the field, always with the detect_update
	 * message.
	 */
	private void showProcessDialog() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.detect_update));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		
	}

	/**
	 * Exceptions from cancel are swallowed; nulling the field turns a second call into a no-op.
	 */
	private void cancelProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	private void clearCache() {
		// The no-argument Handler binds to the calling thread's looper, here the UI thread of the
		// click, so the toasts run there.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				cancelProgressDialog();
				if (msg.what == 1) {
					Toast.makeText(mActivity, R.string.clear_cache_msg,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity,
							R.string.clear_cache_msg_failed, Toast.LENGTH_SHORT)
							.show();
				}
			}

		};
		// Cache clearing runs off the UI thread and reports 1 for success or -1 for any exception.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {// 清空缓存
					ExamORM.getInstance(mActivity).clearCache();
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		reformLogoutUi();
	}

	/**
	 * Opens login only when the logout flag is set and no account name exists. Example: after the
	 * positive listener sets the flag and clears the name, the next tap opens login rather than
	 * the dialog.
	 */
	private void logout() {
		if (Utils.getLogout(mActivity)
				&& TextUtils.isEmpty(Utils.getAccountName())) {
			IntentUtil.startLoginActivity(mActivity);
		} else {
			DialogUtil.showConfirmDialog(mActivity, 0,
					R.string.quit_tips_title, R.string.setting_dialog_msg,
					positiveListener, negativeListener);
		}
	}

	/**
	 * Reads only ExamApplication.mAccount: non-null shows the logout style and text, null shows
	 * login.
	 */
	@Override
	public void reformLogoutUi() {
		if (ExamApplication.mAccount != null) {
			loginOrlogout.setBackgroundResource(R.drawable.logout_btn_selector);
			loginOrlogout.setText(R.string.settings_logout);
		} else {

			loginOrlogout.setBackgroundResource(R.drawable.login_btn_selector);
			loginOrlogout.setText(R.string.login);
		}
	}

}
