/*
 * Loads large images for an ImageView. loadBitmap first checks a soft-reference cache keyed by
 * URL. On a miss it shows the default bitmap, and a pool thread saves the download into the data
 * directory under the URL's last path segment. It then decodes the file subsampled toward the
 * screen size, caches it, and posts it to the view on the main thread. Unlike BitmapManager, it
 * keeps no record of which URL a view last asked for.
 */
package com.solvito.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.http.HttpDownload;
import com.solvito.http.ThreadPoolWrap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 加载大图: 下载的图片按URL的文件名保存到应用数据目录(R.string.datafile, 保存到SD卡时从这里复制),
 * 按屏幕大小缩小后显示
 */
public class BitmapManagerScale {

	private static HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

	private Bitmap mDefaultBitmap;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BitmapManagerScale(Bitmap defaultBitmap) {
		mDefaultBitmap = defaultBitmap;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		Bitmap bitmap = null;
		synchronized (mCache) {
			SoftReference<Bitmap> ref = mCache.get(url);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(mDefaultBitmap);
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				Context context = ExamApplication.getInstance();
				// R.string.datafile is a format string filled with the package name. The result is
				// joined directly to fileName, so it serves as a directory prefix.
				String dir = String.format(context.getString(R.string.datafile), context.getPackageName());
				// Example: "a/b/p1.jpg" gives "p1.jpg". Two URLs that end in the same name share
				// one file.
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				// 文件已存在时不再下载
				if (new HttpDownload().downFile(url, dir, fileName) == -1) {
					// On a -1 result from downFile, the default image stays in the view.
					return;
				}
				final Bitmap bmp = decodeFile(dir + fileName);
				if (bmp == null) {
					return;
				}
				synchronized (mCache) {
					mCache.put(url, new SoftReference<Bitmap>(bmp));
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	/**
	 * 图片比屏幕大时按2的倍数缩小
	 */
	private static Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// Example: a 4000x3000 image on a 1080x1920 screen gives 2000 >= 1080 but 1500 < 1920, so
		// scale stays 1. Both halved sides must still cover the screen. While the screen size is
		// 0, no subsampling happens.
		while (ExamApplication.screenWidth > 0 && ExamApplication.screenHeight > 0
				&& options.outWidth / (scale * 2) >= ExamApplication.screenWidth
				&& options.outHeight / (scale * 2) >= ExamApplication.screenHeight) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}
}
