/*
 * Searches stored exams by name as the user types and lets them pick one. Each change that leaves
 * text in the field runs startSearchKaoshis, which queries ExamORM for matches and posts SETDATA
 * to handler. The handler then shows either the empty view or the list, passing the query to the
 * adapter with the results. Picking a result records it for the current user in the database and
 * preferences, makes it the global test and opens the main activity.
 */
package com.solvito.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.adapter.SearchTestAdapter;
import com.solvito.db.ExamORM;
import com.solvito.model.KaoshiClass;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;
import com.solvito.view.SearchTestItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索考试
 */
public class SearchKaoshiActivity extends Activity implements View.OnClickListener {
	private EditText search_kaoshis_et;
	private Button mSearchCabcelButton;
	private ImageView mRemoveImg;
	private ListView mListView;
	private TextView mEmptyView;
	private SearchTestAdapter mAdapter;
	/**
	 * Replaced by each query result; the adapter receives the current list through setEntityList.
	 */
	private List<KaoshiClass> mKaoshiClassList = new ArrayList<KaoshiClass>();
	private ExamORM mExamORM;
	private String editTextString;
	private static final String TAG = SearchKaoshiActivity.class.getSimpleName();
	private static final int DIALOGSHOWING = 1;
	private static final int DIALOGDISMISS = 2;
	private static final int SETDATA = 3;
	private Dialog myDialog;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// DIALOGDISMISS has no break, so it falls through into SETDATA and also refreshes the
			// list.
			case DIALOGDISMISS:
				dismissDialog();
			case SETDATA:
				// No matches shows the empty view and hides the list; otherwise the list and query
				// go to the adapter.
				if (mKaoshiClassList == null || mKaoshiClassList.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					mEmptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAdapter.setEntityList(mKaoshiClassList, editTextString);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchkaoshi);
		mExamORM = ExamORM.getInstance(this);
		initview();
		initListView();
	}

	private void initview() {
		search_kaoshis_et = (EditText) findViewById(R.id.search_kaoshis_et);
		search_kaoshis_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Enables focus on touch; returning false lets the EditText handle the touch as
				// usual.
				search_kaoshis_et.setFocusableInTouchMode(true);
				return false;
			}

		});
		mSearchCabcelButton = (Button) findViewById(R.id.ib_searchcancel_kaoshis);
		mSearchCabcelButton.setOnClickListener(this);
		mRemoveImg = (ImageView) findViewById(R.id.remove_img);
		mRemoveImg.setVisibility(View.GONE);
		mRemoveImg.setOnClickListener(this);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		search_kaoshis_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit that leaves text runs a new query, so results follow each keystroke.
				if (!TextUtils.isEmpty(search_kaoshis_et.getEditableText())) {
					mRemoveImg.setVisibility(View.VISIBLE);
					startSearchKaoshis();
				} else {
					mRemoveImg.setVisibility(View.GONE);
					mKaoshiClassList.clear();
					mAdapter.setEntityList(mKaoshiClassList, editTextString);
				}
			}
		});
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.search_kaoshis_lv);
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				if (SearchTestItemView.class.isInstance(view)) {
					SearchTestItemView itemView = (SearchTestItemView) view;
					KaoshiClass testClass = itemView.getKaoshiClass();
					// Stores the chosen exam against ExamApplication.mUserName before leaving this
					// screen.
					mExamORM.insertKaoShiIsSelected(testClass, ExamApplication.mUserName);
					MySharedPreferences
							.getMySharedPreferences(SearchKaoshiActivity.this)
							.setValue("isSlectKaoshiNull", testClass.ClassName);
					Utils.setGlobalTest(testClass);
					IntentUtil.startMainActivity(SearchKaoshiActivity.this);
				}
			}
		});
		// editTextString is still unset here; it is first assigned when startSearchKaoshis runs.
		mAdapter = new SearchTestAdapter(this, mKaoshiClassList, editTextString);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remove_img:
			// setText fires the watcher's empty branch; the list is then cleared again and shown
			// instead of the empty view.
			search_kaoshis_et.setText("");
			mKaoshiClassList.clear();
			mAdapter.setEntityList(mKaoshiClassList, editTextString);
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			break;
		case R.id.ib_searchcancel_kaoshis:
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 开始搜索考试
	 */
	private void startSearchKaoshis() {
		editTextString = search_kaoshis_et.getText().toString().trim();
		if (editTextString != "" && !editTextString.equals("")) {
			if (mKaoshiClassList != null && !mKaoshiClassList.isEmpty()) {
				mKaoshiClassList.clear();
			}
			// The returned list replaces the field, so the handler hands the new object to the
			// adapter.
			mKaoshiClassList = mExamORM.getKaoshiByLikeString(mKaoshiClassList, editTextString.trim().toString());
			// 3 is SETDATA; the view update happens in handler.handleMessage.
			handler.sendEmptyMessage(3);

		} else {
			Toast.makeText(SearchKaoshiActivity.this, "请输入考试名称...", Toast.LENGTH_LONG).show();
		}
	}

	protected Dialog createDialog() {
		myDialog.setContentView(R.layout.dialogstyle);
		myDialog.show();
		return myDialog;
	}

	/**
	 * Guarded because myDialog may never have been assigned.
	 */
	protected void dismissDialog() {
		if (myDialog != null) {
			myDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session calls are paired: onResume here, onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
