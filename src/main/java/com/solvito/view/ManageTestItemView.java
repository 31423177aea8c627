/*
 * Renders one KaoshiClass as a row. The row shows its ClassName as text and a remove icon shown or
 * hidden by the showRemove flag. Its background is black when the name equals the string saved
 * under "isSlectKaoshiNull" in MySharedPreferences, and transparent otherwise. The data
 * constructor builds the row at once, while rows inflated from XML build it in onFinishInflate.
 * Both paths run initView, which inflates the child layout, caches its views and calls setUI, and
 * setKaoshiClass reruns setUI on those cached views.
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
import com.solvito.model.KaoshiClass;
import com.solvito.util.MySharedPreferences;

public class ManageTestItemView extends LinearLayout{
	private final static String TAG = ManageTestItemView.class.getSimpleName();
	private Context mContext;
	private View mView;
	private TextView mTestName;
	private KaoshiClass mKaoshiClass;
	private ImageView mRemoveView;
	/**
	 * Only the data constructor sets this, so rows inflated from XML always hide the remove icon.
	 */
	private boolean mShowRemove = false;
	
	public ManageTestItemView(Context context) {
		super(context);
		mContext = context;
	}

	public ManageTestItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ManageTestItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	public ManageTestItemView(Context context, KaoshiClass data, boolean showRemove) {
		super(context);
		mContext = context;
		mKaoshiClass = data;
		mShowRemove = showRemove;
		initView();
	}

	private void initView() {
		// Clearing first keeps a repeated initView from stacking a second copy of the layout.
		this.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.manage_test_item_view, null);
		// getDimension returns pixels as a float; the cast drops the fraction.
		int height = (int) mContext.getResources().getDimension(R.dimen.child_default_min_height);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		this.addView(view);
		mView = view.findViewById(R.id.test_item_id);
		mTestName = (TextView) view.findViewById(R.id.manage_test_name_id);
		mRemoveView = (ImageView)view.findViewById(R.id.manage_test_name_delete);
		setUI();
	}
	
	public KaoshiClass getKaoshiClass() {
		return mKaoshiClass;
	}

	/**
	 * Call only after initView has run, since setUI writes into the views it cached.
	 */
	public void setKaoshiClass(KaoshiClass kaoshiClass) {
		mKaoshiClass = kaoshiClass;
		setUI();
	}
	
	private void setUI() {
		if (mKaoshiClass != null) {
			MySharedPreferences msp = MySharedPreferences.getMySharedPreferences(mContext);
			String isSlectKaoshiNull = msp.getValue("isSlectKaoshiNull", "");
			if(isSlectKaoshiNull.equals(mKaoshiClass.ClassName))
			{
				mView.setBackgroundResource(R.color.black);
			}else{
				mView.setBackgroundResource(android.R.color.transparent);
			}
			
			mTestName.setText(mKaoshiClass.ClassName);
			if (mShowRemove) {
				mRemoveView.setVisibility(View.VISIBLE);
			} else {
				mRemoveView.setVisibility(View.GONE);
			}
		}
	}

}
