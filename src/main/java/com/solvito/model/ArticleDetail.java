/*
 * Serializable article detail record whose fields are private and reached through paired getters
 * and setters, each returning or storing the field unchanged with no checks or defaults. Only
 * IsDownMode is a public field with no accessor, so callers read and write it directly.
 */
package com.solvito.model;

import java.io.Serializable;

public class ArticleDetail implements Serializable {

	/**
	 * 文章详情数据Model
	 */
	private static final long serialVersionUID = 3L;

	private int articleId;// 文章ID
	private String title;// 文章标题
	private String author;// 文章作者
	private String copyFrom;// 来自
	private String updateTime;// 更新时间
	private String my_vtime;
	private String my_vtitle;
	private String my_vteacher;
	private String my_vaddress;
	private String MY_timelength;
	private String IsAllow;
	/**
	 * Public and outside the getter and setter pattern; a primitive boolean, so it reads false
	 * until set.
	 */
	public boolean IsDownMode;

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCopyFrom() {
		return copyFrom;
	}

	public void setCopyFrom(String copyFrom) {
		this.copyFrom = copyFrom;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getMy_vtime() {
		return my_vtime;
	}

	public void setMy_vtime(String my_vtime) {
		this.my_vtime = my_vtime;
	}

	public String getMy_vtitle() {
		return my_vtitle;
	}

	public void setMy_vtitle(String my_vtitle) {
		this.my_vtitle = my_vtitle;
	}

	public String getMy_vteacher() {
		return my_vteacher;
	}

	public void setMy_vteacher(String my_vteacher) {
		this.my_vteacher = my_vteacher;
	}

	public String getMy_vaddress() {
		return my_vaddress;
	}

	public void setMy_vaddress(String my_vaddress) {
		this.my_vaddress = my_vaddress;
	}

	public String getMY_timelength() {
		return MY_timelength;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment reaches the field
	 * without needing this.
	 */
	public void setMY_timelength(String mY_timelength) {
		MY_timelength = mY_timelength;
	}

	public String getIsAllow() {
		return IsAllow;
	}

	/**
	 * Same case-only naming difference as in setMY_timelength, so the field is assigned directly.
	 */
	public void setIsAllow(String isAllow) {
		IsAllow = isAllow;
	}

}
