/*
 * Renders one SubTest as a dialog row in black text, with a highlight background when the item's
 * mSelected flag is set and a transparent background otherwise.
 */
package com.solvito.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.SubTest;

public class CustomDialogItemView extends LinearLayout {

	private TextView mTextView;
	private Context mContext;
	private SubTest mItem;
	private View mView;

	/**
	 * This constructor does not inflate the row, so setSelectItem would find no text view to
	 * update.
	 */
	public CustomDialogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public CustomDialogItemView(Context context, SubTest item) {
		super(context);
		this.mContext = context;
		this.mItem = item;
		init();
	}

	private void init() {
		this.removeAllViews();
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.sub_test_item_view, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mTextView = (TextView)mView.findViewById(R.id.text_value);
		this.addView(mView);
		setUi();
	}

	private void setUi() {
		mTextView.setTextColor(Color.BLACK);
		if (mItem.mSelected) {
			mView.setBackgroundResource(R.drawable.tab_dialog_item_bg);
		} else {
			mView.setBackgroundResource(android.R.color.transparent);
		}
		
		mTextView.setText(mItem.ChannelName);

	}

	public int getItemId() {
		return mItem.ChannelID;
	}

	public SubTest getItem() {
		return mItem;
	}

	/**
	 * Swaps the item and redraws the text and highlight without inflating again.
	 */
	public void setSelectItem(SubTest sub) {
		this.mItem = sub;
		setUi();
	}

}
