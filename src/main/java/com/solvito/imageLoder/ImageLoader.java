/*
 * Loads pictures for ImageViews off the main thread. It checks a soft-referenced memory map first,
 * then a file in the app's cache directory named after the URL's hash, then the network. Each
 * DisplayImage call records the URL as that view's latest request, pushes a job onto a stack and
 * queues one run of mPhotosLoader on the shared single-worker pool; each run pops the newest job.
 * The decoded bitmap is posted to the main thread and is set only if the view still wants that
 * URL.
 */
package com.solvito.imageLoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.solvito.http.HttpDownload;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片异步加载: 内存缓存 + 文件缓存(应用缓存目录), 最新的请求先加载, 加载完成后在主线程显示
 */
public class ImageLoader {

	public static ImageLoader imageLoader;

	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure, and a cleared entry then
	 * counts as a miss; every access synchronizes on this map.
	 */
	private HashMap<String, SoftReference<Bitmap>> mMemoryCache = new HashMap<String, SoftReference<Bitmap>>();
	/** 每个ImageView最后请求的URL */
	private Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Popped newest-first, so the latest request loads before older ones still waiting.
	 */
	private StackLock<PhotoToLoad> mPhotosQueue = new StackLock<PhotoToLoad>();
	private File mCacheDir;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		mCacheDir = context.getCacheDir();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context.getApplicationContext());
		}
		return imageLoader;
	}

	public void DisplayImage(String url, ImageView imageView) {
		mImageViews.put(imageView, url);
		Bitmap bitmap = getFromMemory(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		mPhotosQueue.push(new PhotoToLoad(url, imageView));
		// One loader run is queued per push; once stopThread has emptied the stack, the leftover
		// runs find it empty and return.
		ThreadPoolWrap.getThreadPool().executeTask(mPhotosLoader);
	}

	/**
	 * 不再加载还在排队的图片
	 */
	public void stopThread() {
		mPhotosQueue.clear();
	}

	private Runnable mPhotosLoader = new Runnable() {
		@Override
		public void run() {
			final PhotoToLoad photo;
			// Checking and popping under one lock keeps another thread from emptying the stack
			// between the two calls.
			synchronized (mPhotosQueue) {
				if (mPhotosQueue.isEmpty()) {
					return;
				}
				photo = mPhotosQueue.pop();
			}
			final Bitmap bitmap = getBitmap(photo.url);
			if (bitmap == null) {
				return;
			}
			synchronized (mMemoryCache) {
				mMemoryCache.put(photo.url, new SoftReference<Bitmap>(bitmap));
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The check against the view's latest URL keeps a view that was asked for
					// another picture meanwhile from getting this older one.
					if (photo.url.equals(mImageViews.get(photo.imageView))) {
						photo.imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	};

	private Bitmap getFromMemory(String url) {
		synchronized (mMemoryCache) {
			SoftReference<Bitmap> ref = mMemoryCache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	private Bitmap getBitmap(String url) {
		// The name is the URL's hashCode in decimal, so the same URL finds the same cache file in
		// later runs.
		String fileName = String.valueOf(url.hashCode());
		File file = new File(mCacheDir, fileName);
		if (!file.exists()) {
			InputStream input = new HttpDownload().getInputStreamFromURL(url);
			if (input == null) {
				return null;
			}
			new FileUtils().write2SDFromInput(mCacheDir.getPath() + "/", fileName, input);
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// decodeFile gives null for a missing or undecodable file, and the loader then shows
		// nothing.
		return BitmapFactory.decodeFile(file.getPath());
	}

	private static class PhotoToLoad {
		public String url;
		public ImageView imageView;

		public PhotoToLoad(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}
	}
}
