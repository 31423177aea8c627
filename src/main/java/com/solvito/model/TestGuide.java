/*
 * Serializable tab guide entry holding a test ID, title and guide ID, all printed by toString.
 */
package com.solvito.model;

import java.io.Serializable;

public class TestGuide implements Serializable {

	/**
	 * 标签导航的实体类
	 */
	private static final long serialVersionUID = -8064086653050386180L;

	public int mTestId;
	public String mTitle;
	public int mGuideId;

	@Override
	public String toString() {
		return "mTestId = " + mTestId + ", mTitle = " + mTitle + ", mGuideId = "
				+ mGuideId;
	}

}
