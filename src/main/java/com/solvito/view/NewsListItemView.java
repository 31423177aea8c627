/*
 * Inflates one news row into this LinearLayout and fills its title, source and date from a
 * NewsContent. initView runs from the data constructor or after XML inflation and finds the three
 * TextViews, then setUI copies the model into them. setNewsContent rebinds an existing row to new
 * data.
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

public class NewsListItemView extends LinearLayout {
	private static final String TAG = NewsListItemView.class.getSimpleName();
	private Context mContext;
	private TextView mTestName;
	private TextView mCome;
	private TextView mDate;
	private NewsContent mNewsContent;

	public NewsListItemView(Context context) {
		super(context);
		mContext = context;
	}

	public NewsListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public NewsListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public NewsListItemView(Context context, NewsContent data) {
		super(context);
		mContext = context;
		mNewsContent = data;
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();

	}

	/**
	 * Clearing children first means repeated calls, or children declared in XML, never stack rows.
	 * Inflating with a null parent drops the layout root's own size attributes, so addView gives
	 * it LinearLayout defaults.
	 */
	private void initView() {
		removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.news_item_view, null);
		addView(view);
		mTestName = (TextView) view.findViewById(R.id.test_name_id);
		mCome = (TextView) view.findViewById(R.id.test_come);
		mDate = (TextView) view.findViewById(R.id.test_date);
		setUI();
	}

	public NewsContent getNewsContent() {
		return mNewsContent;
	}

	/**
	 * initView must already have run, through the data constructor or inflation, because setUI
	 * writes into the TextViews it found.
	 */
	public void setNewsContent(NewsContent mNewsContent) {
		this.mNewsContent = mNewsContent;
		setUI();
	}

	private void setUI() {
		// A null model leaves the text the views already show.
		if (mNewsContent != null) {
			mTestName
					.setText(Html.fromHtml(mNewsContent.mArticleTitle));
			mCome.setText(mNewsContent.mCopyFrom);
			mDate.setText(mNewsContent.mArticleAddTime);
		}
	}
}
