/*
 * Builds a province list from GetProvinceListResult.List. When at least one province was read, it
 * puts an extra entry with id "0" and label "全部" at index 0. A failed status stores Msg in the
 * static error.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.Province;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceParser {

	private static String error;

	public static String getError() {
		return error;
	}

	public static final String TAG = ProvinceParser.class.getSimpleName();

	public static ArrayList<Province> parse(String returnData) {
		ArrayList<Province> mList = null;
		if (!TextUtils.isEmpty(returnData)) {
			// The list is created before parsing, so a failed status or a JSON error yields an
			// empty list; only empty input gives null.
			mList = new ArrayList<Province>();
			try {
				JSONObject jsonObject = new JSONObject(returnData)
						.getJSONObject("GetProvinceListResult");
				if ("1".equals(jsonObject.optString("S"))) {
					Province mProvince = null;
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					int len = jsonArray.length();
					JSONObject jsonobj = null;
					for (int i = 0; i < len; i++) {
						jsonobj = jsonArray.getJSONObject(i);
						mProvince = new Province();
						mProvince.mProvid = jsonobj.optString("Provid");
						mProvince.mProvince = jsonobj.optString("Province");
						mList.add(mProvince);
					}
				} else {
					error = jsonObject.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// With three provinces parsed, the result holds four entries, with the id "0" entry
			// first; an empty list gets no extra entry.
			if (mList.size() > 0) {
				Province mProvince = new Province();
				mProvince.mProvid = "0";
				mProvince.mProvince = "全部";
				mList.add(0, mProvince);
			}
		}
		return mList;
	}

}
