/*
 * Turns a package-listing response into lists for display: bundle parents with their child
 * categories from "Taocan", plus one synthetic parent holding the single courses from "Danke".
 * parse walks each parent and builds its children, stamping both with the caller's class ID. Each
 * child list is stored under its parent's toString() key. The response's WangXiaoClassID is kept
 * in a field and also passed to Utils, so getWangxiaoClassID means something only after a
 * successful parse. A response whose S is not "1" leaves its Msg in error, and a later successful
 * call does not clear it.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.ComboChildInfo;
import com.solvito.model.ComboParentInfo;
import com.solvito.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetSchoolComboParser {
	public static final String TAG = NetSchoolComboParser.class.getSimpleName();
	
	private String error;
	
	public String getError()
	{
		return error;
	}
	/**
	 * Set only when S is "1"; it keeps its last value otherwise and is 0 before any successful
	 * call.
	 */
	private int wagnxiaoClassID;
	public int getWangxiaoClassID()
	{
		return wagnxiaoClassID;
	}
	/**
	 * Returns null for null or empty input. Otherwise it returns a map that stays empty when S is
	 * not "1" or when a JSONException stops parsing, because all three keys are put only after
	 * both arrays are read.
	 */
	public HashMap<String, Object> parse(String returnData,int classID,String shortName) {
		HashMap<String, Object> hashMap = null;
		if (TextUtils.isEmpty(returnData)) {
			hashMap = null;
		}else {
			hashMap = new HashMap<String, Object>();
			
			HashMap<String, ArrayList<ComboChildInfo>> hashMapChildArray = new HashMap<String, ArrayList<ComboChildInfo>>();
			try {
				JSONObject jsonObject = new JSONObject(returnData);
				jsonObject = jsonObject.getJSONObject("GetIndexResult");
				if ("1".equals(jsonObject.optString("S"))) {
					wagnxiaoClassID=jsonObject.optInt("WangXiaoClassID");
					Utils.setWagnxiaoID(wagnxiaoClassID);
					JSONArray jsonArray = jsonObject.getJSONArray("Taocan");
					int i = 0;
					int len;
					ArrayList<ComboParentInfo> arrayList = new ArrayList<ComboParentInfo>();
					// Collects every child, bundle and single-course alike, in parse order, for
					// the "AllChildCombo" entry.
					ArrayList<ComboChildInfo> allChildComboList = new ArrayList<ComboChildInfo>();
					ComboParentInfo comboParentInfo;
					for (i=0,len=jsonArray.length(); i<len; i++) {
						JSONObject jsonobj = jsonArray.getJSONObject(i);
						comboParentInfo = new ComboParentInfo();
						comboParentInfo.ClasID=classID;
						comboParentInfo.ParentCategoryID=jsonobj.optInt("CategoryID");
						comboParentInfo.ParentDepth=jsonobj.optInt("Depth");
						comboParentInfo.ParentTitle=jsonobj.optString("Title");
						comboParentInfo.ParentTip=jsonobj.optString("Tip");
						comboParentInfo.ParentIntroduction=jsonobj.optString("Introduction");
						comboParentInfo.ParentType = 0;
						arrayList.add(comboParentInfo);
						// Child fields below use getInt and getString, so a child missing
						// CategoryID, Depth, Title, Tip or Introduction throws and abandons the
						// whole parse. Parent fields above instead fall back to 0 or an empty
						// string.
						JSONArray JSONsubCourseListArray = jsonobj.getJSONArray("SubCategoryList");
						ArrayList<ComboChildInfo> childArrayList = new ArrayList<ComboChildInfo>();
						for(int ChildI=0,ChildLen=JSONsubCourseListArray.length(); ChildI <ChildLen; ChildI++){
							JSONObject ChildJsonobj = JSONsubCourseListArray.getJSONObject(ChildI);
							ComboChildInfo comboChildInfo = new ComboChildInfo();
							comboChildInfo.ClassID=classID;
							comboChildInfo.ParentCategoryID=comboParentInfo.ParentCategoryID;
							comboChildInfo.ChildcategoryID=ChildJsonobj.getInt("CategoryID");
							comboChildInfo.ChildDepth=ChildJsonobj.getInt("Depth");
							comboChildInfo.ChildTitle=ChildJsonobj.getString("Title");
							comboChildInfo.ChildTip=ChildJsonobj.getString("Tip");
							comboChildInfo.ChildIntroduction=ChildJsonobj.getString("Introduction");
							comboChildInfo.WangxiaoID=wagnxiaoClassID;
							comboChildInfo.Type = 0;
							childArrayList.add(comboChildInfo);
							allChildComboList.add(comboChildInfo);
						}
						// Callers fetch a parent's children with that parent object's toString(),
						// so the key depends on how ComboParentInfo renders itself.
						hashMapChildArray.put(comboParentInfo.toString(), childArrayList);
					}
					
					JSONArray jsonArrayDanke = jsonObject.getJSONArray("Danke");
					// The single-course group reuses classID as its category ID and the caller's
					// shortName as its title; ParentType 1 sets it apart from the type-0 bundle
					// parents.
					comboParentInfo =new ComboParentInfo();
					comboParentInfo.ClasID=classID;
					comboParentInfo.ParentCategoryID=classID;
					comboParentInfo.ParentTitle=shortName;
					comboParentInfo.ParentType = 1;
					ArrayList<ComboChildInfo> dankeArrayList=new ArrayList<ComboChildInfo>();
					for(i=0,len=jsonArrayDanke.length(); i <len; i++){
						JSONObject jsonobj = jsonArrayDanke.getJSONObject(i);
						
						ComboChildInfo comboChildInfo = new ComboChildInfo();
						comboChildInfo.ParentCategoryID=classID;
						comboChildInfo.ClassID=classID;
						comboChildInfo.Type = 1;
						comboChildInfo.ChildcategoryID=jsonobj.optInt("CourseID");
						comboChildInfo.ChildTitle=jsonobj.optString("CourseName");
						dankeArrayList.add(comboChildInfo);
						allChildComboList.add(comboChildInfo);
					}
					
					// With no single courses, the synthetic parent is kept out of the visible
					// list, but its empty child list is still stored under its key below.
					if(dankeArrayList.size()>0){
						arrayList.add(comboParentInfo);
					}
					hashMapChildArray.put(comboParentInfo.toString(), dankeArrayList);
								
					hashMap.put("TancanChild", hashMapChildArray);
					hashMap.put("Taocan", arrayList);
					hashMap.put("AllChildCombo", allChildComboList);
				}
				else {
					error = jsonObject.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hashMap;
	}
}
