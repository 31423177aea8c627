/*
 * Fills a caller-supplied ExamQuestionDetail from the GetQuestionDetailResult object of a JSON
 * reply and returns that same object. On empty input it returns null. On a failure status it
 * returns the object untouched and stores the message in a static field shared by all instances.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.ExamQuestionDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamQuestionDetailParser {
    
    public static final String TAG = ExamQuestionDetailParser.class.getSimpleName();
    
    /**
     * Static and never cleared, so it can hold a message from an earlier parse on any instance.
     */
    private static String error;
    
    public static String getError() {
        return error;
    }
    /**
     * 
     * 解析返回的json 数据
     * @param returnData
     * @return
     */
    public ExamQuestionDetail parse(String returnData, ExamQuestionDetail examquestiondetail) {

        if (TextUtils.isEmpty(returnData)) {
            examquestiondetail = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(returnData);
                // getJSONObject throws when the wrapper key is missing, and the catch below
                // handles it.
                JSONObject jo = jsonObject.getJSONObject("GetQuestionDetailResult");
                if ("1".equals(jo.optString("S"))) {

                    // On success the passed object must be non-null; fields are written in place,
                    // and missing numeric fields such as NextID or PrveID become 0.
                    examquestiondetail.Analyze = jo.optString("Analyze");
                    examquestiondetail.Answer = jo.optString("Answer");
                    examquestiondetail.Content = jo.optString("Content");
                    examquestiondetail.FieldType = jo.optInt("FieldType");
                    examquestiondetail.GroupContent= jo.optString("GroupContent");
                    examquestiondetail.GroupTitle = jo.optString("GroupTitle");
                    examquestiondetail.NextID = jo.optInt("NextID");
                    examquestiondetail.OptionNum = jo.optInt("OptionNum");
                    examquestiondetail.PrveID = jo.optInt("PrveID");
                    examquestiondetail.QuestionId = jo.optInt("QuestionId");
                    examquestiondetail.QuestionInfoId = jo.optInt("QuestionInfoId");
                    examquestiondetail.QuestiongroupId = jo.optInt("QuestiongroupId");
                    examquestiondetail.Score = jo.optInt("Score");
                    examquestiondetail.Title = jo.optString("Title");
                    
                    // AnalyzeImages
                    JSONArray array = jo.optJSONArray("AnalyzeImages");
                    // AnalyzeImages must be an array in the reply. Otherwise optJSONArray returns
                    // null and length() throws NullPointerException, which the JSONException catch
                    // does not handle, leaving the object partly filled.
                    int size = array.length();
                    // The array is sized from the JSON, so an empty array gives a zero-length
                    // String[] rather than null.
                    examquestiondetail.AnalyzeImages = new String[size];
                    for(int i=0; i<size; i++) {
                        String img = array.getString(i);
                        examquestiondetail.AnalyzeImages[i] = img;
                    }
                    
                    // ContentImagescmd
                    array = jo.optJSONArray("ContentImages");
                    // ContentImages has the same requirement as AnalyzeImages and fills
                    // ContentImagescmd in the same order.
                    size = array.length();
                    examquestiondetail.ContentImagescmd = new String[size];
                    for(int i=0; i<size; i++) {
                        String img = array.getString(i);
                        examquestiondetail.ContentImagescmd[i] = img;
                    }
                } else {
                    error = jo.optString("Msg");
                }
            } catch (JSONException e) {
                // JSONException can only arise before any field is written, so here the object
                // comes back unchanged by this call.
                e.printStackTrace();
            }
        }
        return examquestiondetail;
        
    }

}
