/*
 * Converts a GetShiTingBanjisResult reply into ListeningTestKeChengInfo entries, one for each
 * ShiTingBanjiList item, stored in the returned map under "listeningBanjiList". Empty input gives
 * null. Otherwise a map is returned, and it holds that key only when S is "1" and every item
 * parsed. S not "1" stores Msg in the instance's error, and a missing required field ends the
 * parse with the map left empty.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.ListeningTestKeChengInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeningTestBanjiParser {
	public final String TAG = ListeningTestBanjiParser.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	public ListeningTestBanjiParser() {
	}

	public HashMap<String, Object> parser(String returnData) {
		HashMap<String, Object> hashMap = null;
		if (!TextUtils.isEmpty(returnData)) {
			hashMap = new HashMap<String, Object>();
			try {
				JSONObject jsonObject = new JSONObject(returnData)
						.optJSONObject("GetShiTingBanjisResult");
				if ("1".equals(jsonObject.optString("S"))) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("ShiTingBanjiList");
					ArrayList<ListeningTestKeChengInfo> listeningArraylist = new ArrayList<ListeningTestKeChengInfo>();
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonobj = jsonArray.getJSONObject(i);
						ListeningTestKeChengInfo linsteringTastInfo = new ListeningTestKeChengInfo();
						// BanjiID and BanjiName fill the CourseID and CourseName fields, so the
						// same model carries class entries here.
						linsteringTastInfo.CourseID = jsonobj.getInt("BanjiID");
						linsteringTastInfo.Keshi = jsonobj.getInt("Keshi");
						linsteringTastInfo.CourseName = jsonobj
								.getString("BanjiName");
						linsteringTastInfo.Teacher = jsonobj
								.getString("Teacher");
						listeningArraylist.add(linsteringTastInfo);
					}
					hashMap.put("listeningBanjiList", listeningArraylist);
				} else {
					error = jsonObject.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hashMap;
	}
}
