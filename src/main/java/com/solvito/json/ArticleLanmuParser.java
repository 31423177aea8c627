/*
 * Parses a JSON reply into ArticleLanmu entries built from the ClassID and ClassName of each
 * ClassList element.
 */
package com.solvito.json;

import android.text.TextUtils;
import android.util.Log;

import com.solvito.model.ArticleLanmu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  文章列表板块json解析
 */
public class ArticleLanmuParser {
    public static final String TAG = "ArticleLanmuParser";
    
    /**
     * 解析返回的json 数据
     * @param returnData
     * 
     */
    
    public ArrayList<ArticleLanmu> parse(String returnData) {
        ArrayList<ArticleLanmu> articlelanmu = null;
        if (!TextUtils.isEmpty(returnData)) {
            // Trimmed text is parsed; null or empty input returns null.
            returnData = returnData.trim();
        } else {
            return articlelanmu;
        }
        if (returnData != null) {
            try {
                JSONObject jsonObject = new JSONObject(returnData);
                if (jsonObject.has("ClassList")) {
                    String openClassStr = jsonObject.optString("ClassList");
                    // A present but empty ClassList returns null, while "[]" gives an empty list.
                    if (!TextUtils.isEmpty(openClassStr)) {
                        JSONArray jsonArray = new JSONArray(openClassStr);
                        articlelanmu = new ArrayList<ArticleLanmu>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject articleLanmuJson = (JSONObject) jsonArray.opt(i);
                            // optInt and optString fall back to 0 and "" when ClassID or ClassName
                            // is missing.
                            ArticleLanmu articleDetail = new ArticleLanmu(articleLanmuJson.optInt("ClassID"), articleLanmuJson.optString("ClassName"));
                            articlelanmu.add(articleDetail);
                        }
                    } else {
                        return articlelanmu;
                    }
                }else if(jsonObject.has("error")) {
                    return articlelanmu;
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and null returned, as the list is created only after
                // the array parses.
                Log.e(TAG, e.getMessage());
            }
        }
        
        return articlelanmu;
    }
}
