/*
 * Displays a SubTest's ChannelName as one search history row. initView inflates
 * search_history_test_item_view at full width and the child_default_min_height dimension, then
 * setUI copies the name in. setKaoshiClass replaces the SubTest and refreshes the text.
 */
package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.SubTest;

public class SearchHistoryItemView extends LinearLayout {
	private static final String TAG = SearchHistoryItemView.class.getSimpleName();
	private Context mContext;
	private TextView mTestName;
	private SubTest mSubTest;

	public SearchHistoryItemView(Context context) {
		super(context);
		mContext = context;
	}

	public SearchHistoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SearchHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SearchHistoryItemView(Context context, SubTest data) {
		super(context);
		mContext = context;
		mSubTest = data;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();

	}

	private void initView() {
		removeAllViews();
		// These explicit params take the place of the inflated root's own, which are dropped
		// because inflate gets no parent.
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) mContext.getResources().getDimension(R.dimen.child_default_min_height));
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.search_history_test_item_view, null);
		view.setLayoutParams(params);
		addView(view);
		mTestName = (TextView) view.findViewById(R.id.test_name_id);
		setUI();
	}

	public SubTest getKaoshiClass() {
		return mSubTest;
	}

	/**
	 * Takes a SubTest. initView must have run first so that mTestName exists, and a null argument
	 * leaves the old text showing.
	 */
	public void setKaoshiClass(SubTest mmSubTest) {
		this.mSubTest = mmSubTest;
		setUI();
	}
	private void setUI() {
		if (mSubTest != null) {
			mTestName.setText(mSubTest.ChannelName);
		}
	}
}
