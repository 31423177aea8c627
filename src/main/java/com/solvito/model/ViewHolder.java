/*
 * Holds the widgets of one download row so DownloadService can update them directly. The service
 * writes progress to the bar and byte counts to the size label while data arrives. On finish it
 * hides the bar and shows downloadtextView.
 */
package com.solvito.model;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * 视频下载 UI控件
 */
public class ViewHolder {
	private TextView title;
	/**
	 * Only stored here; the service writes progress into progressBar and size.
	 */
	private TextView progress;
	/**
	 * Receives text such as "1.5M/3.0M" from the progress handler.
	 */
	private TextView size;
	private TextView length;
	private TextView teacher;
	/**
	 * Set to a value from 0 to 1000, the finished share of the download times 1000.
	 */
	private ProgressBar progressBar;
	private RelativeLayout relativeLayout;
	/**
	 * Made visible when the download finishes, at the point the progress bar is hidden.
	 */
	private TextView downloadtextView;
	private TextView download_delete;
	public TextView getTeacher() {
		return teacher;
	}

	public void setTeacher(TextView teacher) {
		this.teacher = teacher;
	}

	public TextView getTitle() {
		return title;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}
	
	public TextView getProgress() {
		return progress;
	}
	public void setProgress(TextView progress) {
		this.progress = progress;
	}
	public TextView getSize() {
		return size;
	}
	public void setSize(TextView size) {
		this.size = size;
	}
	public TextView getLength() {
		return length;
	}
	public void setLength(TextView length) {
		this.length = length;
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}
	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}
	public TextView getDownloadtextView() {
		return downloadtextView;
	}
	public void setDownloadtextView(TextView downloadtextView) {
		this.downloadtextView = downloadtextView;
	}
	public TextView getDownload_delete() {
		return download_delete;
	}
	public void setDownload_delete(TextView download_delete) {
		this.download_delete = download_delete;
	}

}
