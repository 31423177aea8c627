package com.solvito.downloadsdk;

/**
 * Callbacks of a CCFileDownloader; they come from its download thread.
 */
public interface DownloadListenner {
	/** finishedSize bytes of totalSize are on disk. */
	void handleProcess(long finishedSize, long totalSize, String vid);

	/** The download stopped; the message says why (网络错误, 建立文件失败, 文件写入失败). */
	void handleException(Exception e, String vid);

	void handleFinish(String vid);

	void handleDelete(String vid);
}
