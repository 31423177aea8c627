/*
 * Holds one class entry as five public strings, each null until set.
 */
package com.solvito.model;

public class BanJiClass {

	public String mTeacherList;
	public String mKeshi;
	public String mBanjiName;
	public String mBanjiID;
	public String mJindu;
}
