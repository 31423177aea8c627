/*
 * Shows a KaoshiClass name with a marker that appears when that class is in a given selected list.
 * initView inflates select_test_item_view and finds both TextViews. setUI sets the name and the
 * marker's visibility, and setKaoshiClass rebinds the row to a new class and list.
 */
package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.KaoshiClass;

import java.util.List;

public class SelectTestItemView extends LinearLayout {
	private static final String TAG = SelectTestItemView.class.getSimpleName();
	private Context mContext;
	private TextView mTestName;
	private TextView mKaoshiIsselect_tv;
	private KaoshiClass mKaoshiClass;
	private List<KaoshiClass> misSelectedList;

	public SelectTestItemView(Context context) {
		super(context);
		mContext = context;
	}

	public SelectTestItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SelectTestItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * With no list given, the marker stays hidden.
	 */
	public SelectTestItemView(Context context, KaoshiClass data) {
		super(context);
		mContext = context;
		mKaoshiClass = data;
		initView();
	}

	/**
	 * The field holds the caller's list itself, so later changes to it show up on the next setUI
	 * call.
	 */
	public SelectTestItemView(Context context, KaoshiClass data,List<KaoshiClass> isSelectedList) {
		super(context);
		mContext = context;
		mKaoshiClass = data;
		misSelectedList = isSelectedList;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();

	}

	/**
	 * Clearing children first stops repeated calls from stacking rows, and initView must run
	 * before any setter touches the TextViews.
	 */
	private void initView() {
		removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.select_test_item_view, null);
		addView(view);
		mTestName = (TextView) view.findViewById(R.id.test_name_id);
		mKaoshiIsselect_tv = (TextView) view
				.findViewById(R.id.test_name_isselected);
		setUI();
	}

	public KaoshiClass getKaoshiClass() {
		return mKaoshiClass;
	}

	public void setKaoshiClass(KaoshiClass mKaoshiClass,
			List<KaoshiClass> isSelectedList) {
		this.mKaoshiClass = mKaoshiClass;
		misSelectedList = isSelectedList;
		setUI();
	}

	private void setUI() {
		if (mKaoshiClass != null) {
			mTestName.setText(mKaoshiClass.ClassName);
			// Membership is tested with the list's contains, which relies on KaoshiClass equality.
			// A null list hides the marker. Both branches set visibility, so a rebound row drops a
			// stale marker.
			if (misSelectedList != null && misSelectedList.contains(mKaoshiClass)) {
				mKaoshiIsselect_tv.setVisibility(View.VISIBLE);
			} else {
				mKaoshiIsselect_tv.setVisibility(View.GONE);
			}
		}
	}
}
