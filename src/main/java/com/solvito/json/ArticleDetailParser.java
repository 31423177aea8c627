/*
 * Turns a JSON reply into a list of ArticleDetail objects, one per ArticleList entry. It also
 * records the reply's next value in the next field, which the caller reads afterwards with
 * getNext. That field survives across parse calls on the same instance.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.ArticleDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailParser {
    public static final String TAG = ArticleDetailParser.class.getSimpleName();
    /**
     * Starts at 1 and is replaced only by a numeric next value in a successful reply, so otherwise
     * it keeps the last value seen.
     */
    private int next = 1;
    
    
    public int getNext() {
		return next;
	}


	public void setNext(int next) {
		this.next = next;
	}


	public ArrayList<ArticleDetail> parse(String returnData) {
        ArrayList<ArticleDetail> articleDetails = null;
        if (!TextUtils.isEmpty(returnData)) {
            // Surrounding whitespace is trimmed before parsing; null or empty input returns null
            // right away.
            returnData = returnData.trim();
        } else {
            return articleDetails;
        }
        if (returnData != null) {
            try {
                JSONObject jsonObject = new JSONObject(returnData);
                // Only a reply whose S equals "1" is read; any other status leaves the result
                // null.
                if ("1".equals(jsonObject.optString("S"))) {
                	// An absent or non-numeric next keeps the current value. If ArticleID is absent
                	// or non-numeric, Integer.valueOf throws NumberFormatException. That exception is
                	// not caught here and reaches the caller.
                	setNext(jsonObject.optInt("next", next));
                    String openClassStr = jsonObject.optString("ArticleList");
                    // ArticleList is read as text and parsed again as an array. When it is missing
                    // or empty the method returns null, while "[]" gives an empty list.
                    if (!TextUtils.isEmpty(openClassStr)) {
                        JSONArray jsonArray = new JSONArray(openClassStr);
                        articleDetails = new ArrayList<ArticleDetail>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is cast to JSONObject, so a non-object entry throws
                            // ClassCastException, which is not caught; a missing string field is
                            // stored as "".
                            JSONObject articleJson = (JSONObject) jsonArray.opt(i);
                            ArticleDetail articleDetail = new ArticleDetail();
                            
                            articleDetail.setArticleId(Integer.valueOf(articleJson.optString("ArticleID")));
                            articleDetail.setTitle(articleJson.optString("Title"));
                            articleDetail.setAuthor(articleJson.optString("Author"));
                            articleDetail.setCopyFrom(articleJson.optString("CopyFrom"));
                            articleDetail.setUpdateTime(articleJson.optString("UpdateTime"));
                            articleDetail.setMy_vtime(articleJson.optString("MY_vtime"));
                            articleDetail.setMy_vtitle(articleJson.optString("MY_vtitle"));
                            articleDetail.setMy_vteacher(articleJson.optString("MY_vteacher"));
                            articleDetail.setMy_vaddress(articleJson.optString("MY_vAddress"));
                            articleDetail.setMY_timelength(articleJson.optString("MY_timelength"));
                            
                            
                            // IsAllow is set only when present, so otherwise the model keeps
                            // whatever default ArticleDetail gives it.
                            if(articleJson.has("IsAllow")) {
                            	articleDetail.setIsAllow(articleJson.optString("IsAllow"));
                            }
                            
                            
                            
                            
                            articleDetails.add(articleDetail);
                        }
                    } else {
                        return articleDetails;
                    }
                }
            } catch (JSONException e) {
            }
        }
        
        // A JSONException from either parse is swallowed and leaves the result null, since the
        // list is created only after both parses succeed.
        return articleDetails;
    }
}
