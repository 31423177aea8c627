package com.solvito.model;

/**
 * 试卷试题数据实体类
 *
 */
public class ExamQuestions {

	/*
	 * [{"QuestionType":"1","TitleContent":"xxxx","TitleLogogram":
	 * "112","QuestionId":"4","Title":"问题"},{"QuestionType"
	 * :"2","TitleContent"
	 * :"xx","TitleLogogram":"","QuestionId":"5","Title":"xx"},
	 * {"QuestionType":"3"
	 * ,"TitleContent":"xxxxxxxxxxxxxxxxxxxxxx","TitleLogogram":"bo.avi",
	 * "QuestionId":"6"
	 * ,"Title":"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"}]
	 */
	/**
	 * 试题类型 final int TYPE_XUAN_ZE = 1;final int TYPE_TIAN_KONG = 2;final int
	 * TYPE_SHI_TI_ZU = 3;
	 */
	public int QuestionType;
	/**
	 * 标题
	 */
	public String TitleContent = "";
	
	/**
	 * 标题，可为空字符串
	 */
	public String TitleLogogram = "";
	
	/**
	 * 试题ID
	 */
	public int QuestionId;
	
	/**
	 * QuestionnaireId is not in the sample above; it starts at 0.
	 */
	public int QuestionnaireId;

	@Override
	public String toString() {
		// Prints only type, content and ID; the logogram and questionnaire fields are omitted.
		return "QuestionType = " + QuestionType + "TitleContent = "
				+ TitleContent + ", QuestionId = " + QuestionId + ", Title";
	}

}
