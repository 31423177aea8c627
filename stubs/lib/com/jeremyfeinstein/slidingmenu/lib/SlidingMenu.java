// Stand-in for the SlidingMenu library's SlidingMenu: a small left/right sliding menu with only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private View mContent, mMenu, mSecondaryMenu;
	private Drawable mShadow, mSecondaryShadow;
	private int mMode = LEFT, mBehindOffset, mShadowWidth;
	private boolean mSlidingEnabled = true;
	private float mDownX;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mMenu = addBehind(mMenu, menu, true);
	}

	public void setSecondaryMenu(int layoutId) {
		mSecondaryMenu = addBehind(mSecondaryMenu, LayoutInflater.from(getContext()).inflate(layoutId, this, false), false);
	}

	private View addBehind(View old, View menu, boolean left) {
		if (old != null) {
			removeView(old);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (left) {
			lp.rightMargin = mBehindOffset;
		} else {
			lp.leftMargin = mBehindOffset;
		}
		menu.setVisibility(View.GONE);
		addView(menu, 0, lp);
		return menu;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/**
	 * The mode is ignored in this stub, so a swipe counts from anywhere on the content; the
	 * library uses it to choose where a swipe may start (margin, full screen or none).
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadow = getResources().getDrawable(resId);
	}

	/**
	 * This stub moves the content at once by setting its translation, where the library scrolls it
	 * there with an animation.
	 */
	public void showMenu() {
		show(mMenu, mSecondaryMenu, getWidth() - mBehindOffset);
	}

	public void showSecondaryMenu() {
		show(mSecondaryMenu, mMenu, mBehindOffset - getWidth());
	}

	public void showContent() {
		show(null, null, 0);
	}

	private void show(View menu, View other, int contentX) {
		if (mMenu != null) {
			mMenu.setVisibility(menu == mMenu && menu != null ? View.VISIBLE : View.GONE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(menu == mSecondaryMenu && menu != null ? View.VISIBLE : View.GONE);
		}
		mContent.setTranslationX(menu == null ? 0 : contentX);
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return mSecondaryMenu != null && mSecondaryMenu.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		return mSlidingEnabled && ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > getWidth() / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			if (isMenuShowing() && dx < 0 || isSecondaryMenuShowing() && dx > 0) {
				showContent();
			} else if (dx > 0 && mMode != RIGHT && !isSecondaryMenuShowing()) {
				showMenu();
			} else if (dx < 0 && mMode != LEFT && !isMenuShowing()) {
				showSecondaryMenu();
			}
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (int) mContent.getTranslationX();
		Drawable shadow = x > 0 ? mShadow : mSecondaryShadow;
		if (x != 0 && shadow != null) {
			int left = x > 0 ? x - mShadowWidth : getWidth() + x;
			shadow.setBounds(left, 0, left + mShadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
