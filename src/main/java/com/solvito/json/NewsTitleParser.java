/*
 * URL-decodes a UTF-8 response and splits GetChildClassResult into two lists. parser returns a
 * SubTest for each ClassList entry, while each entry's childList rows become NewsTitle items
 * appended to mNewsTitleList, which getNewsTitleList exposes. Every NewsTitle carries the outer
 * ParaClassID and its parent's ClassID, which links the two lists. The title list belongs to the
 * instance, so repeated calls on one parser keep adding titles to it.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.NewsTitle;
import com.solvito.model.SubTest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTitleParser {

	private String error;

	public String getError() {
		return error;
	}

	public static final String TAG = NewsTitleParser.class.getSimpleName();

	private ArrayList<NewsTitle> mNewsTitleList = new ArrayList<NewsTitle>();;

	public ArrayList<NewsTitle> getNewsTitleList() {
		return mNewsTitleList;
	}

	public ArrayList<SubTest> parser(String returnData) {
		ArrayList<SubTest> subTestList = new ArrayList<SubTest>();
		if (TextUtils.isEmpty(returnData)) {
			// Empty or null input yields null, not an empty list.
			subTestList = null;
		} else {
			try {
				String data = URLDecoder.decode(returnData, "UTF-8");
				JSONObject jsonObject = new JSONObject(data);
				JSONObject objectPar = jsonObject
						.getJSONObject("GetChildClassResult");
				if (!"1".equals(objectPar.optString("S"))) {
					error = jsonObject.optString("Msg");
					return subTestList;
				}
				int testId = objectPar.optInt("ParaClassID");
				JSONArray titleArray = objectPar.optJSONArray("ClassList");
				// A missing or empty ClassList returns null, while a non-"1" status returns the
				// empty list and stores Msg in error.
				if (null == titleArray || titleArray.length() <= 0) {
					return null;
				}
				SubTest subTest = null;
				JSONObject object = null;
				for (int i = 0; i < titleArray.length(); i++) {
					object = titleArray.getJSONObject(i);
					subTest = new SubTest();
					subTest.mClassId = object.optInt("ParaClassID");
					subTest.ChannelID = object.optInt("ClassID");
					subTest.ChannelName = object.getString("ClassName");
					subTestList.add(subTest);
					JSONArray childArray = object.optJSONArray("childList");
					// A class without children stays in the result; only its title rows are
					// skipped.
					if (null == childArray || childArray.length() <= 0) {
						continue;
					}
					JSONObject obj = null;
					for (int j = 0; j < childArray.length(); j++) {
						obj = childArray.getJSONObject(j);
						NewsTitle newsTitle = new NewsTitle();
						newsTitle.mTestId = testId;
						newsTitle.mSubTestId = subTest.ChannelID;
						newsTitle.mTitleId = obj.optInt("childClassID");
						newsTitle.mTitleName = obj.optString("childClassName");
						mNewsTitleList.add(newsTitle);
					}
				}
			} catch (JSONException e) {
				// On a JSON error, the classes and titles added before the failing row are kept
				// and returned.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return subTestList;
	}

}
