/*
 * Supplies one MyImageView per path in mResPath for a Gallery. Each view is sized to the screen
 * dimensions held in ExamApplication, and its bitmap is loaded through a BitmapManagerScale seeded
 * with the big_bg drawable.
 */
package com.solvito.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.util.BitmapManagerScale;
import com.solvito.view.MyImageView;

public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mResPath;
	private  BitmapManagerScale bmpManager;
	public GalleryAdapter(Context c, String[] mresPath) {
		mContext = c;
		mResPath = mresPath;
		// The field is still unset while a new instance is being built, so each adapter creates
		// its own manager here.
		if (bmpManager==null){			
			bmpManager = new BitmapManagerScale(
					BitmapFactory.decodeResource(c.getResources(),
							R.drawable.big_bg));
		}
	}

	@Override
	public int getCount() {
		return mResPath.length;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no object and every id is 0; the gallery only needs getCount and getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on each call and convertView is not reused.
		MyImageView imageView = new MyImageView(mContext,
				ExamApplication.screenWidth, ExamApplication.screenHeight);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		// Loads the image for this position's path into the new view through the manager.
		bmpManager.loadBitmap(mResPath[position], imageView);
		return imageView;
	}
}
