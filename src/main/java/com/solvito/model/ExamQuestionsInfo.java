/*
 * Links one question to a questionnaire with its order number; the sample numbers orders from 0.
 */
package com.solvito.model;

/**
 * 模拟试题具体信息的实体类 
 *
 */
public class ExamQuestionsInfo {
	
	/*
	 * [{"QuestionnaireId":1,"QuestioninfoId":7,"QuestionId":7,
	 * "OrderNumber":0},
	 * {"QuestionnaireId":1,"QuestioninfoId":8,"QuestionId":6,
	 * "OrderNumber":1},{
	 * "QuestionnaireId":1,"QuestioninfoId":9,"QuestionId":5,
	 * "OrderNumber":2}]
	 */
	public int QuestionnaireId;
	/**
	 * Spelled QuestioninfoId here, unlike QuestionInfoId in ExamQuestionDetail.
	 */
	public int QuestioninfoId;
	public int QuestionId;
	public int OrderNumber;
	
}
