/*
 * Serializable news link entry, extended by SearchContentItem with an introduction field.
 */
package com.solvito.model;

import java.io.Serializable;

public class NewsContent implements Serializable {

	/**
	 * 新闻链接数据model
	 */
	private static final long serialVersionUID = -7837314790258456182L;

	public int mArticleId;
	public String mArticleTitle;
	public String mArticleAddTime;
	public int mNewTitleId; // 新闻对应的曾经的类别ID
	public String mCopyFrom;

	/**
	 * Prints four fields and leaves out mCopyFrom.
	 */
	@Override
	public String toString() {
		return "mArticleId = " + mArticleId + ", mArticleTitle = "
				+ mArticleTitle + ", mArticleAddTime = " + mArticleAddTime
				+ ", mNewTitleId = " + mNewTitleId;
	}
}
