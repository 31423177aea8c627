/*
 * Serializable news article whose flags and page count are kept as strings, plus a string array
 * mPics.
 */
package com.solvito.model;

import java.io.Serializable;

public class NewsArticle implements Serializable {

	/**
	 * 新闻的数据model
	 */
	private static final long serialVersionUID = 4877203089165709901L;

	public int mArticleId;
	public int mClassId;
	public String mCopyFrom;
	public String mAddTime;
	public String mTitle;
	public String mContent;
	public String mIsVideo;
	public String mIsPager;
	public String mVideoID; // 视频id
	public String mPageCount;

	/**
	 * toString leaves this array out, along with mClassId, mIsVideo, mIsPager, mVideoID and
	 * mPageCount.
	 */
	public String[] mPics;

	@Override
	public String toString() {
		return "mArticleId = " + mArticleId + ", mCopyFrom" + mCopyFrom
				+ ", mAddTime = " + mAddTime + ", mTitle = " + mTitle
				+ ", mContent = " + mContent;
	}
}
