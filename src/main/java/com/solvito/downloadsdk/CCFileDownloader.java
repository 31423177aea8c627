package com.solvito.downloadsdk;

import com.solvito.ExamApplication;
import com.solvito.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one lesson's media file into the given file on a thread of its own. A paused or failed
 * download resumes from a byte offset with an HTTP Range request.
 */
public class CCFileDownloader {
	private static final int BUFFER_SIZE = 8192;
	private static final long PROCESS_INTERVAL = 500;

	private String mVid;
	private File mFile;
	private String mUrl;
	private DownloadListenner mListener;
	/** The thread doing the current download, or null when idle; any other thread stops silently. */
	private Thread mThread;
	private boolean mDeleted;

	/** userId is the video account of the caller; the media URL depends on the video id only. */
	public CCFileDownloader(String userId, String vid, File file, DownloadListenner listener) {
		mVid = vid;
		mFile = file;
		mListener = listener;
		mUrl = ExamApplication.getInstance().getString(R.string.url_video, vid);
	}

	/** Starts, or resumes from byte start; does nothing while a download is running. */
	public synchronized void beginDownload(final long start) {
		if (mThread != null || mDeleted) {
			return;
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				download(start);
			}
		}, "CCFileDownloader-" + mVid);
		mThread.setDaemon(true);
		mThread.start();
	}

	/** Stops the download and keeps the part already written. */
	public synchronized void pauseDownload() {
		mThread = null;
	}

	/** Stops the download and reports the delete; nothing is reported for this video after it. */
	public void deleteDownload() {
		synchronized (this) {
			mDeleted = true;
			pauseDownload();
		}
		mListener.handleDelete(mVid);
	}

	private synchronized boolean isRunning() {
		return mThread == Thread.currentThread();
	}

	private void download(long start) {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		String error = "网络错误";
		try {
			long offset = Math.min(start, mFile.length());
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				offset = 0;
			} else if (code == 416) {
				// nothing after offset: the file was already complete
				finish(offset, offset);
				return;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : offset + length;
			InputStream in = conn.getInputStream();

			error = "建立文件失败";
			synchronized (this) {
				// opened under the lock, so a deleted file is not made again
				if (!isRunning()) {
					return;
				}
				out = new RandomAccessFile(mFile, "rw");
			}
			error = "文件写入失败";
			out.setLength(offset);
			out.seek(offset);

			error = "网络错误";
			byte[] buffer = new byte[BUFFER_SIZE];
			long last = System.currentTimeMillis();
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (!isRunning()) {
					return;
				}
				error = "文件写入失败";
				out.write(buffer, 0, len);
				error = "网络错误";
				offset += len;
				if (System.currentTimeMillis() - last >= PROCESS_INTERVAL) {
					last = System.currentTimeMillis();
					process(offset, total < 0 ? offset : total);
				}
			}
			if (offset < total) {
				throw new IOException("connection closed at " + offset + " of " + total);
			}
			error = "文件写入失败";
			out.close();
			out = null;
			finish(offset, offset);
		} catch (IOException e) {
			synchronized (this) {
				if (isRunning()) {
					mThread = null;
					mListener.handleException(new Exception(error), mVid);
				}
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Reports progress unless this thread was stopped; returns whether it reported. */
	private synchronized boolean process(long finished, long total) {
		if (!isRunning()) {
			return false;
		}
		mListener.handleProcess(finished, total, mVid);
		return true;
	}

	private synchronized void finish(long finished, long total) {
		if (process(finished, total)) {
			mThread = null;
			mListener.handleFinish(mVid);
		}
	}
}
