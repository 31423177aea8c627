/*
 * Serializable base of five shared string fields for MyNetSchoolBanji, MyNetSchoolCourse and
 * MyNetSchoolKemu.
 */
package com.solvito.model;

import java.io.Serializable;

public class MyNetSchoolBasicEntity implements Serializable {

	private static final long serialVersionUID = 8948942845671673978L;
	public String courseId;
	public String courseType;
	public String teacher;
	public String jindu;
	public String keshi;
}
