/*
 * Serializable saved-paper result holding every value, even those numeric in the sample, as a
 * string.
 */
package com.solvito.model;

import java.io.Serializable;

public class SaveScoreInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 保存试卷
	 */
	/*
	 * "UserName": "", "ShijuanID": 63, "Score": 4, "RightNum": 1,
	 * "ErroNum": 1, "Ranking": 240
	 */

	public String UserName;
	public String ShijuanID;
	public String Score;
	public String RightNum;
	public String ErroNum;
	public String Ranking;

	@Override
	public String toString() {
		// Labels its output TestCardInfo rather than the class name.
		return "TestCardInfo [UserName=" + UserName + ", ShijuanID="
				+ ShijuanID + ", Score=" + Score + ", RightNum=" + RightNum
				+ ", ErroNum=" + ErroNum + ", Ranking=" + Ranking + "]";
	}

}
