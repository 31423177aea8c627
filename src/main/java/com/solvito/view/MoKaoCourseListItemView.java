/*
 * Renders one MoKaoCourse as a row showing its mMoKaoName beside an image that is always made
 * visible. The data constructor builds the row immediately, while rows inflated from XML build it
 * in onFinishInflate. Both run initView, which inflates the layout, caches the two views and calls
 * setUI, and setMoKaoCourse swaps the course and refreshes the text through the same setUI.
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
import com.solvito.model.MoKaoCourse;

public class MoKaoCourseListItemView extends LinearLayout{
	private final static String TAG = MoKaoCourseListItemView.class.getSimpleName();
	private Context mContext;
	private TextView mTestName;
	private MoKaoCourse mMoKaoCourse;
	private ImageView mImageView;
	
	public MoKaoCourseListItemView(Context context) {
		super(context);
		mContext = context;
	}

	public MoKaoCourseListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MoKaoCourseListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	public MoKaoCourseListItemView(Context context, MoKaoCourse data) {
		super(context);
		mContext = context;
		mMoKaoCourse = data;
		initView();
	}

	private void initView() {
		// Removing existing children keeps a second initView from adding a duplicate layout.
		this.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.mokao_right_item_view, null);
		this.addView(view);
		mTestName = (TextView) view.findViewById(R.id.test_name_id);
		mImageView = (ImageView) view.findViewById(R.id.img_);
		mImageView.setVisibility(View.VISIBLE);
		setUI();
	}
	
	public MoKaoCourse getMoKaoCourse() {
		return mMoKaoCourse;
	}

	/**
	 * Requires initView to have run first, as setUI writes into the cached text view.
	 */
	public void setMoKaoCourse(MoKaoCourse moKaoCourse) {
		mMoKaoCourse = moKaoCourse;
		setUI();
	}
	
	private void setUI() {
		// With a null course the text view keeps whatever the layout supplies.
		if (mMoKaoCourse != null) {
			mTestName.setText(mMoKaoCourse.mMoKaoName);
		}
	}

}
