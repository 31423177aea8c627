/*
 * Keeps the current account's video downloads running inside a started service. onCreate drops
 * stale database rows and marks unknown video files for deletion. It then loads the account's
 * tasks into the static videoDownloadTaskMap, keyed by vid, and gives each one a CCFileDownloader
 * through download(). The shared downloadListenner turns downloader callbacks into Messages that
 * handler applies on its own thread: it updates progress and any attached ViewHolder, marks
 * failures and completions, removes deleted tasks, and broadcasts the downloadaction intent.
 * onStartCommand starts downloaders for entries that lack one, and onDestroy pauses every task and
 * saves it.
 */
package com.solvito.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.downloadsdk.CCFileDownloader;
import com.solvito.downloadsdk.DownloadListenner;
import com.solvito.model.VideoDownloadTask;
import com.solvito.util.Utils;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 下载服务，在service中做下载
 */
@SuppressLint("HandlerLeak")
public class DownloadService extends Service {

	private static final String TAG = "DownloadService";
	/**
	 * Assigned in onCreate; download() and onStartCommand build file paths with it, so they rely
	 * on onCreate having run.
	 */
	private Context mContext;

	/** 下载更新UI */
	private final int REFRESH_UI = 1;
	/** 下载完成 */
	private final int FINISH = 1001;
	/** 下载错误 */
	private final int EXCEPTION = -1;
	/** 删除 */
	private final int DELETE = -2;

	/** 要下载的所有视频 */
	public static HashMap<String, VideoDownloadTask> videoDownloadTaskMap = new HashMap<String, VideoDownloadTask>();

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = this;
		// 将缓存的视频地址与数据库匹配,如果不符启删除
		HashMap<String, VideoDownloadTask> videoDownloadTask = ExamORM
				.getInstance(this)
				.getDownloadTaskList(Utils.getAccountName());

		// Removing through the iterator keeps the loop valid. A task is dropped from the database
		// only if its file is missing and start is above 0; tasks at start 0 stay even without a
		// file.
		Iterator<String> iterator = videoDownloadTask.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			File mFile = new File(Utils.getLocalUrl(key, mContext));
			if (!mFile.exists()) {
				if (videoDownloadTask.get(key).start > 0) {
					iterator.remove();
					ExamORM.getInstance(this).deleteDownloadTask(key);
				}
			}
		}

		// 自动清理无效视频
		File files[] = Utils.getFileNameArray(mContext);
		if (files != null && files.length > 0) {
			int l = files.length;
			for (int i = 0; i < l; i++) {
				// A video file is invalid when no account has a download row for its vid.
				if (files[i].isFile() && ExamORM.getInstance(this).getDownloadEntity(files[i].getName()) == null) {
					files[i].deleteOnExit();
				}
			}
		}
		// Clearing first makes the reload replace whatever an earlier instance left in the static
		// map.
		videoDownloadTaskMap.clear();
		// 读取数据库将 下载信息添加到 map 中
		videoDownloadTaskMap.putAll(ExamORM.getInstance(this)
				.getDownloadTaskList(Utils.getAccountName()));

		// 开始下载
		for (String key : videoDownloadTaskMap.keySet()) {
			// Every loaded task gets a downloader, but download() begins only those that are
			// unfinished and have status 1.
			download(videoDownloadTaskMap.get(key));
		}

		ExamApplication.getInstance();
		ExamApplication.mAppInfo = Utils.getXYAppInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Nothing to pause or save when the map is empty.
		if (videoDownloadTaskMap == null || videoDownloadTaskMap.isEmpty()) {
			return;
		}

		for (String key : videoDownloadTaskMap.keySet()) {
			// Pauses first, then saves, so the stored start is the offset the next onCreate
			// resumes from.
			videoDownloadTaskMap.get(key).getFileDownloader().pauseDownload();
			// 缓存信息
			ExamORM.getInstance(this).addOrUpdateDownloadTask(
					videoDownloadTaskMap.get(key), key);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only tasks without a downloader get one, so repeated start commands leave running
		// downloads alone.
		for (String key : videoDownloadTaskMap.keySet()) {
			if (videoDownloadTaskMap.get(key).getFileDownloader() == null) {
				String userid = "";
				// "T" and "F" select different user ids; any other isAllow value leaves userid
				// empty.
				if (videoDownloadTaskMap.get(key).isAllow.equals("T")
						|| videoDownloadTaskMap.get(key).isAllow == "T") {
					userid = "YOUR_CC_USER_ID_1";
				} else if (videoDownloadTaskMap.get(key).isAllow.equals("F")
						|| videoDownloadTaskMap.get(key).isAllow == "F") {
					userid = "YOUR_CC_USER_ID_2";
				}

				// The storage directories, and the download folder in use, must exist before the
				// downloader writes its file.
				if (!new File(Utils.getCustomPathSDCard(mContext))
						.isDirectory()) {
					File f = new File(Utils.getCustomPathSDCard(mContext));
					f.mkdirs();
				}
				if (!new File(Utils.getCustomPathSDCardExt(mContext))
						.isDirectory()) {
					File f = new File(Utils.getCustomPathSDCardExt(mContext));
					f.mkdirs();
				}
				new File(Utils.getLocalDir(mContext)).mkdirs();
				CCFileDownloader fileDownloader = new CCFileDownloader(userid,
						key, new File(Utils.getLocalUrl(key, mContext)),
						downloadListenner);
				videoDownloadTaskMap.get(key).setFileDownloader(fileDownloader);
				// Starts from the saved start offset whatever downloadStatus or isFinished hold,
				// unlike download().
				fileDownloader
						.beginDownload(videoDownloadTaskMap.get(key).start);
			}

		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Creates the storage folders, attaches a downloader writing to the vid's local file, and
	 * starts it only when the task is marked not downloaded.
	 */
	private void download(VideoDownloadTask videoDownloadTask) {
		String vid = videoDownloadTask.vid;

		String userid = "YOUR_CC_USER_ID_1";

		if (!new File(Utils.getCustomPathSDCard(mContext)).isDirectory()) {
			File f = new File(Utils.getCustomPathSDCard(mContext));
			f.mkdirs();
		}
		if (!new File(Utils.getCustomPathSDCardExt(mContext)).isDirectory()) {
			File f = new File(Utils.getCustomPathSDCardExt(mContext));
			f.mkdirs();
		}
		new File(Utils.getLocalDir(mContext)).mkdirs();
		CCFileDownloader fileDownloader = new CCFileDownloader(userid, vid,
				new File(Utils.getLocalUrl(vid, mContext)), downloadListenner);
		videoDownloadTask.setFileDownloader(fileDownloader);

		if (videoDownloadTask.isFinished != 1
				&& videoDownloadTask.downloadStatus == 1) {
			videoDownloadTask.getFileDownloader().beginDownload(
					videoDownloadTask.start);
		}

	}

	/**
	 * Callbacks only pack data into Messages; handler does the map and view work on its thread.
	 */
	DownloadListenner downloadListenner = new DownloadListenner() {

		@Override
		public void handleProcess(long finishedSize, long totalSize,
				String vid) {

			Message message = new Message();
			message.what = REFRESH_UI;

			Bundle bundle = new Bundle();
			// REFRESH_UI reads these three keys back.
			bundle.putLong("start", finishedSize);
			bundle.putLong("end", totalSize);
			bundle.putString("vid", vid);
			message.setData(bundle);
			handler.sendMessage(message);
		}

		@Override
		public void handleException(Exception e, String vid) {
			Message message = new Message();
			message.what = EXCEPTION;
			// sign[0] holds the vid and sign[1] the user-facing text; the receiver gets them
			// joined.
			String[] sign = new String[2];
			// Matched on exact message text. A network error keeps its own text, and file-creation
			// or write failures both become the storage-full text. Any other message becomes the
			// file-close error text.
			if (e.getMessage().equals("网络错误")) {
				sign[0] = vid;
				sign[1] = "网络错误";
				message.obj = sign;
			} else if (e.getMessage().equals("建立文件失败")) {
				sign[0] = vid;
				sign[1] = "存储空间已满,先清理出空间再下载";
				message.obj = sign;
			} else if (e.getMessage().equals("文件写入失败")) {
				sign[0] = vid;
				sign[1] = "存储空间已满,先清理出空间再下载";
				message.obj = sign;
			} else {
				sign[0] = vid;
				sign[1] = "文件关闭错误";
				message.obj = sign;
			}
			handler.sendMessage(message);

		}

		@Override
		public void handleFinish(String vid) {
			Message message = new Message();
			message.what = FINISH;
			message.obj = vid;
			handler.sendMessage(message);
		}

		@Override
		public void handleDelete(String VID) {
			Message message = new Message();
			message.what = DELETE;
			message.obj = VID;
			handler.sendMessage(message);
		}

	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_UI:
				Bundle bundle = msg.getData();
				VideoDownloadTask downloadV = videoDownloadTaskMap.get(bundle
						.get("vid"));

				// Keeping start in the task lets onDestroy save the latest offset.
				downloadV.start = bundle.getLong("start");
				downloadV.end = bundle.getLong("end");

				videoDownloadTaskMap.get(bundle.get("vid")).start = bundle
						.getLong("start");
				videoDownloadTaskMap.get(bundle.get("vid")).end = bundle
						.getLong("end");
				// 计算下载进度
				if (downloadV.getHolder() != null) {
					// On a 0–1000 scale: 512000 of 1024000 bytes gives 500. With both values 0 the
					// division yields NaN, and the cast gives 0.
					downloadV
							.getHolder()
							.getProgressBar()
							.setProgress(
									(int) ((double) bundle.getLong("start")
											/ bundle.getLong("end") * 1000));
					// Converts bytes to MB at one decimal: 1572864 of 3145728 shows "1.5M/3.0M".
					downloadV
							.getHolder()
							.getSize()
							.setText(
									format(bundle.getLong("start") / 1024.0 / 1024)
											+ "M/"
											+ format(bundle.getLong("end")
													/ 1024.0 / 1024) + "M");
				}
				break;
			case EXCEPTION:
				String[] obj = (String[]) msg.obj;
				Intent intentProgress = new Intent();
				intentProgress.setAction(getString(R.string.downloadaction));
				intentProgress.putExtra("exception", obj[0] + obj[1]);
				sendBroadcast(intentProgress);
				if (videoDownloadTaskMap.size() > 0
						&& videoDownloadTaskMap.get(obj[0]) != null) {
					// Status 2 marks a failed download; unknown vids are skipped.
					videoDownloadTaskMap.get(obj[0]).downloadStatus = 2;
				}
				break;
			case FINISH:
				String vidFinish = (String) msg.obj;
				// Marks done (status 3). 10485760 bytes stored as videoSize becomes 10.0.
				videoDownloadTaskMap.get(vidFinish).isFinished = 1;
				videoDownloadTaskMap.get(vidFinish).downloadStatus = 3;
				long l = videoDownloadTaskMap.get(vidFinish).end;
				Double d = (l / (1024.0 * 1024)) + 0.0;
				videoDownloadTaskMap.get(vidFinish).videoSize = format(d);

				if (videoDownloadTaskMap.get(vidFinish).getHolder() != null) {
					// Swaps the progress bar for the finished label in any visible row.
					videoDownloadTaskMap.get(vidFinish).getHolder()
							.getProgressBar().setVisibility(View.INVISIBLE);
					videoDownloadTaskMap.get(vidFinish).getHolder()
							.getDownloadtextView()
							.setVisibility(View.VISIBLE);
				}
				Intent intentSuccess = new Intent();
				intentSuccess.setAction(getString(R.string.downloadaction));
				intentSuccess.putExtra("finish", (String) msg.obj);
				sendBroadcast(intentSuccess);
				break;
			case DELETE:
				String VID = (String) msg.obj;
				// Removes the file, the map entry and the database row, then broadcasts so lists
				// can drop the row.
				new File(Utils.getLocalUrl(VID, DownloadService.this))
						.delete();
				videoDownloadTaskMap.remove(VID);
				ExamORM.getInstance(DownloadService.this).deleteDownloadTask(
						VID);
				Intent intentDelete = new Intent();
				intentDelete.setAction(getString(R.string.downloadaction));
				intentDelete.putExtra("delete", (String) msg.obj);
				sendBroadcast(intentDelete);
				break;
			}
		};
	};

	/**
	 * Rounds half up to one decimal on the exact binary value: 2.25 gives 2.3.
	 */
	public double format(double d) {
		BigDecimal bg = new BigDecimal(d);
		double d1 = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue(); // 保留1位小数
		return d1;
	}

	// 秒转为分:秒格式
	public String timeUtil(String time) {
		// Turns seconds into m:ss, for example "125" into "2:05". Non-numeric input throws
		// NumberFormatException.
		int TIME = Integer.valueOf(time);
		int minute = TIME / 60;
		int second = TIME % 60;
		String mSecond = String.valueOf(second);
		if (second < 10) {
			mSecond = "0" + mSecond;
		}
		String TimeLength = minute + ":" + mSecond;

		return TimeLength;
	}
}
