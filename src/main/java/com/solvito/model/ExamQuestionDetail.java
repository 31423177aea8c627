/*
 * Serializable record of one exam question or question group, with answer, analysis, navigation
 * ids and scores, and a toString that prints every field including the two image arrays.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 试题详情的model
 *
 */
public class ExamQuestionDetail implements Serializable {

	private static final long serialVersionUID = 2780406179816609051L;

	public String Analyze;// 解析
	public String Answer;// 答案
	/**
	 * The only field with a default: it starts as an empty string rather than null, so string
	 * calls on it work before the user answers.
	 */
	public String UserAnswer = "";// 用户的答案
	public String TitleLogogram;// 动画路径
	public String TitleContent;// 题干

	public String Content;// "<.>2<.v.>@.<.>5<.v.>@.<.>5<.v.>@.<.>7<.v.>@.<.>1<.v.>@."
							// 子试题4个选项
	public int FieldType;// 10001,10000,10002，为0是试题组，选择题1
	// 填空题
	// 简答题
	// GroupContent 2,3,4,5,7,8,10,12,13,14,15,16,17,18,21,27,30 正确表达
	// 3,4,8,10,11,12,13,14,15,16,17,18,21,27,28,29,30,31,32,33,34 错误表达
	public String GroupContent;// 题干内容
	public String GroupTitle;
	public int OrderNumber;// 题号
	public int QuestionType;// 试题组是0,其它的是1 题目数量
	public int FieldTypeCount;// 当试题个数不为1时
	public int NextID;// 祖是0，子从1开始 下一题ID
	public int PrveID;// 上一题ID
	public int OptionNum;// 选项个数
	public int QuestionnaireId;
	public int QuestionId;
	public int QuestionInfoId;
	public int QuestiongroupId;
	public int Score;
	public int UserScore;
	public String Title;// 题干
	/**
	 * Both arrays stay null until assigned; toString then prints them as null rather than
	 * throwing.
	 */
	public String[] AnalyzeImages;
	public String[] ContentImagescmd; // 试题子列表

	@Override
	public String toString() {
		// Uses Arrays.toString so array contents appear instead of an identity hash, e.g. [a, b]
		// for a two-element array.
		return "ExamQuestionDetail [Analyze=" + Analyze + ", Answer=" + Answer
				+ ", UserAnswer=" + UserAnswer + ", TitleLogogram="
				+ TitleLogogram + ", TitleContent=" + TitleContent
				+ ", Content=" + Content + ", FieldType=" + FieldType
				+ ", GroupContent=" + GroupContent + ", GroupTitle="
				+ GroupTitle + ", OrderNumber=" + OrderNumber
				+ ", QuestionType=" + QuestionType + ", FieldTypeCount="
				+ FieldTypeCount + ", NextID=" + NextID + ", PrveID=" + PrveID
				+ ", OptionNum=" + OptionNum + ", QuestionnaireId="
				+ QuestionnaireId + ", QuestionId=" + QuestionId
				+ ", QuestionInfoId=" + QuestionInfoId + ", QuestiongroupId="
				+ QuestiongroupId + ", Score=" + Score + ", UserScore="
				+ UserScore + ", Title=" + Title + ", AnalyzeImages="
				+ Arrays.toString(AnalyzeImages) + ", ContentImagescmd="
				+ Arrays.toString(ContentImagescmd) + "]";
	}

}
