/*
 * Shows one MoKaoTestShiJuan as a list row with its title, a count line, its date and a star
 * rating. The constructor that takes the item inflates right away, XML-created rows inflate in
 * onFinishInflate, and setNewsContent swaps the item and refreshes the same views through setUI.
 */
package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.MoKaoTestShiJuan;

public class TestShiJuanListItemView extends LinearLayout {
	private static final String TAG = TestShiJuanListItemView.class
			.getSimpleName();

	private Context mContext;

	private MoKaoTestShiJuan mTestShiJuan;
	private TextView mTestName;
	private TextView mRenshu;
	private TextView mTestDate;
	private RatingBar mRatingBar;
	
	public TestShiJuanListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public TestShiJuanListItemView(Context context, MoKaoTestShiJuan ShiJuan) {

		super(context);
		mContext = context;
		mTestShiJuan = ShiJuan;
		initView();
	}

	public TestShiJuanListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public TestShiJuanListItemView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		// Removing earlier children keeps a second build from stacking another row.
		removeAllViews();

		// Inflated with no parent, so the layout's root params are not applied and addView
		// supplies default ones.
		View mainView = LayoutInflater.from(mContext).inflate(
				R.layout.mock_item_view, null);
		addView(mainView);

		mTestName = (TextView) mainView.findViewById(R.id.test_name);
		mRenshu = (TextView) mainView.findViewById(R.id.test_reshu);
		mTestDate = (TextView) mainView.findViewById(R.id.test_date);
		mRatingBar = (RatingBar) mainView.findViewById(R.id.test_rating);

		setUI();
	}

	public MoKaoTestShiJuan getTestShiJuan() {
		return mTestShiJuan;
	}

	/**
	 * Needs initView to have run first, because the view fields are only looked up there.
	 */
	public void setNewsContent(MoKaoTestShiJuan TestShiJuan) {
		this.mTestShiJuan = TestShiJuan;
		setUI();
	}

	private void setUI() {
		if (mTestShiJuan != null) {
			mTestName.setText(mTestShiJuan.mTestShiJuanTitle);
			// The count is appended directly after the test_times string, with no separator.
			mRenshu.setText(mContext.getString(R.string.test_times) + mTestShiJuan.mTestShiJuanRenShu);
			mTestDate.setText(mTestShiJuan.mTestShiJuanAddtime);
			// A null item leaves the views as inflated.
			mRatingBar.setRating(mTestShiJuan.mTestShiJuanStar);
		}
	}
}
