/*
 * Holds one public mutable static String, which is empty until it is assigned.
 */
package com.solvito.util;

public class UpdateManager {
	// 服务端返回的更新提示(含新版本号)
	public static String prompt = "";
}
