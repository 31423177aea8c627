/*
 * Lazily created singleton list of activities; putActivity skips an activity it already holds. The
 * list keeps strong references until remove or clearActityList is called, so callers remove each
 * activity they add.
 */
package com.solvito.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SaveActivity {
	public static SaveActivity saveActitityList = null;
	private List<Activity> mList = null;
	
	private SaveActivity() {
		 mList = new ArrayList<Activity>();
	}
	public static SaveActivity getInstance() {
		if(saveActitityList == null) {
			saveActitityList = new SaveActivity();
		}
		return saveActitityList;
	}
	public void putActivity(Activity activity) {
		if(!mList.contains(activity)) {
			mList.add(activity);
		}
	}
	public List<Activity> getActityList() {
		return mList;
	} 
	
	public void clearActityList() {
		if(mList != null) {
			mList.clear();
		}
	}
	public void remove(Activity activity) {
		 mList.remove(activity);
	}
   
}
