/*
 * Returns the GroupID from a UserLoginResult response when S is "1". It returns -1 otherwise,
 * including for empty input and JSON errors.
 */
package com.solvito.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XuxitongParser {

	private static String error;

	public static String getError() {
		return error;
	}

	public static final String TAG = XuxitongParser.class.getSimpleName();

	public static int parse(String returnData) {
		int groupID = -1;
		if (TextUtils.isEmpty(returnData)) {
			return groupID;
		} else {
			try {
				JSONObject obj = new JSONObject(returnData);
				JSONObject o = obj.getJSONObject("UserLoginResult");
				if ("1".equals(o.optString("S"))) {
					// A successful status without GroupID gives 0 from optInt, not -1.
					groupID = o.optInt("GroupID");
					return groupID;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return groupID;
	}
}
