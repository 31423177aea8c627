/*
 * Lets the user choose whether cached videos live on the phone or on the external SD card, and
 * copies the existing files to the chosen folder. onCreate reads the SD root from the "SdCard"
 * extra, ticks a box from the stored "VideoPath" value and records the current video folder in
 * currFile. Save goes through copyFiles, which asks for confirmation, stores the new paths and
 * starts AsyncCopyFileTask. The task copies from currFile to the new ext folder off the UI thread
 * and closes the screen when it succeeds.
 */
package com.solvito.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.downloadsdk.SdCard;
import com.solvito.util.FileUtils;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;

import java.io.File;

public class SelectPathActivity extends Activity implements View.OnClickListener {

	@SuppressWarnings("unused")
	private boolean isCopying = false;
	private Context mContext;
	private String path;
	private String mPathSdCard;
	private String mPathMobile;
	private File currFile;
	
	private CheckBox mCheckMobile;
	private CheckBox mCheckSd;
	private Button mButtonSave;
	private Button mButtonCancel;
	private FrameLayout mFrame;
	private RelativeLayout mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.activity_select_path);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// SettingsActivity fills this extra from SdCard.getExSdCardRoot(), and the SD choice
			// in onClick builds both of its folders under this root.
			mPathSdCard = extras.getString("SdCard");
		}
		MySharedPreferences mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(SelectPathActivity.this);
		path = mMySharedPreferences.getValue("VideoPath", "");
		initView();
		initEvents();
		// An empty "VideoPath" marks the phone as the last choice, because the phone branch of
		// save stores "" and the SD branch stores "SD".
		if ("".equals(path)) {
			mCheckMobile.setChecked(true);
			mCheckSd.setChecked(false);
		} else {
			mCheckMobile.setChecked(false);
			mCheckSd.setChecked(true);
		}
		// currFile fixes the old folder now, before save rewrites the preferences, so the copy
		// task still knows where the files were. If no ext path is stored, the app's local dir is
		// used instead.
		path = Utils.getCustomPathSDCardExt(this);
		if ("".equals(path)) {
			currFile = new File(Utils.getLocalDir(this));
		} else {
			currFile = new File(path);
		}
	}

	private void initEvents() {
		mCheckMobile.setOnClickListener(this);
		mCheckSd.setOnClickListener(this);
		mButtonSave.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
	}

	private void initView() {
		mCheckMobile = (CheckBox) findViewById(R.id.check_mobile);
		mCheckSd = (CheckBox) findViewById(R.id.check_sdcard);
		mButtonSave = (Button) findViewById(R.id.button_save);
		mButtonCancel = (Button) findViewById(R.id.button_cancel);
		mFrame = (FrameLayout) findViewById(R.id.path_frame);
		mProgress = (RelativeLayout) findViewById(R.id.progress_rl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_mobile:
			// A click toggles the box first. If both boxes are then ticked, the other one is
			// cleared, but unticking the only ticked box leaves none ticked.
			if (mCheckSd.isChecked() && mCheckMobile.isChecked()) {
				mCheckSd.setChecked(false);
				mCheckMobile.setChecked(true);
			}
			break;
		case R.id.check_sdcard:
			if (mCheckSd.isChecked() && mCheckMobile.isChecked()) {
				mCheckMobile.setChecked(false);
				mCheckSd.setChecked(true);
			}
			break;
		case R.id.button_save:
			// The single ticked box picks the destination. With neither box ticked, a toast asks
			// the user to choose and nothing is stored.
			if (mCheckMobile.isChecked() && !mCheckSd.isChecked()) {
				// The paths are stored only when the move is confirmed, before the copy runs, so
				// AsyncCopyFileTask reads the new destination from them.
				copyFiles("", SdCard.getTestVideoPath(), SdCard.getTestExVideoPath());
			} else if (!mCheckMobile.isChecked() && mCheckSd.isChecked()) {
				// On the SD card the video folder is tempVideo under Android/data/CC at the card
				// root, and its parent folder becomes the ext path, which is the copy destination.
				copyFiles("SD", mPathSdCard + "/Android/data/CC/tempVideo", mPathSdCard
						+ "/Android/data/CC");
			} else if (!mCheckMobile.isChecked() && !mCheckSd.isChecked()) {
				Toast.makeText(mContext, "您还没有选择存储路径,请选择。",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	private void copyFiles(final String videoPath, final String customPath, final String customPathExt) {
		AlertDialog.Builder DialogOK = new AlertDialog.Builder(
				SelectPathActivity.this);
		DialogOK.setMessage("点击确定会将原来的缓存视频剪切到新的文件夹目录下");
		DialogOK.setNegativeButton("取消", null);
		DialogOK.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MySharedPreferences.getMySharedPreferences(SelectPathActivity.this).setValue("VideoPath", videoPath);
				Utils.setCustomPathSDCard(mContext, customPath);
				Utils.setCustomPathSDCardExt(mContext, customPathExt);
				AsyncCopyFileTask mAsyncCopyFileTask = new AsyncCopyFileTask();
				mAsyncCopyFileTask.execute();
			}
		});
		DialogOK.show();
	}

	/**
	 * onPreExecute hides the choice frame behind the progress view, doInBackground does the copy
	 * off the UI thread, and onPostExecute either closes the screen or shows the frame again.
	 */
	class AsyncCopyFileTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isCopying = true;
			mFrame.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean flag = true;
			// The destination comes from the preferences that copyFiles has just written, and the
			// source is the folder captured in onCreate.
			File des = new File(Utils.getCustomPathSDCardExt(mContext));
			File src = new File(currFile.getPath());
			// A missing source, or a source that cannot be listed, counts as success because there
			// is nothing to move. doCopy makes the destination.
			if (!src.exists() || src.listFiles() == null) {
				return true;
			}
			// If the user picks the location already in use, source and destination are the same
			// and nothing is copied.
			if (src.getAbsolutePath().equals(des.getAbsolutePath())) {
				return true;
			} else {
				try {
					FileUtils.doCopy(src, des);
				} catch (Exception e) {
					flag = false;
				}
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			isCopying = false;
			mProgress.setVisibility(View.GONE);
			if (result) {
				finish();
			} else {
				// The files not moved yet stay in the old folder, and save moves them on a retry.
				mFrame.setVisibility(View.VISIBLE);
				Toast.makeText(mContext, "视频移动失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
