/*
 * Builds a one-group price list for single courses, in the same map shape as the bundle price
 * parser: "TaoCanList" holds the parents and "ParentChildMap" maps each parent's toString() to its
 * priced items. All items from DankeList go under one parent titled with the caller's titleName,
 * and each is stamped with the caller's ClassID. Empty input gives null. An S other than "1" or a
 * JSONException gives an empty map, with Msg in error for the former.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.ComboPriceChildInfo;
import com.solvito.model.ComboPriceParentInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetSchoolPriceDanKeComboParser {
	public static final String TAG = NetSchoolPriceDanKeComboParser.class.getSimpleName();
	private String error;
	
	public String getError()
	{
		return error;
	}
	public HashMap<String, Object> parse(String returnData,String titleName,int ClassID) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		HashMap<String, ArrayList<ComboPriceChildInfo>> hashMapPriceChildArray = new HashMap<String, ArrayList<ComboPriceChildInfo>>();
		try {
			JSONObject jsonObject = new JSONObject(returnData);
			jsonObject = jsonObject.getJSONObject("GetDanKesResult");
			if ("1".equals(jsonObject.optString("S"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("DankeList");
				ArrayList<ComboPriceParentInfo> arrayList = new ArrayList<ComboPriceParentInfo>();
				ComboPriceParentInfo comboPriceParentInfo = new ComboPriceParentInfo();
				// Depth is fixed at 1 and CategoryID is not set here, since the response has no
				// group object to read them from.
				comboPriceParentInfo.Depth=1;
				comboPriceParentInfo.Title=titleName;
				
				ArrayList<ComboPriceChildInfo> childArrayList;
				childArrayList = new ArrayList<ComboPriceChildInfo>();
				for(int ChildI=0,ChildLen=jsonArray.length(); ChildI <ChildLen; ChildI++){
					JSONObject jsonobjChild = jsonArray.getJSONObject(ChildI);
					ComboPriceChildInfo comboPriceChildInfo = new ComboPriceChildInfo();
					comboPriceChildInfo.ClassID=ClassID;
					// Single courses get no pre-promotion price here; it is fixed at 0.
					comboPriceChildInfo.CuxiaoqianPrice=0;
					comboPriceChildInfo.Price=jsonobjChild.optInt("Price");
					comboPriceChildInfo.PriceOriginal=jsonobjChild.optInt("Price_Original");
					comboPriceChildInfo.PriceOldUser=jsonobjChild.optInt("Price_oldUser");
					// BanzhiName fills both ShortName and TaoCanName, and BanjiID goes into
					// ToacanID, so these items fill the same fields the bundle parser fills.
					comboPriceChildInfo.ShortName=jsonobjChild.optString("BanzhiName");
					comboPriceChildInfo.ToacanID=jsonobjChild.optInt("BanjiID");
					comboPriceChildInfo.TaoCanName=jsonobjChild.optString("BanzhiName");
					comboPriceChildInfo.JigouName=jsonobjChild.optString("JigouName");
					
					childArrayList.add(comboPriceChildInfo);
				}
				hashMapPriceChildArray.put(comboPriceParentInfo.toString(), childArrayList);
				// An empty DankeList keeps the parent out of TaoCanList, though its empty list is
				// still stored in the map above.
				if(childArrayList.size()>0){
					arrayList.add(comboPriceParentInfo);
				}
				
				hashMap.put("TaoCanList", arrayList);
				hashMap.put("ParentChildMap", hashMapPriceChildArray);
			}
			else {
				error = jsonObject.optString("Msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
}
