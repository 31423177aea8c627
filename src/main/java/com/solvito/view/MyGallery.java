/*
 * Routes touches between pinch zoom and Gallery paging. Every touch first goes to a
 * ScaleGestureDetector, and multi-pointer events stop there. Single-finger drags reach onScroll
 * and flings reach onFling, and both check whether the selected MyImageView is zoomed before
 * Gallery's own handling runs.
 */
package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Gallery;

/**
 * Gallery of full-screen MyImageView pictures: pinching zooms the current picture, dragging moves
 * a zoomed picture until its edge, and a fling goes to the next or previous picture.
 */
public class MyGallery extends Gallery {

	private final ScaleGestureDetector mScaleDetector;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						MyImageView image = currentImage();
						if (image != null) {
							// The detector reports focus in gallery coordinates, so subtracting
							// the image's left and top makes it relative to the image.
							image.zoom(detector.getScaleFactor(), detector.getFocusX() - image.getLeft(),
									detector.getFocusY() - image.getTop());
						}
						return true;
					}
				});
	}

	private MyImageView currentImage() {
		return getSelectedView() instanceof MyImageView ? (MyImageView) getSelectedView() : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Multi-touch events never reach Gallery, so a pinch cannot also scroll the strip.
		if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MyImageView image = currentImage();
		// When move returns true, the drag stays in the image. Otherwise Gallery scrolls.
		if (image != null && image.isZoomed() && image.move(-distanceX, -distanceY)) {
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		MyImageView image = currentImage();
		// A zoomed picture takes the fling, so the page does not change.
		if (image != null && image.isZoomed()) {
			return true;
		}
		// A positive velocityX (finger moving right) maps to the left key, which selects the
		// previous item. The KeyEvent passed is null.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
