package com.solvito.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app; values are Strings and are written at once, so a read
 * on another thread right after a write sees the new value.
 */
public class MySharedPreferences {

	private static final String PREFERENCES_NAME = "exam_settings";

	private static MySharedPreferences mMySharedPreferences;

	private Context mContext;
	private SharedPreferences mSharedPreferences;

	private MySharedPreferences(Context context) {
		mContext = context;
		mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application; activities and the application object give the same one.
	 */
	public static synchronized MySharedPreferences getMySharedPreferences(Context context) {
		Context appContext = context.getApplicationContext();
		if (mMySharedPreferences == null || mMySharedPreferences.mContext != appContext) {
			mMySharedPreferences = new MySharedPreferences(appContext);
		}
		return mMySharedPreferences;
	}

	public String getValue(String key, String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}

	public void setValue(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}
}
