package com.solvito.model;

/** 下单成功后的Info类 */
public class OrdersCreatedInfo {

	/**
	 * 订单号
	 */
	public String SignUpFormNum;

	//"data":{"SignUpFormNum":"B3V741-35638"}
}
