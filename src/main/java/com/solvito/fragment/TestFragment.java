/*
 * Drives the mock-exam screen: a header naming the chosen exam, a tab strip paired with a paging
 * view of mock-exam categories, and a promotional panel that opens a web page or an external app.
 * The current exam comes from Utils.getGlobalTest(). onResume swaps in a placeholder with ClassID
 * -1 when none is chosen and passes it to refreshTextview, which updates the header, runs
 * refreshViews to pick the panel, then SetVisible to show or hide the pager. onAttach registers
 * this fragment as a listener with ExamHelper and the pager adapter so exam changes made elsewhere
 * redraw it; onDetach removes the ExamHelper registration.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.activity.MainActivity;
import com.solvito.activity.WebviewActivity;
import com.solvito.adapter.MockListViewPagerAdapter;
import com.solvito.adapter.MockScrollingTabsAdapter;
import com.solvito.listener.RefreshTextviewListener;
import com.solvito.listener.SlidingListener;
import com.solvito.model.KaoshiClass;
import com.solvito.model.MockTitle;
import com.solvito.model.TikuAppInfo;
import com.solvito.util.ExamHelper;
import com.solvito.util.Utils;
import com.solvito.adapter.RefreshVisibleListener;
import com.solvito.view.CustomViewPager;
import com.solvito.view.NavigationSlidingMenuOverlay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends Fragment implements
		RefreshTextviewListener, RefreshVisibleListener {

	private static final String TAG = TestFragment.class.getSimpleName();

	// ViewPager
	private CustomViewPager mViewPager;

	private NavigationSlidingMenuOverlay mScrollableTabView;

	private MockScrollingTabsAdapter mScrollingTabsAdapter;

	private MockListViewPagerAdapter mMockListViewPagerAdapter;

	/**
	 * One entry per string in R.array.mock_array, filled in onActivityCreated and cleared in
	 * onDestroyView so that a recreated view does not append a second copy.
	 */
	private List<MockTitle> mMockTitleList = new ArrayList<MockTitle>();

	private TextView mSelectTestView;

	private TextView mTitleName;

	private TextView mChooseTestView;

	private SlidingListener mSlidingListener;

	private MainActivity mActivity;

	// 当前选择的考试
	private KaoshiClass mTestClass;

	// 页面切换的监听器
	public static onPageChangeListener mPageChangeListener;

	private ProgressBar mProgressBar;
	private RelativeLayout mContentRl;
	
	private RelativeLayout mContextTiku;
	
	private TextView mTikuText;
	private TextView mTikuButton;
	private TextView mTest_info;//未选择考试时的提示
	
	

	// 选择考试的图标
	private ImageView mImageView;

	private TextView contentText2;
	
	/**
	 * Set by refreshViews when an app entry's kaoshibaSubjectId equals currentId; appName,
	 * appPackageName and appUrl then hold that entry's values.
	 */
	private boolean isShowTiku = false;
	private String appName;
	private String appPackageName;
	private String appUrl;

	// 当前考试的ID，未选择时为 -1
	private String currentId;

	boolean isOnResume = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MainActivity, because refreshViews reads its
		// mRightHealthyFragment.
		mActivity = (MainActivity) activity;
		if (SlidingListener.class.isInstance(activity)) {
			mSlidingListener = (SlidingListener) activity;
		}

		// The key is this.toString(), and onDetach unregisters with the same key, so both calls
		// must keep using it.
		ExamHelper.registerRefreshTextviewListener(this.toString(), this);
		// Called on the adapter class, not on an instance, so it does not wait for the adapter
		// built in onActivityCreated.
		MockListViewPagerAdapter.setRefreshVisibleListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		ExamHelper.unRegisterRefreshTextviewListener(this.toString());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.test_fragment, null);

		// The empty listener still makes the title bar clickable, so taps on it are consumed
		// rather than passed to the views beneath.
		view.findViewById(R.id.title_container).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});

		mSelectTestView = (TextView) view.findViewById(R.id.select_test);
		
		mTitleName = (TextView) view.findViewById(R.id.title_name);// 标题

		mChooseTestView = (TextView) view.findViewById(R.id.select_info);
		
		mTest_info = (TextView) view.findViewById(R.id.test_info);

		contentText2 = (TextView) view.findViewById(R.id.content_text2);

		mSelectTestView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSlidingListener != null) {
					mSlidingListener.onSliding(true);
				}
			}
		});

		// Unlike the exam name, which calls onSliding(true), this calls onSliding(false) and then
		// the two-argument form with true.
		mChooseTestView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSlidingListener != null) {
					mSlidingListener.onSliding(false);
					mSlidingListener.onSliding(false, true);
				}
			}
		});

		mViewPager = (CustomViewPager) view.findViewById(R.id.view_pager);
		mViewPager.setmPager(mViewPager);
		// Keeps up to four pages on each side of the current one alive, so swiping between
		// categories does not rebuild them.
		mViewPager.setOffscreenPageLimit(4);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Called without a null check, so setOnPageChangeListener has to run before the
				// user changes pages.
				mPageChangeListener.onPageChange(position);
				if (mScrollableTabView != null) {
					mScrollableTabView.selectTab(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				System.out.println("Scrolled:" + position + ":"
						+ positionOffset + ":" + positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				System.out.println("ScrolledChanged:" + state);
			}
		});

 
        mScrollableTabView = (NavigationSlidingMenuOverlay) view.findViewById(R.id.scroll_title_view);

		mImageView = (ImageView) view.findViewById(R.id.select_test_image);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mContentRl = (RelativeLayout) view.findViewById(R.id.content_rl);
		
		
		mContextTiku = (RelativeLayout) view.findViewById(R.id.content_tiku);
		
		mTikuText = (TextView) view.findViewById(R.id.content_text_tiku);
		mTikuButton = (TextView) view.findViewById(R.id.content_text_button);
		
		
        // With no exam chosen only the id is set; onResume later calls refreshTextview, which runs
        // refreshViews anyway.
        if(Utils.getGlobalTest() == null) {
        	currentId = "-1";
        }
        else {
        	refreshViews();
		}
		
		return view;
	}

	/**
	 * Picks one of three layouts from currentId and the app list. Example: ClassID 12 gives
	 * currentId "12"; if an entry has kaoshibaSubjectId "12", the app panel is shown. The loop
	 * does not break, so the last matching entry wins. When Utils.getAppTiku() is null, only
	 * currentId and isShowTiku change.
	 */
	public void refreshViews() {
		isShowTiku = false;
		if(Utils.getGlobalTest() == null) {
			currentId = "-1";
		}else {
			currentId = String.valueOf(Utils.getGlobalTest().ClassID);
		}
		
		if(Utils.getAppTiku() == null) {
		} else {
			for (int i = 0; i < Utils.getAppTiku().size(); i++) {
				if (currentId.equals(((TikuAppInfo) Utils.getAppTiku().get(i)).kaoshibaSubjectId)) {
					isShowTiku = true;
                    appName = ((TikuAppInfo) Utils.getAppTiku().get(i)).name;
                    appPackageName = ((TikuAppInfo) Utils.getAppTiku().get(i)).appPackageName;
                    appUrl = ((TikuAppInfo) Utils.getAppTiku().get(i)).downloadUrl;
				}
			}
			
			if(currentId.equals("-1")) {
				contentText2.setText("学霸宝考试包过大杀器!\n拥有名师视频解析的智能题库");
			}else {
				// mTestClass is still null when this runs from onCreateView, before
				// onActivityCreated assigns it, so the text is left as it is.
				if(mTestClass != null) {
					contentText2.setText(mTestClass.ClassName + "包过大杀器！科学包过 懒人必备");
				}
			}
			
			// No exam chosen: the promo panel is shown with a fixed title, and its button opens
			// WebviewActivity, passing the page address in the "Url" extra.
			if(currentId.equals("-1")){
				mActivity.mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.news_activity));
				mTikuText.setText("学霸宝");
				dealAppTiku(appPackageName);
				mChooseTestView.setVisibility(View.GONE);
				mContextTiku.setVisibility(View.VISIBLE);
                mContentRl.setVisibility(View.GONE);
                mTikuButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("Url", "http://quizbank.example/m/android_index.html");
                        intent.setClass(mActivity, WebviewActivity.class);
                        startActivity(intent);
                    }
                });
				return;
			}else if(isShowTiku == false) {
				mActivity.mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.test_activity));
				mContextTiku.setVisibility(View.GONE);
                mContentRl.setVisibility(View.VISIBLE);
                mChooseTestView.setVisibility(View.VISIBLE);
				return;
			}else {
			    mActivity.mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.news_activity));
				mTikuText.setText(appName);
				dealAppTiku(appPackageName);
	            mChooseTestView.setVisibility(View.GONE);
				mContextTiku.setVisibility(View.VISIBLE);
				mContentRl.setVisibility(View.GONE);
				mTikuButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dealIntentApp(appPackageName, appUrl);
					}
				});
				
				return;
			}
		}
	}
	
	/**
	 * 打开已安装的应用，失败时打开下载地址
	 * @param appPackageName
	 * @param url
	 */
	protected void dealIntentApp(String appPackageName,String url) {
		// Any exception from looking up or starting the launch intent is caught; the fallback
		// records a download event and opens url with a VIEW intent.
		try {
			Intent   LaunchIntent   =  mActivity.getPackageManager().getLaunchIntentForPackage(appPackageName);
			startActivity(LaunchIntent);
			MobclickAgent.onEvent(mActivity, "ClickLaunchApp");
		} catch (Exception e) {
			MobclickAgent.onEvent(mActivity, "ClickToDownApp");
			Intent intent = new Intent();        
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);   
			intent.setData(content_url);  
			startActivity(intent); 
		} 
		
		
	} 
	
	/**
	 * Ignores its argument and only sets the button label.
	 */
	private void dealAppTiku(String appPackageName) {
		mTikuButton.setText("开始做题");
	} 
	
	
	//判断该应用是否已安装
	private boolean checkIsInstallApp(String packageName) {
		boolean installed = false;
		try {
			mActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installed;
	}

	/**
	 * The field is static, so the listener is shared by every instance of this fragment.
	 */
	public static void setOnPageChangeListener(onPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mTestClass = Utils.getGlobalTest();
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSlidingListener != null) {
					mSlidingListener.onSliding(true);
				}
			}
		});
		

		// ClassID -1 is treated the same as no exam chosen.
		if (mTestClass != null && mTestClass.ClassID != -1) {// 题库选择 考试名称
			mSelectTestView.setText(mTestClass.ClassName);
			if(mTestClass.shortName!=null)
				mTitleName.setText(mTestClass.shortName+getString(R.string.test_title));
			else
				mTitleName.setText(R.string.test_title);// 标题
			
			// currentId is already set here, because onCreateView runs before onActivityCreated.
			if(currentId.equals("-1")) {
				contentText2.setText("学霸宝考试包过大杀器!\n拥有名师视频解析的智能题库");
			}else {
				contentText2.setText(mTestClass.ClassName + "包过大杀器！科学包过 懒人必备");
			}
			
		} else {
			mSelectTestView.setText(R.string.select_test);
			mTitleName.setText(R.string.test_title);
		}

		// 模拟考试数据
		String[] mockArray = mActivity.getResources().getStringArray(R.array.mock_array);
		// Type ids are 1-based: a three-name array gives ids 1, 2 and 3, with names taken from
		// indexes 0, 1 and 2.
		for (int i = 1; i <= mockArray.length; i++) {
			MockTitle mMockTitle = new MockTitle();
			mMockTitle.mMockTypeId = i;
			mMockTitle.mMockTypeName = mockArray[i - 1];
			mMockTitleList.add(mMockTitle);
		}

		// The adapter gets the progress bar so it can show loading itself.
		mMockListViewPagerAdapter = new MockListViewPagerAdapter(mActivity, mProgressBar);
		mViewPager.setAdapter(mMockListViewPagerAdapter);

		mScrollingTabsAdapter = new MockScrollingTabsAdapter(mActivity, mMockTitleList);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		// Links the tab strip to the pager so that tapping a tab can move the pager.
		mScrollableTabView.setViewPage(mViewPager);
		
	}

	@Override
	public void refreshTextview(KaoshiClass kaoshi) {
		// kaoshi must not be null. contentText2 is chosen here from the previous currentId;
		// refreshViews then recomputes currentId and, when the app list is loaded, sets the text
		// again.
		mTestClass = kaoshi;
		mSelectTestView.setText(kaoshi.ClassName);
		
		if(mTestClass.shortName!=null)
			mTitleName.setText(mTestClass.shortName+getString(R.string.test_title));
		else
			mTitleName.setText(R.string.test_title);
		
		
		if(currentId.equals("-1")) {
			contentText2.setText("学霸宝考试包过大杀器!\n拥有名师视频解析的智能题库");
		}else {
			contentText2.setText(mTestClass.ClassName + "包过大杀器！科学包过 懒人必备");
		}
		
		refreshViews();
		SetVisible(kaoshi);
	}

	@Override
	public void onResume() {
		super.onResume();
		isOnResume = true;
		mTestClass = Utils.getGlobalTest();
		//考试标题部分
		if (mTestClass == null || mTestClass.ClassID == -1) {
			KaoshiClass kaoshi = new KaoshiClass();
			kaoshi.ClassID = -1;
			kaoshi.ProvinceId = "-1";
			kaoshi.MokaoID = "-1";
			kaoshi.ClassName = getString(R.string.home_page);
			mTestClass = kaoshi;
		}
		
		refreshTextview(mTestClass);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops references to views, adapters and the activity so they are not held after the view
		// is gone; onCreateView and onActivityCreated assign them again.
		mScrollableTabView = null;
		mViewPager = null;
		mSlidingListener = null;
		mActivity = null;
		mScrollingTabsAdapter = null;
		mImageView = null;
		mSelectTestView = null;
		mTitleName = null;
		mChooseTestView = null;
		mTestClass = null;
		mMockListViewPagerAdapter = null;
		mMockTitleList.clear();
	}

	/**
	 * Receives the index of each newly selected page from the pager's onPageSelected.
	 */
	public interface onPageChangeListener {
		public void onPageChange(int pos);
	}

	@Override
	public void refreshVisible(KaoshiClass mKaoshi) {
		SetVisible(mKaoshi);
		
	}
	
	/**
	 * ClassID -1 shows the hint text and hides the pager and tabs; any other id does the reverse.
	 * The null checks cover fields cleared in onDestroyView.
	 */
	void SetVisible(KaoshiClass mKaoshi){
		if (mKaoshi.ClassID == -1) {
			//还未选择考试科目
			mTest_info.setVisibility(View.VISIBLE);
			if(mViewPager !=null)
				mViewPager.setVisibility(View.GONE);
			if(mScrollableTabView !=null)
				mScrollableTabView.setVisibility(View.GONE);
			if(mChooseTestView !=null)
				mChooseTestView.setClickable(false);
			
		} else {
			 mTest_info.setVisibility(View.GONE);
			//已选择学科考试列表
			if(mViewPager !=null)
				mViewPager.setVisibility(View.VISIBLE);
			if(mScrollableTabView !=null)
				mScrollableTabView.setVisibility(View.VISIBLE);
			if(mChooseTestView !=null)
				mChooseTestView.setClickable(true);
		}
	}

}
