/*
 * Holds one trial lesson node with its media addresses, duration and flags, shaped like the sample
 * JSON. toString prints every field, including mp3Address, which is declared after it.
 */
package com.solvito.model;

/**
 * 听课视频章节节点附带信息
 * 
 *
 */
public class ListeningTestKejianInfo {
	/*
	 * {"BanjiId": 139265
	 * ,"RealAddress":"Course139265_Lesson229448.swf.oldnumber.swf"
	 * ,
	 * "UpdateTime":"2015-10-31","VideoID":"","allow":null,"gaoqing":"null","
	 * kejianID":229448,"kejianName":"听课试听第一节课","kuanPin":"",
	 * "leaveAddress":"Ch1.pdf",
	 * "lessionAddress"
	 * :"Course139265_Lesson229448.zip"
	 * , "mp3Address":"", "timelength":25, "yinPin":"", "zhaiPin":""}
	 */

	/*
	 * 该节点的id
	 */
	public int kejianID;

	/**
	 * 名称
	 */
	public String kejianName;

	/**
	 * 课件时长
	 */
	public int timelength;

	/**
	 * 更新时间
	 */
	public String UpdateTime;

	/**
	 * 课件资料地址
	 */
	public String leaveAddress;

	/**
	 * 宽频
	 */
	public String kuanPin;

	/**
	 * 音频
	 */
	public String yinPin;

	/**
	 * 窄频
	 */
	public String zhaiPin;

	/**
	 * 高清
	 */
	public String gaoqing;
	
	/**
	 * A primitive boolean, so it is false until set, while the sample shows null for this key.
	 */
	public boolean allow;

	
	/**
	 * 课件压缩包地址
	 */
	public String lessionAddress;

	/*
	 * swf文件的实际路径
	 */
	public String RealAddress;
	

	public String VideoID;

	@Override
	public String toString() {
		// Lists fields in ASCII order of their names, uppercase first, not in declaration order.
		return "ListeningTestKejianInfo [RealAddress=" + RealAddress
				+ ", UpdateTime=" + UpdateTime + ", VideoID=" + VideoID
				+ ", allow=" + allow + ", gaoqing=" + gaoqing + ", kejianID="
				+ kejianID + ", kejianName=" + kejianName + ", kuanPin="
				+ kuanPin + ", leaveAddress=" + leaveAddress
				+ ", lessionAddress=" + lessionAddress + ", mp3Address="
				+ mp3Address + ", timelength=" + timelength + ", yinPin="
				+ yinPin + ", zhaiPin=" + zhaiPin + "]";
	}


	/**
	 * Declared after toString yet printed by it; the sample carries this key as an empty string.
	 */
	public String mp3Address;

}
