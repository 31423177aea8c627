/*
 * Reads a GetShiTingJiangyisResult reply into ListeningTestKejianInfo entries, one for each
 * ShiTingJiangyiList item, returned in a map under "listeningTestKejianList". Null comes back only
 * for empty input. S not "1" stores Msg in error and leaves the map empty. Every field except
 * VideoID is read with a throwing get, so one incomplete item sends the parse to the catch and no
 * list is stored.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.ListeningTestKejianInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeningTestKejianParser {
	public final String TAG = ListeningTestKejianParser.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	public ListeningTestKejianParser(){
		
	}
	public HashMap<String, Object> parser(String returnData) {
		HashMap<String, Object> hashMap = null;
		if (!TextUtils.isEmpty(returnData)) {
			hashMap = new HashMap<String, Object>();
			try {
				JSONObject jsonObject = new JSONObject(returnData)
						.optJSONObject("GetShiTingJiangyisResult");
				if("1".equals(jsonObject.optString("S"))){
					JSONArray jsonArray = jsonObject.getJSONArray("ShiTingJiangyiList");
					ArrayList<ListeningTestKejianInfo> listeningArraylist = new ArrayList<ListeningTestKejianInfo>();
					int len = jsonArray.length();
					for(int i=0; i < len;i++){
						JSONObject jsonobj = jsonArray.getJSONObject(i);
						ListeningTestKejianInfo listeningTestKejianInfo = new ListeningTestKejianInfo();
						// getBoolean accepts a JSON boolean or the strings "true" and "false" in
						// any case, and throws on anything else.
						listeningTestKejianInfo.allow = jsonobj.getBoolean("allow");
						listeningTestKejianInfo.gaoqing = jsonobj.getString("gaoqing");
						listeningTestKejianInfo.kejianID = jsonobj.getInt("kejianID");
						listeningTestKejianInfo.kejianName = jsonobj.getString("kejianName");
						listeningTestKejianInfo.kuanPin = jsonobj.getString("kuanPin");
						listeningTestKejianInfo.leaveAddress = jsonobj.getString("leaveAddress");
						listeningTestKejianInfo.lessionAddress = jsonobj.getString("lessionAddress");
						listeningTestKejianInfo.mp3Address = jsonobj.getString("mp3Address");
						listeningTestKejianInfo.RealAddress = jsonobj.getString("RealAddress");
						listeningTestKejianInfo.timelength = jsonobj.getInt("timelength");
						listeningTestKejianInfo.UpdateTime = jsonobj.getString("UpdateTime");
						// When VideoID is absent or JSON null, the field keeps its default instead
						// of being set from the null value.
						if (!jsonobj.isNull("VideoID")) {
							listeningTestKejianInfo.VideoID = jsonobj.getString("VideoID");
						}
						listeningTestKejianInfo.yinPin = jsonobj.getString("yinPin");
						listeningTestKejianInfo.zhaiPin = jsonobj.getString("zhaiPin");
						listeningArraylist.add(listeningTestKejianInfo);
					}
					hashMap.put("listeningTestKejianList", listeningArraylist);
				}else{
					error = jsonObject.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			return hashMap;
	}
	
	
	
	
	
}
