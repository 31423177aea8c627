/*
 * Parses the EntityList of GetAppTikuResult into TikuAppInfo records that hold subject ids,
 * package name, download URL and name. The error field belongs to each instance, so a parser
 * reports only its own last failure, and only when the status S is not "1".
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.TikuAppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TikuAppParser {

	private String error;

	public String getError() {
		return error;
	}

	public final String TAG = TikuAppParser.class.getSimpleName();

	public List<TikuAppInfo> parser(String returnData) {
		List<TikuAppInfo> list = null;
		if (TextUtils.isEmpty(returnData)) {
			return null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(returnData);
				JSONObject objectPar = jsonObject.optJSONObject("GetAppTikuResult");
				if ("1".equals(objectPar.optString("S"))) {
					JSONArray jsonArray = objectPar.getJSONArray("EntityList");
					// The list is created only after EntityList is found, so a "1" status without
					// that array returns null. A missing key in a later row throws, and the rows
					// parsed so far are returned.
					list = new ArrayList<TikuAppInfo>();
					int len = jsonArray.length();
					JSONObject jsonobj = null;
					TikuAppInfo info = null;
					for (int i = 0; i < len; i++) {
						jsonobj = jsonArray.getJSONObject(i);
						info = new TikuAppInfo();
						info.tikuSubjectId = jsonobj.getString("TikuSubjectId");
						info.appPackageName = jsonobj.getString("appPackageName");
						info.downloadUrl = jsonobj.getString("downloadUrl");
						info.kaoshibaSubjectId = jsonobj.getString("kaoshibaSubjectId");
						info.name = jsonobj.getString("name");
						list.add(info);
					}
				} else {
					error = objectPar.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
