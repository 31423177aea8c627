/*
 * Parses a GetClassResult reply of channels into three parallel lists, which getListarray returns
 * packed in one list: index 0 holds the header strings for each channel, index 1 the KaoshiChannel
 * objects, and index 2 the KaoshiClass list for each channel. Position i in each inner list refers
 * to the same channel. The JSON comes in through the constructor, and the lists are instance
 * fields, so a second call on one instance appends to the same lists again. Empty input gives
 * null, and S not "1" stores Msg in mErrorMsg.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.KaoshiChannel;
import com.solvito.model.KaoshiClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoShiClassParser {
	private List<List<String>> mGroupStringList = new ArrayList<List<String>>();
	private List<KaoshiChannel> mChannelList = null;
	private List<List<KaoshiClass>> mKaoshiList = new ArrayList<List<KaoshiClass>>();
	private String jsonString;
	private List<Object> returnList = new ArrayList<Object>();
	/**
	 * Public, static and mutable, so a change affects every parser. With 4, a header holds the
	 * channel name plus at most 3 class names.
	 */
	public static int GroupCount = 4;
	private String mErrorMsg;

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public KaoShiClassParser(String json) {
		jsonString = json;
	}

	public List<Object> getListarray() {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {

			JSONObject obj = new JSONObject(jsonString)
					.getJSONObject("GetClassResult");
			if ("1".equals(obj.optString("S"))) {
				JSONArray jsonarrayChannelList = obj.optJSONArray("ChannelList");
				mChannelList = new ArrayList<KaoshiChannel>();
				for (int i = 0; jsonarrayChannelList != null && i < jsonarrayChannelList.length(); i++) {
					List<String> mGroupStringarrayList = new ArrayList<String>();
					JSONObject ChannelObj = jsonarrayChannelList
							.getJSONObject(i);
					KaoshiChannel kaoshichannel = new KaoshiChannel();
					kaoshichannel.ChannelID = ChannelObj.optInt("ChannelID");
					kaoshichannel.ChannelName = ChannelObj
							.optString("ChannelName");
					mGroupStringarrayList.add(kaoshichannel.ChannelName);
					mChannelList.add(kaoshichannel);

					JSONArray classListArray = jsonarrayChannelList
							.optJSONObject(i).optJSONArray("ClassList");
					List<KaoshiClass> kaoshiClassesList = new ArrayList<KaoshiClass>();
					for (int j = 0; classListArray != null && j < classListArray.length(); j++) {
						JSONObject jsonobject = classListArray.getJSONObject(j);
						KaoshiClass kaoshiclass = new KaoshiClass();
						kaoshiclass.ChannelID = kaoshichannel.ChannelID;
						kaoshiclass.ClassID = jsonobject.optInt("ClassID");
						kaoshiclass.ClassName = jsonobject
								.optString("ClassName");
						kaoshiclass.IsWangXiao = jsonobject
								.optInt("IsWangXiao");
						// Unlike the optX reads around it, getString throws when MokaoID is
						// missing, which sends the whole parse to the catch before anything is
						// added to returnList.
						kaoshiclass.MokaoID = jsonobject.getString("MokaoID");
						kaoshiclass.shortName = jsonobject
								.optString("ShortName");
						kaoshiclass.Type = 0;
						kaoshiClassesList.add(kaoshiclass);
						// The group header shows the channel name plus the first few class names
						if (j < GroupCount - 1) {
							mGroupStringarrayList.add(kaoshiclass.ClassName);
						}
					}
					mGroupStringList.add(mGroupStringarrayList);
					mKaoshiList.add(kaoshiClassesList);
				}
				returnList.add(mGroupStringList);
				returnList.add(mChannelList);
				returnList.add(mKaoshiList);

			} else {
				mErrorMsg = obj.optString("Msg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnList;
	}
}
