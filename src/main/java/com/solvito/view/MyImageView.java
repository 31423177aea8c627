package com.solvito.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Full-screen picture of MyGallery: its matrix fits the picture to the screen, and MyGallery
 * zooms and moves it.
 */
public class MyImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;

	private final int mScreenWidth;
	private final int mScreenHeight;
	private final Matrix mMatrix = new Matrix();
	private float mFitScale = 1f;
	private float mScale = 1f;

	public MyImageView(Context context, int screenWidth, int screenHeight) {
		super(context);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mScreenWidth, mScreenHeight);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mMatrix.reset();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			mFitScale = Math.min((float) mScreenWidth / drawable.getIntrinsicWidth(),
					(float) mScreenHeight / drawable.getIntrinsicHeight());
			mScale = mFitScale;
			mMatrix.setScale(mScale, mScale);
			move(0, 0);
		}
	}

	boolean isZoomed() {
		return mScale > mFitScale;
	}

	/**
	 * Zooms by factor around (x, y), between the fitted size and MAX_ZOOM times it.
	 */
	void zoom(float factor, float x, float y) {
		if (getDrawable() == null) {
			return;
		}
		factor = Math.max(mFitScale, Math.min(mScale * factor, mFitScale * MAX_ZOOM)) / mScale;
		mScale *= factor;
		mMatrix.postScale(factor, factor, x, y);
		move(0, 0);
	}

	/**
	 * Moves the picture by (dx, dy) as far as its edges allow; a picture smaller than the screen
	 * stays centred. Returns false when it could not move sideways although asked to.
	 */
	boolean move(float dx, float dy) {
		if (getDrawable() == null) {
			return false;
		}
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float x = limit(dx, rect.left, rect.right, mScreenWidth);
		float y = limit(dy, rect.top, rect.bottom, mScreenHeight);
		mMatrix.postTranslate(x, y);
		setImageMatrix(mMatrix);
		return dx == 0 || x != 0;
	}

	private static float limit(float d, float start, float end, float size) {
		if (end - start <= size) {
			return (size - end - start) / 2;
		}
		return Math.max(Math.min(d, -start), size - end);
	}
}
