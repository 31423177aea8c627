/*
 * Runs the app's main screen: a sliding-menu activity with a left menu fragment, a right secondary
 * menu fragment and a five-tab bar that swaps one of five content fragments into a single
 * container. onCreate relies on call order: initSlidingMenu finds the tab views and creates the
 * fragments, then initView and onTabClick use those views, then onTabStatusChanged(0) shows the
 * news tab. It also restores the last user and the chosen exam into Utils globals, hands two
 * download runnables to Utils.executeTask and starts an update check. The runnables report back
 * through mHandler, which runs on the main thread and either stores the QQ value in preferences or
 * refreshes the test tab.
 */
package com.solvito.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.fragment.LeftFragment;
import com.solvito.fragment.NetSchoolFragment;
import com.solvito.fragment.NewsFragment;
import com.solvito.fragment.PublicFragment;
import com.solvito.fragment.RightFragment;
import com.solvito.fragment.SettingFragment;
import com.solvito.fragment.TestFragment;
import com.solvito.http.HttpDownload;
import com.solvito.json.TikuAppParser;
import com.solvito.listener.FragmentChangeListener;
import com.solvito.listener.SlidingListener;
import com.solvito.listener.TabActionListener;
import com.solvito.model.Account;
import com.solvito.model.KaoshiClass;
import com.solvito.model.TikuAppInfo;
import com.solvito.util.ExamHelper;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * Of the callbacks it implements, the two onSliding variants and onShadowLayerChange do work;
 * reformBackUi and changeFragment have empty bodies.
 */
public class MainActivity extends SlidingFragmentActivity implements
		TabActionListener,FragmentChangeListener,SlidingListener,NewsFragment.ShadowLayerListener{

	private static final String TAG = MainActivity.class.getSimpleName();
	private Context mContext;
	private Fragment mFragment, publicFragment, testFragment, netSchoolFragment, settingFragment;
	private FragmentTransaction ft;
	/**
	 * SUCCESS and QQSUCESS are the msg.what codes the runnables send to mHandler, and
	 * handleMessage switches on them.
	 */
	static final int SUCCESS=17;
	static final int QQSUCESS=51;
	static final int FALSE=34;
	/**
	 * Public so other code holding the activity can drive the menus; showLeft, showRight and
	 * onBackPressed all go through it.
	 */
	public SlidingMenu sm;
	private FragmentManager mFragmentManager;

	// tab
	private View mNewsTabContainer, mPublicTabContainer, mTestTabContainer,
			mClassTabContainer, mSettingTabContainer;
	private ImageView mNewsTab, mPublicTab, mTestTab, mClassTab, mSettingTab;
	private TextView mNewsText, mPublicText, mTestText, mClassText, mSettingText;
	// 0 news, 1 public, 2 test, 3 class, 4 setting
	private int mCurrentTab = 0;
	/**
	 * Starts at -1, which matches no tab index, so the first onTabStatusChanged(0) call from
	 * onCreate is never skipped.
	 */
	int oldTab=-1;
	private LeftFragment leftFragment;
	/**
	 * A new instance is created on each replaceSecondaryMenu call; tab clicks and showRight set
	 * its title before the right menu opens.
	 */
	public RightFragment mRightHealthyFragment; // 右側fragment
	/**
	 * Set to a new fragment on a fresh start, or looked up by container id after the activity is
	 * recreated.
	 */
	private LeftFragment mFrag;
	private View mShadowView;

	// tab selected color
	private int mTabSelectedTextColor = Color.rgb(26, 149, 252);//0x1a95fc;
	private int mTabUnSelectedTextColor = Color.BLACK;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.center_frame);
        mContext = this;
        // Stored in static fields on ExamApplication before any menu or content fragment is
        // created.
        ExamApplication.screenWidth = Utils.getScreenWidth(this);
		ExamApplication.screenHeight = Utils.getScreenHeight(this);
        // Must come before initView and onTabClick: the tab views are found inside
        // initSlidingMenu, so calling them first would dereference null fields.
        initSlidingMenu(savedInstanceState);
		initView();
		onTabClick();
		onTabStatusChanged(0); // 初始化第一个tab为选中状态
		// Registered under this activity's toString(); onDestroy unregisters with the same key, so
		// both calls must use the same string.
		ExamHelper.registerTabListener(toString(), this);
		
		// get Account
		ExamORM orm = ExamORM.getInstance(this);
		// The last user is restored only while the logout flag is false, so someone who logged out
		// stays signed out after a restart.
		if (!Utils.getLogout(this)) {
			Account account = orm.queryLastUser();
			if (account != null) {
				Utils.setAccountName(account.userName);
				Utils.setAccount(account);
			}
		}
		
		// get global test
		KaoshiClass kaoshi = null;
		// An empty value or "skip" means no exam was chosen. A name with no matching row leaves the
		// global test unchanged, while no choice installs a placeholder whose ids are all -1.
		String str = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectKaoshiNull", "");
		if (!"".equals(str) && !"skip".equals(str)) {
			kaoshi = orm.queryKaoshiClassByName(str);
			if (kaoshi != null) {
				Utils.setGlobalTest(kaoshi);
			}
		} else {
			KaoshiClass k = new KaoshiClass();
			k.ClassID = -1;
			k.MokaoID = "-1";
			k.ProvinceId = "-1";
			Utils.setGlobalTest(k);
		}
		// Once the user and global exam are set, the service is started and network work begins.
		IntentUtil.startService(this);
		requestQQ();
		requestTiku();
		MonitorVision();
    }
    
    /**
     * The result comes back later as a SUCCESS message to mHandler, not as a return value.
     */
    private void requestTiku() {
    	Utils.executeTask(new TiKuRunnable());
    }

	private void requestQQ() {
		Utils.executeTask(new QQGroupRunnable());
	}
    
    /**
     * Auto popup is turned off, so the listener shows the dialog itself, and only for status 0;
     * every other status is ignored.
     */
    private void MonitorVision(){
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
					break;
				}
			}
		});   	      	
    }
    
    /**
     * Besides configuring both side menus, this finds every tab view and creates the five content
     * fragments, so everything that touches tabs must run after it.
     */
    private void initSlidingMenu(Bundle savedInstanceState) {
        // 实例化左面的Fragment
        sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT_RIGHT);
        sm.setBehindOffsetRes(R.dimen.yj_margin_seven);
        sm.setSlidingEnabled(true);
        sm.setTouchModeAbove(1);
        
        // 设置阴影宽度
        sm.setShadowWidthRes(R.dimen.yj_margin_one);
        
        // 设置阴影图片
        sm.setShadowDrawable(R.drawable.shadow);
        
        //主页面背景颜色
        sm.setBackgroundColor(Color.parseColor("#333333"));
        setBehindContentView(R.layout.menu_frame);
        // After recreation the fragment manager has already restored the left fragment, so it is
        // looked up by id instead of being added a second time.
        if (savedInstanceState == null) {
                FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
                mFrag = new LeftFragment();
                t.replace(R.id.menu_frame, mFrag);
                t.commit();
        } else {
                mFrag = (LeftFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }
        
        // 实例化右边的Fragment
        replaceSecondaryMenu();
                
		mNewsTab = (ImageView) findViewById(R.id.news_tab);
		mPublicTab = (ImageView) findViewById(R.id.public_tab);
		mClassTab = (ImageView) findViewById(R.id.class_tab);
		mTestTab = (ImageView) findViewById(R.id.test_tab);
		mSettingTab = (ImageView) findViewById(R.id.setting_tab);

		mNewsText = (TextView) findViewById(R.id.news_title);
		mPublicText = (TextView) findViewById(R.id.public_title);
		mClassText = (TextView) findViewById(R.id.class_title);
		mTestText = (TextView) findViewById(R.id.test_title);
		mSettingText = (TextView) findViewById(R.id.setting_title);

		mNewsTabContainer = findViewById(R.id.news_tab_container);
		mPublicTabContainer = findViewById(R.id.public_tab_container);
		mTestTabContainer = findViewById(R.id.test_tab_container);
		mTestTabContainer.setVisibility(View.VISIBLE);
		mClassTabContainer = findViewById(R.id.class_tab_container);
		mSettingTabContainer = findViewById(R.id.setting_tab_container);
		mClassTabContainer.setVisibility(View.VISIBLE);
		mShadowView = findViewById(R.id.shadow_layer);
		// Tapping the overlay hides it; onShadowLayerChange is what makes it visible.
		mShadowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShadowView.setVisibility(View.GONE);
			}
		});

		// Each of the five fragments is created once per activity instance, and tab switches reuse
		// these same objects rather than building new ones.
		mFragment = new NewsFragment();
		publicFragment = new PublicFragment();
        testFragment = new TestFragment();
        netSchoolFragment = new NetSchoolFragment();
        settingFragment = new SettingFragment();
        
        ((NewsFragment)mFragment).setShadowLayerListener(this);

		// onTabStatusChanged(0) in onCreate adds the news fragment: replacing an added fragment
		// with itself would take it out of its container.
    }
    
    /**
     * Each call replaces the content of menu_frame_two with a fresh RightFragment and points
     * mRightHealthyFragment at it, so earlier references to the old instance go stale.
     */
    public void replaceSecondaryMenu() {
        sm.setSecondaryMenu(R.layout.menu_frame_two);
        sm.setSecondaryShadowDrawable(R.drawable.shadowright);
        // 右边的Fragment
        
        mRightHealthyFragment = new RightFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, mRightHealthyFragment).commit();
    }
    
    public void showLeft() {
        sm.showMenu();
    }

    /**
     * The title is set to the news string before the menu opens, whatever tab is current.
     */
    public void showRight() {
        mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.news_activity));        
        sm.showSecondaryMenu();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
        ExamHelper.unRegisterTabListener(toString());
	}

	/**
	 * The public tab is not set here; onTabStatusChanged(0), called right after in onCreate, sets
	 * all five tab backgrounds anyway.
	 */
	private void initView() {
		// Tab 资源
		mNewsTab.setBackgroundResource(R.drawable.tab_news_normal);
		mTestTab.setBackgroundResource(R.drawable.tab_test_normal);
		mClassTab.setBackgroundResource(R.drawable.tab_class_normal);
		mSettingTab.setBackgroundResource(R.drawable.tab_setting_normal);
	}

	/**
	 * Each listener sets mCurrentTab, calls onTabStatusChanged and retitles the right menu. News,
	 * public and test use their own title strings, while class and setting reuse the news title.
	 * The public tab sends no analytics event.
	 */
	private void onTabClick() {
		mNewsTabContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this.mContext, "ClickNews");
				mCurrentTab = 0;
				onTabStatusChanged(mCurrentTab);
				mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.news_activity));
			}
		});
		
		mPublicTabContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentTab = 1;
				onTabStatusChanged(mCurrentTab);
				mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.public_activity));

			}
		});
		
		mClassTabContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this.mContext, "ClickClass");
				mCurrentTab = 3;
				mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.news_activity));
				onTabStatusChanged(mCurrentTab);
			}
		});
		
		mTestTabContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this.mContext, "ClickTest");
				mCurrentTab = 2;
				onTabStatusChanged(mCurrentTab);
				mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.test_activity));
			}
		});
		
		mSettingTabContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this.mContext, "ClickSetting");
				mCurrentTab = 4;
				mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.news_activity));
				onTabStatusChanged(mCurrentTab);
			}
		});
		
	}

	

	/**
	 * Returns early when the tab is already shown; otherwise it marks the chosen tab with its
	 * press drawable and selected colour, resets the other four, and replaces the container's
	 * content. Example: with news shown (oldTab 0), tapping test sets oldTab to 2 and swaps
	 * testFragment in; tapping test again returns at once, so the fragment is not replaced. An
	 * index outside 0 to 4 updates oldTab and changes nothing else.
	 */
	private void onTabStatusChanged(int currentTab) {
		if (oldTab==currentTab) {
			return;
		}
		oldTab = currentTab;
		switch (currentTab) {
		case 0:
			mNewsTab.setBackgroundResource(R.drawable.tab_news_press);
			mPublicTab.setBackgroundResource(R.drawable.tab_public_normal);
			mTestTab.setBackgroundResource(R.drawable.tab_test_normal);
			mClassTab.setBackgroundResource(R.drawable.tab_class_normal);
			mSettingTab.setBackgroundResource(R.drawable.tab_setting_normal);
			mNewsText.setTextColor(mTabSelectedTextColor);
			mPublicText.setTextColor(mTabUnSelectedTextColor);
			mClassText.setTextColor(mTabUnSelectedTextColor);
			mTestText.setTextColor(mTabUnSelectedTextColor);
			mSettingText.setTextColor(mTabUnSelectedTextColor);
			// All five cases use the same container, so whichever fragment is there is taken out
			// of it.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_news, mFragment).commit();
			break;
		case 1:
			mNewsTab.setBackgroundResource(R.drawable.tab_news_normal);
			mPublicTab.setBackgroundResource(R.drawable.tab_public_press);
			mTestTab.setBackgroundResource(R.drawable.tab_test_normal);
			mClassTab.setBackgroundResource(R.drawable.tab_class_normal);
			mSettingTab.setBackgroundResource(R.drawable.tab_setting_normal);
			mNewsText.setTextColor(mTabUnSelectedTextColor);
			mPublicText.setTextColor(mTabSelectedTextColor);
			mClassText.setTextColor(mTabUnSelectedTextColor);
			mTestText.setTextColor(mTabUnSelectedTextColor);
			mSettingText.setTextColor(mTabUnSelectedTextColor);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_news, publicFragment).commit();
			break;
		case 3:
			mNewsTab.setBackgroundResource(R.drawable.tab_news_normal);
			mPublicTab.setBackgroundResource(R.drawable.tab_public_normal);
			mTestTab.setBackgroundResource(R.drawable.tab_test_normal);
			mClassTab.setBackgroundResource(R.drawable.tab_class_press);
			mSettingTab.setBackgroundResource(R.drawable.tab_setting_normal);
			mNewsText.setTextColor(mTabUnSelectedTextColor);
			mPublicText.setTextColor(mTabUnSelectedTextColor);
			mClassText.setTextColor(mTabSelectedTextColor);
			mTestText.setTextColor(mTabUnSelectedTextColor);
			mSettingText.setTextColor(mTabUnSelectedTextColor);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_news, netSchoolFragment).commit();
			break;
		case 2:
			mNewsTab.setBackgroundResource(R.drawable.tab_news_normal);
			mPublicTab.setBackgroundResource(R.drawable.tab_public_normal);
			mTestTab.setBackgroundResource(R.drawable.tab_test_press);
			mClassTab.setBackgroundResource(R.drawable.tab_class_normal);
			mSettingTab.setBackgroundResource(R.drawable.tab_setting_normal);
			mNewsText.setTextColor(mTabUnSelectedTextColor);
			mPublicText.setTextColor(mTabUnSelectedTextColor);
			mClassText.setTextColor(mTabUnSelectedTextColor);
			mTestText.setTextColor(mTabSelectedTextColor);
			mSettingText.setTextColor(mTabUnSelectedTextColor);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_news, testFragment).commit();
			break;
		case 4:
			mNewsTab.setBackgroundResource(R.drawable.tab_news_normal);
			mPublicTab.setBackgroundResource(R.drawable.tab_public_normal);
			mTestTab.setBackgroundResource(R.drawable.tab_test_normal);
			mClassTab.setBackgroundResource(R.drawable.tab_class_normal);
			mSettingTab.setBackgroundResource(R.drawable.tab_setting_press);
			mNewsText.setTextColor(mTabUnSelectedTextColor);
			mPublicText.setTextColor(mTabUnSelectedTextColor);
			mClassText.setTextColor(mTabUnSelectedTextColor);
			mTestText.setTextColor(mTabUnSelectedTextColor);
			mSettingText.setTextColor(mTabSelectedTextColor);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_news, settingFragment).commit();
			break;
		}
	}


	@Override
	public void onBackPressed() {
		// While either side menu is open, Back closes it and shows the content; only with both
		// closed does it ask to quit.
		if (!sm.isSecondaryMenuShowing() && !sm.isMenuShowing()) {
			showQuitDialog();
		}else {
			sm.showContent();
		}
	}

	 @Override    
	 public boolean onKeyLongPress(int keyCode, KeyEvent event) {    
	        return super.onKeyLongPress(keyCode, event);    
	 }    
	
	/**
	 * OK calls Utils.quit; Cancel has an empty handler, so the dialog just closes and the activity
	 * stays.
	 */
	private void showQuitDialog() {  
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.quit_tips_title)
        		.setMessage(R.string.exit_title)
        		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.quit(MainActivity.this);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
        dialog.show();
    }
		
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void reformBackUi() {
		
	}

	@Override
	public void changeFragment() {
		
	}

	@Override
	public void onSliding(boolean isSlidingLeft) {
		if (isSlidingLeft) {
			showLeft();
		}else {
			showRight();
		}
	}

	@Override
	public void onShadowLayerChange() {
		// The flag is cleared before the overlay is shown, so the guide appears once and every
		// later call hides the overlay.
		if (Utils.getFirstGuideTestStatus(this)) {
			Utils.setFirstGuideTestStatus(this, false);
			mShadowView.setVisibility(View.VISIBLE);
			String str = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectKaoshiNull", "");
			// The guide picture depends on whether an exam has been chosen, using the same
			// empty-or-"skip" rule as onCreate.
			if ("".equals(str) || "skip".equals(str)) {
				mShadowView.setBackgroundResource(R.drawable.guide_no_select_test);
			}else {
				mShadowView.setBackgroundResource(R.drawable.guide_select_test);
			}
		}else {
			mShadowView.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics library sees this screen's
		// start and end.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Static, so it is not tied to one activity instance; the getter returns null until
	 * setmRefreshRightFragmentViewListener is called.
	 */
	public static RefreshRightFragmentView mRefreshRightFragmentView;
	
	public static RefreshRightFragmentView getmRefreshRightFragmentViewListener() {
		return mRefreshRightFragmentView;
	}

	public static void setmRefreshRightFragmentViewListener(RefreshRightFragmentView mRefreshRightFragmentViewListener) {
		MainActivity.mRefreshRightFragmentView = mRefreshRightFragmentViewListener;
	}

	/**
	 * Callback that receives the title string the right-hand menu should show.
	 */
	public interface RefreshRightFragmentView {
		public void refreshRightFragmentView(String title);
    }

	/**
	 * Acts only when sliding right and not left, opening the right menu with the test title; every
	 * other combination does nothing.
	 */
	@Override
	public void onSliding(boolean isSlidingLeft, boolean isSlidingRight) {
		if ((!isSlidingLeft) && isSlidingRight) {
			mRightHealthyFragment.refreshRightFragmentView(getResources().getString(R.string.test_activity));
			sm.showSecondaryMenu();
		}
	}
	
	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread even though the runnables send from elsewhere.
	 */
	Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case QQSUCESS:
				String strQQ = msg.obj.toString();
				// An empty QQ string leaves any previously stored qqGroup value unchanged.
				if (!"".equals(strQQ) && strQQ != null) {
					MySharedPreferences.getMySharedPreferences(MainActivity.this).setValue("qqGroup", strQQ);
				}
				break;
			case SUCCESS:
				// The question-bank list arrived: the Test tab shows it if it is open.
				if (testFragment.isResumed()) {
					((TestFragment) testFragment).refreshViews();
				}
				break;
			}
		}
	};

	/**
	 * Downloads the feedback contact data and reads the GetFeedBackContactResult object. It posts
	 * the QQ string only when S is "1". Any exception, whether from the network, bad JSON or a
	 * missing object, is printed and swallowed, so no message is sent.
	 */
	class QQGroupRunnable implements Runnable {

		public QQGroupRunnable() {
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetArticleList");
			String url = getQQURL(Md5);
			try {
				HttpDownload download = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(download.getContent()).getJSONObject("GetFeedBackContactResult");
				// optString returns an empty string for a missing key, so a missing S just means
				// no message is sent rather than an exception.
				if (jsonObject.optString("S").equals("1")) {
					Message msg = new Message();
					msg.what = QQSUCESS;
					msg.obj = jsonObject.optString("QQ");
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Fills the URL template with the fixed value "10000" and appends the md5 code after the
		 * formatted text.
		 */
		private String getQQURL(String md5) {
			String url = new StringBuilder(String.format(getString(R.string.url_feed_backcontact), String.valueOf(10000)))
					.append(md5).toString();
			return url;
		}
	}
	
	/**
	 * Parses the downloaded question-bank list. A non-null list is stored through Utils.setAppTiku
	 * and then announced with SUCCESS; a null list or an exception leaves whatever was stored
	 * before.
	 */
	class TiKuRunnable implements Runnable {

		public TiKuRunnable() {
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetAppTiku");
			String url = getTikuURL(Md5);
			try {
				HttpDownload download = new HttpDownload(url);
				String data = download.getContent();
				TikuAppParser parser = new TikuAppParser();
				List<TikuAppInfo> list = parser.parser(data);
				if (list != null) {
					Utils.setAppTiku(list);
					mHandler.sendEmptyMessage(SUCCESS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Format is called with no arguments, so the template is used as is apart from format
		 * escapes, and the md5 code is appended to it.
		 */
		private String getTikuURL(String md5) {
			String url = new StringBuilder(String.format(getString(R.string.url_tiku_app)))
					.append(md5).toString();
			return url;
		}
	}
}
