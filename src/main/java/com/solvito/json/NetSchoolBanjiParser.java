/*
 * Parses a GetMyBanjiListResult reply into MyNetSchoolBanji entries, copying the kemuId and type
 * given to the constructor into each entry. A list, possibly empty, comes back only when S is "1"
 * and every item parsed. Empty input, any other S or any exception gives null, and for the S case
 * Msg is kept in mErrorMsg.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.MyNetSchoolBanji;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetSchoolBanjiParser {

	private static final String TAG = NetSchoolBanjiParser.class
			.getSimpleName();
	private String mKemuId;
	private int mType;
	private String mErrorMsg;
	
	public NetSchoolBanjiParser(String kemuId, int type) {
		super();
		this.mKemuId = kemuId;
		this.mType = type;
	}

	public String getErrorMsg(){
		return mErrorMsg;
	}
	public List<MyNetSchoolBanji> parseBanji(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(jsonString).getJSONObject("GetMyBanjiListResult");
			if ("1".equals(obj.optString("S"))) {
				List<MyNetSchoolBanji> list = new ArrayList<MyNetSchoolBanji>();
				JSONArray banjiArray = obj.getJSONArray("BanjiList");
				if (banjiArray != null) {
					for (int i = 0; i < banjiArray.length(); i++) {
						JSONObject banjiObj = banjiArray.getJSONObject(i);
						MyNetSchoolBanji banji = new MyNetSchoolBanji();
						banji.kemuId = mKemuId;
						banji.type = mType;
						banji.banjiId = banjiObj.optString("BanjiID");
						// The name is read from the key BanZhiName, not BanjiName.
						banji.banjiName = banjiObj.optString("BanZhiName");
						banji.teacher = banjiObj.optString("Teacher");
						banji.keshi = banjiObj.optString("Keshi");
						banji.jindu = banjiObj.optString("Jindu");
						// Every entry gets IsDownload "1", whatever the reply contains.
						banji.IsDownload = "1";
						list.add(banji);
					}
				}
				return list;
			} else {
				mErrorMsg = obj.optString("Msg");
				obj.optString("ErrorCode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
