/*
 * Parses a GetFocusmapsResult response into PictureStruct rows, one for each FocusmapList entry,
 * each tagged with the outer ParaClassID. When the status is not "1", the static error field takes
 * the response's Msg and null is returned.
 */
package com.solvito.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.model.PictureStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureParser {

	/**
	 * This field is static, so every instance shares it and getError reports the last failure from
	 * any caller.
	 */
	private static String error;
	public String getError() {
		return error;
	}
	public static final String TAG = PictureParser.class.getSimpleName();
	public static ArrayList<PictureStruct> parser(String returnData) {
		ArrayList<PictureStruct> picList = null;
		if (!TextUtils.isEmpty(returnData)) {
			try {
				Log.d(TAG, "=================== returnData = " + returnData);
				JSONObject jsonObject = new JSONObject(returnData);
				JSONObject objectPar = jsonObject.getJSONObject("GetFocusmapsResult");
				if ("1".equals(objectPar.optString("S"))) {
					picList = new ArrayList<PictureStruct>();
					int testId = objectPar.optInt("ParaClassID");
					JSONArray picArray = objectPar.optJSONArray("FocusmapList");
					// A missing array and an empty array both give null, the same result as a
					// failed status.
					if (null == picArray) {
						return null;
					}
					if (picArray.length() <= 0) {
						return null;
					}
					JSONObject object = null;
					for (int i = 0; i < picArray.length(); i++) {
						object = picArray.getJSONObject(i);
						PictureStruct pic = new PictureStruct();
						pic.mClassId = testId;
						pic.mContent = object.optString("Content");
						// A missing JumpUrl throws here, and the catch returns the rows added so
						// far.
						pic.mJumpUrl = object.getString("JumpUrl");
						pic.mType = object.optInt("Type");
						pic.mOrderNumber = object.optInt("OrderNumber");
						pic.mPicAddress = object.optString("picaddress");
						picList.add(pic);
					}
				} else {
					error = jsonObject.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return picList;
	}

}
