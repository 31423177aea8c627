/*
 * Serializable record of one downloadable lesson item, filled in one step by its constructor.
 */
package com.solvito.model;

import java.io.Serializable;

public class DownloadChildItem implements Serializable {

	/**
	 * 下载课件信息的model
	 */
	private static final long serialVersionUID = 4482411809977568221L;

	public int kemuID;
	public String kemuName;
	public int banjiId;
	public String banjiName;
	public int kejianId;
	public String kejiantitle;
	/**
	 * A double, unlike the int and string fields around it; the constructor stores it as given.
	 */
	public double download_daxiao;
	public int downloadstate;
	public String vid;
	public String timeLength;
	public String IsAllow;
	public String teacher;
	public String kemuname_banji;
	public boolean isManage;

	/**
	 * Copies every argument into the same-named field in order; isManage is not a parameter, so
	 * each new item starts with it false.
	 */
	public DownloadChildItem(int kemuID, String kemuName, int banjiId,
			String banjiName, int kejianId, String kejiantitle,
			double download_daxiao, int downloadstate, String vid,
			String timeLength, String isAllow, String teacher,
			String kemuname_banji) {
		super();
		this.kemuID = kemuID;
		this.kemuName = kemuName;
		this.banjiId = banjiId;
		this.banjiName = banjiName;
		this.kejianId = kejianId;
		this.kejiantitle = kejiantitle;
		this.download_daxiao = download_daxiao;
		this.downloadstate = downloadstate;
		this.vid = vid;
		this.timeLength = timeLength;
		IsAllow = isAllow;
		this.teacher = teacher;
		this.kemuname_banji = kemuname_banji;
	}

}
