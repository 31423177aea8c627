/*
 * Records whether a user has done a given questionnaire.
 */
package com.solvito.model;

public class IsDoTestModel {

	public String UserName;
	public int QuestionnaireId;
	public String IsDo; // 1表示已做
}
