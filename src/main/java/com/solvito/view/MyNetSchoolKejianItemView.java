/*
 * Renders one course video (MyNetSchoolKejian) as a row that works in one of two modes picked by
 * isDownloadMode. In download mode, setUI looks up the video's task in
 * DownloadService.videoDownloadTaskMap by lessionAddress to show its state. Where that state
 * allows, a tap runs download, which checks preload info and network settings before queueing the
 * item through Utils.downLoad. In play mode a tap runs detectNetWork, which plays a finished local
 * file, opens a settings or non-WiFi dialog, or plays online. Each of the three play paths clears
 * isLastStudy across the shared list and then marks this item "1", the flag setUI reads for the
 * last-study icon.
 */
package com.solvito.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.model.DownloadChildItem;
import com.solvito.model.MyNetSchoolKejian;
import com.solvito.model.VideoDownloadTask;
import com.solvito.service.DownloadService;
import com.solvito.util.DialogUtil;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;

import java.util.List;

@SuppressLint("NewApi")
@SuppressWarnings("unused")
public class MyNetSchoolKejianItemView extends LinearLayout {
	private final static String TAG = MyNetSchoolKejianItemView.class
			.getSimpleName();

	/**
	 * Any Context; used for inflation, resources, toasts, dialogs and starting activities.
	 */
	private Context mActivity;
	private MyNetSchoolKejian mKejian;
	/**
	 * Only the data constructor sets this list; clearLastStudy walks it, when set, on every successful play.
	 */
	private List<MyNetSchoolKejian> mKejianList;

	private TextView mTitle, mUpdateTime, mTeacher, mDuration, mDownloadText;
	private ImageView mPlay, mLastStudy;
	private RelativeLayout mContainer;

	/**
	 * Codes compared with VideoDownloadTask.downloadStatus; a status matching none of them falls
	 * to setUI's generic branch, which keeps the download label and listener.
	 */
	private final static int DOWNLOA_ING = 1;
	private final static int PAUSE = 2;
	private final static int DOWNLOAD_FINISH = 3;

	public MyNetSchoolKejianItemView(Context mactivity) {
		super(mactivity);
		mActivity = mactivity;
	}

	public MyNetSchoolKejianItemView(Context mactivity, AttributeSet attrs) {
		super(mactivity, attrs);
		mActivity = mactivity;
	}

	public MyNetSchoolKejianItemView(Context mactivity, AttributeSet attrs,
			int defStyle) {
		super(mactivity, attrs, defStyle);
		mActivity = mactivity;
	}

	public MyNetSchoolKejianItemView(Context mactivity, MyNetSchoolKejian kejian, List<MyNetSchoolKejian> kejianList) {
		super(mactivity);
		mActivity = mactivity;
		mKejian = kejian;
		mKejianList = kejianList;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Rows inflated from XML start with a null kejian, so setUI draws nothing until setKejian,
		// and their null mKejianList makes clearLastStudy a no-op.
		initView();
	}

	private void initView() {
		this.removeAllViews();
		
		View mView = LayoutInflater.from(mActivity).inflate(
				R.layout.public_kejian_item_view, null);
		this.addView(mView);
		mTitle = (TextView) mView.findViewById(R.id.title);
		mUpdateTime = (TextView) mView.findViewById(R.id.updatetime);
		mTeacher = (TextView) mView.findViewById(R.id.teacher);
		mDuration = (TextView) mView.findViewById(R.id.duration);
		mPlay = (ImageView) mView.findViewById(R.id.play);
		mLastStudy = (ImageView) mView.findViewById(R.id.LastStudy);
		mDownloadText = (TextView) mView.findViewById(R.id.download_text);
		mContainer = (RelativeLayout) mView.findViewById(R.id.download_layout);
		setUI();
	}

	public MyNetSchoolKejian getKejian() {
		return mKejian;
	}

	/**
	 * Requires initView to have run, since setUI writes into the cached views.
	 */
	public void setKejian(MyNetSchoolKejian kejian) {
		mKejian = kejian;
		setUI();
	}

	private void setUI() {
		if (mKejian != null) {
			// 下载模式
			if (mKejian.isDownloadMode) {
				mContainer.setBackgroundResource(R.drawable.list_selector);
				mContainer.setVisibility(View.VISIBLE);
				mContainer.setPadding(0, 0,
						(int) mActivity.getResources().getDimension(
								R.dimen.default_padding), 0);
				// The map is keyed by lessionAddress; no entry means no task exists yet, so the
				// row offers a fresh download.
				VideoDownloadTask task = DownloadService.videoDownloadTaskMap
						.get(mKejian.lessionAddress);
				if (task != null) {
					mDownloadText.setText(R.string.download);
					mDownloadText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.d_downloading, 0, 0);
					// 下载中
					if (task.downloadStatus == DOWNLOA_ING) {
						// setOnClickListener makes a view clickable again, so the branches that
						// want taps attach the listener, while these two only disable clicks.
						mContainer.setClickable(false);
						mDownloadText.setText(R.string.downloading);
						mDownloadText.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.d_mange_downloading, 0, 0);
					} // 下载完成
					else if (task.downloadStatus == DOWNLOAD_FINISH) {
						mContainer.setClickable(false);
						mDownloadText.setText(R.string.downloaded);
						mDownloadText.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.download_finish, 0, 0);
					} // 暂停
					else if (task.downloadStatus == PAUSE) {
						mContainer.setOnClickListener(downloadListener);
						mDownloadText.setText(R.string.pause);
						mDownloadText.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.download_image, 0, 0);
						mDownloadText.setOnClickListener(downloadListener);
					} else {
						mContainer.setOnClickListener(downloadListener);
					}
				} else {
					mContainer.setOnClickListener(downloadListener);
					mDownloadText.setText(R.string.download);
					mDownloadText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.download_image, 0, 0);
				}
				mDownloadText.setVisibility(View.VISIBLE);
				mPlay.setVisibility(View.GONE);
				mPlay.setClickable(false);
				mLastStudy.setVisibility(View.GONE);
				mLastStudy.setClickable(false);
				// This runs after every branch, so the text view ends non-clickable even when the
				// paused branch gave it a listener, leaving taps to the container.
				mDownloadText.setClickable(false);
			} else {
				// In play mode the whole container starts playback through detectNetWork.
				mContainer.setOnClickListener(playClickListener);
				mDownloadText.setVisibility(View.GONE);
				// Only the string "1" counts as last studied; the constant-first equals also
				// handles a null flag.
				if ("1".equals(mKejian.isLastStudy)) {
					mPlay.setVisibility(View.GONE);
					mLastStudy.setVisibility(View.VISIBLE);
				} else {
					mPlay.setVisibility(View.VISIBLE);
					mLastStudy.setVisibility(View.GONE);
				}
			}
			mTitle.setText(mKejian.kejianName);
			mUpdateTime.setText(mKejian.updateTime);
			mTeacher.setText("主讲：" + mKejian.teacher);
			mDuration.setText(Utils.timeUtil(mKejian.timelength));
		}
	}

	private OnClickListener downloadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			download();
		}
	};

	/**
	 * Builds the download item from this video's fields; Integer.valueOf throws
	 * NumberFormatException if kejianId is null or not a decimal integer.
	 */
	void download() {
		DownloadChildItem down = new DownloadChildItem(0, "", 0,
				mActivity.getString(R.string.my_net_shcool_activity),
				Integer.valueOf(mKejian.kejianId), mKejian.kejianName, 0.0, 0,
				mKejian.lessionAddress, mKejian.timelength, mKejian.isAllow,
				mKejian.teacher, "");
		// Network checks run only when checkPreloadInfo returns true; otherwise it has shown why
		// and nothing is queued.
		if (Utils.checkPreloadInfo(down.vid, mActivity)) {
			int netWorkFlag = Utils.getNetWork(mActivity);
			// A flag of -1 means no connection, as the toast says; flag 1 is treated as a non-WiFi
			// network below.
			if (netWorkFlag == -1) {
				Toast.makeText(mActivity, "没有网络连接", Toast.LENGTH_SHORT).show();
				return;
			} else { // 判断网络状态是否能下载
				// The "nowifi" setting defaults to true, so unless the user turned it off, a flag
				// of 1 blocks the download.
				boolean nowifi = mActivity.getSharedPreferences("settings",
						Context.MODE_PRIVATE).getBoolean("nowifi", true);
				if (netWorkFlag == 1 && nowifi) {
					Toast.makeText(mActivity, "当前不是WIFI网络，不能下载，可在设置中更改", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} else {
			return;
		}
		boolean res = Utils.downLoad(mActivity, down,
				R.string.my_net_shcool_activity);
		// On success the label switches to downloading at once rather than waiting for setUI; on
		// failure the row is left as it was.
		if (res) {
			mDownloadText.setText(R.string.downloading);
			mDownloadText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.d_mange_downloading, 0, 0);
			Toast.makeText(mActivity, R.string.add_cache_succeed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets every item in the shared list to "0"; rows already on screen keep their icons until
	 * their setUI runs again.
	 */
	private void clearLastStudy() {
		if (mKejianList == null) {
			return;
		}
		for (int i = 0; i < mKejianList.size(); i++) {
			mKejianList.get(i).isLastStudy = "0";
		}
	}

	/**
	 * 播放课件：已下载完成的播放本地文件；没有网络时提示设置网络；
	 * 非WIFI网络时询问是否继续；否则在线播放。
	 */
	private void detectNetWork() {	
		VideoDownloadTask task = DownloadService.videoDownloadTaskMap
				.get(mKejian.lessionAddress);
		// A finished download plays from the local path Utils.getLocalUrl gives for the task's
		// vid, so no network check is needed.
		if (task != null && task.downloadStatus == DOWNLOAD_FINISH) {
			Bundle bundle = new Bundle();
			bundle.putString("vid", task.vid);
			bundle.putString("kejianID",
					String.valueOf(mKejian.kejianId));
			bundle.putString("banjiId",
					String.valueOf(mKejian.banjiId));
			bundle.putString("local", Utils.getLocalUrl(task.vid, mActivity));
			IntentUtil.startPlayerActivity(mActivity, bundle);
			// Clearing must come before marking this item, or the loop would reset it to "0" too.
			clearLastStudy();
			mKejian.isLastStudy = "1";
		} else if (!Utils.isNetConnected(mActivity)) { // 没有网络连接
			DialogUtil.showNetErrorDialog(mActivity, setWlanListener,
					cancelListener);
		} else if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(mActivity))) { // 不是wifi网络
			DialogUtil.showWlanDialog(mActivity, continueListener,
					setWlanListener);
		} else {
			// The uid value depends on isAllow: exactly "T" picks the second value, and anything
			// else, null included, picks the first.
			String UID = "YOUR_VIDEO_UID";
			if ("T".equals(mKejian.isAllow)) {
				UID = "YOUR_VIDEO_ALLOW_UID";
			}
			Bundle bundle = new Bundle();
			bundle.putString("uid", UID);
			bundle.putString("vid", mKejian.lessionAddress);
			bundle.putString("kejianID", mKejian.kejianId);
			bundle.putString("banjiId", mKejian.banjiId);
			// local is null here, where the finished-download branch put a file path.
			bundle.putString("local", null);
			IntentUtil.startPlayerActivity(mActivity, bundle);
			clearLastStudy();
			mKejian.isLastStudy = "1";
		}
	}
	
	/**
	 * Plays online after the user accepts a non-WiFi network.
	 */
	private DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Repeats the online branch of detectNetWork with the same uid choice and bundle, so
			// both must change together.
			dialog.cancel();
			String UID = "YOUR_VIDEO_UID";
			if ("T".equals(mKejian.isAllow)) {
				UID = "YOUR_VIDEO_ALLOW_UID";
			}

			Bundle bundle = new Bundle();
			bundle.putString("uid", UID);
			bundle.putString("vid", mKejian.lessionAddress);
			bundle.putString("kejianID", mKejian.kejianId);
			bundle.putString("banjiId", mKejian.banjiId);
			bundle.putString("local", null);
			IntentUtil.startPlayerActivity(mActivity, bundle);
			clearLastStudy();
			mKejian.isLastStudy = "1";
		}
	};

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only closes the dialog; no playback starts.
			dialog.cancel();
		}
	};

	private DialogInterface.OnClickListener setWlanListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// SDK levels above 10 open the general settings screen, and 10 and below the wireless
			// settings; the dialog is not dismissed here.
			if (Build.VERSION.SDK_INT > 10) {
				mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
			} else {
				mActivity.startActivity(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS));
			}
		}
	};
	
	private View.OnClickListener playClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			detectNetWork();
		}
	};
}
