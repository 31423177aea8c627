package com.solvito.model;

import java.io.Serializable;

/**
 * Child tab entry, linked to its parent through ParentCategoryID.
 */
public class ComboChildInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 父标签的标题ID 用于过滤子标签
	 */
	public int ParentCategoryID;
	public int Type;// 用于判断进入详情页面所属的获取网校ID还是课程ID 网校为1 课程为0
	public int WangxiaoID;
	/**
	 * 课程的id 进入课程时的初始标签
	 */
	public int ClassID;
	/**
	 * ChildDepth is 2 in the sample, one below the parent's sample depth of 1.
	 */
	public int ChildcategoryID;
	public int ChildDepth;
	/**
	 * 课程名称
	 */
	public String ChildTitle;
	/**
	 * 课程标签
	 */
	public String ChildTip;
	/**
	 * 课程描述
	 */
	public String ChildIntroduction;

	/**
	 * Prints every field; in the sample, ChildIntroduction carries HTML line breaks.
	 */
	@Override
	public String toString() {
		/*
		 * { "ParentCategoryID": 6, "Type": 0, "WangxiaoID": 0, "ClassID":
		 * 6460, "ChildcategoryID": 16, "ChildDepth": 2, "ChildTitle": "VIP",
		 * "ChildTip": "", "ChildIntroduction":
		 * "全面、系统、高效的复习，直击考试 <br/>考点更突出，真题解析更细致<br/>视频+讲义，有的放矢" }
		 */
		return "ComboChildInfo [ParentCategoryID=" + ParentCategoryID
				+ ", Type=" + Type + ", WangxiaoID=" + WangxiaoID
				+ ", ClassID=" + ClassID + ", ChildcategoryID="
				+ ChildcategoryID + ", ChildDepth=" + ChildDepth
				+ ", ChildTitle=" + ChildTitle + ", ChildTip=" + ChildTip
				+ ", ChildIntroduction=" + ChildIntroduction + "]";
	}
	
	
	
}
