/*
 * Decodes a GBK URL-encoded response and returns its status field S as an int.
 */
package com.solvito.json;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordParser {
	private static final String TAG = RecordParser.class.getSimpleName();

	public static int parseRecord(String jsonString) {
		int i = 0;
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				jsonString = URLDecoder.decode(jsonString, "GBK");
				JSONObject jsonObject = new JSONObject(jsonString);
				// 0 comes back for empty input, a decoding or JSON error, or an S that is not a
				// whole number; for example "1" gives 1, but a missing S reads as "" and gives 0.
				i = Integer.parseInt(jsonObject.optString("S"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return i;
	}

}
