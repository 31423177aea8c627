/*
 * Describes one app by name, package, version name and version code, which start as empty strings
 * and 0.
 */
package com.solvito.model;

public class AppInfo {

	/**
	 * 程序名
	 */
	public String appName = "";

	/**
	 * 包名
	 */
	public String packageName = "";

	/**
	 * 版本名称
	 */
	public String versionName = "";

	/**
	 * 版本号
	 */
	public int versionCode = 0;

}
