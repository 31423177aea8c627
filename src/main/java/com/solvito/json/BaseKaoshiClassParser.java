/*
 * Parses a reply whose result sits under a caller-named key into KaoshiClass entries, tagging each
 * with a caller-given type; subclasses pass the JSON through the constructor.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.KaoshiClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseKaoshiClassParser {
	String jsonStr;
	/**
	 * Package-private, so only code in this package, such as the CheckPointsParser subclass, can
	 * construct it.
	 */
	BaseKaoshiClassParser(String jsonStr){
		this.jsonStr=jsonStr;
	}
	private String mErrorMsg;
			
	/**
     * @return the mErrorMsg
     */
    public String getErrorMsg() {
        return mErrorMsg;
    }
	
	public ArrayList<KaoshiClass> getKaoshiClass(int type,String actionName){
		ArrayList<KaoshiClass> kaoshilist=new ArrayList<KaoshiClass>();
		if(TextUtils.isEmpty(jsonStr)){
			kaoshilist=null;

		}else{
			
			try {
				JSONObject obj=new JSONObject(jsonStr);
				// The reply must be an object with the result under actionName; a missing key
				// throws JSONException, which is printed and leaves an empty list.
				obj=obj.getJSONObject(actionName);
				if("1".equals(obj.optString("S"))){
					JSONArray jsonkaoshiList=obj.optJSONArray("ClassList");
				
					for(int i=0;jsonkaoshiList!=null&&i<jsonkaoshiList.length();i++){
						JSONObject classobj=jsonkaoshiList.getJSONObject(i);
						KaoshiClass mKaoshiClass=new KaoshiClass();
						// ClassID, ClassName, IsWangXiao and MokaoID are required. A missing one
						// throws, yet the entries added before it are still returned. ShortName
						// defaults to "".
						mKaoshiClass.ClassID=classobj.getInt("ClassID");
						mKaoshiClass.ClassName=classobj.getString("ClassName");
						mKaoshiClass.IsWangXiao=classobj.getInt("IsWangXiao");
						mKaoshiClass.MokaoID=classobj.getString("MokaoID");
						mKaoshiClass.shortName=classobj.optString("ShortName");
						mKaoshiClass.Type=type;
						kaoshilist.add(mKaoshiClass);
					}
				}else{
					mErrorMsg=obj.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return kaoshilist;
	}
}
