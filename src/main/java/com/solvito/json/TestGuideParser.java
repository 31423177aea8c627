/*
 * Reads ClassID and Info from GetExamInfoResult into a TestGuide when S is "1". Otherwise, Msg
 * goes to the static error and null is returned.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.TestGuide;

import org.json.JSONException;
import org.json.JSONObject;

public class TestGuideParser {

	private static String error;

	public static String getError() {
		return error;
	}

	public static final String TAG = TestGuideParser.class.getSimpleName();

	public static TestGuide parse(String returnData) {
		TestGuide testGuide = null;
		if (TextUtils.isEmpty(returnData)) {
			return null;
		} else {
			try {
				JSONObject obj = new JSONObject(returnData)
						.getJSONObject("GetExamInfoResult");
				if ("1".equals(obj.optString("S"))) {
					testGuide = new TestGuide();
					// If ClassID is missing or not numeric, getInt throws after the object was
					// created, so a TestGuide with default fields is still returned.
					testGuide.mTestId = obj.getInt("ClassID");
					testGuide.mTitle = obj.optString("Info");
				} else {
					error = obj.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return testGuide;
	}
}
