package com.solvito.util;

/**
 * Holds two float pricing constants as static finals.
 */
public class Config {
	// 学习通会员购课折扣
	public static final float PRICILEGE = 0.8f;
	// 学习通会员费(非会员加入学习通时加上)
	public static final float ORIGAL_XUXITONG = 100f;
}
