/*
 * Holds one video download as a mutable record, identified by its vid. DownloadService fills and
 * updates the public fields and passes the whole object to ExamORM for storage. The private fields
 * carry the runtime objects tied to the task: its CCFileDownloader, a listener, and an optional
 * ViewHolder for the list row that shows it.
 */
package com.solvito.model;

import com.solvito.downloadsdk.CCFileDownloader;
import com.solvito.downloadsdk.DownloadListenner;

public class VideoDownloadTask {
	
	
	public int kemuId;
	public String kemuName;
	public int banjiId;
	public String banjiName;
	public int kejianId;
	public String kejianName ;
	/**1未下载，2下载异常，3已下载*/
	public int downloadStatus;
	public String vid;
	/**
	 * Bytes downloaded so far, taken from progress callbacks; downloaders resume from this offset.
	 */
	public long start;
	/**
	 * Total bytes reported by the downloader; FINISH converts it into videoSize.
	 */
	public long end;
	/**文件大小,单位:m*/
	public double videoSize;
	/**
	 * Set to 1 on finish; download() never starts a task whose value is 1.
	 */
	public int isFinished;
	/**视频长度*/
	public String timeLength;
	public String userName;
	public String isAllow;
	public String teacher;
	public String typeName;
	/**
	 * The full constructor leaves this null.
	 */
	public String kemuname_banjiname;
	
	
	public String toString(){
		return "kejianId = " + kejianId + ", kejianName = "+ kejianName;
	}
	
	
	public VideoDownloadTask() {
	}
	
	/**
	 * Copies each argument into the field of the same meaning; only kemuname_banjiname is left
	 * unset.
	 */
	public VideoDownloadTask(String typeName, int kemuId, String kemuName, int banjiId, String banjiName,int kejianId, String kejianName, int downloadStatus, String vid,long start, long end,double videosize, int isfinished, String timeLength,String UserName,String IsAllow,String Teacher) {
		this.typeName= typeName;
		this.kemuId = kemuId;
		this.kemuName = kemuName;
		this.banjiId = banjiId;
		this.banjiName = banjiName;
		this.kejianId = kejianId;
		this.kejianName = kejianName;
		this.downloadStatus = downloadStatus;
		this.vid = vid;
		this.start = start;
		this.end = end;
		this.videoSize = videosize;
		this.isFinished = isfinished;
		this.timeLength = timeLength;
		this.userName = UserName;
		this.isAllow = IsAllow;
		this.teacher = Teacher; 
	}
	
	public ViewHolder getHolder() {
		return holder;
	}

	public void setHolder(ViewHolder holder) {
		this.holder = holder;
	}

	public DownloadListenner getDownloadListener() {
		return downloadListener;
	}

	public void setDownloadListener(DownloadListenner downloadListener) {
		this.downloadListener = downloadListener;
	}

	public CCFileDownloader getFileDownloader() {
		return fileDownloader;
	}

	public void setFileDownloader(CCFileDownloader fileDownloader) {
		this.fileDownloader = fileDownloader;
	}

	/**
	 * Stays null while no row displays the task, and DownloadService checks for null before
	 * touching views.
	 */
	private ViewHolder holder;
	private DownloadListenner downloadListener;
	private CCFileDownloader fileDownloader;
	
}
