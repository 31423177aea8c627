/*
 * Converts a GetShiTingsResult reply into ListeningTestKeChengInfo entries, stored in the returned
 * map under "listeningKeChengList", and records JigouID for getJiGouID. Empty input gives null.
 * Otherwise a map comes back, holding the key only when S is "1" and all items parsed. S not "1"
 * puts Msg into error.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.ListeningTestKeChengInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeningTestKeChengParser {
	public final String TAG = ListeningTestKeChengParser.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	public ListeningTestKeChengParser() {
	}

	/**
	 * Stays 0 until a reply with S "1" arrives. It is set before the list is read, so a failure on
	 * a later item still leaves the new value in place.
	 */
	private int mJiGouID = 0;

	public int getJiGouID() {
		return mJiGouID;
	}

	public HashMap<String, Object> parser(String returnData) {
		HashMap<String, Object> hashMap = null;
		if (!TextUtils.isEmpty(returnData)) {
			hashMap = new HashMap<String, Object>();
			try {
				JSONObject jsonObject = new JSONObject(returnData)
						.optJSONObject("GetShiTingsResult");
				if ("1".equals(jsonObject.optString("S"))) {
					mJiGouID = jsonObject.optInt("JigouID");
					JSONArray jsonArray = jsonObject
							.getJSONArray("ShiTingList");
					ArrayList<ListeningTestKeChengInfo> listeningArraylist = new ArrayList<ListeningTestKeChengInfo>();
					// Each item must carry CourseID, Keshi, CourseName and Teacher, because the
					// get calls throw on any missing key and the whole list is dropped.
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonobj = jsonArray.getJSONObject(i);
						ListeningTestKeChengInfo linsteringTastInfo = new ListeningTestKeChengInfo();
						linsteringTastInfo.CourseID = jsonobj
								.getInt("CourseID");
						linsteringTastInfo.Keshi = jsonobj.getInt("Keshi");
						linsteringTastInfo.CourseName = jsonobj
								.getString("CourseName");
						linsteringTastInfo.Teacher = jsonobj
								.getString("Teacher");
						listeningArraylist.add(linsteringTastInfo);
					}
					hashMap.put("listeningKeChengList", listeningArraylist);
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
