/*
 * Wraps a gallery adapter. initAdapter must run before the adapter field is read, and until then
 * the field is null. For each position, getView builds a new ImageView and has the shared
 * BitmapManager load that picture's address into it.
 */
package com.solvito.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.solvito.model.PictureStruct;
import com.solvito.util.BitmapManager;

import java.util.List;

/**
 * Holds the adapter of a banner gallery: one picture per PictureStruct, in list order.
 */
public class CustomGalleryItem {

	public GalleryItemAdapter adapter;

	public void initAdapter(Context context, BitmapManager bitmapManager, List<PictureStruct> pictures) {
		adapter = new GalleryItemAdapter(context, bitmapManager, pictures);
	}

	public static class GalleryItemAdapter extends BaseAdapter {

		private final Context mContext;
		private final BitmapManager mBitmapManager;
		private List<PictureStruct> mPictures;

		GalleryItemAdapter(Context context, BitmapManager bitmapManager, List<PictureStruct> pictures) {
			mContext = context;
			mBitmapManager = bitmapManager;
			mPictures = pictures;
		}

		public void setDataSource(List<PictureStruct> pictures) {
			mPictures = pictures;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// mPictures must not be null; with null from the constructor or setDataSource, this
			// throws.
			return mPictures.size();
		}

		@Override
		public Object getItem(int position) {
			return mPictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored. Each call makes a fresh view, so a view never has a stale
			// URL pending from another position.
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			// The two-argument loadBitmap passes sizes of 0, so the bitmap is cached unscaled and
			// FIT_XY stretches it to the view.
			mBitmapManager.loadBitmap(mPictures.get(position).mPicAddress, imageView);
			return imageView;
		}
	}
}
