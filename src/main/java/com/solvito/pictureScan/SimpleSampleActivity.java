/*
 * Shows one picture from a URL in a zoomable ImageView. It loads the first URL in the "Strings"
 * intent extra, then attaches a PhotoViewAttacher for gestures. The current display rectangle is
 * echoed into a TextView whenever the matrix changes. The back label finishes the activity, and
 * onDestroy releases the attacher.
 */
package com.solvito.pictureScan;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.imageLoder.ImageLoader;

public class SimpleSampleActivity extends Activity implements
		View.OnClickListener {
	private PhotoViewAttacher mAttacher;
	private ImageView mImageView;
	private TextView mBack;
	private ImageLoader mImageLoder;

	private TextView mCurrMatrixTv;

	private Toast mCurrentToast;

	static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %%";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mock_picture_scan);

		// Must run before initData, which uses mImageView.
		findViewById();

		initData();
	}

	private void findViewById() {
		mImageView = (ImageView) findViewById(R.id.iv_photo);
		mCurrMatrixTv = (TextView) findViewById(R.id.tv_current_matrix);
		mBack = (TextView) findViewById(R.id.back);

		mBack.setOnClickListener(this);
	}

	private void initData() {

		mImageLoder = ImageLoader.getInstance(this);

		String[] imageUrls = getIntent().getStringArrayExtra("Strings");
		// A missing or empty array skips loading but still attaches the attacher, so the view
		// stays empty.
		if (imageUrls != null && imageUrls.length != 0) {
			mImageLoder.DisplayImage(imageUrls[0], mImageView);
		}

		// The attacher wraps the same ImageView the loader fills, so zoom applies to the loaded
		// picture.
		mAttacher = new PhotoViewAttacher(mImageView);

		// Lets attach some listeners, not required though!
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		mAttacher.setOnPhotoTapListener(new PhotoTapListener());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Need to call clean-up
		mAttacher.cleanup();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back: {

			finish();
		}
			break;
		}
	}

	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			// Tap coordinates arrive as fractions of the image, so 0.25 becomes 25.
			float xPercentage = x * 100f;
			float yPercentage = y * 100f;

			// Cancels any toast still shown from an earlier tap.
			if (mCurrentToast != null) {
				mCurrentToast.cancel();
			}

		}
	}

	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
		@Override
		public void onMatrixChanged(RectF rect) {
			// Prints the displayed image bounds after each zoom or pan.
			mCurrMatrixTv.setText(rect.toString());
		}
	}

}
