package com.solvito.model;

/**
 * 地区Provience
 * 
 *
 */
public class Province {

	// "ClassId": 3456,
	// "Provid": "340000",
	// "Province": "安徽"

	public String mClassId;
	/**
	 * The province code is text, such as "340000" in the sample.
	 */
	public String mProvid;
	public String mProvince;
	public String mProvince_Is_Selected; // 1默认选中的
}
