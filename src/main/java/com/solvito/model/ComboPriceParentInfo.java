package com.solvito.model;

/**
 * 亲友卡信息实体类
 */
public class ComboPriceParentInfo {

	/**
	 * Title": "月卡", "CategoryID": 39, "Depth": 1, "Tip": "3个月", "Introduction":
	 * "共2个月"
	 */
	public int CategoryID;
	/**
	 * Fields keep the capitalized key names used in the sample above.
	 */
	public int Depth;
	public String Tip;
	public String Introduction;
	public String Title;
}
