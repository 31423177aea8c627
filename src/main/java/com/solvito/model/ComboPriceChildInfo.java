/*
 * Serializable price entry for one combo option, with prices held as whole ints and toString
 * printing all nine fields.
 */
package com.solvito.model;

import java.io.Serializable;

public class ComboPriceChildInfo implements Serializable {

	/**
	 * "ClassID": 6760,
	 * "CuxiaoqianPrice": 0,
	 * "Price": 7960,
	 * "PriceOriginal": 9735,
	 * "PriceOldUser": 0,
	 * "ShortName": "",
	 * "ToacanID": 15, 
	 * "TaoCanName": "B", 
	 * "JigouName": ""
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Field names match the keys in the sample above, including the spelling ToacanID.
	 */
	public int ClassID;
	public int CuxiaoqianPrice;
	/**
	 * In the sample, Price 7960 sits below PriceOriginal 9735; nothing in this class enforces any
	 * relation between them.
	 */
	public int Price;
	public int PriceOriginal;
	public int PriceOldUser;
	public String ShortName;
	public int ToacanID;
	public String TaoCanName;
	public String JigouName;
	
	
	@Override
	public String toString() {
		
		return "ComboPriceChildInfo [ClassID=" + ClassID
				+ ", CuxiaoqianPrice=" + CuxiaoqianPrice + ", Price=" + Price
				+ ", PriceOriginal=" + PriceOriginal + ", PriceOldUser="
				+ PriceOldUser + ", ShortName=" + ShortName + ", ToacanID="
				+ ToacanID + ", TaoCanName=" + TaoCanName + ", JigouName="
				+ JigouName + "]";
	}

	
	
}
