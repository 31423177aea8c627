/*
 * Holds one lesson item as strings plus a download-mode flag; toString prints only id and name.
 */
package com.solvito.model;

/**
 * 课件
 * 
 */
public class Kejian {
	public String mLessionAddress;
	public String mTimeLength;
	public String mIsAllow;
	public String mTeacher;
	public String mUpdateTime;

	public String mKejianId;
	public String mBanjiId;
	public String mKejianName;

	public boolean mIsDownMode;

	@Override
	public String toString() {
		return "mKejianId = " + mKejianId + ", mKejianName = " + mKejianName;
	}

}
