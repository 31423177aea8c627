/*
 * Parses a JSON reply into classes and, for each class, its list of courseware items. The string
 * is given to the constructor and parsed by getListArray, which returns both lists together. On a
 * failure status the server's Msg is kept for getErrorMsg.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.BanJiClass;
import com.solvito.model.Kejian;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析班级的json
 *
 */
public class BaoKeJianParser {
	private final static String TAG=KaoShiClassParser.class.getSimpleName();
	public static int GroupCount=4;
	
	private String jsonString;
	private String mErrorMsg;
	public BaoKeJianParser(String jsonString ){
		if(!TextUtils.isEmpty(this.jsonString)){
			this.jsonString="";
		}
		this.jsonString=jsonString;
	}
	
	/**
	 * @return the mErrorMsg
	 */
	public String getErrorMsg() {
		return mErrorMsg;
	}

	  /**
     * 返回班级list和课件list
     * @return
     */
	public List<Object> getListArray(){
		// Returns null for empty input. Otherwise it returns a non-null list, which is empty when
		// S is not "1" or parsing fails and holds two elements on success.
		List<Object> returnList=null;
		if(TextUtils.isEmpty(jsonString)){
			returnList=null;
		}else{
			returnList=new ArrayList<Object>();
			try {
				JSONObject obj=new JSONObject(jsonString);
				if("1".equals(obj.optString("S"))){
				    
				    List<BanJiClass> mBanJiClassList=new ArrayList<BanJiClass>();
				    List<List<Kejian>> mKejianList=new ArrayList<List<Kejian>>();
				    
				    // A missing banjiList makes optJSONArray return null, which is treated as
				    // an empty class list.
				    JSONArray mBanjiList = obj.optJSONArray("banjiList");
				    int banjiListLength = mBanjiList == null ? 0 : mBanjiList.length();
				    for (int i=0;i<banjiListLength;i++) {
				        JSONObject jsonobjectBanji = mBanjiList.getJSONObject(i);
				        BanJiClass mBanJiClass = new BanJiClass();
				        mBanJiClass.mBanjiID = jsonobjectBanji.optString("banjiID");
				        mBanJiClass.mBanjiName = jsonobjectBanji.optString("banjiName");
				        mBanJiClass.mTeacherList = jsonobjectBanji.optString("teacher");
				        mBanJiClass.mKeshi = jsonobjectBanji.optString("keshi");
				        // kejianList must be present in every class. getJSONArray throws
				        // otherwise, and since nothing is added to returnList until all classes
				        // are read, the whole result comes back empty.
				        JSONArray mKejianListTemp = jsonobjectBanji.getJSONArray("kejianList");
				        int kejianListLength = mKejianListTemp.length();
				        List<Kejian> mListKejian = new ArrayList<Kejian>();
				        for (int j=0;j<kejianListLength;j++) {
				            JSONObject jsonobject = mKejianListTemp.getJSONObject(j);                
				            Kejian mKejian = new Kejian();
				            // Each item records its class ID so it can be traced back to its class
				            // outside this nested list.
				            mKejian.mBanjiId = mBanJiClass.mBanjiID;
				            mKejian.mKejianId = jsonobject.optString("kejianID");
				            mKejian.mKejianName = jsonobject.optString("kejianName");
				            mKejian.mTeacher = jsonobject.optString("teacher");
				            mKejian.mUpdateTime = jsonobject.optString("updateTime");
				            mKejian.mLessionAddress = jsonobject.optString("lessionAddress");
				            mKejian.mTimeLength = jsonobject.optString("timelength");
				            mKejian.mIsAllow = jsonobject.optString("IsAllow");
				            mListKejian.add(mKejian);
				        }				        
				        // Classes and their item lists are added in step, so mKejianList.get(i)
				        // belongs to mBanJiClassList.get(i).
				        mBanJiClassList.add(mBanJiClass);				        
				        mKejianList.add(mListKejian);
				    }
				    
				    // Index 0 holds the classes and index 1 the per-class item lists; e.g. two
				    // classes with three and zero items give [[c0, c1], [[k0, k1, k2], []]].
				    returnList.add(mBanJiClassList);
				    returnList.add(mKejianList);
				}else{
					// mErrorMsg is set only here and never cleared.
					mErrorMsg=obj.optString("Msg");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return returnList;
	}
}
