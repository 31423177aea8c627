/*
 * Shows the home news feed for the selected exam: a picture gallery header above either one
 * pull-to-refresh list or, when the chosen sub-exam has title tabs, a tab strip with a pager of
 * lists. Data is read first from the local database through ExamORM. When the cache is empty,
 * background runnables download sub-exams, titles, articles or gallery pictures, parse them, write
 * them to the database and post a result code to NewsHandler. NewsHandler runs on the main thread
 * and redraws through refreshUI. The shared lists are filled by worker threads and read by the
 * adapters, and onDestroyView nulls mHandler, which the workers check before posting.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.activity.MainActivity;
import com.solvito.activity.StudyTongActivity;
import com.solvito.activity.WebviewActivity;
import com.solvito.adapter.NewsListAdapter;
import com.solvito.adapter.NewsListViewPagerAdapter;
import com.solvito.adapter.ScrollingTabsAdapter;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.NewsListContentParser;
import com.solvito.json.NewsTitleParser;
import com.solvito.json.PictureParser;
import com.solvito.listener.RefreshTextviewListener;
import com.solvito.listener.SlidingListener;
import com.solvito.model.KaoshiClass;
import com.solvito.model.NewsContent;
import com.solvito.model.NewsTitle;
import com.solvito.model.PictureStruct;
import com.solvito.model.SubTest;
import com.solvito.util.ApkDownloadManager;
import com.solvito.util.BitmapManager;
import com.solvito.util.ExamHelper;
import com.solvito.util.FileUtils;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;
import com.solvito.view.CustomDialog;
import com.solvito.view.CustomDialogItemView;
import com.solvito.view.CustomGalleryItem;
import com.solvito.view.CustomListView;
import com.solvito.view.CustomViewPager;
import com.solvito.view.NavigationSlidingMenuOverlay;
import com.solvito.view.NewsListItemView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 快讯碎片类
 */
public class NewsFragment extends BaseFragment implements
		CustomListView.OnRefreshListener, RefreshTextviewListener,
		AbsListView.OnScrollListener {
	private static final String TAG = NewsFragment.class.getSimpleName();
	/**
	 * Message code handled by NewsHandler to show the "no SD card" toast; every message code in
	 * this class must stay distinct, since they share one switch.
	 */
	private static final int DOWN_NOSDCARD = 0;// 无SD卡时发送Handler消息的what
	private ImageView mIconView;
	private TextView mSelectSubView;
	private ImageView mArrowView;
	private View mTitleContainer;
	private View mView;
	private TextView mSelectTextView;
	private ImageView mImageView;
	/**
	 * A null exam or one with ClassID -1 is treated as the default exam: no sub-exam selector, no
	 * tabs, and articles cached under id -1.
	 */
	private KaoshiClass mTestClass;// 考试实体类
	private List<NewsTitle> mNewsTitleList = new ArrayList<>();// 头部标题列表
	private List<SubTest> mSubTestList = new ArrayList<>();// 子考试列表
	/**
	 * Holds -1 when no sub-exam is selected; onActivityCreated also maps a ChannelID of 0 to -1.
	 */
	private int mSubTestId = -1;// 考试实体类id标识
	/**
	 * When above 0 this title id is used for article queries and downloads instead of mSubTestId,
	 * e.g. title 5 under sub-exam 12 fetches id 5.
	 */
	private int mSubTitleId = -1;// 头部id标识
	private CustomViewPager mViewPager;// 列表滚动视图
	private NewsListAdapter mAdapter;// 首页列表适配器
	private SlidingListener mSlidingListener;// 滑动监听
	private ProgressBar mProgressBar;
	private NavigationSlidingMenuOverlay mScrollableTabView;// 滚动头部视图
	/**
	 * Sent by every network runnable on MalformedURLException, IOException or
	 * HttpDownloadException.
	 */
	private static final int CONNECT_ERROR = 100;// 连接网络错误
	private static final int GET_NEWS_TITLE_SUCCEED = 1;// 首页头部信息获取成功
	private static final int GET_NEWS_TITLE_FAILED = 2;// 首页头部信息获取失败
	private static final int GET_NEWS_CONTENT_SUCCEED = 3;// 首页快讯内容信息获取成功
	private static final int GET_NEWS_CONTENT_FAILED = 4;// 首页快讯内容信息获取失败
	/**
	 * Picture result codes; only the success code has a case in NewsHandler, so a failure message
	 * falls to the default branch.
	 */
	private static final int GET_PICTURE_SUCCEED = 7;
	private static final int GET_PICTURE_FAILED = 8;

	/**
	 * Gates load-more in onScrollStateChanged; set from the parser after a page download, or from
	 * the size of cached data.
	 */
	private boolean mHasNextPage = false;// 是否有下一页
	/**
	 * Raised before each load-more task starts, so the request asks for the next page; lowered
	 * again when that request fails and it is above 1.
	 */
	private int mPageCount = 1;// 分页标识，初始值为1
	private boolean mHitCache = false;
	/**
	 * True from the start of a pull-to-refresh until onPullRefreshComplete; while set, the loader
	 * asks for page 1 and prepends results, and scrolling to the bottom starts no load-more.
	 */
	private boolean mIsPullRefresh = false;// 是否是下拉刷新
	/**
	 * Index into mSubTestList whose ChannelName setSubTitle appends; set from the clicked dialog
	 * row position.
	 */
	private int mCurrentSubTestIndex = 0;// 初始化默认值0
	private ScrollingTabsAdapter mScrollingTabsAdapter;
	private NewsListViewPagerAdapter mListViewPagerAdapter;// 首页快讯列表ViewPager适配器
	/**
	 * Titles from mNewsTitleList whose mSubTestId equals mSubTestId; refreshUI rebuilds it, and
	 * its size decides list mode (0) or tab mode.
	 */
	private ArrayList<NewsTitle> tmpTitleList = new ArrayList<>();// 头部中转列表

	private ShadowLayerListener mShadowLayerListener;

	private boolean isOnResume = false;

	/**
	 * 重写分类碎片创建Handler消息
	 */
	@Override
	protected void onCreateHandler() {
		// All worker results are posted to this handler, so it must exist before any runnable is
		// executed.
		mHandler = new NewsHandler();
	}

	/**
	 * 获取子考试线程内部类
	 */
	private Runnable getSubTestRunnable = new Runnable() {
		@Override
		public void run() {// 方法主体
			// Checked first because the runnable runs on an executor thread and the fragment may
			// have left its activity by then.
			if (getActivity() == null || isDetached() || mHandler == null
					|| mNewsTitleList == null) {// 碎片已脱离或数据已释放
				return;
			}
			// 得到考试实体的ClassId -1则为默认考试id
			int tmpClassId = mTestClass == null ? -1 : mTestClass.ClassID;
			// The formatted string puts the class id immediately followed by the security code
			// into the sub-exam API template.
			String url = String.format(getString(R.string.sub_test_api),
					tmpClassId + Utils.buildSecureCode("GetChildClass"));
			try {// 获取网络并连接
				HttpDownload downloader = new HttpDownload(url);
				NewsTitleParser parser = new NewsTitleParser();
				ArrayList<SubTest> tmpArrayList = parser.parser(downloader
						.getContent());
				// A null or empty parse counts as failure; otherwise the sub-exam list is replaced
				// in place so holders of the same list instance see the new entries.
				if (tmpArrayList != null && tmpArrayList.size() > 0) {
					if (mSubTestList != null && mSubTestList.size() > 0) {// 清楚子考试实体列表缓存信息
						mSubTestList.clear();
					}
					mSubTestList.addAll(tmpArrayList);// 添加子考试实体列表
					tmpArrayList.clear();
					// The parser gathers the title list while parsing the same response, so it is
					// read only after parser() has returned.
					ArrayList<NewsTitle> tmpList = parser.getNewsTitleList();
					if (tmpList != null && mNewsTitleList != null) {
						mNewsTitleList.clear();
						mNewsTitleList.addAll(tmpList);
						tmpList.clear();
						// 通知头部标题获取成功
						mHandler.obtainMessage(GET_NEWS_TITLE_SUCCEED)
								.sendToTarget();
					}
					// 根据选择的考试中需要插入的子考试列表
					ExamORM.getInstance(mActivity)
							.insertSubTestList(mSubTestList, tmpClassId);
					// 插入首页头部标题列表
					ExamORM.getInstance(mActivity).insertNewsTitleList(
							mNewsTitleList);
				} else {// 通知头部标题获取失败
					if (mHandler != null) {
						mHandler.obtainMessage(GET_NEWS_TITLE_FAILED)
								.sendToTarget();
					}
				}
			} catch (MalformedURLException e) {
				// All three exception types lead to the same CONNECT_ERROR message, which hides
				// the progress bar.
				e.printStackTrace();
				if (mHandler != null) {
					mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (mHandler != null) {
					mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			} catch (HttpDownloadException e) {
				e.printStackTrace();
				if (mHandler != null) {
					mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				}
			}
		}
	};

	/**
	 * Article list shared by the list adapter, the pager adapter and the loader thread; DB queries
	 * replace the reference, while downloads change it under the lock.
	 */
	private ArrayList<NewsContent> mNewsContentList = new ArrayList<>();
	/**
	 * 获取首页快讯内容线程内部类
	 */
	private Runnable getNewsContentRunnable = new Runnable() {
		@Override
		public void run() {
			// Run for the first load, for pull-to-refresh and after titles arrive; load-more runs
			// the same loader through PullRefreshTask instead.
			loadArticleListHomePage();
		}
	};
	/**
	 * Lock held while the loader changes mNewsContentList and copies it for the cache, so two
	 * loads cannot interleave those steps.
	 */
	private Object object = new Object();

	/**
	 * 重写首页碎片附着方法
	 * 
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity; any other activity throws
		// ClassCastException here.
		mActivity = (MainActivity) activity;
		// The sliding callback is optional; click handlers check it for null before use.
		if (SlidingListener.class.isInstance(activity)) {
			mSlidingListener = (SlidingListener) activity;
		}
		// Registered under this.toString() so onDetach can remove the same entry; through it
		// refreshTextview receives a newly chosen exam.
		ExamHelper.registerRefreshTextviewListener(this.toString(), this);
	}

	/**
	 * 重写首页碎片脱离方法
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		ExamHelper.unRegisterRefreshTextviewListener(this.toString());
	}

	private CustomListView mCustomListView;// 首页快讯下拉刷新自定义ListView
	private RelativeLayout loadMoreLayout;

	private BitmapManager mBitmapManager;// 图片加载管理器
	private static final int[] mDrawableArray = { R.drawable.advertise_icon_1,
			R.drawable.advertise_icon_2 };// 广告标志背景列表数组

	/**
	 * Static, so it is shared by all instances; the pager's onPageSelected calls it without a null
	 * check, so it must be set through setOnPageChangeListener before the user swipes.
	 */
	public static onPageChangeListener mPageChangeListener;

	private Gallery mGalelry;
	private LinearLayout mGalleryPoint;
	private CustomGalleryItem mGalleryItem;

	/**
	 * 页面切换监听接口
	 */
	public interface onPageChangeListener {
		void onPageChange(int index);
	}

	public interface MyPageChangeListener {
		void onPageSelected(int position);
	}

	/**
	 * 设置页面切换监听器
	 * 
	 * @param listener
	 */
	public static void setOnPageChangeListener(onPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	/**
	 * One dot per gallery slot, SIZE entries; the selected gallery position draws its dot blue.
	 */
	private ImageView[] dotImages;

	/**
	 * 该函数动态添加view，这个是关键部分
	 * 
	 * @param galleryPoint
	 * @param context
	 */
	private void addPoint(LinearLayout galleryPoint, Context context) {
		// Requires dotImages to be allocated with SIZE entries first, as handlePoint does.
		for (int i = 0; i < SIZE; i++) {
			dotImages[i] = new ImageView(context);
			dotImages[i].setImageResource(R.drawable.point_h);
			galleryPoint.addView(dotImages[i]);
		}
	}

	/**
	 * Fixed dot count that does not follow mPicList; with three pictures, selecting position 2
	 * leaves both dots grey because the loop only checks positions 0 and 1.
	 */
	private static final int SIZE = 2;

	/**
	 * 处理点
	 */
	private void handlePoint() {
		dotImages = new ImageView[SIZE];
		addPoint(mGalleryPoint, mActivity);
		mGalelry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Exactly one dot is blue when the selected position is below SIZE.
				for (int i = 0; i < SIZE; i++) {
					if (i == position) {
						dotImages[i].setImageResource(R.drawable.point_blue);
					} else {
						dotImages[i].setImageResource(R.drawable.point_h);
					}
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});
	}

	private MainActivity mActivity;

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the app info on a new thread each resume; the gallery download case reads
		// ExamApplication.mAppInfo to compare version codes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ExamApplication.getInstance();
				ExamApplication.mAppInfo = Utils.getXYAppInfo();
			}
		}).start();
	}

	/**
	 * 重写首页碎片创建事件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The bitmap manager gets the rectangle drawable as its placeholder for gallery images.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.freekaoshi_rectangle));
		View view = inflater.inflate(R.layout.news_fragment, null);
		// Footer starts hidden; onScrollStateChanged shows it and PullRefreshTask hides it again.
		loadMoreLayout = (RelativeLayout) LayoutInflater.from(mActivity)
				.inflate(R.layout.load_more, null);
		loadMoreLayout.setVisibility(View.GONE);
		mCustomListView = (CustomListView) view.findViewById(R.id.home_page_list);
		mCustomListView.setOnScrollListener(this);
		mCustomListView.addFooterView(loadMoreLayout);
		View galleryView = LayoutInflater.from(mActivity).inflate(
				R.layout.gallery_header_view, null);
		mGalelry = (Gallery) galleryView.findViewById(R.id.gallery);
		mGalleryPoint = (LinearLayout) galleryView
				.findViewById(R.id.gallery_point);
		handlePoint();
		mGalleryItem = new CustomGalleryItem();
		// The gallery adapter is given mPicList itself, so refilling that list in place and
		// calling setDataSource redraws the gallery.
		mGalleryItem.initAdapter(mActivity, mBitmapManager, mPicList);
		mGalelry.setAdapter(mGalleryItem.adapter);
		mGalelry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PictureStruct picture = mPicList.get(position);
				// Type 0 opens mJumpUrl in a web view, 3 opens the study activity, 4 offers an
				// installer download; other types do nothing.
				switch (picture.mType) {
				case 0:// 打开网页
					Intent intent = new Intent();
					intent.putExtra("Url", picture.mJumpUrl);
					intent.setClass(mActivity, WebviewActivity.class);
					startActivity(intent);
					break;
				case 3:// 打开学习通
					IntentUtil.startStudyTongActivity(mActivity,
							StudyTongActivity.XUEXITONG);
					break;
				case 4:// 下载安装包
					if (Utils.isNetConnected(mActivity)
							&& FileUtils.existSDCard()) {// 网络连接且有SD卡
						// Name is the text after the last slash, e.g. ".../xy_25.apk" gives
						// "xy_25.apk".
						String ApkName = picture.mJumpUrl
								.substring(picture.mJumpUrl.lastIndexOf("/") + 1);
						ApkDownloadManager mApkDownloadManager = new ApkDownloadManager(
								mActivity, picture.mJumpUrl, ApkName);
						if (ExamApplication.mAppInfo != null) {
							int DeviceApkVersionCode = ExamApplication.mAppInfo.versionCode;
							// Version is the number between the last underscore and the last dot:
							// "xy_25.apk" gives 25; a non-numeric part throws
							// NumberFormatException. Equal versions show a toast, a newer online
							// version opens the download prompt, an older one does nothing.
							int OnlineApkVersionCode = Integer.valueOf(ApkName
									.substring(ApkName.lastIndexOf("_") + 1,
											ApkName.lastIndexOf(".")));
							if (DeviceApkVersionCode == OnlineApkVersionCode) {
								Toast.makeText(mActivity,
										mActivity.getString(R.string.exist_xy_last),
										Toast.LENGTH_LONG).show();
							} else if (DeviceApkVersionCode < OnlineApkVersionCode) {
								mApkDownloadManager.showNoticeDialog();
							}
						} else {// 指定下载地址
							// Without app info, the code looks for the file under Exam8/Update on
							// external storage, creating that folder when storage is mounted.
							String apkFilePath = null;
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								String savePath = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath() + "/Exam8/Update/";
								File file = new File(savePath);
								if (!file.exists()) {
									file.mkdirs();
								}
								apkFilePath = savePath + ApkName;
							}
							// A null path means storage was not mounted, so the handler shows the
							// SD card toast and no download starts.
							if (apkFilePath == null || apkFilePath == "") {
								mHandler.sendEmptyMessage(DOWN_NOSDCARD);// 无SD卡
								return;
							}
							File ApkFile = new File(apkFilePath);
							// An already downloaded file is handed to the package installer
							// through a file URI; otherwise the download prompt is shown.
							if (ApkFile.exists()) {
								File apkfile = new File(apkFilePath);
								if (apkfile.exists() == true) {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setDataAndType(Uri.parse("file://"
											+ apkfile.toString()),
											"application/vnd.android.package-archive");
									mActivity.startActivity(i);
								}
							} else {
								mApkDownloadManager.showNoticeDialog();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		});
		mCustomListView.addHeaderView(galleryView);
		mCustomListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Set before the task starts so the loader takes the refresh branch and prepends
				// the newest articles.
				mIsPullRefresh = true;
				Utils.executeTask(getNewsContentRunnable);
			}
		});
		mCustomListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Header and footer rows are other view types, so only article rows open
						// the detail screen.
						if (NewsListItemView.class.isInstance(view)) {// 参数检查
							NewsListItemView itemView = (NewsListItemView) view;
							NewsContent content = itemView.getNewsContent();
							IntentUtil.startNewsDetailActivity(mActivity,
									String.valueOf(content.mArticleId), -1);
						}
					}
				});
		mAdapter = new NewsListAdapter(mActivity, mNewsContentList);
		mCustomListView.setAdapter(mAdapter);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mSelectTextView = (TextView) view.findViewById(R.id.select_test);
		mImageView = (ImageView) view.findViewById(R.id.select_test_image);
		// The preference holds the chosen exam name; an empty value or "skip" shows the default
		// prompt text instead.
		String string = MySharedPreferences.getMySharedPreferences(mActivity)
				.getValue("isSlectKaoshiNull", "");
		if ("".equals(string) || "skip".equals(string)) {
			mSelectTextView.setText(R.string.select_test);
		} else {
			mSelectTextView.setText(MySharedPreferences.getMySharedPreferences(
					mActivity).getValue("isSlectKaoshiNull", ""));
		}
		mView = view.findViewById(R.id.title);
		mTitleContainer = view.findViewById(R.id.title_container);
		// Giving the container a click listener makes it clickable, so taps on it are taken by it
		// and not passed to views below.
		mTitleContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mIconView = (ImageView) view.findViewById(R.id.info);
		mSelectSubView = (TextView) view.findViewById(R.id.title_name);
		mArrowView = (ImageView) view.findViewById(R.id.down_arrow);
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the row matching mSubTestId as selected so the dialog can show the current
				// choice.
				for (int i = 0; i < mSubTestList.size(); i++) {
					SubTest subTest = mSubTestList.get(i);
					if (subTest.ChannelID == mSubTestId) {
						subTest.mSelected = true;
					} else {
						subTest.mSelected = false;
					}
				}
				// With no sub-exams the dialog is not opened and the arrow stays down.
				if (mSubTestList.size() > 0) {
					mArrowView.setImageResource(R.drawable.title_up);
					showCorpusSelectionDialog(mSubTestList);
				}
			}
		});
		mViewPager = (CustomViewPager) view.findViewById(R.id.view_pager);
		mViewPager.setmPager(mViewPager);
		// Keeps up to 30 pages on each side of the current one alive, so tabs keep their lists
		// while swiping.
		mViewPager.setOffscreenPageLimit(30);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab strip on the same index as the pager; the tab view is null after
				// onDestroyView.
				mPageChangeListener.onPageChange(position);
				if (mScrollableTabView != null) {
					mScrollableTabView.selectTab(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mScrollableTabView = (NavigationSlidingMenuOverlay) view
				.findViewById(R.id.scroll_title_view);
		return view;
	}

	/**
	 * 是否是第一个标签
	 * 
	 * @return true:第一个标签
	 */
	public boolean isFirst() {
		// Valid only while the view exists, since onDestroyView sets mViewPager to null.
		return mViewPager.getCurrentItem() == 0;
	}

	/**
	 * 是否是最后一个标签
	 * 
	 * @return true:最后一个标签
	 */
	public boolean isEnd() {
		// Compares with the size of mNewsTitleList, which holds titles of all sub-exams, not only
		// the tabs shown.
		return mViewPager.getCurrentItem() == mNewsTitleList.size() - 1;
	}

	/**
	 * 设置阴影图层监听
	 * 
	 * @param listener
	 */
	public void setShadowLayerListener(ShadowLayerListener listener) {
		mShadowLayerListener = listener;
	}

	/**
	 * 重写碎片创建事件
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSubTitleId = -1;
		// Both exam-name views open the sliding menu with true; the info icon below passes false.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSlidingListener != null) {
					mSlidingListener.onSliding(true);
				}
			}
		});
		mSelectTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSlidingListener != null) {
					mSlidingListener.onSliding(true);
				}
			}
		});
		mIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSlidingListener != null) {
					mSlidingListener.onSliding(false);
				}
			}
		});
		// Picks the start path: a real exam reads sub-exams, titles and articles from the cache,
		// while the default exam reads articles stored under -1.
		mTestClass = Utils.getGlobalTest();// 获取默认考试信息
		if (mTestClass != null && mTestClass.ClassID != -1) {
			// Pictures are cached per ClassID; a cache miss starts the picture download.
			ArrayList<PictureStruct> picList = ExamORM.getInstance(mActivity)
					.queryPictrueStructByTestId(mTestClass.ClassID);
			if (picList != null && picList.size() > 0) {
				if (mPicList != null && mPicList.size() > 0) {
					mPicList.clear();
				}
				mPicList.addAll(picList);
			} else {
				Utils.executeTask(mPictrueRunnable);
			}
			mSubTestList = ExamORM.getInstance(mActivity).querySubTestByClassId(
					mTestClass.ClassID);
			if (mSubTestList != null && mSubTestList.size() > 0) {
				// A ChannelID of 0 is stored as -1, the "no sub-exam" value.
				mSubTestId = mSubTestList.get(0).ChannelID == 0 ? -1
						: mSubTestList.get(0).ChannelID;
				mNewsTitleList = ExamORM.getInstance(mActivity)
						.queryNewsTitleBySubTestId(mSubTestId);
				if (mNewsTitleList != null && mNewsTitleList.size() > 0) {
					mSubTitleId = mNewsTitleList.get(0).mTitleId == 0 ? -1
							: mNewsTitleList.get(0).mTitleId;
				}
				// Articles come from the first title's id when it is positive, otherwise from the
				// sub-exam id.
				if (mSubTitleId > 0) {
					mNewsContentList = ExamORM.getInstance(mActivity)
							.queryNewsContentBySubTestId(mSubTitleId);
				} else {
					mNewsContentList = ExamORM.getInstance(mActivity)
							.queryNewsContentBySubTestId(mSubTestId);
				}
				// Any cached articles are taken to mean more pages may exist; an empty cache shows
				// the progress bar.
				if (mNewsContentList != null && mNewsContentList.size() > 0) {
					mHasNextPage = true;
				} else {
					mHasNextPage = false;
					mHitCache = false;
					mProgressBar.setVisibility(View.VISIBLE);
				}
				// The cached data is drawn before any network work, so the user sees it right
				// away.
				refreshUI();
				// An empty article cache starts the sub-exam download, which leads through the
				// handler to titles and then articles.
				if (mNewsContentList == null || mNewsContentList.size() <= 0) {
					Utils.executeTask(getSubTestRunnable);
				}
			} else {
				// With no cached sub-exams the whole chain starts from the network.
				mProgressBar.setVisibility(View.VISIBLE);
				Utils.executeTask(getSubTestRunnable);
			}
		} else {
			// Default exam: pictures and articles are both read under id -1.
			ArrayList<PictureStruct> picList = ExamORM.getInstance(mActivity)
					.queryPictrueStructByTestId(-1);
			if (picList != null && picList.size() > 0) {
				if (mPicList != null && mPicList.size() > 0) {
					mPicList.clear();
				}
				mPicList.addAll(picList);
			} else {
				Utils.executeTask(mPictrueRunnable);
			}
			mNewsContentList = ExamORM.getInstance(mActivity)
					.queryNewsContentBySubTestId(-1);
			if (mNewsContentList != null && mNewsContentList.size() > 0) {
				mHasNextPage = true;
				refreshUI();
				mHitCache = true;
			} else {
				mHasNextPage = false;
				mHitCache = false;
				mProgressBar.setVisibility(View.VISIBLE);
				Utils.executeTask(getNewsContentRunnable);
			}
		}
	}

	/**
	 * 下拉刷新完成
	 */
	private void onPullRefreshComplete() {
		// Stops the refresh header only in list mode; while the list is hidden the flag stays set.
		if (mIsPullRefresh && mCustomListView.getVisibility() == View.VISIBLE) {
			mIsPullRefresh = false;
			mCustomListView.onRefreshComplete();
		}
	}

	/**
	 * 设置子考试头部店
	 */
	private void setSubTitle() {
		// Uses the short name unless it is null, empty or the literal text "null"; then the full
		// class name is used.
		String title = "null".equals(mTestClass.shortName)
				|| mTestClass.shortName == null
				|| TextUtils.isEmpty(mTestClass.shortName) ? mTestClass.ClassName
				: mTestClass.shortName;
		// Appends the ChannelName at mCurrentSubTestIndex, or nothing when there are no sub-exams.
		mSelectSubView.setText(title + "" + //$NON-NLS-1$
				(mSubTestList.size() > 0 ? mSubTestList
						.get(mCurrentSubTestIndex).ChannelName : ""));
	}

	/**
	 * 刷新页面
	 */
	private void refreshUI() {
		// A real exam gets the sub-exam arrow and may get tabs; the default exam always uses the
		// plain list.
		if (mTestClass != null && mTestClass.ClassID != -1) {// 确定是否是默认添加考试类
			mArrowView.setVisibility(View.VISIBLE);
			setSubTitle();// 设置子标题
			tmpTitleList.clear();
			// Example: with titles for sub-exams 12, 12 and 15 and mSubTestId 12, two tabs are
			// built.
			for (int i = 0; i < mNewsTitleList.size(); i++) {// 遍历所有的头部阶层
				if (mSubTestId == mNewsTitleList.get(i).mSubTestId) {
					tmpTitleList.add(mNewsTitleList.get(i));
				}
			}
			// No titles for this sub-exam means the single list shows mNewsContentList and the
			// pager is hidden.
			if (tmpTitleList.size() == 0) {// 判断新闻tab标签个数数量为0
				mGalleryItem.adapter.setDataSource(mPicList);
				mCustomListView.setVisibility(View.VISIBLE);
				mAdapter.setEntityList(mNewsContentList);
				mViewPager.setVisibility(View.GONE);
				mScrollableTabView.setVisibility(View.GONE);
			} else {
				mGalleryItem.adapter.setDataSource(mPicList);
				mViewPager.setVisibility(View.VISIBLE);
				mScrollableTabView.setVisibility(View.VISIBLE);
				mCustomListView.setVisibility(View.GONE);
				// New pager and tab adapters are made on each refresh so they take the current
				// titles and articles.
				mListViewPagerAdapter = new NewsListViewPagerAdapter(mActivity,
						tmpTitleList, mNewsContentList, mPicList);
				mViewPager.setAdapter(mListViewPagerAdapter);
				mScrollingTabsAdapter = new ScrollingTabsAdapter(mActivity,
						tmpTitleList);
				mScrollableTabView.setAdapter(mScrollingTabsAdapter);
				mScrollableTabView.setViewPage(mViewPager);
			}
		} else {
			mGalleryItem.adapter.setDataSource(mPicList);
			mAdapter.setEntityList(mNewsContentList);
			mCustomListView.setVisibility(View.VISIBLE);
			mArrowView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
			mScrollableTabView.setVisibility(View.GONE);
		}
		// Tells the listener that the visible layout may have changed.
		if (mShadowLayerListener != null) {
			mShadowLayerListener.onShadowLayerChange();// 动态改变阴影图层
		}
	}

	/**
	 * 获取主页列表消息数据 方法实质是基于服务的操作，功能是主页文章列表，
	 */
	private void loadArticleListHomePage() {
		// Checked first because this runs on worker threads after the fragment may have gone.
		if (getActivity() == null || isDetached() || mNewsContentList == null
				|| mHandler == null || tmpTitleList == null) {
			return;
		}
		// A positive title id wins; otherwise the sub-exam id, -1 for the default exam.
		int id = mSubTitleId > 0 ? mSubTitleId : mSubTestId;
		String url = "";
		int articleId = -1;
		// Refresh asks page 1 with the newest article id, e.g. "12/1/880"; load-more asks the
		// current page with -1, e.g. "12/3/-1".
		if (mIsPullRefresh) {
			if (mNewsContentList != null && !(mNewsContentList.isEmpty())) {
				articleId = mNewsContentList.get(0).mArticleId;
			}
			url = String.format(
					getString(R.string.article_list_api),
					id + "" + "/" + 1 + "/" + articleId
							+ Utils.buildSecureCode("GetArticleList"));
		} else {
			url = String.format(
					getString(R.string.article_list_api),
					id + "" + "/" + mPageCount + "/" + articleId
							+ Utils.buildSecureCode("GetArticleList"));
		}
		try {// 异常抓取
			HttpDownload downloader = new HttpDownload(url);
			ArrayList<NewsContent> tmpArrayList = NewsListContentParser.parser(
					downloader.getContent(), id);
			// Refresh results go to the front; only load-more updates mHasNextPage from the
			// parser.
			if (tmpArrayList != null && tmpArrayList.size() > 0) {
				synchronized (object) {
					if (mIsPullRefresh) {
						mNewsContentList.addAll(0, tmpArrayList);
					} else {
						mHasNextPage = NewsListContentParser.getHasNextpageStatus();
						mNewsContentList.addAll(tmpArrayList);
					}
					// The success message goes out before caching, so the UI can redraw while the
					// database write runs.
					if (mHandler != null) {
						mHandler.obtainMessage(GET_NEWS_CONTENT_SUCCEED)
								.sendToTarget();
					}
					// 只缓存前20条
					ArrayList<NewsContent> cacheList = new ArrayList<>();
					// Example: with 45 articles, rows 0 to 19 are cached under id; with 8, all 8
					// are.
					if (mNewsContentList.size() > 20) {
						for (int i = 0; i < 20; i++) {
							cacheList.add(mNewsContentList.get(i));
						}
					} else {
						cacheList.addAll(mNewsContentList);
					}
					ExamORM.getInstance(mActivity).insertNewsContentList(
							cacheList, id);
				}
			} else {
				// An empty result counts as failure and leaves the list unchanged.
				if (mHandler != null) {
					mHandler.obtainMessage(GET_NEWS_CONTENT_FAILED).sendToTarget();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A failed load-more gives back the page number it raised.
			if (!mIsPullRefresh && mPageCount > 1) {
				mPageCount--;
			}
			if (mHandler != null) {
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!mIsPullRefresh && mPageCount > 1) {
				mPageCount--;
			}
			if (mHandler != null) {
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		} catch (HttpDownloadException e) {
			e.printStackTrace();
			if (!mIsPullRefresh && mPageCount > 1) {
				mPageCount--;
			}
			if (mHandler != null) {
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		}
	}

	/**
	 * 重写下拉刷新方法
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * 销毁视图时释放引用
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSelectTextView = null;
		mIconView = null;
		mScrollableTabView = null;
		mViewPager = null;
		mSlidingListener = null;
		// Pending messages are removed before the handler is nulled, so queued results do not
		// touch views that are gone.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		mActivity = null;
		mScrollingTabsAdapter = null;
		mListViewPagerAdapter = null;
		if (mNewsTitleList != null) {
			mNewsTitleList.clear();
		}
		mCustomListView = null;
	}

	/**
	 * 当考试选择的时候的监听事件
	 * 
	 * @param test
	 *            子考试实体类
	 */
	private void onCorpusSelected(SubTest test) {
		// Switches to the chosen sub-exam, clears page state and article lists, then reloads
		// titles and articles from the cache.
		mSubTestId = test.ChannelID;
		String shortName = "";
		shortName = mTestClass == null ? "" : TextUtils
				.isEmpty(mTestClass.shortName) ? "" : mTestClass.shortName;
		mSelectSubView
				.setText((TextUtils.isEmpty(mTestClass.shortName) ? mTestClass.ClassName
						: mTestClass.shortName)
						+ test.ChannelName);
		mNewsContentList.clear();
		tmpTitleList.clear();
		mNewsTitleList.clear();
		mHasNextPage = false;
		mPageCount = 1;
		mSubTitleId = -1;
		// The title list reference is replaced by the query result, so the old cleared list is
		// dropped.
		mNewsTitleList = ExamORM.getInstance(mActivity)
				.queryNewsTitleBySubTestId(mSubTestId);
		if (mNewsTitleList != null && mNewsTitleList.size() > 0) {
			mSubTitleId = mNewsTitleList.get(0).mTitleId == 0 ? -1
					: mNewsTitleList.get(0).mTitleId;
		}
		// Same id choice as in onActivityCreated: a positive first title id, otherwise the
		// sub-exam id.
		if (mSubTitleId > 0) {
			mNewsContentList = ExamORM.getInstance(mActivity)
					.queryNewsContentBySubTestId(mSubTitleId);
		} else {
			mNewsContentList = ExamORM.getInstance(mActivity)
					.queryNewsContentBySubTestId(mSubTestId);
		}
		if (mNewsContentList != null && mNewsContentList.size() > 0) {
			mHasNextPage = true;
			mHitCache = true;
		} else {
			mHasNextPage = false;
			mHitCache = false;
			mProgressBar.setVisibility(View.VISIBLE);
		}
		refreshUI();
		// On a cache miss only the articles are downloaded; sub-exams and titles are not fetched
		// again.
		if (mNewsContentList == null || mNewsContentList.size() <= 0) {
			mProgressBar.setVisibility(View.VISIBLE);
			Utils.executeTask(getNewsContentRunnable);
		}
	}

	private CustomDialog mCorpusSelectionDialog;// 显示相关Dialog

	/**
	 * 考试选择时显示Dialog
	 * 
	 * @param items
	 */
	protected void showCorpusSelectionDialog(final List<SubTest> items) {
		// The dialog lists the given sub-exams and reports clicks to itemClickListener.
		mCorpusSelectionDialog = new CustomDialog(getActivity(), items, 0, 0, 0,
				0, itemClickListener);
		Window window = mCorpusSelectionDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] location = new int[2];
		mSelectSubView.getLocationInWindow(location);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// The dialog is placed at the title text's window position, moved by the x and y offset
		// dimensions.
		lp.x = location[0]
				- (int) getResources()
						.getDimension(R.dimen.x_dialog_offset);
		lp.y = location[1]
				- (int) getResources()
						.getDimension(R.dimen.y_dialog_offset);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		window.setAttributes(lp);
		mCorpusSelectionDialog.setCanceledOnTouchOutside(true);
		// Checked before showing, since a dialog needs an attached activity.
		if (getActivity() == null || isDetached()) {
			return;
		}
		mCorpusSelectionDialog.setOwnerActivity(getActivity());
		mCorpusSelectionDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						mArrowView.setImageResource(R.drawable.title_down);
					}
				});
		mCorpusSelectionDialog.show();
		mArrowView.setImageResource(R.drawable.title_up);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (CustomDialogItemView.class.isInstance(view)) {
				CustomDialogItemView itemView = (CustomDialogItemView) view;
				SubTest item = itemView.getItem();
				// Clicking the sub-exam already shown does nothing.
				if (item.ChannelID != mSubTestId) {
					mCurrentSubTestIndex = position;
					onCorpusSelected(item);
					mArrowView.setImageResource(R.drawable.title_down);
				}
			}
		}
	};

	/**
	 * 重置
	 */
	private void reset() {
		// Clears lists in place and returns all paging and selection state to its start values
		// before a new exam loads.
		mNewsContentList.clear();
		tmpTitleList.clear();
		mSubTestList.clear();
		mSubTestId = -1;
		mSubTitleId = -1;
		mCurrentSubTestIndex = 0;
		mHasNextPage = false;
		mPageCount = 1;
		if (mNewsTitleList != null) {
			mNewsTitleList.clear();
		}
	}

	/**
	 * 重构刷新考试 回调事件
	 */
	@Override
	public void refreshTextview(KaoshiClass mKaoshi) {
		// Called with a newly chosen exam; it resets state, then reloads pictures, sub-exams,
		// titles and articles from the cache, falling back to the network on a miss.
		mSelectTextView.setText(mKaoshi.ClassName);
		mTestClass = mKaoshi;
		reset();
		if (mTestClass.ClassID == -1) {
			// The default exam has no sub-exams, so the title bar is made unclickable and the
			// arrow hidden.
			mView.setClickable(false);
			mArrowView.setVisibility(View.GONE);
			ArrayList<PictureStruct> picList = ExamORM.getInstance(mActivity)
					.queryPictrueStructByTestId(mTestClass.ClassID);
			if (picList != null && picList.size() > 0) {
				if (mPicList != null && mPicList.size() > 0) {
					mPicList.clear();
				}
				mPicList.addAll(picList);
			} else {
				Utils.executeTask(mPictrueRunnable);
			}
			mSelectSubView.setText(R.string.test_status);
			mNewsContentList = ExamORM.getInstance(mActivity)
					.queryNewsContentBySubTestId(-1);
			if (mNewsContentList != null && mNewsContentList.size() > 0) {
				// A cache of 20 or more is taken as a full page, so paging is allowed; 12 cached
				// rows leave mHasNextPage false from reset.
				if (mNewsContentList.size() >= 20) {
					mHasNextPage = true;
				}
				refreshUI();
				mHitCache = true;
			} else {
				mHitCache = false;
				mProgressBar.setVisibility(View.VISIBLE);
				Utils.executeTask(getNewsContentRunnable);
			}
		} else {
			ArrayList<PictureStruct> picList = ExamORM.getInstance(mActivity)
					.queryPictrueStructByTestId(mTestClass.ClassID);
			if (picList != null && picList.size() > 0) {
				if (mPicList != null && mPicList.size() > 0) {
					mPicList.clear();
				}
				mPicList.addAll(picList);
			} else {
				Utils.executeTask(mPictrueRunnable);
			}
			mView.setClickable(true);
			mArrowView.setVisibility(View.VISIBLE);
			mSubTestList = ExamORM.getInstance(mActivity).querySubTestByClassId(
					mTestClass.ClassID);
			if (mSubTestList != null && mSubTestList.size() > 0) {
				// Here the first ChannelID is used as is, without the 0 to -1 mapping done in
				// onActivityCreated.
				mSubTestId = mSubTestList == null || mSubTestList.size() == 0 ? -1
						: mSubTestList.get(0).ChannelID;
				mNewsTitleList = ExamORM.getInstance(mActivity)
						.queryNewsTitleBySubTestId(mSubTestId);
				if (mNewsTitleList != null && mNewsTitleList.size() > 0) {
					mSubTitleId = mNewsTitleList.get(0).mTitleId == 0 ? -1
							: mNewsTitleList.get(0).mTitleId;
				}
				if (mSubTitleId > 0) {
					mNewsContentList = ExamORM.getInstance(mActivity)
							.queryNewsContentBySubTestId(mSubTitleId);
				} else {
					mNewsContentList = ExamORM.getInstance(mActivity)
							.queryNewsContentBySubTestId(mSubTestId);
				}
				if (mNewsContentList != null && mNewsContentList.size() > 0) {
					if (mNewsContentList.size() >= 20) {
						mHasNextPage = true;
					} else {
						mHasNextPage = false;
					}
				}
				refreshUI();
			} else {
				// No cached sub-exams: show progress and start the network chain.
				mProgressBar.setVisibility(View.VISIBLE);
				Utils.executeTask(getSubTestRunnable);
			}
		}
	}

	/**
	 * 消息处理类
	 */
	private class NewsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_NOSDCARD:
				Toast.makeText(mActivity, "无法下载安装文件，请检查SD卡是否挂载", 3000)
						.show();
				break;
			case GET_NEWS_TITLE_SUCCEED:
				// Picks the first sub-exam, adds its titles to tmpTitleList, takes the first tab's
				// title id, then starts the article download.
				if (mNewsTitleList != null) {
					if (mSubTestList.size() > 0) {
						mSubTestId = mSubTestList.get(0).ChannelID;
					}
					for (int i = 0; i < mNewsTitleList.size(); i++) {
						if (mSubTestId == mNewsTitleList.get(i).mSubTestId) {
							tmpTitleList.add(mNewsTitleList.get(i));
						}
					}
					// Reset first, so a sub-exam without titles loads articles by sub-exam id.
					mSubTitleId = -1;
					if (tmpTitleList.size() > 0) {
						mSubTitleId = tmpTitleList.get(0).mTitleId;
					}
					Utils.executeTask(getNewsContentRunnable);
				}
				break;
			case GET_NEWS_TITLE_FAILED:
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				break;
			case GET_NEWS_CONTENT_SUCCEED:
				onPullRefreshComplete();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				// Redraws list or tabs with the new articles after the progress bar is hidden.
				refreshUI();
				break;
			case GET_PICTURE_SUCCEED:
				// The list was already refilled by the worker; this rebinds the gallery on the
				// main thread.
				mGalleryItem.adapter.setDataSource(mPicList);
				break;
			case GET_NEWS_CONTENT_FAILED:
				onPullRefreshComplete();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				// After a failed article load, redraws only when titles and pictures exist.
				if (mNewsTitleList != null && mNewsTitleList.size() > 0
						&& mPicList.size() > 0) {
					refreshUI();
				}
				break;
			case CONNECT_ERROR:
				onPullRefreshComplete();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				// The network-error toast appears only when there is no connection; other errors
				// just hide the progress bar.
				if (!Utils.isNetConnected(mActivity)) {
					Toast.makeText(mActivity, R.string.notice_network_error, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 上拉加载更多线程内部类
	 */
	private class PullRefreshTask extends AsyncTask<Void, Void, String> {
		/**
		 * Runs the loader on the AsyncTask thread; the loader posts its own result message before
		 * onPostExecute hides the footer.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			loadArticleListHomePage();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadMoreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置载入更多列表的状态
	 */
	private void loadMore(int visible, int resId) {
		// Sets the footer spinner's visibility and its text from the given string resource.
		ProgressBar pb = (ProgressBar) loadMoreLayout
				.findViewById(R.id.list_more_progressbar);
		pb.setVisibility(visible);
		TextView tv = (TextView) loadMoreLayout
				.findViewById(R.id.list_more_textview);
		tv.setText(getString(resId));
	}

	/**
	 * 滚动到底部停止时加载下一页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last row visible; the count includes header and
		// footer, e.g. count 23 with last visible index 22.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() + 1 == view.getCount()
				&& !mIsPullRefresh) {
			loadMoreLayout.setVisibility(View.VISIBLE);
			if (mHasNextPage) {
				loadMore(View.VISIBLE, R.string.load_more);
				// The page number rises before the task starts, so the loader builds its URL with
				// the new page.
				mPageCount++;
				new PullRefreshTask().execute();
			} else {
				loadMore(View.GONE, R.string.no_more_news);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stores the first visible index in the list's firstItemIndex field on every scroll.
		mCustomListView.firstItemIndex = firstVisibleItem;
	}

	/**
	 * 阴影图层接口监听
	 */
	public interface ShadowLayerListener {
		public void onShadowLayerChange();
	}

	/**
	 * Shared with the gallery and pager adapters; it is cleared and refilled in place so they keep
	 * the same instance.
	 */
	private ArrayList<PictureStruct> mPicList = new ArrayList<PictureStruct>();
	private Runnable mPictrueRunnable = new Runnable() {

		@Override
		public void run() {
			loadHomePagePicture();
		}
	};

	/**
	 * 下载主页图片
	 */
	private void loadHomePagePicture() {
		// Skips the download when the fragment has left its activity or the handler is gone.
		if (getActivity() == null || isDetached() || mHandler == null) {
			return;
		}
		// Pictures are fetched for the current exam's ClassID, or -1 when there is no exam or it
		// is the default.
		int classId = -1;
		if (mTestClass != null && mTestClass.ClassID != -1) {
			classId = mTestClass.ClassID;
		}
		String url = String.format(getString(R.string.picture_api), classId
				+ Utils.buildSecureCode("GetChildClass"));
		try {
			HttpDownload downloader = new HttpDownload(url);
			ArrayList<PictureStruct> tmpArrayList = PictureParser
					.parser(downloader.getContent());
			// A non-empty result replaces the list, tells the handler, then saves the pictures to
			// the database.
			if (tmpArrayList != null && tmpArrayList.size() > 0) {
				if (mPicList != null && mPicList.size() > 0) {
					mPicList.clear();
				}
				mPicList.addAll(tmpArrayList);
				if (mHandler != null) {
					mHandler.obtainMessage(GET_PICTURE_SUCCEED).sendToTarget();
				}
				ExamORM.getInstance(mActivity).insertPictureList(mPicList);
			} else {
				if (mHandler != null) {
					mHandler.obtainMessage(GET_PICTURE_FAILED).sendToTarget();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (mHandler != null) {
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (mHandler != null) {
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		} catch (HttpDownloadException e) {
			e.printStackTrace();
			if (mHandler != null) {
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		}
	}
}
