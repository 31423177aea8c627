/*
 * Parses one page of a GetQuestionListResult reply into MoKaoTestShiJuan papers, stamping each
 * with the province and class ids the caller passes in. It also records from NextPage whether
 * another page exists. Empty input, or S not "1", returns null, and in the second case Msg goes to
 * error. A JSON failure after the list is created returns the papers read so far.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.MoKaoTestShiJuan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MokaoShiJuanListParser {

	public final String TAG = MokaoShiJuanListParser.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * Updated only on a reply with S "1", so after a failed call it still reflects the previous
	 * page.
	 */
	private boolean hasNextPage = false;

	public boolean getHasNextpageStatus() {
		return hasNextPage;
	}

	public MokaoShiJuanListParser() {

	}

	public ArrayList<MoKaoTestShiJuan> parser(String returnData, String Provid,
			String ClassID) {
		ArrayList<MoKaoTestShiJuan> mList = null;
		if (!TextUtils.isEmpty(returnData)) {

			try {
				JSONObject jsonObject = new JSONObject(returnData).getJSONObject("GetQuestionListResult");
				if(!"1".equals(jsonObject.optString("S"))){
					error = jsonObject.optString("Msg");
					return null;
				}
					
				// Only a NextPage of exactly 1 means more pages; 0, a missing key or any other
				// number gives false.
				hasNextPage = jsonObject.optInt("NextPage")==1?true:false;
				mList = new ArrayList<MoKaoTestShiJuan>();
				JSONArray jsonArray = jsonObject.getJSONArray("List");
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {

					JSONObject jsonobj = jsonArray.getJSONObject(i);
					MoKaoTestShiJuan mMoKaoTestShiJuan = new MoKaoTestShiJuan();

					mMoKaoTestShiJuan.mTestShiJuanId = jsonobj
							.optString("questionnaireId");
					mMoKaoTestShiJuan.mTestShiJuanType = jsonobj
							.optString("questionType");
					mMoKaoTestShiJuan.mTestShiJuanTitle = jsonobj
							.optString("title");
					mMoKaoTestShiJuan.mTestShiJuanRenShu = jsonobj
							.optString("renshu");
					mMoKaoTestShiJuan.mTestShiJuanStar = jsonobj.optInt("star");
					mMoKaoTestShiJuan.mTestShiJuanAddtime = jsonobj
							.optString("addtime");
					mMoKaoTestShiJuan.mShijian = jsonobj.optInt("shijian");
					mMoKaoTestShiJuan.mScore = jsonobj.optInt("score");
					mMoKaoTestShiJuan.mTiCount = jsonobj.optInt("ticount");
					// Both ids come from the call's arguments, not from the reply, so every paper
					// in one result carries the same pair.
					mMoKaoTestShiJuan.mClassId = ClassID;
					mMoKaoTestShiJuan.mProvinceId =Provid;
					mList.add(mMoKaoTestShiJuan);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return mList;
	}

	
}
