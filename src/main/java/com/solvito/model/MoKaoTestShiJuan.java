/*
 * Holds one mock exam paper with ids, title, counts, star level and score.
 */
package com.solvito.model;

/**
 * 模考试卷类
 * 
 *
 */
public class MoKaoTestShiJuan {

	public String mClassId;
	public String mTestShiJuanId;
	public String mTestShiJuanTitle;
	public String mTestShiJuanAddtime;
	public String mTestShiJuanRenShu;
	public String mTestShiJuanType; // 1是大赛类型，2是机考类型
	public int mTestShiJuanStar;
	public int mShijian;
	public int mTiCount;
	public String mProvinceId;
	// "ProvinceId": "2",
	public int mScore;

	@Override
	public String toString() {
		// Prints six fields; mTestShiJuanType, mShijian, mTiCount, mProvinceId and mScore are left
		// out.
		return "mClassId = " + mClassId + "mTestShiJuanId = "
				+ mTestShiJuanId + ", mTestShiJuanTitle = " + mTestShiJuanTitle
				+ ", mTestShiJuanRenShu = " + mTestShiJuanRenShu
				+ ", mTestShiJuanAddtime = " + mTestShiJuanAddtime
				+ ", mTestShiJuanStar = " + mTestShiJuanStar;
	}
}
