/*
 * Turns a GetClassListResult reply into MoKaoCourse entries holding ClassID and ClassName. When at
 * least one course was parsed, it puts an extra entry with a null id at the front. Empty input
 * gives null, and S not "1" stores Msg in the static error and yields an empty list.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.MoKaoCourse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoKaoCourseParser {
	public static final String TAG = MoKaoCourseParser.class.getSimpleName();
	private static String error;
	
	public static String getError(){
		return error;
	}
	public static List<MoKaoCourse> parse(String returnData) {
		List<MoKaoCourse> mList = null;
		if (!TextUtils.isEmpty(returnData)) {
			mList = new ArrayList<MoKaoCourse>();
			
			try {
				JSONObject jsonObject = new JSONObject(returnData).getJSONObject("GetClassListResult");
				if("1".equals(jsonObject.optString("S"))){
					JSONArray jsonArray = jsonObject.getJSONArray("List");
					
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						
						JSONObject jsonobj = jsonArray.getJSONObject(i);
						MoKaoCourse mMoKaoCourse = new MoKaoCourse();
						
						mMoKaoCourse.mMoKaoId = jsonobj.optString("ClassID");
						mMoKaoCourse.mMoKaoName = jsonobj.optString("ClassName");
						mList.add(mMoKaoCourse);
					}
				}else{
					error = jsonObject.optString("Msg");
				}
			} catch (JSONException e) {
					e.printStackTrace();
			}
			// Prepend an "all" entry with no id
				if(mList.size()>0){
					MoKaoCourse mMoKaoCourse = new MoKaoCourse();
					mMoKaoCourse.mMoKaoId = null;
					mMoKaoCourse.mMoKaoName = "\u5168\u90e8";
					mList.add(0,mMoKaoCourse);
				}
		}
		
		return mList;
	}
	
	
}
