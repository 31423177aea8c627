/*
 * Runs the settings screen: a Wi-Fi switch saved in the "settings" preferences, login and logout,
 * cache clearing, an Umeng update check, and links to the recommend, feedback, about and
 * storage-path screens. findViews wires the rows. Most of them go through one MyClickListener, and
 * the path row goes through the activity's own onClick. onResume and the logout dialog's positive
 * listener both set the login and logout labels from the Utils logout flag and account name. Cache
 * clearing and the update check show a spinner, and cancelProgressDialog removes it when their
 * result comes back.
 */
package com.solvito.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.downloadsdk.SdCard;
import com.solvito.util.DialogUtil;
import com.solvito.util.ExamHelper;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.solvito.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private com.solvito.view.SwitchButton mCheckedTextTheme;
	private View mClearView;
	private View aboutLayout;
	private View feedBackLayout;
	private View newVersonLayout;
	private View logOutLayout;
	private TextView mLogOutText;
	private RelativeLayout mPathLayout;
	private RelativeLayout mRecommendLayout;
	private ProgressDialog mProgressDialog;

	private Button loginOrlogout;
	private Context mContext;

	/**
	 * Clears the session in Utils and ExamHelper, then switches the row text and the button to the
	 * login state straight away instead of waiting for onResume.
	 */
	private android.content.DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Utils.logout(SettingsActivity.this);
			Utils.setAccount(null);
			ExamHelper.refreshLogoutUI();
			mLogOutText.setText(R.string.login);
			loginOrlogout.setText(R.string.login);
			loginOrlogout.setBackgroundResource(R.drawable.download_a_btn);
		}
	};

	/**
	 * Does nothing, so the dialog just closes and the login state stays as it is.
	 */
	private android.content.DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.settings_activity);
		Log.d("exam8", "findViews");
		findViews();

		SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
		// The switch starts on when "nowifi" has never been saved.
		mCheckedTextTheme.setChecked(pref.getBoolean("nowifi", true));
		mCheckedTextTheme.setFocusable(true);
		mCheckedTextTheme
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences pref = getSharedPreferences(
								"settings", 0);
						// Each change is written at once with commit and echoed in a toast as true
						// or false.
						pref.edit().putBoolean("nowifi",
								isChecked).commit();
						Toast.makeText(getApplicationContext(), isChecked + "",
								Toast.LENGTH_SHORT).show();
						mCheckedTextTheme.setChecked(isChecked);
					}

				});

	}

	/**
	 * 查找界面中的控件.
	 */
	private void findViews() {
		loginOrlogout = (Button) findViewById(R.id.loginOrlogout);
		mCheckedTextTheme = (SwitchButton) findViewById(R.id.checked_text_theme);
		mPathLayout = (RelativeLayout) findViewById(R.id.setting_path_rl);
		mPathLayout.setOnClickListener(this);
		mRecommendLayout = (RelativeLayout) findViewById(R.id.setting_recommend_rl);
		aboutLayout = (View) findViewById(R.id.setting_about_rl);
		logOutLayout = (View) findViewById(R.id.setting_logout_rl);
		feedBackLayout = (View) findViewById(R.id.setting_feedback_rl);
		newVersonLayout = (View) findViewById(R.id.setting_newverson_detect);

		mClearView = findViewById(R.id.setting_clear_cache_container);
		// The logout label is looked up inside the logout row, not in the whole layout.
		mLogOutText = (TextView) logOutLayout.findViewById(R.id.logout);
		setOnItemClickListener();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 为各设置项设置点击监听.
	 */
	private void setOnItemClickListener() {
		// One listener instance serves all seven views and tells them apart by view id.
		MyClickListener listener = new MyClickListener();
		loginOrlogout.setOnClickListener(listener);
		aboutLayout.setOnClickListener(listener);
		logOutLayout.setOnClickListener(listener);
		feedBackLayout.setOnClickListener(listener);
		newVersonLayout.setOnClickListener(listener);
		mClearView.setOnClickListener(listener);
		mRecommendLayout.setOnClickListener(listener);
	}

	private class MyClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Only the feedback and about cases use this intent; the recommend case builds its own
			// with a "Type" extra.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.setting_logout_rl:
				logout();
				break;
			case R.id.setting_clear_cache_container:
				showProcessDialog();
				clearCache();
				break;
			// Wi-Fi-only updating is turned off and the automatic popup is disabled, so the
			// listener decides what to show. Each handled status closes the spinner before showing
			// the update dialog or a toast.
			case R.id.setting_newverson_detect:
				showProcessDialog();
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(SettingsActivity.this);
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(
									final int updateStatus,
									UpdateResponse updateInfo) {
								switch (updateStatus) {
								case 0: // has update
									cancelProgressDialog();
									UmengUpdateAgent.showUpdateDialog(
											SettingsActivity.this,
											updateInfo);
									break;
								case 1: // has no update
									cancelProgressDialog();
									Toast.makeText(
											SettingsActivity.this,
											"已是最新版本", Toast.LENGTH_SHORT)
											.show();
									break;
								case 2: // none wifi
									cancelProgressDialog();
									Toast.makeText(
											SettingsActivity.this,
											"没有wifi连接， 只在wifi下更新",
											Toast.LENGTH_SHORT).show();
									break;
								case 3: // time out
									cancelProgressDialog();
									Toast.makeText(
											SettingsActivity.this,
											"检查更新超时，请稍后重试", Toast.LENGTH_SHORT)
											.show();
									break;
								}
							}
						});
				break;
			case R.id.setting_recommend_rl:
				Intent intentRec = new Intent(mContext,
						WebviewExamActivity.class);
				intentRec.putExtra("Type", "Recommend");
				mContext.startActivity(intentRec);
				break;
			case R.id.setting_feedback_rl:
				intent.setClass(SettingsActivity.this,
						FeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_about_rl:
				intent.setClass(SettingsActivity.this,
						AboutActivity.class);
				startActivity(intent);
				break;
			// The button and the logout row behave the same, since both go through logout().
			case R.id.loginOrlogout:
				logout();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 清理缓存.
	 */
	private void clearCache() {
		// This handler is created on the UI thread, so handleMessage runs there and can close the
		// dialog and show toasts. The worker thread only sends it a message.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				cancelProgressDialog();
				if (msg.what == 1) {
					Toast.makeText(SettingsActivity.this,
							R.string.clear_cache_msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(SettingsActivity.this,
							R.string.clear_cache_msg_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				// msg.what carries the outcome: 1 after ExamORM clears its cache, -1 if that
				// throws. The handler shows the success toast only for 1.
				Message msg = new Message();
				try {
					ExamORM.getInstance(SettingsActivity.this).clearCache();
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);

			};
		}.start();
	}

	/**
	 * 退出登录，展示对话框.
	 */
	private void logout() {
		// The user counts as logged out only when the logout flag is set and no account name is
		// stored. In that case the login screen opens instead of the confirm dialog.
		if (Utils.getLogout(this)
				&& TextUtils.isEmpty(Utils.getAccountName())) {
			IntentUtil.startLoginActivity(this);
		} else {
			DialogUtil.showConfirmDialog(this, 0, R.string.quit_tips_title,
					R.string.setting_dialog_msg, positiveListener,
					negativeListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This is the same test as in logout(), so coming back from the login screen refreshes the
		// labels.
		if (Utils.getLogout(this)
				&& TextUtils.isEmpty(Utils.getAccountName())) {
			mLogOutText.setText(R.string.login);
			loginOrlogout.setText(R.string.login);
			loginOrlogout.setBackgroundResource(R.drawable.download_a_btn);
		} else {
			mLogOutText.setText(R.string.settings_logout);
			loginOrlogout.setText(R.string.logout);
			loginOrlogout.setBackgroundResource(R.drawable.logout_btn_selector);
		}
	}

	/**
	 * 显示进度对话框.
	 */
	private void showProcessDialog() {
		// Each call creates a new dialog and replaces the reference to any earlier one.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.detect_update));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * 取消进度对话框.
	 */
	private void cancelProgressDialog() {
		try {
			// Setting the field to null after cancel makes further calls do nothing, and any
			// exception thrown by cancel is swallowed.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the path row uses this listener. It passes the external SD root as the "SdCard"
		// extra, from which SelectPathActivity builds its SD folders.
		if (v == mPathLayout) {
			Log.d("exam8", "onclick+SelectPathActivity");
			Intent intent = new Intent(mContext, SelectPathActivity.class);
			intent.putExtra("SdCard", SdCard.getExSdCardRoot());
			startActivity(intent);
		}
	}

}
