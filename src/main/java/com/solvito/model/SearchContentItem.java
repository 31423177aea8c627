package com.solvito.model;

public class SearchContentItem extends NewsContent {

	/**
	 * 搜索的返回试题信息model
	 */
	private static final long serialVersionUID = 6387725710571779537L;

	/**
	 * The introduction text can hold HTML font tags, as the sample shows.
	 */
	public String mArticleIntroduce;

	// "ArticleId": 381,
	// "ArticleIntroduce": "融合、<font color = 'red' >护士</font>、执业、护士资格证考试，成为",
	// "ArticleTitle":

}
