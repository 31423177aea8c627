/*
 * Parses one page of search results from GetSearchInfoResult, held as a string since construction.
 * parserSearchContent returns SearchContentItem rows from ArticleList and sets mHasNextPage along
 * the way, so getHasNextpageStatus means something only after a successful call. A non-"1" status
 * stores Msg for getErrorMsg and returns null.
 */
package com.solvito.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.model.SearchContentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchContentParser {
	
	private static final String TAG = SearchContentParser.class.getSimpleName();
	private String jsonString;
	private String mErrorMsg;
	/**
	 * Stays false until a successful parse, and a later failed parse does not reset it.
	 */
	private boolean mHasNextPage = false;
	
	public SearchContentParser(String json) {
		jsonString = json;
	}
	
	public String getErrorMsg() {
		return mErrorMsg;
	}
	
	public boolean getHasNextpageStatus() {
		return mHasNextPage;
	}
	
	public List<SearchContentItem> parserSearchContent() {
		List<SearchContentItem> list = null;
		if(TextUtils.isEmpty(jsonString)) {
			return null;
		} else {
			try {
				JSONObject obj = new JSONObject(jsonString).getJSONObject("GetSearchInfoResult");
				if("1".equals(obj.optString("S"))) {
					// Only a NextPage of exactly 1 means another page; 0, 2 or a missing key all
					// read as false.
					mHasNextPage = (obj.optInt("NextPage") == 1);
					Log.d(TAG, "parserSearchContent() mHasNextPage = " + mHasNextPage);
					list = new ArrayList<SearchContentItem>();
					JSONArray jsonarrayChannelList = obj.optJSONArray("ArticleList");
					// The null test in the loop condition lets a missing ArticleList produce an
					// empty list rather than an exception.
					for (int i = 0; jsonarrayChannelList != null && i < jsonarrayChannelList.length(); i++) {
						JSONObject ChannelObj = jsonarrayChannelList.getJSONObject(i);
						SearchContentItem mSearchContentItem = new SearchContentItem();
						mSearchContentItem.mArticleId = ChannelObj.optInt("ArticleID");
						mSearchContentItem.mArticleTitle = ChannelObj.optString("title");
						mSearchContentItem.mArticleIntroduce = ChannelObj.optString("Intro");
						mSearchContentItem.mArticleAddTime = ChannelObj.optString("addtime");
						list.add(mSearchContentItem);
					}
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
