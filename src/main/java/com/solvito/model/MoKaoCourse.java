/*
 * Holds one mock exam course as four strings.
 */
package com.solvito.model;

/**
 * 模考课程类model
 *
 */
public class MoKaoCourse {

	public String mMoKaoId;
	public String mMoKaoName;
	public String mClassId;
	public String mMoKao_Is_Selected; // 1是默认选中
}
