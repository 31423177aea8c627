/*
 * Reports free storage space in whole megabytes, picking the volume by whether the saved download
 * path exists as a directory.
 */
package com.solvito.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.solvito.downloadsdk.SdCard;

import java.io.File;

public class PreloadUtils {
    public static float getBlockSize(Context context) {
        float blobkSize = 0;
        String extSdcardpath = SdCard.getExSdCardRoot();
        MySharedPreferences mSharedPreferences = MySharedPreferences.getMySharedPreferences(context);

        // free space in MB: on the external card when the configured download path is a directory, otherwise on the primary storage
        if (new File(mSharedPreferences.getValue("Download_Path_Ext", SdCard.getTestExVideoPath())).isDirectory()) {
            StatFs statFs = new StatFs(extSdcardpath);
            long totalsize = (long)statFs.getBlockSize() * (long) statFs.getAvailableBlocks();

            // Division happens in long before the float cast, so the fraction is dropped:
            // 4096-byte blocks times 1000 free blocks is 4,096,000 bytes, or 4000 KB, which gives
            // 3 MB rather than 3.9.
            blobkSize = (float) (totalsize / 1024 / 1024);

        } else {
            StatFs statfs = new StatFs(Environment
                    .getExternalStorageDirectory().getPath());
            long totalsize = (long) statfs.getBlockSize()
                    * (long) statfs.getAvailableBlocks();
            blobkSize = (float) (totalsize / 1024 / 1024);
        }
        return blobkSize;
    }
}
