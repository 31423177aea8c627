/*
 * Reads the status code S out of a feedback reply that arrives URL-encoded, decoding it as GBK
 * before parsing it as JSON. It returns 0 for empty input, bad JSON or a missing S, and otherwise
 * returns the numeric value of S, so "1" gives 1.
 */
package com.solvito.json;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackParser {

	public static final String TAG = "FeedbackParser";

	public static int parse(String returnData) {
		int returnCode = 0;
		Log.d(TAG, "returnData = " + returnData);
		if (TextUtils.isEmpty(returnData)) {
			returnCode = 0;
		} else {
			try {
				String tmpFeedBack = URLDecoder.decode(returnData, "GBK");
				Log.d(TAG, "tmpFeedBack = " + tmpFeedBack);
				JSONObject jsonObject = new JSONObject(tmpFeedBack);

				String tmp = jsonObject.optString("S");
				if (!TextUtils.isEmpty(tmp)) {
					// A non-numeric S is not caught here and surfaces as a NumberFormatException.
					returnCode = Integer.parseInt(tmp);
				}

			} catch (JSONException e) {
				returnCode = 0;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return returnCode;
	}

}
