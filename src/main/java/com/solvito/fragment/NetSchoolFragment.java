/*
 * Shows the course packages for the selected exam as an expandable list grouped under parent
 * categories. refreshTextview updates the titles, shows the progress bar and hands a GetComboList
 * runnable to Utils.executeTask. That task first publishes packages cached in ExamORM, then
 * downloads and parses fresh data and posts SUCCESS or FAILED to mHandler, which picks the
 * unsupported, empty or list panel. Pull-to-refresh reruns the task for mKaoshiClass. Between
 * onAttach and onDetach the fragment is registered with ExamHelper, so logout and exam changes
 * reach reformLogoutUi and refreshTextview.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.activity.MainActivity;
import com.solvito.adapter.NetScholBaesExpandableAdapter;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.json.NetSchoolComboParser;
import com.solvito.listener.LogoutActionListener;
import com.solvito.listener.RefreshTextviewListener;
import com.solvito.listener.SlidingListener;
import com.solvito.model.ComboChildInfo;
import com.solvito.model.ComboParentInfo;
import com.solvito.model.KaoshiClass;
import com.solvito.util.ExamHelper;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.solvito.view.MyNetWorkExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网校-商品列表
 */
public class NetSchoolFragment extends Fragment implements View.OnClickListener,
		LogoutActionListener, RefreshTextviewListener {
	/**
	 * Message codes for mHandler; they only need to differ from each other.
	 */
	private static final int SUCCESS = 273;
	private static final int FAILED = 546;
	private TextView mLogin, mMyNetSchool, mNoSupportBrowse, mNoComboList, mNoKaoShi;
	private Button mAuditionGo;
	/**
	 * mKaoshiClass is the last exam refreshTextview loaded (one with a non-null shortName), and
	 * pull-to-refresh reloads that exam.
	 */
	private KaoshiClass mNetSchoolKaoShi, mKaoshiClass;
	private ProgressBar mProgressBar;
	/**
	 * The loader replaces this list and mChildMap, and mHandler reads both when it builds the
	 * adapter; the child map is keyed by each parent's toString().
	 */
	private List<ComboParentInfo> mParentList = null;
	private TextView mTitleTextName;
	private Map<String, List<ComboChildInfo>> mChildMap = null;
	private ImageView mSelectKaoShi;
	private MainActivity mActivity;
	private SlidingListener mSlidingListener;
	/**
	 * Stays -1 until a load sets it; a value of 0 makes mHandler show the unsupported panel
	 * instead of the list.
	 */
	private int mWangxiaoClassID = -1;
	private MyNetWorkExpandListView mExpand_ctv;
	private boolean mIsPullRefresh = false;// 区分是下拉刷新还是切换考试的刷新
    private ExamORM mExamORM;
    private LinearLayout mLin;
    private LinearLayout mLinTop;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity; mActivity is later used to read the URL
		// resource.
		mActivity = (MainActivity) activity;
		if (SlidingListener.class.isInstance(activity)) {
			mSlidingListener = (SlidingListener) activity;
		}
		// Both registrations use toString() as the key, and onDetach unregisters with the same
		// key.
		ExamHelper.registerLogoutListener(toString(), this);
		ExamHelper.registerRefreshTextviewListener(toString(),this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ExamHelper.unRegisterLogoutListener(toString());
		ExamHelper.unRegisterRefreshTextviewListener(toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.class_fragment, null);
		// An empty listener still makes the title bar clickable, so taps on it are consumed rather
		// than reaching views beneath.
		view.findViewById(R.id.title_container).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		mSelectKaoShi = (ImageView) view.findViewById(R.id.select_test_image);
		mLogin = (TextView) view.findViewById(R.id.login);
		mMyNetSchool = (TextView) view.findViewById(R.id.myNetSchool);
		mTitleTextName = (TextView) view.findViewById(R.id.netSchool_title_name);
		mNoSupportBrowse = (TextView) view.findViewById(R.id.no_support_browse);
		mNoComboList = (TextView) view.findViewById(R.id.no_combo_list);
		mNoKaoShi = (TextView) view.findViewById(R.id.test_info);
		
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mAuditionGo = (Button) view.findViewById(R.id.audition_go);
		mAuditionGo.setOnClickListener(this);
		mExpand_ctv=(MyNetWorkExpandListView) view.findViewById(R.id.expand_ctv);
		mLin=(LinearLayout) view.findViewById(R.id.Lin);
		mLinTop=(LinearLayout) view.findViewById(R.id.Lin1);
        // Every view must be looked up before this point, because initData calls refreshTextview,
        // which updates the title, button, progress bar and panels.
        initView();
        initData();
        setRefreshExpand();
		return view;
	}

	/**
	 * 设置上下拉刷新事件
	 */
	private void setRefreshExpand() {
		mExpand_ctv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		mExpand_ctv.setonRefreshListener(new MyNetWorkExpandListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The flag is set before the early return so that onPullRefreshComplete still ends
				// the indicator when no exam is chosen.
				mIsPullRefresh = true;
				if (mKaoshiClass == null) {
					onPullRefreshComplete();
					return;
				}
				Utils.executeTask(new GetComboList(mKaoshiClass).runnable);
			}
		});
	}
	
	/**
	 * Ends the refresh indicator only for loads started by a pull; loads started by
	 * refreshTextview leave it alone.
	 */
	private void onPullRefreshComplete() {
		if (mIsPullRefresh) {
			mIsPullRefresh = false;
			mExpand_ctv.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		KaoshiClass mTestClass = Utils.getGlobalTest();
		if (mTestClass == null || mTestClass.ClassID == -1) {
			KaoshiClass kaoshi = new KaoshiClass();
			kaoshi.ClassID = -1;
			kaoshi.ProvinceId = "-1";
			kaoshi.MokaoID = "-1";
			kaoshi.ClassName = getString(R.string.home_page);
		}
	}

	private void initData() {
		mExamORM = ExamORM.getInstance(getActivity());
		// mParentList is created here so it is non-null before the first handler message, and
		// refreshTextview then starts the first load for the global exam.
		mNetSchoolKaoShi = Utils.getGlobalTest();
		mParentList = new ArrayList<ComboParentInfo>();
		refreshTextview(mNetSchoolKaoShi);
	}

	private void initView() {
		// Also runs from reformLogoutUi, so a logout swaps back to the login entry.
		if (ExamApplication.mAccount != null) {
			mLogin.setVisibility(View.GONE);
			mMyNetSchool.setVisibility(View.VISIBLE);

		} else {
			mLogin.setVisibility(View.VISIBLE);
			mMyNetSchool.setVisibility(View.GONE);
		}
	}

	/**
	 * Created with the fragment on the main thread, so the loader's messages are handled where
	 * views may be changed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				mProgressBar.setVisibility(View.GONE);
				onPullRefreshComplete();
					// The WangxiaoID check comes first, so a list with items still shows the
					// unsupported panel when the ID is 0; an empty list shows the no-packages
					// panel, and otherwise a new adapter is built.
					if (mWangxiaoClassID == 0) {
						mLin.setVisibility(View.GONE);
						mLinTop.setVisibility(View.GONE);
						mNoKaoShi.setVisibility(View.GONE);
						mNoComboList.setVisibility(View.GONE);
						mNoSupportBrowse.setVisibility(View.VISIBLE);
					} else if (mParentList.size() == 0) {
						mLin.setVisibility(View.GONE);
						mLinTop.setVisibility(View.GONE);
						mNoKaoShi.setVisibility(View.GONE);
						mNoComboList.setVisibility(View.VISIBLE);
						mNoSupportBrowse.setVisibility(View.GONE);
					} else {
						mLin.setVisibility(View.VISIBLE);
						mLinTop.setVisibility(View.VISIBLE);
						mNoKaoShi.setVisibility(View.GONE);
						mNoComboList.setVisibility(View.GONE);
						mNoSupportBrowse.setVisibility(View.GONE);
						NetScholBaesExpandableAdapter adapter = new NetScholBaesExpandableAdapter(getActivity(), mParentList, mChildMap);
						mExpand_ctv.setAdapter(adapter);
						resetExpandable();
				}
				break;
			case FAILED:
				// Any state without Wi-Fi, mobile data included, gets the network-error text;
				// otherwise the generic load-failed text is shown.
				if (!Utils.isWifiConnect(getActivity())) {
					Toast.makeText(getActivity(),getString(R.string.notice_network_error),Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getActivity(), getString(R.string.load_failed),Toast.LENGTH_SHORT).show();
					}
				// Clearing and setting an empty adapter removes packages from an earlier load.
				mParentList.clear();
				NetScholBaesExpandableAdapter adapter = new NetScholBaesExpandableAdapter(	getActivity(), mParentList, mChildMap);
				mExpand_ctv.setAdapter(adapter);
				mProgressBar.setVisibility(View.GONE);
				onPullRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Stores the first child's WangxiaoID globally; a null or empty list leaves the stored value
	 * unchanged.
	 */
	public void setWangxiaoID(List<ComboChildInfo> allChildComboListCache) {
		if(allChildComboListCache!=null&&allChildComboListCache.size()>0){
			Utils.setWagnxiaoID(allChildComboListCache.get(0).WangxiaoID);
		}
	}
	/**
	 * Groups the flat child list under parents by matching ParentCategoryID. Each parent gets an
	 * entry, possibly empty, and unmatched children are dropped. Example: parents A(1), B(2) and
	 * children c1(1), c2(2), c3(1) give A to [c1, c3] and B to [c2].
	 */
	public Map<String, List<ComboChildInfo>> getChildMap(List<ComboParentInfo> parentListCacheList, List<ComboChildInfo> allChildComboListCacheList) {
    	Map<String, List<ComboChildInfo>> map = new HashMap<String, List<ComboChildInfo>>();
    	for (ComboParentInfo comboParentInfo : parentListCacheList) {
			ArrayList<ComboChildInfo> childList=new ArrayList<ComboChildInfo>();
    		for (ComboChildInfo comboChildInfo : allChildComboListCacheList) {
    			if(comboParentInfo.ParentCategoryID==comboChildInfo.ParentCategoryID){
    				childList.add(comboChildInfo);
    			}
			}
    		map.put(comboParentInfo.toString(), childList);
		}
    	return map;
    }
	/**
	 * Runs after each new adapter so all groups start expanded.
	 */
	private void resetExpandable() {
		// 全部展开
		int groupCount = mExpand_ctv.getCount();
		for (int i = 0; i < groupCount; i++) {
			mExpand_ctv.expandGroup(i);
		}
		mExpand_ctv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Returning true consumes child clicks, so nothing further happens.
				return true;
			}
		});

		// 不收缩
		mExpand_ctv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Returning true blocks the default collapse, so groups stay expanded.
				return true;// 自家处理
			}

		});
		mExpand_ctv.setSelector(android.R.color.white); // 设置点击选中项的背景色为白色
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These three and mAuditionGo, set in onCreateView, all dispatch through onClick.
		mMyNetSchool.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mSelectKaoShi.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_test_image:
			// Only works when the host implements SlidingListener, as checked in onAttach.
			if(mSlidingListener != null){
				mSlidingListener.onSliding(true);
			}
			break;
		case R.id.myNetSchool:
			IntentUtil.startMyNetSchoolActivity(getActivity());
			break;
		case R.id.login:
			IntentUtil.startLoginActivity(getActivity());
			break;
		case R.id.audition_go:
			IntentUtil.startNetSchoolListeningTestActivity(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void reformLogoutUi() {
		initView();
	}
	
	/**
	 * 获取当前考试下的套餐列表
	 */
	class GetComboList {
		/**
		 * The exam is fixed when the task is built, so switching exams later does not change what
		 * this run loads.
		 */
		private KaoshiClass kaoShi;

		public GetComboList(KaoshiClass KaoShi) {
			kaoShi = KaoShi;
		}

		public Runnable runnable = new Runnable() {
			@Override
			public void run() {
				loadGetComboList();
			}
		};

		/**
		 * Cache first, then network. With cached parents, SUCCESS is posted at once; the download
		 * then only refreshes the database, which the next load reads. Without a cache, the parsed
		 * result is published. A failure posts FAILED only when nothing was cached.
		 */
		protected void loadGetComboList() {
			String Md5 =Utils.buildSecureCode("GetChildClass");
			String url = getComboClassURL(kaoShi.ClassID, Md5);
			HttpDownload downloader;
			boolean bCache = false;
			List<ComboParentInfo> parentListCache = mExamORM.queryParentComboListByClassId(kaoShi.ClassID);
			List<ComboChildInfo> allChildComboListCache = mExamORM.queryChildComboListByClassId(kaoShi.ClassID);
			setWangxiaoID(allChildComboListCache);
			if (parentListCache != null && parentListCache.size()>0) {
				bCache = true;//有缓存
				mParentList = new ArrayList<ComboParentInfo>();
				mParentList.addAll(parentListCache);
				// The database holds children as a flat list, so the parent-to-children map is
				// rebuilt here.
				mChildMap = getChildMap(parentListCache, allChildComboListCache);
				// A stored list is judged by the WangxiaoID stored with its combos, not by the last
				// download, which may have been another exam's.
				mWangxiaoClassID = allChildComboListCache.size() > 0 ? allChildComboListCache.get(0).WangxiaoID : -1;
				mHandler.sendEmptyMessage(SUCCESS);
			}
			try {
				downloader = new HttpDownload(url);
				String returnData = downloader.getContent();
				NetSchoolComboParser netSchoolComboParser = new NetSchoolComboParser();
				HashMap<String, Object> pareMap = netSchoolComboParser.parse(returnData,kaoShi.ClassID, kaoShi.shortName);
				mWangxiaoClassID = netSchoolComboParser.getWangxiaoClassID();
                parentListCache=(List<ComboParentInfo>) pareMap.get("Taocan");
                allChildComboListCache =(ArrayList<ComboChildInfo>) pareMap.get("AllChildCombo");
                // With a cache already on screen, fresh data is not posted and only reaches the
                // screen on a later load.
                if(!bCache){
    				mParentList = new ArrayList<ComboParentInfo>();
                mParentList.addAll(parentListCache);
                mChildMap = (Map<String, List<ComboChildInfo>>) pareMap.get("TancanChild");
                	mHandler.sendEmptyMessage(SUCCESS);
                }
                // 插入数据库
                mExamORM.insertNetSchoolParentCombo(parentListCache);
                // Written in both paths, so the next load finds a cache.
                mExamORM.insertNetSchoolChildCombo(allChildComboListCache);
			} catch (Exception e) {
				// With a cache already shown, a failed download is silent.
				if (!bCache) {
					mHandler.sendEmptyMessage(FAILED);
				}
				e.printStackTrace();
			}
		}

		private String getComboClassURL(int classID,String Md5) {
			// The exam's ClassID is formatted into the resource template and the code from
			// Utils.buildSecureCode is appended.
			String url = String.format(mActivity.getString(R.string.url_getnetschool_list),classID)+Md5;
			return url;
		}
	}

	@Override
	public void refreshTextview(KaoshiClass kaoshiClass) {
		// A load starts only when shortName is present; otherwise only the title is reset and
		// mKaoshiClass keeps its previous exam.
		if (kaoshiClass != null && kaoshiClass.shortName != null) {
			mTitleTextName.setText(kaoshiClass.shortName+ getString(R.string.class_activity));
			mAuditionGo.setText(getString(R.string.go)+kaoshiClass.shortName+getString(R.string.audition_go));
			mProgressBar.setVisibility(View.VISIBLE);
			mKaoshiClass = kaoshiClass;
			Utils.executeTask(new GetComboList(kaoshiClass).runnable);
		} else {
			mTitleTextName.setText(R.string.class_activity);
		}
		// Chooses panels right away; mHandler replaces this choice once the load reports.
		SetVisible(kaoshiClass);
	}

	private void SetVisible(KaoshiClass mKaoshiClass) {
		// A ClassID of -1 is treated as no exam, which shows the no-exam notice.
		if (mKaoshiClass != null && mKaoshiClass != null
				&& mKaoshiClass.ClassID != -1) {
				mNoComboList.setVisibility(View.GONE);
				mNoSupportBrowse.setVisibility(View.GONE);
				mNoKaoShi.setVisibility(View.GONE);
				mLin.setVisibility(View.VISIBLE);
				mLinTop.setVisibility(View.VISIBLE);
		}else {
			mNoKaoShi.setVisibility(View.VISIBLE);
			mLin.setVisibility(View.GONE);
			mLinTop.setVisibility(View.GONE);
			mNoComboList.setVisibility(View.GONE);
			mNoSupportBrowse.setVisibility(View.GONE);
		}
	}

}
