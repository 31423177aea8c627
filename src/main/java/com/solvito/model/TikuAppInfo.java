package com.solvito.model;

public class TikuAppInfo {
	/**
	 * These are two separate subject IDs; do not swap one for the other.
	 */
	public String kaoshibaSubjectId; // kaoshiba subject id 考试吧的科目id
	public String tikuSubjectId; // 题库科目ID
	public String name; // 科目名字
	public String downloadUrl; // APK下载链接
	public String appPackageName; // app 包名
}
