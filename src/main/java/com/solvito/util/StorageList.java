/*
 * Lists the absolute paths of the storage volumes that StorageManager reports.
 */
package com.solvito.util;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已挂载的存储卷(内置存储与外置SD卡)的路径
 */
public class StorageList {

	private StorageManager mStorageManager;

	public StorageList(Context context) {
		mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	}

	public String[] getVolumePaths() {
		List<String> paths = new ArrayList<String>();
		for (StorageVolume volume : mStorageManager.getStorageVolumes()) {
			File dir = volume.getDirectory();
			// getDirectory returns null for a volume that is not mounted, so such volumes are left
			// out. getStorageVolumes needs API 24, and getDirectory needs API 30.
			if (dir != null) {
				paths.add(dir.getAbsolutePath());
			}
		}
		return paths.toArray(new String[paths.size()]);
	}
}
