/*
 * Serializable lesson record that stands alone rather than extending MyNetSchoolBasicEntity,
 * carrying subject, class and lesson ids and names, download size and state, and study and mode
 * flags.
 */
package com.solvito.model;

import java.io.Serializable;

public class MyNetSchoolKejian implements Serializable {

	private static final long serialVersionUID = 6618811571626843087L;
	public String kemuId;
	public String kemuName;
	public String banjiId;
	public String banjiName;
	public String classId;
	public String className;
	public String kemuname_banji;
	public String kejianId;
	public String kejianName;
	public String timelength;
	public String isAllow;
	public String teacher;
	public String lessionAddress;
	public double download_daxiao;
	public int downloadstate;
	public String updateTime;

	public String isLastStudy;
	public boolean isDownloadMode;

}
