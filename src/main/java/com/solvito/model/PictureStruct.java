/*
 * Serializable ad entry with class id, text, jump URL, type, order number and picture address.
 */
package com.solvito.model;

import java.io.Serializable;

public class PictureStruct implements Serializable {

	public int mClassId;
	public String mContent;
	public String mJumpUrl;
	public int mType;
	public int mOrderNumber;
	public String mPicAddress;

	/**
	 * 广告数据实体
	 */
	private static final long serialVersionUID = -1042900160382491287L;

	@Override
	public String toString() {
		// Prints all six public fields in declaration order.
		return "[mClassId = " + mClassId + ", mContent = " + mContent
				+ ", mJumpUrl = " + mJumpUrl + ", mType = " + mType
				+ ", mOrderNumber = " + mOrderNumber + ", mPicAddress = "
				+ mPicAddress;

	}

}
