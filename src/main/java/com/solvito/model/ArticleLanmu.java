/*
 * Holds one article column's numeric id and name, both fixed by the constructor and read through
 * getters.
 */
package com.solvito.model;

/**
 * 文章栏目
 */
public class ArticleLanmu {

	private int mClassID;
	private String mClassName;

	public ArticleLanmu(int classID, String className) {
		mClassID = classID;
		mClassName = className;
	}

	public int getClassID() {
		return mClassID;
	}

	public String getClassName() {
		return mClassName;
	}
}
