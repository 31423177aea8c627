package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {
	public static final String TAG = LoginParser.class.getSimpleName();
	private static String error;

	public static String getError() {
		return error;
	}

	/**
	 * Returns an account carrying the given password only when S is "1". Empty input or any other
	 * code gives null, and so does a JSONException.
	 */
	public static Account parse(String returnData, String password) {
		Account user = null;
		if (!TextUtils.isEmpty(returnData)) {
			try {
				user = new Account();

				JSONObject jsonObject = new JSONObject(returnData)
						.getJSONObject("UserLoginResult");
				String returncode = jsonObject.optString("S");

				if ("1".equals(returncode)) {
					user.userId = jsonObject.optInt("UserID");
					user.userName = jsonObject.optString("UserName");
					user.password = password;
					user.groupID = jsonObject.optInt("GroupID");
				} else {
					user.userId = -1;
					user.userName = jsonObject.optString("Msg");
					error = user.userName;
					returncode = jsonObject.optString("returncode");
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				user = null;
			}
		}
		return user;
	}
}
