/*
 * Drives a four-page pager for choosing an exam: page 0 is an expandable list of exams grouped by
 * channel, and pages 1 to 3 are flat lists for the KAOSHICLASS_TOSIGNUP, KAOSHICLASS_NEAR and
 * KAOSHICLASS_CHECKPOINTS types. instantiateItem inflates a page, shows any copy cached in ExamORM
 * and may start a Runnable on the ThreadPoolWrap pool that downloads JSON, parses it and stores
 * it. Results reach the views only through messages to myhandler, so the list and view fields are
 * shared between the worker threads and the handler. Tapping an exam records it in ExamORM and
 * shared preferences, sets it globally and finishes the activity.
 */
package com.solvito.adapter.selecttest;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.fragment.LeftFragment;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.json.CheckPointsParser;
import com.solvito.json.KaoShiClassParser;
import com.solvito.json.NearKaoshiClassParser;
import com.solvito.json.ToSignUpParser;
import com.solvito.model.KaoshiChannel;
import com.solvito.model.KaoshiClass;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;
import com.solvito.view.CustomExpandListView;
import com.solvito.view.CustomListView;
import com.solvito.view.SelectTestItemView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class SelectTestListViewPagerAdapter extends PagerAdapter {
	/**
	 * Host activity, used for resources, connectivity checks, toasts and preferences; it is
	 * finished whenever an exam row is tapped.
	 */
	Activity mActivity;

	/**
	 * 已选择的考试
	 */
	private List<KaoshiClass> isSelectedList = new ArrayList<KaoshiClass>();

	private static String TAG = SelectTestListViewPagerAdapter.class
			.getSimpleName();
	/*
	 * 接口返回状态
	 */
	protected static final int CONNECT_ERROR = 0;
	/**
	 * what codes for myhandler: SUCCEED fills the expandable list from the fields, FAILED and
	 * CONNECT_ERROR hide the progress bars and show a toast, and SAVEDB or SAVEDBKAOSHI carry the
	 * parsed data in obj.
	 */
	protected static final int SUCCEED = 1;
	protected static final int FAILED = 2;
	protected static final int SAVEDB = 3;
	protected static final int SAVEDBKAOSHI = 4;
	private ProgressBar mProgressBar;

	/*
	 * Parser 状态MSG
	 */
	public static final int KAOSHICLASS_SELECT = 0;
	/**
	 * Page type keys, used as the ExamORM cache key and as the parsers' first argument; they
	 * overlap the message codes in value but are never sent as a message what.
	 */
	public static final int KAOSHICLASS_TOSIGNUP = 1;
	public static final int KAOSHICLASS_NEAR = 2;
	public static final int KAOSHICLASS_CHECKPOINTS = 3;

	/**
	 * These codes carry a List<KaoshiClass> in obj and fill the matching page's list; values 10 to
	 * 12 keep them apart from codes 0 to 4.
	 */
	public static final int SETADAPTER_TOSIGNUP = 10;
	public static final int SETADAPTER_NEAR_KAOSHI = 11;
	public static final int SETADAPTER_CHECKPOINTS = 12;
	private ExamORM mExamORM;
	/**
	 * RelativeLayout的ProgressBar
	 */
	ProgressBar checkpoinsProgressBar3, nearProgressBar2,
			msignupProgressBar1, mExpandableProgressBar0;
	/**
	 * Page roots, each inflated in instantiateItem and returned as that page's key object.
	 */
	RelativeLayout mExpandableRL0, signupRL1;
	RelativeLayout nearRL2;
	RelativeLayout checkpoinsRL3;
	/**
	 * CustomListView
	 */
	CustomListView checkpoinslv3;
	CustomListView nearlv2;
	CustomListView signuplv1;
	/**
	 * 选择考试
	 */
	SelectTestCategoryAdapter mExpandAdapter;
	/**
	 * Also marks whether page 0 exists: instantiateItem builds page 0 only while this is null and
	 * afterwards re-adds the same mExpandableRL0.
	 */
	CustomExpandListView mExpandableListView;
	/**
	 * 分组 标题
	 */
	List<List<String>> mGroupKaoshiChannelList;
	/**
	 * 考试列表
	 */
	List<List<KaoshiClass>> mKaoshiClassList;
	/*
	 * 考试 标题列表
	 */
	List<KaoshiChannel> mKaoshichannelList;

	public SelectTestListViewPagerAdapter(Activity mActivity) {
		this.mActivity = mActivity;
		mExamORM = ExamORM.getInstance(mActivity);
		isSelectedList = mExamORM.getIsSelectedKaoshi(ExamApplication.mAccount);
	}

	/*
	 * 线程 获取选择考试内容
	 */
	private Runnable getSelectKaoshiRunnable = new Runnable() {
		@Override
		public void run() {
			// URL = url_kaoshiclass formatted with "class/_android/" plus the md5 of "class"
			// followed by the url_content string; the other pages use the same scheme with their
			// own prefix.
			String url = String.format(
					mActivity.getResources().getString(R.string.url_kaoshiclass),
					"class/_android/"
							+ Utils.md5EncryptStr("class"
									+ mActivity.getResources().getString(
											R.string.url_content), true));
			try {
				// CONNECT_ERROR is posted only when offline and nothing is cached; offline with a
				// cached copy still goes on to the download.
				if (!Utils.isNetConnected(mActivity)
						&& !mExamORM.isKaoshiCacheed(KAOSHICLASS_SELECT)) {
					myhandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				} else {
					HttpDownload downloader = new HttpDownload(url);
					String dataString = downloader.getContent();
					KaoShiClassParser mKaoShiClassParser = new KaoShiClassParser(
							dataString);
					// The parser returns three entries, cast here as: 0 group titles, 1 channels,
					// 2 exams per group.
					List<Object> listobject = mKaoShiClassParser.getListarray();
					if (listobject != null && listobject.size() != 0) {
						// Empties the lists currently held in the fields before the fields point
						// at the freshly parsed ones.
						clearList();
						mGroupKaoshiChannelList = (List<List<String>>) listobject
								.get(0);

						mKaoshichannelList = (List<KaoshiChannel>) listobject
								.get(1);
						mKaoshiClassList = (List<List<KaoshiClass>>) listobject
								.get(2);

						// The fields are assigned before SUCCEED is sent, so the handler reads the
						// new lists.
						myhandler.obtainMessage(SUCCEED).sendToTarget();
						Message save_db_msg = Message.obtain();
						save_db_msg.what = SAVEDB;
						save_db_msg.obj = listobject;
						SelectTestListViewPagerAdapter.this.myhandler
								.sendMessage(save_db_msg);

						// The type key stored with the exams is taken from the first exam of the
						// first group, so that group must be non-empty.
						mExamORM.insertOrUpdateKaoShiChannel(mKaoshichannelList);
						mExamORM.insertOrUpdateKaoShi(mKaoshiClassList,
								mKaoshiClassList.get(0).get(0).Type);
					} else {
						myhandler.obtainMessage(FAILED).sendToTarget();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Every failure path posts FAILED, which hides the progress bars and shows the
				// error toast.
				myhandler.obtainMessage(FAILED).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				myhandler.obtainMessage(FAILED).sendToTarget();
			} catch (HttpDownloadException e) {
				e.printStackTrace();
				myhandler.obtainMessage(FAILED).sendToTarget();
			}
		}
	};

	
	/**
	 * The task of one page: COMMENT_INT_TYPE_KEY picks that page's URL and parser.
	 */
	private Runnable get_type_content_runnable(final int COMMENT_INT_TYPE_KEY) {
		// Captures the type key; each call builds a new task, so pages 1 to 3 each start their own
		// download.
		return new Runnable() {

		@Override
		public void run() {
			String url = null;
			// Picks the URL template and path prefix for the type; the path is prefix +
			// "/_android/" + md5(prefix + url_content), and the checkpoints path begins with an
			// extra slash.
			switch (COMMENT_INT_TYPE_KEY) {
			case KAOSHICLASS_TOSIGNUP:
				url = String.format(
						mActivity.getResources().getString(
								R.string.url_signup_kaoshiclass),
						"SignUp/_android/"
								+ Utils.md5EncryptStr("SignUp"
										+ mActivity.getResources().getString(
												R.string.url_content), true));
				break;
			case KAOSHICLASS_NEAR:
				url = String.format(
						mActivity.getResources().getString(
								R.string.url_near_kaoshiclass),
						"GetExam/_android/"
								+ Utils.md5EncryptStr("GetExam"
										+ mActivity.getResources().getString(
												R.string.url_content), true));
				break;
			case KAOSHICLASS_CHECKPOINTS:
				url = String
						.format(mActivity.getResources().getString(
								R.string.url_checkpoint_kaoshiclass),
								"/GetResult/_android/"
										+ Utils.md5EncryptStr("GetResult"
												+ mActivity
														.getResources()
														.getString(
																R.string.url_content),
												true));
				break;
			}
			try {
				// Same offline rule as page 0, keyed by this page's type.
				if (!Utils.isNetConnected(mActivity)
						&& !mExamORM.isKaoshiCacheed(COMMENT_INT_TYPE_KEY)) {
					myhandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				} else {
					HttpDownload downloader = new HttpDownload(url);
					String dataString = downloader.getContent();
					Message set_adapter_msg = null;
					ArrayList<KaoshiClass> KaoshiStringList = null;

					// Built before parsing; the branch for the type sets its what code.
					set_adapter_msg = Message.obtain();
					switch (COMMENT_INT_TYPE_KEY) {
					case KAOSHICLASS_SELECT:
						// This key has no parser here, so the list stays null.
						break;
					case KAOSHICLASS_TOSIGNUP:
						ToSignUpParser mToSignUpParser = new ToSignUpParser(
								dataString);
						// Each parser gets the type key and a label string from resources and
						// returns the exams for that type.
						KaoshiStringList = mToSignUpParser.getKaoshiClass(
								KAOSHICLASS_TOSIGNUP,
								mActivity.getString(R.string.GetSignUp));
						set_adapter_msg.what = SETADAPTER_TOSIGNUP;
						break;
					case KAOSHICLASS_NEAR:
						NearKaoshiClassParser mNearKaoshiClassParser = new NearKaoshiClassParser(
								dataString);
						KaoshiStringList = mNearKaoshiClassParser
								.getKaoshiClass(KAOSHICLASS_NEAR,
										mActivity.getString(R.string.GetExam));
						set_adapter_msg.what = SETADAPTER_NEAR_KAOSHI;
						break;
					case KAOSHICLASS_CHECKPOINTS:
						CheckPointsParser mCheckPointsParser = new CheckPointsParser(
								dataString);
						KaoshiStringList = mCheckPointsParser.getKaoshiClass(
								KAOSHICLASS_CHECKPOINTS,
								mActivity.getString(R.string.GetResult));
						set_adapter_msg.what = SETADAPTER_CHECKPOINTS;
						break;
					}

					// A non-empty list is first sent to fill the page, then sent again as
					// SAVEDBKAOSHI, then stored under the type of its first element; a null or
					// empty list posts FAILED instead.
					if (KaoshiStringList != null
							&& KaoshiStringList.size() != 0) {
						set_adapter_msg.obj = KaoshiStringList;
						myhandler.sendMessage(set_adapter_msg);
						Message save_db_kaoshi_msg = Message.obtain();
						save_db_kaoshi_msg.obj = KaoshiStringList;
						save_db_kaoshi_msg.what = SAVEDBKAOSHI;
						myhandler.sendMessage(save_db_kaoshi_msg);
						mExamORM.insertOrUpdateKaoShi(KaoshiStringList,
								KaoshiStringList.get(0).Type);
					} else {
						myhandler.obtainMessage(FAILED).sendToTarget();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				myhandler.obtainMessage(FAILED).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				myhandler.obtainMessage(FAILED).sendToTarget();
			} catch (HttpDownloadException e) {
				e.printStackTrace();
				myhandler.obtainMessage(FAILED).sendToTarget();
			}
		}
	};
	}
	/*
	 * 执行下载UI更新
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case CONNECT_ERROR:
				// Wrapped in try because a page's progress bar field stays null until that page is
				// instantiated; a null stops the remaining setVisibility calls but the toast still
				// shows.
				try {
					mExpandableProgressBar0.setVisibility(View.GONE);
					msignupProgressBar1.setVisibility(View.GONE);
					nearProgressBar2.setVisibility(View.GONE);
					checkpoinsProgressBar3.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mActivity, R.string.notice_network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case SUCCEED:
				try {
					mExpandableProgressBar0.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reads the list fields assigned just before SUCCEED was sent, either by the
				// download task or by the cache load in instantiateItem.
				mExpandAdapter.setEntityList(mGroupKaoshiChannelList,
						mKaoshiClassList);

				break;
			// These cases have no try: each is sent only after that page's views were assigned in
			// instantiateItem. A new SelectTestAdapter is made every time.
			case SETADAPTER_TOSIGNUP:
				msignupProgressBar1.setVisibility(View.GONE);
				SelectTestAdapter mToSignUpKaoshiAdapter = new SelectTestAdapter(
						mActivity,
						(List<KaoshiClass>) msg.obj, isSelectedList);
				signuplv1.setAdapter(mToSignUpKaoshiAdapter);
				break;
			case SETADAPTER_NEAR_KAOSHI:
				nearProgressBar2.setVisibility(View.GONE);
				SelectTestAdapter mNearKaoshiAdapter = new SelectTestAdapter(
						mActivity,
						(List<KaoshiClass>) msg.obj, isSelectedList);
				nearlv2.setAdapter(mNearKaoshiAdapter);
				break;
			case SETADAPTER_CHECKPOINTS:
				checkpoinsProgressBar3.setVisibility(View.GONE);
				SelectTestAdapter mCheckPointKaoshiAdapter = new SelectTestAdapter(
						mActivity, (List<KaoshiClass>) msg.obj,
						isSelectedList);
				checkpoinslv3.setAdapter(mCheckPointKaoshiAdapter);
				break;
			case FAILED:
				try {
					mExpandableProgressBar0.setVisibility(View.GONE);
					msignupProgressBar1.setVisibility(View.GONE);
					nearProgressBar2.setVisibility(View.GONE);
					checkpoinsProgressBar3.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mActivity,
						mActivity.getString(R.string.getkaoshiinfo_error),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Page 0 is built once and re-added; pages 1 to 3 are inflated anew on every call.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		Context context = container.getContext();

		if (position == 0) {
			if (mExpandableListView == null) {
				mExpandableRL0 = (RelativeLayout) LayoutInflater.from(context)
						.inflate(R.layout.layout_in_viewpager, container,
								false);
				mExpandableProgressBar0 = (ProgressBar) mExpandableRL0
						.findViewById(R.id.progress_bar);
				mExpandableListView = (CustomExpandListView) mExpandableRL0
						.findViewById(R.id.customexpandlistview);
				mExpandableListView
						.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);

				mExpandableListView.setGroupIndicator(null);
				mExpandableListView.setFastScrollEnabled(false);
				mExpandableListView.setVerticalScrollBarEnabled(false);
				mExpandableListView.setDivider(null);

				mExpandableListView
						.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

							@Override
							public boolean onChildClick(ExpandableListView parent,
									View v, int groupPosition, int childPosition,
									long id) {
								// Only SelectTestItemView children carry an exam; any other
								// clicked child is ignored.
								if (SelectTestItemView.class.isInstance(v)) {
									SelectTestItemView stiv = (SelectTestItemView) v;
									KaoshiClass mKaoshiClass = stiv
											.getKaoshiClass();
									// Sets the exam globally and records the selection for
									// ExamApplication.mUserName before deciding whether to launch
									// the main activity.
									Utils.setGlobalTest(mKaoshiClass);
									mExamORM.insertKaoShiIsSelected(
											mKaoshiClass, ExamApplication.mUserName);
									// 首次为""; 选择变化后为旧的考试名称
									if ("".equals(MySharedPreferences
											.getMySharedPreferences(mActivity)
											.getValue("isSlectKaoshiNull", ""))) {
										// Launched only on first selection; otherwise the activity
										// is just finished.
										IntentUtil.startMainActivity(mActivity);
									}
									// finish() does not stop this method, so the preference writes
									// and listener calls below still run.
									mActivity.finish();
									// 选中考试名称isSlectKaoshiNull
									MySharedPreferences.getMySharedPreferences(
											mActivity).setValue(
											"isSlectKaoshiNull",
											mKaoshiClass.ClassName);
									// 选中考试的ID
									MySharedPreferences.getMySharedPreferences(
											mActivity).setValue("isSlectKaoshiID",
											mKaoshiClass.ClassID + "");
									// Any exception from either listener call is caught and
									// printed, so the selection above still stands.
									try {
										if (LeftFragment
												.getmRefreshTextviewListener() != null) {
											LeftFragment.getmRefreshTextviewListener()
													.refreshTextview(mKaoshiClass);
											LeftFragment.getmRefreshRightKaoshiListener()
													.refreshRightKaoshi(mKaoshiClass);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
								// Returning false leaves the click unconsumed.
								return false;
							}
						});
				// Built with the current fields, which may still be null on the first build; the
				// cache load below then sends SUCCEED to fill it.
				mExpandAdapter = new SelectTestCategoryAdapter(mActivity,
						mGroupKaoshiChannelList,
						mKaoshiClassList,isSelectedList);
				mExpandableListView.setAdapter(mExpandAdapter);
				if (mExamORM.isKaoshiCacheed(KAOSHICLASS_SELECT)) {
					clearList();
					// getGroupChannelAndKaoshiClassList is read twice: index 0 for group titles
					// and index 1 for exams; mKaoshichannelList is not restored from the cache.
					mGroupKaoshiChannelList = (List<List<String>>) mExamORM
							.getGroupChannelAndKaoshiClassList().get(0);
					mKaoshiClassList = (List<List<KaoshiClass>>) mExamORM
							.getGroupChannelAndKaoshiClassList().get(1);
					// Queued rather than run inline, so the adapter is filled after
					// instantiateItem returns.
					myhandler.sendEmptyMessage(SUCCEED);
				}
				// Started whether or not a cache exists, so page 0 first shows cached data and is
				// then refreshed from the network.
				ThreadPoolWrap.getThreadPool().executeTask(
						getSelectKaoshiRunnable);
			}

			container.addView(mExpandableRL0, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return mExpandableRL0;

		} else if (position == 1) {
			// Unlike page 0, a cached list here is shown without starting a download; the download
			// runs only when nothing is cached.
			signupRL1 = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.layoutlistviewinviewpager, container, false);
			msignupProgressBar1 = (ProgressBar) signupRL1
					.findViewById(R.id.progress_bar);
			signuplv1 = (CustomListView) signupRL1
					.findViewById(R.id.selectkaoshilistview);
			signuplv1.setDivider(null);
			signuplv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Finishes first, then records the tapped exam and launches the main activity.
					mActivity.finish();
					startMainActivity(view);

				}
			});
			if (mExamORM.isKaoshiCacheed(KAOSHICLASS_TOSIGNUP)) {
				List<KaoshiClass> KaoshiStringList = mExamORM
						.getKaoshiClassByType(KAOSHICLASS_TOSIGNUP);
				Message msgMessage = new Message();
				msgMessage.obj = KaoshiStringList;
				msgMessage.what = SETADAPTER_TOSIGNUP;
				// Routed through the handler so the cached and downloaded lists share the same
				// adapter-setting code.
				myhandler.sendMessage(msgMessage);
			} else {
				ThreadPoolWrap.getThreadPool().executeTask(
						get_type_content_runnable(KAOSHICLASS_TOSIGNUP));
			}

			container.addView(signupRL1, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return signupRL1;
		} else if (position == 2) {
			nearRL2 = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.layoutlistviewinviewpager, container, false);
			nearProgressBar2 = (ProgressBar) nearRL2
					.findViewById(R.id.progress_bar);
			nearlv2 = (CustomListView) nearRL2
					.findViewById(R.id.selectkaoshilistview);
			nearlv2.setDivider(null);
			nearlv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mActivity.finish();
					startMainActivity(view);

				}
			});

			if (mExamORM.isKaoshiCacheed(KAOSHICLASS_NEAR)) {
				List<KaoshiClass> KaoshiStringList = mExamORM
						.getKaoshiClassByType(KAOSHICLASS_NEAR);
				Message msgMessage = new Message();
				msgMessage.obj = KaoshiStringList;
				msgMessage.what = SETADAPTER_NEAR_KAOSHI;
				myhandler.sendMessage(msgMessage);
			} else {
				ThreadPoolWrap.getThreadPool().executeTask(
						get_type_content_runnable(KAOSHICLASS_NEAR));
			}

			container.addView(nearRL2, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return nearRL2;
		} else if (position == 3) {
			checkpoinsRL3 = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.layoutlistviewinviewpager, container,
							false);
			checkpoinsProgressBar3 = (ProgressBar) checkpoinsRL3
					.findViewById(R.id.progress_bar);
			checkpoinslv3 = (CustomListView) checkpoinsRL3
					.findViewById(R.id.selectkaoshilistview);
			checkpoinslv3.setDivider(null);
			checkpoinslv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mActivity.finish();
					startMainActivity(view);
				}
			});
			if (mExamORM.isKaoshiCacheed(KAOSHICLASS_CHECKPOINTS)) {
				List<KaoshiClass> KaoshiStringList = mExamORM
						.getKaoshiClassByType(KAOSHICLASS_CHECKPOINTS);
				Message msg = new Message();
				msg.obj = KaoshiStringList;
				msg.what = SETADAPTER_CHECKPOINTS;
				myhandler.sendMessage(msg);
			} else {
				ThreadPoolWrap.getThreadPool().executeTask(
						get_type_content_runnable(KAOSHICLASS_CHECKPOINTS));
			}

			container.addView(checkpoinsRL3, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return checkpoinsRL3;
		}
		return null;
	}

	/**
	 * Same steps as the page 0 child click except that the main activity is always launched and
	 * LeftFragment listeners are not notified; a view of another type does nothing.
	 */
	private void startMainActivity(View view) {
		if (SelectTestItemView.class.isInstance(view)) {
			SelectTestItemView stiv = (SelectTestItemView) view;
			KaoshiClass mKaoshiClass = stiv.getKaoshiClass();
			Utils.setGlobalTest(mKaoshiClass);
			mExamORM.insertKaoShiIsSelected(mKaoshiClass,
					ExamApplication.mUserName);
			// 选中考试名称isSlectKaoshiNull
			MySharedPreferences.getMySharedPreferences(
					mActivity).setValue(
					"isSlectKaoshiNull",
					mKaoshiClass.ClassName);
			// 选中考试的ID
			MySharedPreferences.getMySharedPreferences(
					mActivity).setValue("isSlectKaoshiID",
					mKaoshiClass.ClassID + "");
			IntentUtil.startMainActivity(mActivity);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view only; page 0 keeps its field references so it can be re-added later.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the root view itself as the key, so identity comparison
		// suffices.
		return view == object;
	}

	@Override
	public int getCount() {
		// Matches positions 0 to 3; instantiateItem returns null for any other position.
		return 4;
	}

	/**
	 * Clears in place rather than nulling the fields; null or already empty lists are skipped.
	 */
	private void clearList() {
		if (mGroupKaoshiChannelList != null
				&& mGroupKaoshiChannelList.size() > 0)
			mGroupKaoshiChannelList.clear();
		if (mKaoshichannelList != null && mKaoshichannelList.size() > 0)
			mKaoshichannelList.clear();
		if (mKaoshiClassList != null && mKaoshiClassList.size() > 0)
			mKaoshiClassList.clear();
	}
}
