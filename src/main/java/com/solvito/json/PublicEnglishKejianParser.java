/*
 * Turns the kejianList array of a JSON string, held since construction, into Kejian items. Every
 * field is read with optString, so a missing key becomes an empty string instead of failing the
 * parse. A status S other than "1" stores Msg for getErrorMsg. Empty input, that status or a
 * structural JSON error yields null.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.Kejian;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicEnglishKejianParser {

	private String mErrorMsg;
	private String TAG = PublicCourseTitleParser.class.getSimpleName();
	String jsonStr = "";

	public PublicEnglishKejianParser(String jsonString) {

		jsonStr = jsonString;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public List<Kejian> getKejianList() {
		List<Kejian> list = null;
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		} else {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				if ("1".equals(obj.optString("S"))) {
					list = new ArrayList<Kejian>();
					// getJSONArray throws when kejianList is absent, so a "1" status without the
					// array still returns null.
					JSONArray jsonarray = obj.getJSONArray("kejianList");
					int size = jsonarray.length();
					Kejian mKejian = null;
					for (int i = 0; i < size; i++) {
						JSONObject jsonobj = jsonarray.getJSONObject(i);
						mKejian = new Kejian();
						mKejian.mKejianId = jsonobj.optString("kejianID");
						mKejian.mKejianName = jsonobj.optString("kejianName");
						mKejian.mTeacher = jsonobj.optString("teacher");
						mKejian.mUpdateTime = jsonobj.optString("updateTime");
						mKejian.mLessionAddress = jsonobj
								.optString("lessionAddress");
						mKejian.mTimeLength = jsonobj.optString("timelength");
						mKejian.mIsAllow = jsonobj.optString("IsAllow");

						// Every parsed item starts marked as not in download mode.
						mKejian.mIsDownMode = false;
						list.add(mKejian);
					}
					return list;
				} else {
					mErrorMsg = obj.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
