/*
 * Wraps one JSON string given at construction. parser reads its ClassList into BasePublicCourse
 * items that hold openid, ClassName and ImgUrl. A non-"1" status stores Msg for getErrorMsg, and
 * every failure path returns null.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.BasePublicCourse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicCourseParser {

	private String json;
	private String mErrorMsg;
	private String TAG = PublicCourseParser.class.getSimpleName();

	public PublicCourseParser(String jsonString) {
		this.json = jsonString;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public List<BasePublicCourse> parser() {
		List<BasePublicCourse> mPublicCourseList = null;
		if (TextUtils.isEmpty(json)) {
			return null;
		} else {
			// This list is returned only after the whole array has parsed. If any row lacks one of
			// the three keys, getString throws and the method returns null, dropping the earlier
			// rows.
			mPublicCourseList = new ArrayList<BasePublicCourse>();
			try {
				JSONObject obj = new JSONObject(json);
				if ("1".equals(obj.optString("S"))) {
					JSONArray jsonArray = obj.getJSONArray("ClassList");
					int length = jsonArray.length();
					BasePublicCourse mPublicCourse = null;
					JSONObject jsonObject = null;
					for (int i = 0; i < length; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						mPublicCourse = new BasePublicCourse();
						mPublicCourse.mOpenId = jsonObject.getString("openid");
						mPublicCourse.mClassName = jsonObject
								.getString("ClassName");
						mPublicCourse.mImgUrl = jsonObject.getString("ImgUrl");
						mPublicCourseList.add(mPublicCourse);
					}
					// An S of "1" with an empty ClassList returns an empty list, which differs
					// from null.
					return mPublicCourseList;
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
