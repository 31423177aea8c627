/*
 * Renders one NewsContent as a row with its title, source and add time. The data constructor
 * builds the row immediately, while rows inflated from XML build it in onFinishInflate. Both go
 * through initView, which inflates the layout, caches the three text views and calls setUI, and
 * setNewsContent refreshes them through the same setUI.
 */
package com.solvito.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.NewsContent;

public class MockListItemView extends LinearLayout{
	private final static String TAG = MockListItemView.class.getSimpleName();
	private Context mContext;
	private TextView mTestName;
	private NewsContent mNewsContent;
	private TextView mCome;
	private TextView mDate;
	
	public MockListItemView(Context context) {
		super(context);
		mContext = context;
	}

	public MockListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MockListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	public MockListItemView(Context context, NewsContent data) {
		super(context);
		mContext = context;
		mNewsContent = data;
		initView();
	}

	private void initView() {
		// Clearing children first keeps a repeated initView from adding a second layout.
		this.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.news_item_view, null);
		this.addView(view);
		mTestName = (TextView) view.findViewById(R.id.test_name_id);
		mCome = (TextView) view.findViewById(R.id.test_come);
		mDate = (TextView) view.findViewById(R.id.test_date);
		setUI();
	}
	
	public NewsContent getNewsContent() {
		return mNewsContent;
	}

	/**
	 * Requires initView to have run first; with null content the texts are left unchanged.
	 */
	public void setNewsContent(NewsContent newsContent) {
		mNewsContent = newsContent;
		setUI();
	}
	
	private void setUI() {
		if (mNewsContent != null) {
			// The title is parsed as HTML, so markup and entities show as styled text or
			// characters; source and time are set as plain strings.
			mTestName.setText(Html.fromHtml(mNewsContent.mArticleTitle));
			mCome.setText(mNewsContent.mCopyFrom);
			mDate.setText(mNewsContent.mArticleAddTime);
		}
	}

}
