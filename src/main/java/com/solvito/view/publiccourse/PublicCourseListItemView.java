/*
 * A list row for one lesson showing title, update time, teacher and duration, in one of two modes
 * chosen by mIsDownMode. In download mode the right-hand control reflects a VideoDownloadTask
 * looked up in the static DownloadService.videoDownloadTaskMap by the lesson address, and tapping
 * it calls download(). In play mode the row starts playback through detectNetWork. The row shows a
 * task's status as of the last setUI call; download() only switches the label to downloading
 * itself after a successful queue. Playback prefers a finished local download and falls back to
 * network checks before streaming.
 */
package com.solvito.view.publiccourse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.activity.PlayerActivity;
import com.solvito.model.DownloadChildItem;
import com.solvito.model.Kejian;
import com.solvito.model.VideoDownloadTask;
import com.solvito.service.DownloadService;
import com.solvito.util.DialogUtil;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;

@SuppressLint("NewApi")
public class PublicCourseListItemView extends LinearLayout{
	
	private Activity mActivity;
	private Kejian mKejian;
	private TextView mTitle;
	private TextView mUpdateTime;
	private TextView mTeacher;
	private TextView mDuration;
	private ImageView mPlay;
	private TextView mDownloadText;
	private RelativeLayout mContainer;
	private static final String TAG = PublicCourseListItemView.class.getSimpleName();
	/**
	 * Values compared against task.downloadStatus when choosing the row's download label and click
	 * behaviour.
	 */
	private static final int DOWNLOA_ING = 1;
	private static final int PAUSE = 2;	
	private static final int DOWNLOAD_FINISH = 3;
	public PublicCourseListItemView(Activity activity) {
		super(activity);
		mActivity = activity;
	}
	

	public PublicCourseListItemView(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		mActivity = activity;
	}

	public PublicCourseListItemView(Activity activity, AttributeSet attrs, int defStyle) {
		super(activity, attrs, defStyle);
		mActivity = activity;
	}

	
	public PublicCourseListItemView(Activity activity, Kejian data) {
		super(activity);
		mActivity = activity;
		mKejian = data;
		
		initView();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	/**
	 * Re-finds every child view after re-inflating, then binds the current lesson.
	 */
	private void initView(){
		removeAllViews();
		View mView = LayoutInflater.from(mActivity).inflate(R.layout.public_kejian_item_view,null);
		addView(mView);
		
		mTitle = (TextView)mView.findViewById(R.id.title);
		mUpdateTime = (TextView)mView.findViewById(R.id.updatetime);
		mTeacher=(TextView)mView.findViewById(R.id.teacher);
		mDuration=(TextView)mView.findViewById(R.id.duration);
		mPlay = (ImageView)mView.findViewById(R.id.play);
		mDownloadText = (TextView)mView.findViewById(R.id.download_text);
		mContainer = (RelativeLayout)mView.findViewById(R.id.download_layout);
		setUI();
	}
	
	public Kejian getKejian(){
		return mKejian;
	}
	
	public void setKejian(Kejian kejian){
		mKejian = kejian;
		setUI();	
	}
	
	/**
	 * With no lesson bound nothing is set, leaving the layout's default contents.
	 */
	private void setUI(){
		if(mKejian != null){
			
			if(mKejian.mIsDownMode){
				mContainer.setBackgroundResource(R.drawable.list_selector);
				mContainer.setVisibility(View.VISIBLE);
				mContainer.setPadding(0, 0,(int)mActivity.getResources().getDimension(R.dimen.default_padding), 0);
				
				// A null task means the lesson has never been queued in this service's map.
				VideoDownloadTask task = DownloadService.videoDownloadTaskMap.get(mKejian.mLessionAddress);
				if(task != null){
					// Defaults set before the status checks; a status matching none of the
					// constants keeps the download label with the downloading icon while the
					// container still calls download().
					mDownloadText.setText(R.string.download);
					mDownloadText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_downloading, 0, 0);
					
					// Downloading and finished tasks make the container non-clickable, so a second
					// tap cannot queue the same lesson again.
					if(task.downloadStatus == DOWNLOA_ING){
						mContainer.setClickable(false);
						mDownloadText.setText(R.string.downloading);
						mDownloadText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_mange_downloading, 0, 0);
					}else if(task.downloadStatus == DOWNLOAD_FINISH){
						mContainer.setClickable(false);
						mDownloadText.setText(R.string.downloaded);
						mDownloadText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_finish, 0, 0);
					}else if(task.downloadStatus == PAUSE){
						// A paused task keeps the container tappable, so tapping calls download()
						// again for the same lesson.
						mContainer.setOnClickListener(downloadListener);
						mDownloadText.setText(R.string.pause);
						mDownloadText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_image, 0, 0);
						mDownloadText.setOnClickListener(downloadListener);
					}else{
				   	  	mContainer.setOnClickListener(downloadListener);
					}
					
				}else{//状态没有添加时，用到此按钮
					mContainer.setOnClickListener(downloadListener);
					mDownloadText.setText(R.string.download);
					mDownloadText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_image, 0, 0);
				}
				
				// In download mode the play icon is hidden and neither it nor the label is
				// clickable, leaving the container as the tap target.
				mDownloadText.setVisibility(View.VISIBLE);
				mPlay.setVisibility(View.GONE);

				mPlay.setClickable(false);
				mDownloadText.setClickable(false);
				
			}else{
				// Play mode routes container taps to playback and hides the download label.
				mContainer.setOnClickListener(playClickListener);
				
				mDownloadText.setVisibility(View.GONE);
				mPlay.setVisibility(View.VISIBLE);
				mPlay.setClickable(true);
			}
			
			mTitle.setText(mKejian.mKejianName);
			mUpdateTime.setText(mKejian.mUpdateTime);
			mTeacher.setText("主讲："+mKejian.mTeacher);
			// Utils.timeUtil turns mTimeLength into the displayed duration text.
			mDuration.setText(Utils.timeUtil(mKejian.mTimeLength));
		}
	}
	
	/**
	 * 下载
	 */
	private View.OnClickListener downloadListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			download();
		}
	};
	
	/**
	 * 下载
	 */
	void download(){
		DownloadChildItem downloadChildItem = new DownloadChildItem(0, "", 0, mActivity.getString(R.string.article), Integer.valueOf(mKejian.mKejianId), mKejian.mKejianName, 0.0,
				0, mKejian.mLessionAddress, mKejian.mTimeLength, mKejian.mIsAllow,
				mKejian.mTeacher, "");
		 boolean isPreloaded = Utils.checkPreloadInfo(downloadChildItem.vid, mActivity);
		if(isPreloaded){
			int networkType = Utils.getNetWork(mActivity);
			// A result of -1 is treated as no connection and 1 as a non-Wi-Fi network, matching
			// the toasts shown for each.
			if (networkType == -1) {
				Toast.makeText(mActivity, "没有网络连接", Toast.LENGTH_SHORT).show();
				return;
			}

			SharedPreferences sharePre = mActivity.getSharedPreferences("settings", Context.MODE_PRIVATE);
			// An unset "nowifi" preference counts as true, so on network type 1 the download is
			// refused until the setting is changed to false.
			boolean nowifi = sharePre.getBoolean("nowifi", true);

			if (networkType == 1 && nowifi) {
				Toast.makeText(mActivity, "当前不是WIFI网络，不能下载，可在设置中更改", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Passes R.string.public_activity as the label, where the grid cell passes
		// R.string.article.
		boolean download = Utils.downLoad(mActivity, downloadChildItem, R.string.public_activity);
		
		System.out.println("PublicCouseListItemView");
		// On success the label and icon switch to downloading immediately, without waiting for the
		// next setUI call.
		if(download){
			mDownloadText.setText(R.string.downloading);
			mDownloadText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_mange_downloading, 0, 0);
			Toast.makeText(mActivity, R.string.add_cache_succeed, Toast.LENGTH_SHORT).show();
		}
	}
	
	private DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			IntentUtil.startPlayerActivity(mActivity, mKejian.mLessionAddress, "YOUR_PLAYER_USER_ID");
		}
	};
	
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};
	
	/**
	 * 设置网络
	 */
	private DialogInterface.OnClickListener setWlanListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (Build.VERSION.SDK_INT > 10) {
				mActivity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
	        } else {
	        	mActivity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	        }
		}
	};
		
	/**
	 * 播放
	 */
	private View.OnClickListener playClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			detectNetWork();
		}
	};
	
	/**
	 * A finished download plays the local file through PlayerActivity with "local" and "vid"
	 * extras and skips every network check. Otherwise the checks run in the same order as the grid
	 * cell: offline, then non-"WIFI", then stream directly.
	 */
	private void detectNetWork(){
		VideoDownloadTask task = DownloadService.videoDownloadTaskMap.get(mKejian.mLessionAddress);
		if(task != null && task.downloadStatus == DOWNLOAD_FINISH){
			Intent intent = new Intent(mActivity,PlayerActivity.class);
			intent.putExtra("local", Utils.getLocalUrl(task.vid, mActivity));
			intent.putExtra("vid",task.vid);
			mActivity.startActivity(intent);
		}else{
			if(!Utils.isNetConnected(mActivity)){// 网络错误
				DialogUtil.showNetErrorDialog(mActivity, setWlanListener, cancelListener);	
			}else if(!"WIFI".equalsIgnoreCase(Utils.getNetworkType(mActivity))){//非WIFI网络
				DialogUtil.showWlanDialog(mActivity, continueListener, setWlanListener);
			}else{
				IntentUtil.startPlayerActivity(mActivity, mKejian.mLessionAddress, "YOUR_PLAYER_USER_ID");
			}
		}
	}
}
