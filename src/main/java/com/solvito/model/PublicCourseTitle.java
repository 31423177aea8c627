/*
 * Adds mTitle and mInfo to BasePublicCourse, whose parcel code writes neither.
 */
package com.solvito.model;

public class PublicCourseTitle extends BasePublicCourse{
	//"Title": "0",
	//"Info": "", 目前备用
	
	public String mTitle;
	public String mInfo;
}
