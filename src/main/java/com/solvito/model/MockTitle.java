/*
 * Pairs a mock exam tag ID with its name.
 */
package com.solvito.model;

/**
 * 模拟考试的标签Model
 *
 */
public class MockTitle {

	public int mMockTypeId; // 模拟考试试卷的标签ID
	public String mMockTypeName; // 模拟考试试卷的标签名称
}
