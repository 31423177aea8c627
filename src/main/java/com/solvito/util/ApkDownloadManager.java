/*
 * Offers and runs an APK download in three steps. showNoticeDialog's confirm button opens the
 * progress dialog, and that dialog submits mDownApkRunnable to the shared thread pool. The
 * runnable streams the URL into external storage and reports by sending DOWN_* codes to mHandler.
 * mHandler runs on the main looper, updates or dismisses the dialog, and then shows a toast or
 * calls installApk. The two threads share mProgressValue, mApkFilePath and mInterceptFlag.
 */
package com.solvito.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solvito.http.ThreadPoolWrap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 询问用户后下载安装包到 SD卡/Exam8/Update/, 下载完成后打开安装界面
 */
public class ApkDownloadManager {

	/**
	 * Message codes that the download thread sends to mHandler, so that only the main thread
	 * touches the dialog and the progress bar.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_NOSDCARD = 3;
	private static final int DOWN_ERROR = 4;

	private Context mContext;
	private String mApkUrl;
	private String mApkName;
	private String mApkFilePath;

	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	/**
	 * The download thread writes this just before each DOWN_UPDATE. The handler reads whatever
	 * value is current when it runs, so fast updates can skip steps.
	 */
	private int mProgressValue;
	/** 用户取消下载 */
	private volatile boolean mInterceptFlag = false;

	/**
	 * Bound to the main looper, so the pool thread can post here and every UI change still happens
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(mProgressValue);
				break;
			case DOWN_OVER:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWN_NOSDCARD:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
				break;
			case DOWN_ERROR:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请检查网络", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	public ApkDownloadManager(Context context, String apkUrl, String apkName) {
		mContext = context;
		mApkUrl = apkUrl;
		mApkName = apkName;
	}

	/**
	 * 询问是否下载
	 */
	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件下载");
		builder.setMessage("有最新的软件包，是否下载安装？");
		builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");
		builder.setView(mProgress);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mInterceptFlag = true;
			}
		});
		mDownloadDialog = builder.create();
		// The back key cannot close the dialog. The Cancel button dismisses it and sets
		// mInterceptFlag.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		// Reset before submitting, so a cancel left over from an earlier download does not stop
		// this one at once.
		mInterceptFlag = false;
		ThreadPoolWrap.getThreadPool().executeTask(mDownApkRunnable);
	}

	private Runnable mDownApkRunnable = new Runnable() {
		@Override
		public void run() {
			if (!FileUtils.existSDCard()) {
				mHandler.sendEmptyMessage(DOWN_NOSDCARD);
				return;
			}
			String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Exam8/Update/";
			new File(savePath).mkdirs();
			mApkFilePath = savePath + mApkName;
			File apkFile = new File(mApkFilePath);
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
				conn.setConnectTimeout(50000);
				conn.connect();
				int length = conn.getContentLength();
				InputStream input = conn.getInputStream();
				FileOutputStream output = null;
				int count = 0;
				byte[] buffer = new byte[4 * 1024];
				int len;
				try {
					output = new FileOutputStream(apkFile);
					// The flag is checked before each 4 KB read, so a cancel takes effect after
					// the block in progress is written.
					while (!mInterceptFlag && (len = input.read(buffer)) != -1) {
						output.write(buffer, 0, len);
						count += len;
						// getContentLength gives -1 when the server sends no length, and then no
						// progress is shown. Example: 1048576 of 4194304 bytes gives
						// 1048576*100/4194304 = 25. The long arithmetic stops count*100 from
						// overflowing int once count passes about 21 MB.
						if (length > 0) {
							mProgressValue = (int) (count * 100L / length);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
				} finally {
					if (output != null) {
						output.close();
					}
					input.close();
					conn.disconnect();
				}
				// 取消后删掉不完整的文件, 下次不会被当成已下载
				if (mInterceptFlag) {
					apkFile.delete();
				} else {
					// Sent only when the loop ended on end of stream, not on a cancel.
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while connecting, reading or writing deletes the partial file and
				// reports DOWN_ERROR.
				apkFile.delete();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	private void installApk() {
		File apkFile = new File(mApkFilePath);
		// If the file is missing, nothing happens and no message is shown.
		if (!apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
