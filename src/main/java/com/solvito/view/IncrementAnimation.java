/*
 * Base for time-based animations. Each message with what 1000 runs one doAnimation step, and
 * incrementAnimation advances mAnimationPosition by velocity times the time since
 * mAnimationLastTime.
 */
package com.solvito.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Frame-by-frame animation: each message 1000 on mHandler runs one doAnimation step, which moves
 * mAnimationPosition at mAnimatedVelocity (per second).
 */
abstract class IncrementAnimation {

	protected boolean mAnimating;
	protected float mAnimatedVelocity;
	protected float mAnimationPosition;
	protected long mAnimationLastTime;
	protected long mCurrentAnimationTime;
	/**
	 * With no looper given, this Handler binds to the creating thread's looper, so instances must
	 * be built on a looper thread.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				doAnimation();
			}
		}
	};

	protected void incrementAnimation() {
		long now = SystemClock.uptimeMillis();
		// Example: velocity 600 with 16 ms elapsed adds 600*16/1000 = 9.6.
		mAnimationPosition += mAnimatedVelocity * (now - mAnimationLastTime) / 1000f;
		mAnimationLastTime = now;
	}

	protected abstract void doAnimation();

	protected abstract void moveView(float position);
}
