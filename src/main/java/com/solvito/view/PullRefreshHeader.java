package com.solvito.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header of CustomListView and MyNetWorkExpandListView: hidden above the first row
 * until the list is pulled down from its top.
 */
class PullRefreshHeader extends LinearLayout {

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** The header follows a third of the finger's way. */
	private static final int RATIO = 3;

	private final ProgressBar mProgressBar;
	private final TextView mTextView;
	private final int mHeight;
	private int mState;
	private boolean mRecording;
	private float mStartY;

	PullRefreshHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mTextView = new TextView(context);
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		mTextView.setPadding(padding, padding, padding, padding);
		addView(mProgressBar);
		addView(mTextView);
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeight = getMeasuredHeight();
		setState(DONE);
	}

	/**
	 * Follows a touch on the list; atTop tells whether the list shows its first row. Returns true
	 * when the touch ends past the threshold: the header then shows the refresh in progress.
	 */
	boolean onTouch(MotionEvent ev, boolean atTop) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!mRecording && atTop) {
				mRecording = true;
				mStartY = ev.getY();
			}
			if (mRecording && mState != REFRESHING) {
				int distance = (int) (ev.getY() - mStartY) / RATIO;
				if (distance > 0) {
					setState(distance >= mHeight ? RELEASE : PULL);
					setPadding(0, distance - mHeight, 0, 0);
				} else if (mState != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			if (mState == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				return true;
			}
			if (mState != REFRESHING) {
				setState(DONE);
			}
			break;
		}
		return false;
	}

	void onRefreshComplete() {
		setState(DONE);
	}

	private void setState(int state) {
		mState = state;
		mProgressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		if (state == RELEASE) {
			mTextView.setText("松开刷新");
		} else if (state == REFRESHING) {
			mTextView.setText("正在刷新…");
			setPadding(0, 0, 0, 0);
		} else {
			mTextView.setText("下拉刷新");
			if (state == DONE) {
				setPadding(0, -mHeight, 0, 0);
			}
		}
	}
}
