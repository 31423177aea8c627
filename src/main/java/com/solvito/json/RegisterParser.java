/*
 * Decodes a GBK URL-encoded registration response. A "user" member yields an Account built from
 * UserID, UserName and the given password, and that Account is saved through Utils.setAccount
 * before it is returned. An "error" member instead fills the static error with its nested msg.
 */
package com.solvito.json;

import com.solvito.model.Account;
import com.solvito.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser {

	private static String error;

	public static String getError() {
		return error;
	}

	public static final String TAG = RegisterParser.class.getSimpleName();

	public static Account parse(String returnData, String password) {
		Account user = null;
		if (!Utils.isEmptyOrNull(returnData)) {
			try {
				returnData = URLDecoder.decode(returnData, "GBK");
				JSONObject jsonObject = new JSONObject(returnData);
				if (jsonObject.has("user")) {
					String mkeywords = jsonObject.getString("user");
					// The user value is itself JSON text that gets parsed a second time, so an
					// empty string stops here with null.
					if (Utils.isEmptyOrNull(mkeywords)) {
						return user;
					}
					JSONObject userJson = new JSONObject(mkeywords);
					user = new Account();
					user.userId = userJson.optInt("UserID");
					user.userName = userJson.optString("UserName");
					user.password = password;
					// 将用户名和密码保存到本地
					Utils.setAccount(user);
				} else if (jsonObject.has("error")) {
					String mkeywords = jsonObject.optString("error");
					if (!Utils.isEmptyOrNull(mkeywords)) {
						// If the nested error object lacks msg, getString throws and error keeps
						// its previous value.
						error = new JSONObject(mkeywords).getString("msg");
					}
					return user;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

}
