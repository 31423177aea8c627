package com.solvito.model;

/**
 * APP推荐Model
 *
 */
public class AppRecommendInfo {

	/**
	 * Every field is a string, including version and size.
	 */
	public String appName;// app名称
	public String packageName;// app包名
	public String appId;// 应用ID(非包名)
	public String version;// APP版本
	public String appIconURL;// app图标
	public String appSize;// app大小
	public String introduce;// app介绍
	public String downloadURL;// app下载链接

}
