/*
 * Parses one page of a news article list, tagging each entry with the caller's news title ID.
 * Paging and error status live in static fields shared by all callers and reflect the most recent
 * call that reached them.
 */
package com.solvito.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.model.NewsContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListContentParser {
	public static final String TAG = NewsListContentParser.class.getSimpleName();
	/**
	 * Starts at 1; a call that finds no result object or an S other than "1" sets it to 0.
	 */
	private static int error = 1;
	private static boolean hasNextPage=false;

	public static int getError() {
		return error;

	}
	public static boolean getHasNextpageStatus() {
		return hasNextPage;

	}
	/**
	 * Returns null only for empty input. A failed response gives an empty list, and a
	 * JSONException midway returns the articles parsed before it.
	 */
	public static ArrayList<NewsContent> parser(String newsTitlecontentData,int newsTitleID) {
		ArrayList<NewsContent> mData;
		if (TextUtils.isEmpty(newsTitlecontentData)) {
			Log.d(TAG, "news title data is null");
			mData = null;
		} else {
			mData = new ArrayList<NewsContent>();
			try {
				// optJSONObject yields null instead of throwing, so a response without
				// GetArticleListResult goes to the error branch.
				JSONObject obj = new JSONObject(newsTitlecontentData).optJSONObject("GetArticleListResult");
				if (obj != null && "1".equals(obj.optString("S"))) {
					// Only NextPage equal to 1 means there is another page; 0 or an absent field
					// gives false. Failed calls leave the previous value.
					hasNextPage = obj.optInt("NextPage")==1;
					JSONArray titleArray = obj.optJSONArray("ArticleList");
					if(titleArray!=null){
						for (int i=0; i<titleArray.length(); i++) {
							JSONObject object = titleArray.getJSONObject(i);
							NewsContent newsTitle = new NewsContent();
							newsTitle.mNewTitleId=newsTitleID;
							newsTitle.mArticleId = object.optInt("ArticleID");
							newsTitle.mArticleTitle = object.optString("title");
							newsTitle.mArticleAddTime = object.optString("addTime");
							newsTitle.mCopyFrom = object.optString("CopyFrom");
							mData.add(newsTitle);
						}
					}
				} else {
					error = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mData;
	}
}
