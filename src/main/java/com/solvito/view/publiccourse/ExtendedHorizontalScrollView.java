/*
 * Turns scroll offsets into edge events: each scroll change compares the old and new offsets with
 * zero and with the largest offset, so a listener method fires once per crossing, not on every
 * pixel.
 */
package com.solvito.view.publiccourse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells its listener when it reaches or leaves either end.
 */
public class ExtendedHorizontalScrollView extends HorizontalScrollView {

	public interface IScrollStateListener {
		public void onScrollMostLeft();

		public void onScrollFromMostLeft();

		public void onScrollMostRight();

		public void onScrollFromMostRight();
	}

	private IScrollStateListener mListener;

	public ExtendedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollStateListener(IScrollStateListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener == null) {
			return;
		}
		// The largest offset is the first child's width minus the view's: a 1000-wide child in a
		// 480-wide view gives 520. The view must hold a child here.
		int mostRight = getChildAt(0).getWidth() - getWidth();
		if (l == 0 && oldl != 0) {
			mListener.onScrollMostLeft();
		} else if (l != 0 && oldl == 0) {
			mListener.onScrollFromMostLeft();
		}
		if (l >= mostRight && oldl < mostRight) {
			mListener.onScrollMostRight();
		} else if (l < mostRight && oldl >= mostRight) {
			mListener.onScrollFromMostRight();
		}
	}
}
