/*
 * Lazily created singleton holding one list of exam question details and one int time value, so
 * any caller of getInstance reads what another caller last stored; the list is null and the time 0
 * until set.
 */
package com.solvito.util;

import com.solvito.model.ExamQuestionDetail;

import java.util.List;

public class BundleSummaryData {
	public static BundleSummaryData bundleData = null;
	private List<ExamQuestionDetail> mList = null;
	private int mLastTime = 0;
	private BundleSummaryData() {
		
	}
	public static BundleSummaryData getInstance() {
		if (bundleData == null) {
			bundleData = new BundleSummaryData();
		}
		return bundleData;
	}
	public void setAllShijuanDetailList(List<ExamQuestionDetail> list) {
		mList = list;
	}
	public List<ExamQuestionDetail> getAllShijuanDetailList() {
		return mList;
	}
	public void setLastTime(int lastTime) {
		mLastTime = lastTime;
	}
	public int getLastTime() {
		return mLastTime;
	}
}
