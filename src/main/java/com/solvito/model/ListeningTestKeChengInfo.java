/*
 * One course in a trial listening list, shaped like the sample array, with toString printing all
 * four fields.
 */
package com.solvito.model;

/**
 * 听课视频详情-视频list
 * 
 *
 */
public class ListeningTestKeChengInfo {

	/*
	 * [ {"CourseID":497, "Keshi":27, "CourseName":"机构护理管理", "Teacher":"" } ]
	 */

	/*
	 * 课程id
	 */
	public int CourseID;
	/*
	 * 课程对应课时
	 */
	public int Keshi;
	/*
	 * 课程名称
	 */
	public String CourseName;
	/*
	 * 老师
	 */
	public String Teacher;

	@Override
	public String toString() {
		return "ListeningTestKeChengInfo [CourseID=" + CourseID + ", Keshi="
				+ Keshi + ", CourseName=" + CourseName + ", Teacher="
				+ Teacher + "]";
	}
}
