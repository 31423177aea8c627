/*
 * Side menu listing the exam classes the current account has selected, headed by a home-page entry
 * with ClassID -1, plus login, settings, update, add and manage actions. The list is rebuilt from
 * ExamORM in refreshList on resume and on each manage toggle, and the adapter calls
 * refreshListView after a deletion. Tapping a row saves it as the current selection in shared
 * preferences and Utils, then slides the content back. Order matters: onAttach stores the activity
 * and ORM, onCreateView finds the views, and onActivityCreated wires clicks and creates mAdapter
 * before onResume's refreshList uses it. Two static listeners shared across instances pass
 * selection changes to other screens and the right menu.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.activity.MainActivity;
import com.solvito.adapter.ManageTestAdapter;
import com.solvito.db.ExamORM;
import com.solvito.listener.LogoutActionListener;
import com.solvito.listener.SlidingListener;
import com.solvito.model.KaoshiClass;
import com.solvito.util.DialogUtil;
import com.solvito.util.ExamHelper;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;
import com.solvito.view.CustomListView;
import com.solvito.view.ManageTestItemView;

import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends Fragment implements
		ManageTestAdapter.RefreshListViewListener,LogoutActionListener {

	private MainActivity mActivity;

	private TextView mAddTestView;

	private TextView mManageView;

	private CustomListView mListView;

	private TextView mLoginTextView;

	private TextView mSetTextView;

	private TextView mUpdateTextView;

	private ManageTestAdapter mAdapter;

	/**
	 * Position 0 holds the home-page entry, followed by the classes selected for the current
	 * account.
	 */
	private List<KaoshiClass> mTestList = new ArrayList<KaoshiClass>();

	private SlidingListener mSlidingListener;

	private static final String TAG = LeftFragment.class.getSimpleName();

	/**
	 * True while in manage mode; the manage label shows cancel then, and the flag is passed to the
	 * adapter with each list.
	 */
	private boolean mboolean = false;

	public interface RefreshTextviewListener {
		void refreshTextview(KaoshiClass temp);
	}

	public interface RefreshRightKaoshiListener {
		void refreshRightKaoshi(KaoshiClass temp);
	}

	/**
	 * Static fields, shared by all instances; onDestroy sets both to null.
	 */
	private static RefreshTextviewListener mRefreshTextviewListener = null;

	private static RefreshRightKaoshiListener mRefreshRightKaoshiListener;

	private ExamORM mExamORM;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// For any other activity type, mActivity and mSlidingListener stay null and the null
		// activity is still passed to ExamORM.getInstance.
		if (MainActivity.class.isInstance(activity)) {
			mActivity = (MainActivity) activity;
			mSlidingListener = (MainActivity) activity;
		}
		mExamORM = ExamORM.getInstance(mActivity);

		// Deletions in the adapter call back refreshListView, and the logout registry is keyed by
		// toString(), the same key onDestroy uses to unregister.
		ManageTestAdapter.setRefreshListViewListener(this);
		ExamHelper.registerLogoutListener(this.toString(), this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		ExamHelper.unRegisterLogoutListener(this.toString());
		setRefreshTextviewListener(null);
		setRefreshRightKaoshiListener(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.left_fragment, null);

		mLoginTextView = (TextView) view.findViewById(R.id.left_login);
		mSetTextView = (TextView) view.findViewById(R.id.left_setting);
		mUpdateTextView = (TextView) view.findViewById(R.id.left_update);
		mAddTestView = (TextView) view.findViewById(R.id.add_test);
		mManageView = (TextView) view.findViewById(R.id.mamage_test);
		mListView = (CustomListView) view.findViewById(R.id.detail_list);

		// The version label fills the version_update format with Utils.getApkInfo(1).
		mUpdateTextView
				.setText(String.format(mActivity
						.getString(R.string.version_update), Utils
						.getApkInfo(1)));

		return view;
	}

	/**
	 * Confirming logout clears the account on the application and in Utils, refreshes other
	 * screens through ExamHelper, records the logout and resets the label.
	 */
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Utils.updateUserInfo(getActivity());
			ExamApplication.mAccount = null;

			Utils.setAccountName(null);
			Utils.setAccount(null);

			ExamHelper.refreshLogoutUI();

			Utils.setLogout(mActivity, true);

			mLoginTextView.setText(R.string.login);
		}
	};

	private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	/**
	 * Uses the views found in onCreateView, so it is called from onActivityCreated.
	 */
	private void setClickListener() {
		mLoginTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A signed-in account gets a confirmation dialog; otherwise the login screen
				// opens.
				if (ExamApplication.mAccount != null) {
					DialogUtil
							.showConfirmDialog(getActivity(),
									R.drawable.exam8icon,
									R.string.quit_tips_title,
									R.string.setting_dialog_msg,
									positiveListener, negativeListener);
				} else {
					IntentUtil.startLoginActivity(mActivity);
				}
			}
		});

		mSetTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startSettingActivity(mActivity);
			}
		});

		mUpdateTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.updateVersion(mActivity);
			}
		});

		mAddTestView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startSelectKaoshiActivity(mActivity);
			}
		});

		mManageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips manage mode and its label, then refreshList hands the new flag to the
				// adapter.
				if (mboolean) {
					mboolean = false;
					mManageView.setText(R.string.manage_test);
				} else {
					mboolean = true;
					mManageView.setText(R.string.cancel);
				}

				refreshList();
			}
		});
	}

	/**
	 * Marks each entry whose ClassName equals the stored selection and clears every other entry;
	 * the preference is read again for each entry.
	 */
	private void signSelectStatus(List<KaoshiClass> list) {
		for (int i = 0; i < list.size(); i++) {
			if (MySharedPreferences.getMySharedPreferences(mActivity).getValue(
					"isSlectKaoshiNull", "").equals(list.get(i).ClassName)) {
				list.get(i).mSelected = true;
			} else {
				list.get(i).mSelected = false;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setClickListener();

		// Home-page entry placed at the head of the list, as refreshList also builds it.
		KaoshiClass mTest = new KaoshiClass();
		mTest.ClassID = -1;
		mTest.ClassName = mActivity.getString(R.string.home_page);

		mTestList.add(mTest);
		mTestList.addAll(mExamORM
				.getIsSelectedKaoshi(ExamApplication.mAccount));

		signSelectStatus(mTestList);

		// A changed or deleted selection reaches every screen, and the right menu.
		setRefreshTextviewListener(new RefreshTextviewListener() {
			@Override
			public void refreshTextview(KaoshiClass temp) {
				ExamHelper.onRrefreshTextview(temp);
			}
		});
		setRefreshRightKaoshiListener(new RefreshRightKaoshiListener() {
			@Override
			public void refreshRightKaoshi(KaoshiClass temp) {
				mActivity.mRightHealthyFragment.refreshTextview(temp);
			}
		});
		mAdapter = new ManageTestAdapter(mActivity, mTestList);
		mAdapter.attachRefreshTextViewListener(mRefreshTextviewListener);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only ManageTestItemView rows are handled; ProvinceId is reset to "0" and
						// KemuId to null before the class becomes the global test.
						if (ManageTestItemView.class.isInstance(view)) {
							KaoshiClass mTest = ((ManageTestItemView) view)
									.getKaoshiClass();

							mTest.ProvinceId = "0";
							mTest.KemuId = null;

							Utils.setGlobalTest(mTest);

							// 设置当前选中的大考
							MySharedPreferences.getMySharedPreferences(
									mActivity).setValue("isSlectKaoshiNull",
									mTest.ClassName);

							// The ID is stored as its decimal text, so the home entry's ClassID -1
							// is saved as "-1".
							MySharedPreferences
									.getMySharedPreferences(mActivity)
									.setValue("isSlectKaoshiID",
											new StringBuilder().append(
													mTest.ClassID).toString());

							signSelectStatus(mTestList);
							mAdapter.setEntityList(mTestList, mboolean);

							// Tells MainActivity to slide, refreshes the other screens with the
							// new selection, then shows the content pane.
							mSlidingListener.onSliding(true);

							ExamHelper.onRrefreshTextview(mTest);

							mActivity.showContent();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	/**
	 * Lets other classes fetch the listener set in onActivityCreated; it is null before that and
	 * after onDestroy.
	 */
	public static RefreshTextviewListener getmRefreshTextviewListener() {
		return mRefreshTextviewListener;
	}

	static void setRefreshTextviewListener(
			RefreshTextviewListener mrefreshTextviewListener) {
		mRefreshTextviewListener = mrefreshTextviewListener;
	}

	public static RefreshRightKaoshiListener getmRefreshRightKaoshiListener() {
		return mRefreshRightKaoshiListener;
	}

	static void setRefreshRightKaoshiListener(
			RefreshRightKaoshiListener mrefreshRightKaoshiListener) {
		mRefreshRightKaoshiListener = mrefreshRightKaoshiListener;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAddTestView = null;
		mManageView = null;
		mLoginTextView = null;
		mSetTextView = null;
		mUpdateTextView = null;
		mListView = null;
		// The list is emptied and dropped along with the views, and a new view cycle needs this
		// fragment to rebuild it.
		mTestList.clear();
		mTestList = null;
		mAdapter = null;
	}

	/**
	 * Rebuilds the list from the database each time; it needs mManageView, mAdapter and mActivity
	 * set, which holds from onResume on.
	 */
	void refreshList() {
		if (mTestList.size() > 0) {
			mTestList.clear();
		}
		KaoshiClass mTest = new KaoshiClass();
		mTest.ClassID = -1;
		mTest.ClassName = mActivity.getString(R.string.home_page);
		mTest.ProvinceId = "-1";
		mTest.MokaoID = "-1";

		mTestList.add(mTest);
		mTestList.addAll(mExamORM
				.getIsSelectedKaoshi(ExamApplication.mAccount));

		// Managing is only possible with at least one real class: two selected classes give a size
		// of 3 and a clickable button, none gives size 1 and disables it.
		if (mTestList.size() > 1) {
			mManageView.setClickable(true);
		} else {
			mManageView.setClickable(false);
		}

		mAdapter.setEntityList(mTestList, mboolean);
		
		// Only switches the label to logout; the login text is restored by reformLogoutUi or the
		// logout dialog.
		if(ExamApplication.mAccount != null){
			mLoginTextView.setText(getString(R.string.settings_logout));
		}
		}

	@Override
	public void refreshListView(int position) {
		mTestList.remove(position);

		if (mTestList.size() == 1 && mRefreshTextviewListener != null) {
			mManageView.setClickable(false);
			mboolean = false;
			mManageView.setText(R.string.manage_test);
			KaoshiClass mTest = new KaoshiClass();
			mTest.ClassID = -1;
			mTest.ClassName = mActivity.getString(R.string.home_page);
			mTest.ProvinceId = "-1";
			mTest.MokaoID = "-1";
			mRefreshRightKaoshiListener.refreshRightKaoshi(mTest);
		} else {
			mManageView.setClickable(true);
		}
		mAdapter.setEntityList(mTestList, mboolean);

		// When only the home entry remains, the stored selection is overwritten with an empty
		// value.
		if (mTestList.size() == 1
				&& mTestList.get(0).ClassName.equals(mActivity
						.getString(R.string.home_page))) {
			MySharedPreferences.getMySharedPreferences(mActivity).setValue(
					"isSlectKaoshiNull", "");
		}
	}

	@Override
	public void reformLogoutUi() {
		if(ExamApplication.mAccount != null){
			mLoginTextView.setText(getString(R.string.settings_logout));
		}else{
			mLoginTextView.setText(R.string.login);
		}
	}
}
