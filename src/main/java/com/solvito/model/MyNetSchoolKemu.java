/*
 * Serializable subject entry whose keshi and jindu values from the sample live in inherited
 * fields.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 网校包月服务
 *
 */
public class MyNetSchoolKemu extends MyNetSchoolBasicEntity implements
		Serializable {

	/**
	 * {"kemuId":"1","kemuName":"口腔执业医师","keshi":"6500","jindu":"0.45%"},
	 */
	private static final long serialVersionUID = 3457542384413993731L;

	public String kemuId;
	public String kemuName;
	public int type; // 0是科目（无用），1是读取的包月课程
	/**
	 * Prints only kemuId and kemuName.
	 */
	@Override
	public String toString() {
		return "kemuId = " + kemuId + ", kemuName = " + kemuName;
	}
}
