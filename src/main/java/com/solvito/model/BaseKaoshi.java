package com.solvito.model;

/**
 * Model类
 *
 */
public class BaseKaoshi {

	/**
	 * Shared by KaoshiChannel, KaoshiClass and SubTest, which extend this class.
	 */
	public String ChannelName;// 考试名称
	public int ChannelID;// 考试ID

}
