/*
 * Parses a lesson-list response for one class and subject into lesson records, stamping each with
 * the class and subject identity given to the constructor. After a successful parseKejian, the
 * response's MinID, MaxID, next and ClassID values are available through the getters; a failed
 * call leaves their earlier values in place. One instance serves one class/subject pair, since
 * that identity is fixed at construction.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.MyNetSchoolKejian;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetSchoolKejianParser {
    private static final String TAG = NetSchoolKejianParser.class.getSimpleName();
    
    private String mKemuId;
    private String mBanjiId;
    private String mKemuName;
    private String mBanjiName;
    private String mErrorMsg;
    
    /**
     * Paging values are kept as strings; optString makes each one an empty string when the
     * response omits it.
     */
    private String mMinId;
    private String mMaxId;
    private String mNext;
    private String mClassId;
    
    public NetSchoolKejianParser(String banjiId, String banjiName, String kemuId, String kemuName) {
        this.mBanjiId = banjiId;
        this.mBanjiName = banjiName;
        this.mKemuId = kemuId;
        this.mKemuName = kemuName;
    }
    
    public String getErrorMsg() {
        return mErrorMsg;
    }
    
    public String getMinId() {
        return mMinId;
    }
    
    public String getMaxId() {
        return mMaxId;
    }
    
    public String getNext() {
        return mNext;
    }
    
    public String getClassId() {
        return mClassId;
    }

    /**
     * Returns null for empty input, when S is not "1", or on any exception. A successful response
     * with an empty KejianList gives an empty list.
     */
    public List<MyNetSchoolKejian> parseKejian(String jsonString) {
        List<MyNetSchoolKejian> kejianList = null;
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(jsonString).getJSONObject("GetMyKejianListResult");
            if ("1".equals(obj.optString("S"))) {
                kejianList = new ArrayList<>();
                JSONArray banjiArray = obj.getJSONArray("KejianList");
                
                if (banjiArray != null) {
                    for (int i = 0; i < banjiArray.length(); i++) {
                        JSONObject kejianObj = banjiArray.getJSONObject(i);
                        MyNetSchoolKejian kejian = new MyNetSchoolKejian();
                        kejian.banjiId = mBanjiId;
                        kejian.banjiName = mBanjiName;
                        kejian.kemuId = mKemuId;
                        kejian.kemuName = mKemuName;
                        // Combined display label: subject "Math" and class "A" give "Math-A". A
                        // null name shows up as the text "null".
                        kejian.kemuname_banji = mKemuName + "-"+ mBanjiName;
                        // Every freshly parsed lesson starts outside download mode.
                        kejian.isDownloadMode = false;
                        kejian.kejianId = kejianObj.optString("KejianID");
                        kejian.kejianName = kejianObj.optString("KejianName");
                        kejian.teacher = kejianObj.optString("Teacher");
                        kejian.updateTime = kejianObj.optString("UpdateTime");
                        // Fields are copied as strings without checking, so IsAllow and
                        // IsLastStudy hold whatever text the server sent, or an empty string when
                        // absent.
                        kejian.lessionAddress = kejianObj.optString("LessionAddress");
                        kejian.timelength = kejianObj.optString("Timelength");
                        kejian.isAllow = kejianObj.optString("IsAllow");
                        kejian.isLastStudy = kejianObj.optString("IsLastStudy");
                        kejianList.add(kejian);
                    }
                }
                // Read after the loop, so a failure inside it leaves the previous page's values in
                // place.
                mMinId = obj.optString("MinID");
                mMaxId = obj.optString("MaxID");
                mNext = obj.optString("next");
                mClassId = obj.optString("ClassID");
            } else {
                // Kept until a later failed call overwrites it; successful calls leave it as is.
                mErrorMsg = obj.optString("Msg");
                obj.optString("ErrorCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
            kejianList = null;
        }
        return kejianList;
    }
}
