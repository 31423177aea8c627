/*
 * Parses an article-detail response into a NewsArticle tagged with the caller's class ID. Both
 * parse and error are static, so every caller shares the last failure message, and a later success
 * does not clear it.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.NewsArticle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsArticleParser {

	public static final String TAG = NewsArticleParser.class.getSimpleName();
	private static String error;
	public static String getError() {
		return error;
	}
	/**
	 * Returns null for empty input, when S is not "1", or when the JSON cannot be parsed. If only
	 * Pics is missing, the article is returned with the fields set before it, and mPics is not
	 * assigned here.
	 */
	public static NewsArticle parse(String jsonString, int testId) 
	{
		if (TextUtils.isEmpty(jsonString)) 
		{
			return null;
		}

		NewsArticle newsArticle = null;
		try 
		{
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("GetArticleResult");
			if ("1".equals(jsonObject.optString("S"))) 
			{
				newsArticle = new NewsArticle();
				newsArticle.mClassId = testId;
				newsArticle.mArticleId = jsonObject.optInt("ArticleID");
				newsArticle.mTitle = jsonObject.optString("Title");
				newsArticle.mCopyFrom = jsonObject.optString("CopyFrom");
				newsArticle.mAddTime = jsonObject.optString("Addtime");
				newsArticle.mContent = jsonObject.optString("Content");
				
				JSONArray jsonarray = jsonObject.getJSONArray("Pics");
				// The array is sized from Pics so each picture entry lands at the same index it
				// had in the response.
				newsArticle.mPics = new String[jsonarray.length()];
				int len=jsonarray.length();
				for(int i = 0 ; i < len ;i++)
				{
					newsArticle.mPics[i] = jsonarray.getString(i);
					
				}
				
				
			}
			else {
				error = jsonObject.optString("Msg");
			}

		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return newsArticle;
	}

}
