/*
 * Reads RecordID from a flat response whose S field is "1". Empty input, any other status or a
 * JSON error returns 0.
 */
package com.solvito.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerParser {
	public static final String TAG = PlayerParser.class.getSimpleName();
	
	public static int parse(String returnData) {
		int recordId = 0;
		if (!TextUtils.isEmpty(returnData)) {
			try {
				JSONObject jsonObject = new JSONObject(returnData);
				if ("1".equals(jsonObject.optString("S"))) {
					// RecordID arrives as a string, so "42" becomes 42.
					recordId = Integer.parseInt(jsonObject.getString("RecordID"));
				}else {
					recordId = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recordId;
	}
}
