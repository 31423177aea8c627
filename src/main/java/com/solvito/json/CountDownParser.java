/*
 * Reads an exam date and class ID from a GetExamDateResult wrapper into a CountDown, keeping the
 * failure message in a static field.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.CountDown;

import org.json.JSONException;
import org.json.JSONObject;

public class CountDownParser {
    
    public static final String TAG = CountDownParser.class.getSimpleName();
    
    /**
     * Shared by every call and never cleared, so after a success getError can still return an
     * earlier failure's message.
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
    public static CountDown parse(String returnData) {
        CountDown countDown = null;
        if (TextUtils.isEmpty(returnData)) {
            return countDown;
        }
        try {
            JSONObject jsonObject = new JSONObject(returnData);
            JSONObject jo = jsonObject.getJSONObject("GetExamDateResult");
            if ("1".equals(jo.optString("S"))) {
                countDown = new CountDown();
                countDown.mClassId = jo.optInt("ClassID");
                countDown.mDate = jo.optString("ExamTime");
            } else {
                error = jo.optString("Msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // null for empty input, a failure status, or a JSON error such as a missing wrapper; a
        // missing ClassID becomes 0.
        return countDown;
    }
}
