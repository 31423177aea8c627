/*
 * Shows one province name in a row inflated from mokao_right_item_view, with the row's image
 * forced visible. initView looks up the views, and setUI writes the province name from mProvince.
 * setProvince swaps the model and rebinds the row in place.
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
import com.solvito.model.Province;

public class ProvinceListItemView extends LinearLayout {
	private static final String TAG = ProvinceListItemView.class.getSimpleName();
	private Context mContext;
	private TextView mTestName;
	private Province mProvince;
	private ImageView mImageView;
	private View mView;

	public ProvinceListItemView(Context context) {
		super(context);
		mContext = context;
	}

	public ProvinceListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ProvinceListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ProvinceListItemView(Context context, Province data) {
		super(context);
		mContext = context;
		mProvince = data;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();

	}

	/**
	 * Runs from the data constructor or onFinishInflate. Removing all children first keeps
	 * repeated calls from stacking rows.
	 */
	private void initView() {
		removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(R.layout.mokao_right_item_view, null);
		addView(view);
		mView = (View) view.findViewById(R.id.test_item_id);
		mTestName = (TextView) view.findViewById(R.id.test_name_id);
		mImageView = (ImageView) view.findViewById(R.id.img_);
		// Made visible on every initView call, whatever img_ is set to in the layout.
		mImageView.setVisibility(View.VISIBLE);
		setUI();
	}

	public Province getProvince() {
		return mProvince;
	}

	/**
	 * Only the name TextView is updated, so initView must already have run. A null province leaves
	 * the previous text.
	 */
	public void setProvince(Province mprovince) {
		this.mProvince = mprovince;
		setUI();
	}

	private void setUI() {
		if (mProvince != null) {
			mTestName.setText(mProvince.mProvince);
		}
	}
}
