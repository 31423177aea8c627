/*
 * Renders one MyNetSchoolBanji as a row of four texts: class name, teacher, lesson count and
 * progress, the last three built from string-resource format patterns. The data constructor builds
 * the row immediately, while rows inflated from XML build it in onFinishInflate. Both run
 * initView, which inflates the layout, caches the views and calls setUI, and setBanji refreshes
 * them through setUI.
 */
package com.solvito.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.MyNetSchoolBanji;

@SuppressWarnings("unused")
public class MyNetSchoolBanjiItemView extends LinearLayout{
	private final static String TAG = MyNetSchoolBanjiItemView.class.getSimpleName();
	private TextView mBanjiName;
	private TextView mBanjiTeacher;
	private TextView mBanjiKeshi;
	private TextView mBanjiJindu;
	
	private MyNetSchoolBanji mBanji;
	private Context mContext;
	
	public MyNetSchoolBanjiItemView(Context context) {
		super(context);
		mContext = context;
	}

	public MyNetSchoolBanjiItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@SuppressLint("NewApi")
	public MyNetSchoolBanjiItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	public MyNetSchoolBanjiItemView(Context context, MyNetSchoolBanji data) {
		super(context);
		mContext = context;
		mBanji = data;
		initView();
	}

	private void initView() {
		// Clearing children first keeps a repeated initView from adding a second layout.
		this.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.my_net_school_banji_item_view, null);
		this.addView(view);;
		mBanjiName = (TextView) view.findViewById(R.id.banji_name);
		mBanjiTeacher = (TextView) view.findViewById(R.id.banji_teacher);
		mBanjiKeshi = (TextView) view.findViewById(R.id.banji_keshi);
		mBanjiJindu = (TextView) view.findViewById(R.id.banji_jindu);
		setUI();
	}
	public MyNetSchoolBanji getBanji() {
		return mBanji;
	}

	/**
	 * Requires initView to have run first; a null class leaves the texts unchanged.
	 */
	public void setBanji(MyNetSchoolBanji banji) {
		mBanji = banji;
		setUI();
	}
	
	private void setUI() {
		if (mBanji != null) {
			mBanjiName.setText(mBanji.banjiName);
			// String.format inserts the field into the resource pattern's placeholder, so each
			// pattern needs a placeholder that accepts the field's type.
			mBanjiTeacher.setText(String.format(mContext.getString(R.string.netschool_teacher), mBanji.teacher));
			mBanjiKeshi.setText(String.format(mContext.getString(R.string.netschool_keshi), mBanji.keshi));
			// A null progress clears the text; otherwise a literal % is appended after the
			// formatted pattern rather than written into it, which keeps it out of String.format's
			// parsing.
			if (mBanji.jindu == null) {
				mBanjiJindu.setText("");
			} else {
				mBanjiJindu.setText(String.format(mContext.getString(R.string.netschool_jindu), mBanji.jindu) +"%");
			}
		}
	}

}
