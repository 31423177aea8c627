package com.solvito.downloadsdk;

import android.os.Environment;
import android.text.TextUtils;

/**
 * Default places for downloaded lessons.
 */
public class SdCard {

	/** Default download folder on the device's own storage. */
	public static String getTestVideoPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/CC/tempVideo";
	}

	/** Default download folder on the removable card, laid out as SelectPathActivity lays out a chosen card. */
	public static String getTestExVideoPath() {
		return getExSdCardRoot() + "/Android/data/CC";
	}

	/** Root of the removable card, or of the device's storage when there is none. */
	public static String getExSdCardRoot() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			return secondary.split(":")[0];
		}
		return Environment.getExternalStorageDirectory().getPath();
	}
}
