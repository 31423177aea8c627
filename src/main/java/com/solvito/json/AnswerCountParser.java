/*
 * Pulls an answer count out of a GBK URL-encoded JSON reply, keeping the server's message when the
 * reply reports failure.
 */
package com.solvito.json;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerCountParser {
    private static final String TAG = AnswerCountParser.class.getSimpleName();
    
    /**
     * Set only when a reply has an S other than "1" and never cleared, so it can hold a message
     * from an earlier call.
     */
    private String mErrorMsg;
   
    /**
     * @return the mErrorMsg
     */
    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String parseAnswerCount(String jsonString) {
    	String answerCount = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // The input is URL-decoded as GBK before JSON parsing; malformed JSON is printed
                // and leaves the result null.
                JSONObject obj = new JSONObject(URLDecoder.decode(jsonString, "GBK"));
                if ("1".equals(obj.optString("S"))) {
                    answerCount = obj.optString("Num");
                } else {
                    mErrorMsg = obj.optString("Msg");
                    obj.optString("ErrorCode");
                }
                
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // null for empty input, a failure status or unparsable JSON; otherwise the Num value as
        // text, or "" when Num is absent.
        return answerCount;
    }
}
