/*
 * Serializable course entry adding name, user name and last study time to the inherited fields.
 */
package com.solvito.model;

import java.io.Serializable;

public class MyNetSchoolCourse extends MyNetSchoolBasicEntity implements
		Serializable {

	private static final long serialVersionUID = 5337186632969148661L;

	public String courseName;
	public String userName;
	public String lastStudyTime;

}
