/*
 * Shows one test guide as a row: a fixed-height inflated layout with the guide's title and an
 * image whose background is the drawable id given to the constructor. The data constructor builds
 * the row at once, while the XML constructors wait for onFinishInflate; setUI fills the views
 * whenever a guide is present.
 */
package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.TestGuide;

public class TestGuideItemView extends LinearLayout {
	private static final String TAG = TestGuideItemView.class.getSimpleName();

	private Context mContext;

	private TestGuide mTestGuide;
	private ImageView mImageview;
	private TextView mTestName;
	/**
	 * Background resource for the image; only the data constructor sets it.
	 */
	private int drawableId;
	public TestGuideItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public TestGuideItemView(Context context, TestGuide newsContent,int drawableId) {

		super(context);
		mContext = context;
		mTestGuide = newsContent;
		this.drawableId = drawableId;
		initView();
	}

	public TestGuideItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context,attrs,defStyle);
		mContext = context;
	}

	public TestGuideItemView(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	private void initView() {
		// Clears earlier children so building again leaves a single row.
		removeAllViews();
		
		View mainView = LayoutInflater.from(mContext).inflate(
				R.layout.right_select_test_item_view, null);
		// Row height comes from the child_default_min_height dimension, and the width fills the
		// parent.
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) mContext.getResources().getDimension(R.dimen.child_default_min_height)));
		addView(mainView);

		mImageview = (ImageView) mainView.findViewById(R.id.color_imageview);
		mTestName = (TextView) mainView.findViewById(R.id.test_name_id);

		setUI();
	}

	public TestGuide getTestGuide() {
		return mTestGuide;
	}

	/**
	 * The views exist only after initView, so call this after the data constructor or after
	 * inflation.
	 */
	public void setTestGuide(TestGuide TestGuide) {
		this.mTestGuide = TestGuide;
		setUI();
	}

	private void setUI() {
		// With no guide set, the views keep their layout defaults.
		if (mTestGuide != null) {
			mTestName.setText(mTestGuide.mTitle);
			mImageview.setBackgroundResource(drawableId);
		}
	}
}
