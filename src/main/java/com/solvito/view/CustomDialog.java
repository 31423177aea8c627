/*
 * Shows a list of SubTest entries in a dialog that is sized from the item count and placed either
 * at given margins or in a default frame. The constructor copies the items and margins, onCreate
 * picks the layout and size, and onStart attaches a fresh adapter. A tap on an item dismisses the
 * dialog before forwarding the click to the caller's listener. A touch that no view handles, a
 * back press, or a printing key closes the dialog.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solvito.R;
import com.solvito.adapter.CustomDialogAdapter;
import com.solvito.model.SubTest;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog extends Dialog {
	private static final String TAG = CustomDialog.class.getSimpleName();
	private OnCorpusSelectedListener mListener;
	private Context mContext;
	private ListView mCorpusGrid;
	private static final int NUM_COLUMNS = 1;
	private int mTopMargin, mLeftMargin, mRightMargin, mBottomMargin;
	private CustomDialogAdapter mAdapter;
	private List<SubTest> allitems = new ArrayList<SubTest>();
	private boolean mIsdropDownMenu = false;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private int height;
	private int width;
	private static final int NUM_COLUMNS_THREE = 3;
	private static final int NUM_COLUMNS_TWO = 2;
	
	
	public CustomDialog(Context context) {
		super(context, R.style.Theme_SelectSearchSource);
		mContext = context;
	}

	/**
	 * addAll copies the entries into the dialog's own list, so later changes to the caller's list
	 * object do not reach the dialog.
	 */
	public CustomDialog(Context context, List<SubTest> mChannelIds,
			int leftMargin, int rightMargin, int topMargin, int bottomMargin,
			AdapterView.OnItemClickListener onItemClickListener) {
		super(context, R.style.dialog);
		this.mContext = context;
		allitems.clear();
		allitems.addAll(mChannelIds);
		mLeftMargin = leftMargin;
		mRightMargin = rightMargin;
		mTopMargin = topMargin;
		mBottomMargin = bottomMargin;
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener l) {
		mListener = l;
	}

	/**
	 * Must be called before the dialog is first shown, because onCreate reads the flag to pick the
	 * layout.
	 */
	public void setIsdropDownMenu(boolean b) {
		mIsdropDownMenu = b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(mIsdropDownMenu){
			setContentView(R.layout.dropdown_popwindow);
		}else{
			setContentView(R.layout.corpus_selection_dialog);
		}
		width = (int)mContext.getResources().getDimension(R.dimen.select_test_width);
		int itemCount = allitems.size();
		int getitemheight = (int)mContext.getResources().getDimension(R.dimen.dialog_list_item_height);
		// Dialog height follows the item count for up to three items
		switch(itemCount)
		{
		case NUM_COLUMNS:
			height = getitemheight;
			break;
		case NUM_COLUMNS_TWO:
			height = getitemheight * NUM_COLUMNS_TWO;
			height += 28;
			break;
		case NUM_COLUMNS_THREE:
			height = NUM_COLUMNS_THREE * getitemheight ;
			height += 30;
			break;
		default:
			height = (int)mContext.getResources().getDimension(R.dimen.select_test_height);
			break;
		}
		mCorpusGrid = (ListView) findViewById(R.id.corpus_grid);
		// A positive top margin anchors the list at the given margins with its own background and
		// the default_width width; otherwise the list keeps the select_test_width width and only
		// its size is set.
		if (mTopMargin > 0) {
			View mView =findViewById(R.id.list_container);
			mView.setBackgroundResource(R.drawable.tab_dialog_bg_search);
			width = (int)mContext.getResources().getDimension(R.dimen.default_width);
			FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(width, height);
			mLayoutParams.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
			mView.setLayoutParams(mLayoutParams);
			mCorpusGrid.setPadding(0, 28, 0, 0);
		}else if (mTopMargin <= 0) {
			View mView =findViewById(R.id.list_container);
			FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(width, height);
			mView.setLayoutParams(mLayoutParams);
			mCorpusGrid.setPadding(0, 30, 0, 0);
		}
		mCorpusGrid.setOnItemClickListener(CorpusClickListener);
		mCorpusGrid.setFocusable(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start builds a new adapter from allitems, so the identity check in setAdapter lets
		// it through every time.
		CustomDialogAdapter dialaogAdapter = new CustomDialogAdapter(getContext(), allitems);
		setAdapter(dialaogAdapter);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int action = event.getAction();
		// Dialog.onTouchEvent only receives touches that no child view consumed, so pressing down
		// outside the list closes the dialog.
		if (action == MotionEvent.ACTION_DOWN) {
			cancel();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		if (!handled) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// With one column the row equals the selected position; with no selection the
				// position is -1, which also counts as the top row, so up from there closes the
				// dialog.
				int row = mCorpusGrid.getSelectedItemPosition() / NUM_COLUMNS;
				if (row <= 0) {
					cancel();
					return true;
				}
			}

			if (event.isPrintingKey()) {
				cancel();
				handled = true;
			}
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	private void setAdapter(CustomDialogAdapter adapter) {
		if (adapter != mAdapter) {
			mAdapter = adapter;
			mCorpusGrid.setAdapter(mAdapter);
		}
	}

	/**
	 * Dismisses first, then notifies, so the listener runs with the dialog already closing.
	 */
	protected void selectCorpus(SubTest corpus) {
		dismiss();
		if (mListener != null) {
			mListener.onCorpusSelected(corpus);
		}
	}

	private AdapterView.OnItemClickListener CorpusClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			dismiss();
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(adapterView, view, position,
						id);
			}
		}
	};

	/**
	 * Only updates the current adapter's data; allitems is unchanged and does nothing before
	 * onStart has created an adapter.
	 */
	public void refreshCorpus(List<SubTest> mChannelIds) {
		if(mAdapter != null){
			mAdapter.alterDataList(mChannelIds);
		}
	}
	
	/**
	 * mCorpusGrid is set in onCreate, so this needs the dialog to have been shown at least once.
	 */
	public int getHeight(){
		return mCorpusGrid.getHeight();
	}

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(SubTest corpus);
	}
}
