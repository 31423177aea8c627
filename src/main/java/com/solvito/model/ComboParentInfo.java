/*
 * Holds one parent category of a combo listing, shaped like the sample JSON below, with a toString
 * for inspecting it.
 */
package com.solvito.model;

public class ComboParentInfo {

	public int ClasID;
	public int ParentCategoryID; // 0 为默认选中项
	public int ParentType;
	public int ParentDepth;
	public String ParentTitle;
	public String ParentTip;
	public String ParentIntroduction;

	/*
	 * "ClasID": 7, "ParentCategoryID": 5, "ParentType": 0, "ParentDepth": 1,
	 * "ParentTitle": "套餐", "ParentTip": "", "ParentIntroduction": "全科整季、阶段服务"
	 */

	@Override
	public String toString() {
		// Prints all seven fields in declaration order, with null strings shown as null.
		return "ComboParentInfo [ClasID=" + ClasID + ", ParentCategoryID="
				+ ParentCategoryID + ", ParentType=" + ParentType
				+ ", ParentDepth=" + ParentDepth + ", ParentTitle="
				+ ParentTitle + ", ParentTip=" + ParentTip
				+ ", ParentIntroduction=" + ParentIntroduction + "]";
	}
	
	
}
