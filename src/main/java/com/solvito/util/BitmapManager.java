/*
 * Loads network images into ImageViews off the main thread. loadBitmap records the view's latest
 * URL and then checks a soft-reference cache keyed by URL and size. On a miss it shows the default
 * bitmap and downloads on the thread pool. downloadBitmap decodes the image, scales it and caches
 * it, and the result is posted to the main thread. Both maps are static, so every instance shares
 * them.
 */
package com.solvito.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.solvito.http.HttpDownload;
import com.solvito.http.ThreadPoolWrap;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步加载网络图片: 先显示默认图片, 下载完成后在主线程显示; 图片按URL和尺寸缓存在内存中
 */
public class BitmapManager {

	/**
	 * SoftReference lets the VM free bitmaps under memory pressure, so a key that is present can
	 * still yield null, and then the image is downloaded again.
	 */
	private static HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();
	/** 每个ImageView最后请求的URL, 复用的ImageView只显示最新的图片 */
	private static Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private Bitmap mDefaultBitmap;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BitmapManager(Bitmap defaultBitmap) {
		mDefaultBitmap = defaultBitmap;
	}

	public void loadBitmap(String url, ImageView imageView) {
		loadBitmap(url, imageView, 0, 0);
	}

	/**
	 * The callers pass the view's height, then its width; the image is scaled to that size.
	 */
	public void loadBitmap(final String url, final ImageView imageView, final int height, final int width) {
		// Recorded before the cache check, so a cache hit also supersedes a download still pending
		// for this view.
		mImageViews.put(imageView, url);
		Bitmap bitmap = getBitmapFromCache(cacheKey(url, width, height));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(mDefaultBitmap);
		ThreadPoolWrap.getThreadPool().executeTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = downloadBitmap(url, width, height);
				if (bmp == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// If the view has since been given another URL, the bitmap is dropped
						// here, but it stays cached.
						if (url.equals(mImageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private static Bitmap getBitmapFromCache(String url) {
		synchronized (mCache) {
			SoftReference<Bitmap> ref = mCache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	private static String cacheKey(String url, int width, int height) {
		// Example: url "a.png", width 80, height 60 gives "a.png\n80x60". If either size is 0, the
		// key is the bare url, which is the entry for the unscaled bitmap.
		return (width > 0 && height > 0) ? url + "\n" + width + "x" + height : url;
	}

	private static Bitmap downloadBitmap(String url, int width, int height) {
		Bitmap bitmap = null;
		InputStream input = new HttpDownload().getInputStreamFromURL(url);
		if (input == null) {
			return null;
		}
		try {
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return null;
		}
		if (width > 0 && height > 0) {
			// Scales to exactly width by height, so the aspect ratio is not kept.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		synchronized (mCache) {
			mCache.put(cacheKey(url, width, height), new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}
}
