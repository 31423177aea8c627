/*
 * Shows a title-less dialog holding a single tip message that setTextTip fills; touching outside
 * never dismisses it, and the second constructor also sets whether back can cancel it.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solvito.R;

public class MyDialog extends Dialog {
	private TextView mTextView;
	public MyDialog(Context context, int theme) {
		super(context, theme);
		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_tip_msg);
		this.setCanceledOnTouchOutside(false);
		mTextView = (TextView)this.findViewById(R.id.tv_tip_msg);
	}
	
	public MyDialog(Context context, int theme, boolean cancelable){
		super(context, theme);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_tip_msg);
		this.setContentView(R.layout.dialog_tip_msg);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(cancelable);
		mTextView = (TextView)this.findViewById(R.id.tv_tip_msg);
	}
	
	public void setTextTip(String tip) {
		// Skips the update when the layout had no tv_tip_msg view.
		if (mTextView != null) {
			mTextView.setText(tip);
		}
	}
}
