/*
 * Backs a pager with one pull-to-refresh news list per title, and keeps each tab's paging state in
 * its own BaseStatus. The constructor registers this adapter with NewsFragment as its page-change
 * listener; onPageChange shows the cached articles for that title or else fetches the first page.
 * Pull-to-refresh runs PullRefreshTask and scrolling to the end runs getNewsListRunnable, and both
 * go through loadLatestNews. loadLatestNews downloads and parses a page, merges it into the tab's
 * list, caches up to 20 items and posts GET_NEWS_END or CONNECT_ERROR to NewsHandler, which
 * redraws through refreshUI. Loading and redrawing act on the tab in mCurrentPage, not on
 * whichever list raised the event.
 */
package com.solvito.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.fragment.NewsFragment;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.NewsListContentParser;
import com.solvito.model.NewsContent;
import com.solvito.model.NewsTitle;
import com.solvito.model.PictureStruct;
import com.solvito.util.BitmapManager;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.solvito.view.CustomGalleryItem;
import com.solvito.view.CustomListView;
import com.solvito.view.NewsListItemView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class NewsListViewPagerAdapter extends PagerAdapter implements
		NewsFragment.onPageChangeListener, AbsListView.OnScrollListener {
	private static final String TAG = NewsListViewPagerAdapter.class
			.getSimpleName();

	/**
	 * Message codes that loadLatestNews posts to NewsHandler.
	 */
	private static final int CONNECT_ERROR = 100;
	private static final int GET_NEWS_END = 1;
	/**
	 * Number of gallery dots, equal to the two entries of mDrawableArray.
	 */
	private static final int SIZE = 2;
	private static final int[] mDrawableArray = { R.drawable.advertise_icon_1,
			R.drawable.advertise_icon_2 };
	/**
	 * Index of the tab that loading, redrawing and scroll handling act on; set by onPageChange.
	 */
	public int mCurrentPage = 0;

	public ImageView[] dotImages;
	private ProgressDialog mProgressDialog;
	/**
	 * Built once, when page 0 is first instantiated; being non-null keeps the header from being
	 * added twice.
	 */
	public Gallery mGalelry;
	public LinearLayout mGalleryPoint;

	// 新闻标题的实体集合
	private List<NewsTitle> mNewsTitleList = new ArrayList<NewsTitle>();
	// 新闻内容的List集合
	private List<List<NewsContent>> tabArticleList = new ArrayList<List<NewsContent>>();
	/** 自定义带下拉刷新的listview */
	private List<CustomListView> mylistviewList = new ArrayList<CustomListView>();
	/**
	 * Adapters made in the constructor over each tab's first articleList; instantiateItem attaches
	 * these, while later redraws set new ones.
	 */
	private List<NewsListAdapter> mNewsListAdapter = new ArrayList<NewsListAdapter>();
	/**
	 * Per-tab state, indexed like mNewsTitleList, mylistviewList and mNewsListAdapter.
	 */
	private List<BaseStatus> baseStatusList = new ArrayList<BaseStatus>();

	/**
	 * Created in the constructor with no looper given, so messages are handled on that thread's
	 * looper, whatever thread runs loadLatestNews.
	 */
	private NewsHandler mHandler;

	private BitmapManager mBitmapManager;

	/**
	 * Stays -1 until the first onPageChange.
	 */
	private int mNewsTitleId = -1;

	private Activity mActivity;

	private List<Integer> mDrawableResList = new ArrayList<Integer>();
	private ArrayList<PictureStruct> mPicList = new ArrayList<PictureStruct>();

	public NewsListViewPagerAdapter(Activity activity,
			List<NewsTitle> titlelist, ArrayList<NewsContent> contentList,
			ArrayList<PictureStruct> getPicList) {
		mActivity = activity;

		// Page switches in NewsFragment reach onPageChange through this registration.
		NewsFragment.setOnPageChangeListener(this);

		// The decoded rectangle bitmap goes to BitmapManager, which instantiateItem passes to the
		// gallery.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.freekaoshi_rectangle));

		// Titles are copied; getCount and all the per-tab lists built below follow this size.
		if (titlelist != null && titlelist.size() > 0) {
			this.mNewsTitleList.addAll(titlelist);
		}
		
		if (getPicList != null && getPicList.size() > 0) {
			this.mPicList.addAll(getPicList);
		}

		mHandler = new NewsHandler();

		// Each title gets its own status, hidden load-more view, list view and adapter at the same
		// index.
		for (int i = 0; i < mNewsTitleList.size(); i++) {
			tabArticleList.add(new ArrayList<NewsContent>());
			BaseStatus baseStatus = new BaseStatus();
			baseStatus.loadMoreLayout = (RelativeLayout) LayoutInflater.from(
					mActivity).inflate(R.layout.load_more, null);
			baseStatus.loadMoreLayout.setVisibility(View.GONE);
			baseStatusList.add(baseStatus);

			CustomListView myListView = (CustomListView) LayoutInflater.from(
					activity).inflate(R.layout.pull_refresh_list_view, null);

			// Every tab's list reports scrolling to this adapter, and onScrollStateChanged then
			// acts on mCurrentPage.
			myListView.setOnScrollListener(this);
			myListView.setDivider(null);

			// Only the first tab starts with the contentList passed in; a full first page of 20
			// may have more. The other tabs start empty.
			if (i == 0 && contentList != null && contentList.size() > 0) {
				baseStatusList.get(0).articleList.addAll(contentList);
				baseStatusList.get(0).hasNextPage = contentList.size() >= 20;
			}

			if (i > 0) {
				baseStatusList.get(i).articleList.clear();
			}

			// loadLatestNews and onPageChange later assign new list objects to articleList rather
			// than adding to this one, and refreshUI and PullRefreshTask set a new adapter over
			// the current list.
			NewsListAdapter adapter = new NewsListAdapter(activity,
					baseStatusList.get(i).articleList);
			mylistviewList.add(myListView);
			mNewsListAdapter.add(adapter);
		}
	}

	/**
	 * Spinner shown while onPageChange fetches a tab that has no cache; either NewsHandler branch
	 * closes it.
	 */
	private void showProcessDialog(Context context) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(context
				.getString(R.string.detect_update));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * Any exception from cancel is swallowed; the field is cleared only after a showing dialog was
	 * cancelled.
	 */
	private void cancelProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds SIZE grey dots to the strip; dotImages must already be allocated, as handlePoint does
	 * before calling this.
	 */
	private void addPoint(LinearLayout gallery_point, Context mcontext) {
		for (int i = 0; i < SIZE; i++) {
			dotImages[i] = new ImageView(mcontext);
			dotImages[i].setImageResource(R.drawable.point_h);
			gallery_point.addView(dotImages[i]);
		}
	}

	/**
	 * Builds the dots when page 0 is first instantiated. The selected gallery position j turns
	 * its dot blue and the rest grey.
	 */
	private void handlePoint() {
		dotImages = new ImageView[SIZE];
		addPoint(mGalleryPoint, mActivity);
		mGalelry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterview, View view,
					int j, long l) {
				for (int i = 0; i < SIZE; i++) {
					if (i == j) {
						dotImages[i].setImageResource(R.drawable.point_blue);
					} else {
						dotImages[i].setImageResource(R.drawable.point_h);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// 第一页顶部添加图片画廊
		if (position == 0 && mGalelry == null) {
			// Runs once, since destroyItem leaves the list view in mylistviewList and a later
			// instantiateItem reuses it with the header still attached.
			View galleryView = LayoutInflater.from(mActivity).inflate(
					R.layout.gallery_header_view, null);
			mGalelry = (Gallery) galleryView.findViewById(R.id.gallery);
			mGalleryPoint = (LinearLayout) galleryView
					.findViewById(R.id.gallery_point);
			handlePoint();

			CustomGalleryItem galleryItem = new CustomGalleryItem();
			galleryItem.initAdapter(mActivity, mBitmapManager, mPicList);
			mGalelry.setAdapter(galleryItem.adapter);
			mylistviewList.get(position).addHeaderView(galleryView);
		}

		// Listeners and the adapter are set on every instantiation, replacing those from an
		// earlier one.
		mylistviewList.get(position).setonRefreshListener(
				new CustomListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Marks the load as a pull refresh, so loadLatestNews puts new items first
						// and onScrollStateChanged starts no load-more meanwhile.
						mIsPullRefresh = true;
						new PullRefreshTask().execute();
					}
				});

		mylistviewList.get(position).setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows that are not NewsListItemView are ignored.
						if (NewsListItemView.class.isInstance(view)) {
							NewsListItemView itemView = (NewsListItemView) view;
							NewsContent content = itemView.getNewsContent();
							IntentUtil.startNewsDetailActivity(mActivity, String.valueOf(content.mArticleId), -1);
						}

					}

				});

		mylistviewList.get(position).setAdapter(
				mNewsListAdapter.get(position));
		// The list view itself is the key that isViewFromObject compares and destroyItem removes.
		container.addView(mylistviewList.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return mylistviewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		// One page per title.
		return mNewsTitleList.size();
	}

	/**
	 * 设置当前页的内容
	 */
	public void setPagerCount(ArrayList<NewsContent> newsTitleList) {
		// notifyDataSetChanged here notifies the pager, not the list view's adapter.
		baseStatusList.get(mCurrentPage).articleList = newsTitleList;
		notifyDataSetChanged();
	}

	/**
	 * Set on the UI thread by the refresh listener, read by loadLatestNews to choose prepend or
	 * append, cleared by onPullRefreshComplete.
	 */
	private boolean mIsPullRefresh = false;

	private void refreshUI() {

		// The footer is added at most once per list; when there is no next page, or the footer is
		// already attached, the load-more view is hidden instead.
		if (baseStatusList.get(mCurrentPage).hasNextPage && mylistviewList.get(mCurrentPage).getFooterViewsCount() <= 0) {
			mylistviewList.get(mCurrentPage).addFooterView(baseStatusList.get(mCurrentPage).loadMoreLayout);
		} else if (baseStatusList.get(mCurrentPage).loadMoreLayout != null) {
			baseStatusList.get(mCurrentPage).loadMoreLayout.setVisibility(View.GONE);
		}

		// New adapter over the current list, then the saved position: 0 after a pull refresh, or
		// the old length after a load-more, e.g. 20 when 20 more arrive after 20, so the selection
		// lands on index 20.
		mylistviewList.get(mCurrentPage).setAdapter(new NewsListAdapter(mActivity, 
				baseStatusList.get(mCurrentPage).articleList));
		mylistviewList.get(mCurrentPage).setSelection(baseStatusList.get(mCurrentPage).selectPosition);		
	}

	/**
	 * pageCount is the page number sent in the next request, hasNextPage comes from the parser or
	 * the 20-item rule, selectPosition is where refreshUI scrolls, and loadingMore blocks a second
	 * load-more while one runs.
	 */
	class BaseStatus {
		public RelativeLayout loadMoreLayout;
		public int selectPosition;
		public boolean hasNextPage = false;
		public int pageCount = 1;
		/**
		 * volatile because onScrollStateChanged sets it and loadLatestNews clears it, possibly on
		 * another thread.
		 */
		public volatile boolean loadingMore = false;
		public List<NewsContent> articleList = new ArrayList<NewsContent>();
	}

	private class NewsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NEWS_END:
				// Both outcomes close the dialog and end a pull refresh first.
				cancelProgressDialog();
				onPullRefreshComplete();

				refreshUI();

				break;

			case CONNECT_ERROR:
				cancelProgressDialog();
				onPullRefreshComplete();

				// The toast appears only when the device reports no connection; other failures
				// stay silent.
				if (!Utils.isNetConnected(mActivity)) {
					Toast.makeText(mActivity, R.string.notice_network_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	}

	private void onPullRefreshComplete() {
		// Both NewsHandler and PullRefreshTask.onPostExecute call this for one refresh; the flag
		// makes the later call do nothing.
		if (mIsPullRefresh) {
			mIsPullRefresh = false;
			mylistviewList.get(mCurrentPage).onRefreshComplete();
		}
	}

	/**
	 * 下拉刷新
	 * 
	 */
	private class PullRefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// A pull refresh asks for page 1 again, with the newest known article id in the path.
			baseStatusList.get(mCurrentPage).pageCount = 1;
			// A null result means the download failed.
			return loadLatestNews() ? "" : null;
		}

		@Override
		protected void onPostExecute(String str) {

			super.onPostExecute(str);

			// Non-null means loadLatestNews returned true.
			if (str != null) {
				Toast.makeText(mylistviewList.get(mCurrentPage).getContext(),
						R.string.load_data_succeed, Toast.LENGTH_SHORT).show();
			}
			onPullRefreshComplete();

			// With a next page the load-more view is hidden until the next scroll to the end makes
			// it visible.
			if (baseStatusList.get(mCurrentPage).hasNextPage) {
				baseStatusList.get(mCurrentPage).loadMoreLayout.setVisibility(View.GONE);
			}

			mylistviewList.get(mCurrentPage).setAdapter(new NewsListAdapter(mActivity,
					baseStatusList.get(mCurrentPage).articleList));
		}
	}

	/**
	 * 获取新闻List集合的线程
	 */
	private Runnable getNewsListRunnable = new Runnable() {
		@Override
		public void run() {
			// The result is ignored; errors reach the user only through the handler messages.
			loadLatestNews();
		}
	};

	/**
	 * Called from PullRefreshTask.doInBackground and getNewsListRunnable. The path is
	 * subTitleId/pageCount/articleId followed by the secure code, e.g. title 5, page 2, newest
	 * article 901 gives "5/2/901". Both ids are -1 when nothing is known. Returns whether the
	 * download succeeded.
	 */
	private boolean loadLatestNews() {
		// Read once, so the merge and the finally block act on the same tab even if mCurrentPage
		// changes during the download.
		BaseStatus status = baseStatusList.get(mCurrentPage);
		boolean loaded = false;
		/**Url的构建 **/
		int subTitleId = mNewsTitleList.size() <= 0 ? -1 : mNewsTitleList.get(mCurrentPage).mTitleId;
		int articleId = baseStatusList.get(mCurrentPage).articleList.size() == 0 ? -1
				: baseStatusList.get(mCurrentPage).articleList.get(0).mArticleId;
		String url = String.format(mActivity.getString(R.string.article_list_api),
				new StringBuilder().append(subTitleId).append("/")
						.append(baseStatusList.get(mCurrentPage).pageCount).append("/").append(articleId)
						.append(Utils.buildSecureCode("GetArticleList"))
						.toString());
		try {
			HttpDownload downloader = new HttpDownload(url);
			ArrayList<NewsContent> tmpArrayList = NewsListContentParser
					.parser(downloader.getContent(), subTitleId);
			// Updated after every successful parse, even one that yields no items.
			status.hasNextPage = NewsListContentParser.getHasNextpageStatus();
			loaded = true;

			if (tmpArrayList != null && tmpArrayList.size() > 0) {
				
				// A pull refresh puts the new items first and returns to the top. Load-more
				// appends them and remembers where they start. The merge is made on a copy that
				// then replaces the list, so the adapter on screen sees no change.
				List<NewsContent> merged = new ArrayList<NewsContent>(status.articleList);
				if (mIsPullRefresh) {
					status.selectPosition = 0;
					merged.addAll(0,
							tmpArrayList);
				} else {
					status.selectPosition = merged.size();
					merged
							.addAll(tmpArrayList);
				}
				status.articleList = merged;

				// The UI refresh is posted before the database write, so the list does not wait
				// for caching. A null or empty result only sends the message.
				if (mHandler != null) {
					mHandler.obtainMessage(GET_NEWS_END).sendToTarget();
				}

				/**将该科目缓存的新闻数进行覆盖**/
				ArrayList<NewsContent> cacheList = new ArrayList<NewsContent>();

				// Only the first 20 merged items are cached, e.g. 35 after a load-more gives items
				// 0 to 19.
				if (merged.size() > 20) {

					for (int i = 0; i < 20; i++) {
						cacheList.add(merged.get(i));
					}
				} else {
					cacheList.addAll(merged);
				}

				// Stored under subTitleId, the same id onPageChange passes to
				// queryNewsContentBySubTestId.
				ExamORM.getInstance(mActivity).insertNewsContentList(cacheList,
						subTitleId);
			} else if (mHandler != null) {
				mHandler.obtainMessage(GET_NEWS_END).sendToTarget();
			}
		} catch (MalformedURLException e) {
			// Each catch logs and posts CONNECT_ERROR; loaded stays false, so a load-more's page
			// number is given back below.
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
		} finally {
			// A failed load-more gives back the page number it raised.
			if (!loaded && status.loadingMore) {
				status.pageCount--;
			}
			// Cleared on every outcome so the next scroll to the end can start another load.
			status.loadingMore = false;
		}
		return loaded;
	}

	@Override
	public void onPageChange(int position) {
		mCurrentPage = position;
		mNewsTitleId = mNewsTitleList.get(position).mTitleId;
		baseStatusList.get(mCurrentPage).articleList.clear();
		// The list is replaced by the cached articles for this title, which count as its first
		// page. If there are any, they are shown at once. Otherwise a dialog is shown and the
		// first page is fetched.
		baseStatusList.get(mCurrentPage).articleList = ExamORM
				.getInstance(mActivity).queryNewsContentBySubTestId(mNewsTitleId);

		// Because loadLatestNews caches at most 20 articles, a cache of exactly 20 counts as
		// possibly having more; pageCount resets so the next load-more asks for page 2.
		if (baseStatusList.get(mCurrentPage).articleList != null && 
				baseStatusList.get(mCurrentPage).articleList.size() > 0) {
			baseStatusList.get(mCurrentPage).pageCount = 1;
			baseStatusList.get(mCurrentPage).hasNextPage = baseStatusList.get(mCurrentPage).articleList.size() >= 20;
			refreshUI();
		} else {

			// NewsHandler closes this dialog on either outcome.
			showProcessDialog(mActivity);

			Utils.executeTask(getNewsListRunnable);
		}
	}

	/**
	 * Sets the footer spinner's visibility from the first argument and the footer text from the
	 * string id in the second.
	 */
	private void loadMore(int Progressbar, int TextView) {
		ProgressBar pb = (ProgressBar) baseStatusList.get(mCurrentPage).loadMoreLayout
				.findViewById(R.id.list_more_progressbar);
		pb.setVisibility(Progressbar);
		TextView tv = (TextView) baseStatusList.get(mCurrentPage).loadMoreLayout
				.findViewById(R.id.list_more_textview);
		tv.setText(mActivity.getString(TextView));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last row visible, e.g. last visible position 39 in a
		// count of 40, and no pull refresh is running.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() + 1 == view.getCount()
				&& !mIsPullRefresh) {

			// The footer shows in both branches: with spinner and loading text, or with only the
			// no-more text.
			baseStatusList.get(mCurrentPage).loadMoreLayout.setVisibility(View.VISIBLE);
			
			if (baseStatusList.get(mCurrentPage).hasNextPage) {
				// A load already running for this tab ends the call without another request.
				if (baseStatusList.get(mCurrentPage).loadingMore) {
					return;
				}
				baseStatusList.get(mCurrentPage).loadingMore = true;
				loadMore(View.VISIBLE, R.string.load_more);
				// Raised before the request; loadLatestNews lowers it again if the load fails.
				baseStatusList.get(mCurrentPage).pageCount++;

				Utils.executeTask(getNewsListRunnable);
			} else {
				loadMore(View.GONE, R.string.no_more_news);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 记住listview当前第一个可见项的索引值
		if (mylistviewList.size() > 0 && mCurrentPage < mylistviewList.size()) {
			mylistviewList.get(mCurrentPage).firstItemIndex = firstVisibleItem;
		}
	}
}
