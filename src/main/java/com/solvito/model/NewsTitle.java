/*
 * Serializable news tab title with test, sub-test and title ids, shaped like the sample JSON
 * above.
 */
package com.solvito.model;

import java.io.Serializable;

public class NewsTitle implements Serializable {

	/*
	 * "IsNetClass":0,"SubTestId":1,"TestId":1,"TitleId":1,"TitleName":"最新推荐"
	 */

	/**
	 * 新闻标签的title，如课程，辅导
	 */
	private static final long serialVersionUID = -7837314790258456182L;

	public int mTestId;
	public int mSubTestId;
	public int mTitleId;
	public String mTitleName;
	public int mIsNetClass;

	/**
	 * Prints every field except mIsNetClass, inside square brackets.
	 */
	@Override
	public String toString() {
		return "[mTestId = " + mTestId + "mSubTestId = " + mSubTestId
				+ ", mTitleId = " + mTitleId + ", mTitleName = " + mTitleName
				+ "] ";
	}
}
