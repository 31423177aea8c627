/*
 * Serializable class entry adding id, name, download flag, subject id, type and study time to the
 * inherited course fields.
 */
package com.solvito.model;

import java.io.Serializable;

public class MyNetSchoolBanji extends MyNetSchoolBasicEntity implements
		Serializable {

	private static final long serialVersionUID = -2582136387329548426L;
	public String banjiId;
	public String banjiName;
	public String IsDownload;

	/**
	 * 科目ID
	 */
	public String kemuId;

	/**
	 * 直播课 0 录播课1。
	 */
	public int type;

	/**
	 * 直播课为时间 录播课为时长
	 */
	public String studyTime;

}
