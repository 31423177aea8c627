/*
 * Parses OpenClassList from a JSON string fixed at construction into PublicCourseTitle items.
 * ClassID is stored in mOpenId, next to ClassName, ImgUrl, info and title. Callers call parser
 * and, on null, can read getErrorMsg, which is set only when the status S is not "1".
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.PublicCourseTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicCourseTitleParser {

	private String json;
	private String mErrorMsg;
	private String TAG = PublicCourseTitleParser.class.getSimpleName();

	public PublicCourseTitleParser(String jsonString) {
		this.json = jsonString;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public List<PublicCourseTitle> parser() {
		List<PublicCourseTitle> list = null;
		if (TextUtils.isEmpty(json)) {
			return null;
		} else {
			try {
				JSONObject obj = new JSONObject(json);
				if ("1".equals(obj.optString("S"))) {
					list = new ArrayList<PublicCourseTitle>();
					JSONArray jsonArray = obj.getJSONArray("OpenClassList");
					int length = jsonArray.length();
					PublicCourseTitle mPublicCourse = null;
					JSONObject jsonObject = null;
					for (int i = 0; i < length; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						mPublicCourse = new PublicCourseTitle();
						// Each of these five keys is read with getString, so one missing key in
						// any row aborts the whole parse and null is returned.
						mPublicCourse.mOpenId = jsonObject.getString("ClassID");
						mPublicCourse.mClassName = jsonObject
								.getString("ClassName");
						mPublicCourse.mImgUrl = jsonObject.getString("ImgUrl");
						mPublicCourse.mInfo = jsonObject.getString("info");
						mPublicCourse.mTitle = jsonObject.getString("title");
						list.add(mPublicCourse);
					}
					// An empty array still returns an empty list.
					return list;
				} else {
					mErrorMsg = obj.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
