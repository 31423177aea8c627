/*
 * Parses a bundle price response into parent categories, each with the priced sub-courses listed
 * under it. For each entry of TaoCanList, the parent is built first, then its SubCourseList, and
 * the pair is stored in a map keyed by the parent's toString(). The result map exposes
 * "TaoCanList" and "ParentChildMap", the same keys the single-course price parser uses. Empty
 * input gives null. An S other than "1" or a JSONException gives an empty map, with Msg in error
 * only for the former.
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

public class NetSchoolPriceTaoCanComboParser {
	public static final String TAG = NetSchoolPriceTaoCanComboParser.class.getSimpleName();
	
	private String error;
	
	public String getError()
	{
		return error;
	}
	/**
	 * Both result entries are put after the loop, so a parent without SubCourseList aborts the
	 * whole call with an empty map rather than a partial one.
	 */
	public HashMap<String, Object> parse(String returnData) {
		if (TextUtils.isEmpty(returnData)) {
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		HashMap<String, ArrayList<ComboPriceChildInfo>> hashMapPriceChildArray = new HashMap<String, ArrayList<ComboPriceChildInfo>>();
		try {
			JSONObject jsonObject = new JSONObject(returnData);
			jsonObject = jsonObject.getJSONObject("GetTaoCansResult");
			if ("1".equals(jsonObject.optString("S"))) {
				
				JSONArray jsonArray = jsonObject.getJSONArray("TaoCanList");
				int i = 0;
				int len;
				ArrayList<ComboPriceParentInfo> arrayList = new ArrayList<ComboPriceParentInfo>();
				for (i=0,len=jsonArray.length(); i<len; i++) {
					JSONObject jsonobj = jsonArray.getJSONObject(i);
					ComboPriceParentInfo comboPriceParentInfo = new ComboPriceParentInfo();
					comboPriceParentInfo.CategoryID=jsonobj.optInt("CategoryID");
					comboPriceParentInfo.Depth=jsonobj.optInt("Depth");
					comboPriceParentInfo.Title=jsonobj.optString("Title");
					comboPriceParentInfo.Tip=jsonobj.optString("Tip");
					comboPriceParentInfo.Introduction=jsonobj.optString("Introduction");
					JSONArray JSONsubCourseListArray = jsonobj.getJSONArray("SubCourseList");
					ArrayList<ComboPriceChildInfo> childArrayList = new ArrayList<ComboPriceChildInfo>();
					for(int ChildI=0,ChildLen=JSONsubCourseListArray.length(); ChildI <ChildLen; ChildI++){
						JSONObject jsonobjChild = JSONsubCourseListArray.getJSONObject(ChildI);
						ComboPriceChildInfo comboPriceChildInfo = new ComboPriceChildInfo();
						// Unlike the single-course parser, each item reads its own ClassID and
						// promotion price from the response; missing numbers default to 0 and
						// missing strings to empty.
						comboPriceChildInfo.ClassID=jsonobjChild.optInt("ClassID");
						comboPriceChildInfo.CuxiaoqianPrice=jsonobjChild.optInt("Cuxiaoqian_Price");
						comboPriceChildInfo.Price=jsonobjChild.optInt("Price");
						comboPriceChildInfo.PriceOriginal=jsonobjChild.optInt("Price_Original");
						comboPriceChildInfo.PriceOldUser=jsonobjChild.optInt("Price_oldUser");
						comboPriceChildInfo.ShortName=jsonobjChild.optString("shortName");
						comboPriceChildInfo.ToacanID=jsonobjChild.optInt("taocanID");
						comboPriceChildInfo.TaoCanName=jsonobjChild.optString("taocanName");
						comboPriceChildInfo.JigouName=jsonobjChild.optString("JigouName");
						
						childArrayList.add(comboPriceChildInfo);
					}
					// If two parents give equal toString() values, the later child list replaces
					// the earlier one in this map.
					hashMapPriceChildArray.put(comboPriceParentInfo.toString(), childArrayList);
					// Parents with no sub-courses stay in the map but are left out of the visible
					// list, so callers iterating TaoCanList never meet an empty group.
					if(childArrayList.size()>0){
						arrayList.add(comboPriceParentInfo);
					}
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
