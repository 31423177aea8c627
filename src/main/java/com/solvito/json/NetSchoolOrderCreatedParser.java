/*
 * Reads an order-save response and returns a map holding the signup form number, wrapped in an
 * OrdersCreatedInfo under the key "SignUpFormNum". The map is empty when S is not "1" (with Msg
 * left in error) or when SignUp or its number is missing and the JSONException is swallowed. Empty
 * input gives null.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.OrdersCreatedInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetSchoolOrderCreatedParser {

	private String error;

	public String getError() {
		return error;
	}

	public HashMap<String, Object> parse(String returnData) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(returnData);

			jsonObject = jsonObject.getJSONObject("SaveOrder2Result");
			if ("1".equals(jsonObject.optString("S"))) {
				JSONObject jsonObjectSignUp = jsonObject.getJSONObject("SignUp");
				OrdersCreatedInfo ordersCreatedInfo = new OrdersCreatedInfo();
				ordersCreatedInfo.SignUpFormNum = jsonObjectSignUp
						.getString("SignUpFormNum");
				hashMap.put("SignUpFormNum", ordersCreatedInfo);
			} else {
				error = jsonObject.optString("Msg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hashMap;
	}

}
