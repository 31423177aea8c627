/*
 * Shows one article list per column in a single shared ListView, and swaps that list's adapter
 * when the user taps a column's nav TextView. Each tab's state (adapter, page number, next-page
 * flag, class ID and item list) sits in parallel arrays, reached through a per-tab map keyed by
 * small integer constants. initList runs as a background task. It fills the tab first from a
 * SharedPreferences cache and then from a download, and reports each result to a Handler that
 * switches the loading, no-data and error overlays. Scrolling onto the footer advances the page
 * number and runs runnable, which appends the next page on the handler's thread.
 */
package com.solvito.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.activity.ArticleActivity;
import com.solvito.adapter.publiccourse.ArticleAdapter;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.ArticleDetailParser;
import com.solvito.model.ArticleDetail;
import com.solvito.model.ArticleLanmu;
import com.solvito.util.IntentUtil;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.NetworkStatus;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every column's nav TextView, and through a static setter on
 * ArticleActivity as that activity's down-mode listener; its scroll callbacks drive paging.
 */
@SuppressLint("HandlerLeak")
public class ArticleButtonListener implements View.OnClickListener,
		AbsListView.OnScrollListener,
		ArticleActivity.RefreshListViewDownModeListener {
	private static String TAG = ArticleButtonListener.class.getSimpleName();
	private Activity mActivity;

	private Handler handler;
	private ListView detailList;
	/**
	 * These are message codes for the Handler built in initLoading: NO_CLASS means a load gave no
	 * items, NET_ERROR means it failed with nothing to show, NAV_MSG installs a fresh adapter and
	 * HAVE_MORE_CLASS refreshes after an appended page.
	 */
	public static final int NO_CLASS = -1;
	public static final int NET_ERROR = 16;
	public static final int NAV_MSG = 17;
	public static final int HAVE_MORE_CLASS = 18;
	/**
	 * Holds one adapter per tab; refreshListViewDownMode writes here directly, while the rest of
	 * the code reaches this same array through the per-tab maps.
	 */
	private ArticleAdapter[] articleadapter;
	/**
	 * The outer list is never replaced, only its elements, so it also serves as the lock that
	 * keeps initList and the page loader from running at once.
	 */
	private ArrayList<ArrayList<ArticleDetail>> articleListArray = new ArrayList<ArrayList<ArticleDetail>>();
	private ArrayList<ArticleLanmu> articleLanmuList;
	private RelativeLayout netloading;
	private RelativeLayout nodate;
	private RelativeLayout neterror;
	private RelativeLayout loadMoreLayout;
	private RelativeLayout listLayout;
	/**
	 * Each tab's flag stays true until a parsed response reports getNext() other than 1, and every
	 * tab's flag is set true again on each tab tap.
	 */
	private boolean[] hasNextPage;
	/**
	 * Every element is the same detailList, so all tabs share one ListView and switching tabs
	 * means setting a new adapter on it.
	 */
	private ListView[] listviewArray;
	/**
	 * Holds a 1-based page for each tab, sent as the Page parameter; it is raised before a
	 * load-more and stepped back by restorePage when that load fails.
	 */
	private int[] pageNum;
	private int CurrentTag = 0;
	private int[] classId;

	/**
	 * These are keys into each per-tab map. Every map holds the same shared arrays, so a lookup is
	 * indexed again by tab, as in ((int[]) map.get(PAGENUM))[tag]; only the TEXTVIEWTEMP entry
	 * differs between maps, holding that tab's nav TextView.
	 */
	private static int ARTICLEADAPTER = 0;
	private static int HASNEXTPAGE = 1;
	private static int PAGENUM = 2;
	private static int TEXTVIEWTEMP = 3;
	private static int LISTVIEWARRAY = 4;
	private static int CLASSID = 5;
	private static int ARTICLELISTARRAY = 6;
	/**
	 * Holds the last value passed to refreshListViewDownMode, which is copied onto each article of
	 * the current tab.
	 */
	private boolean IsDownMode = false;
	private ArrayList<HashMap<Integer, Object>> arrayListHashMap = new ArrayList<HashMap<Integer, Object>>();

	// Loads the next page of the current tab and appends it to its list
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Keeps this load from interleaving with initList, which replaces the same tab's
			// list.
			synchronized (articleListArray) {
				// Tab and page are captured before the download so that restorePage can tell
				// whether the page number was changed while the request ran.
				final int tag = CurrentTag;
				final int page = ((int[]) arrayListHashMap.get(tag).get(PAGENUM))[tag];
				try {
					HttpDownload downloader = new HttpDownload(getEncryptUrl(
							((int[]) arrayListHashMap.get(CurrentTag).get(CLASSID))[CurrentTag],
							CurrentTag));
					ArticleDetailParser parser = new ArticleDetailParser();
					final ArrayList<ArticleDetail> tempList = parser.parse(URLDecoder
							.decode(downloader.getContent(), "GBK"));
					// A null parse leaves the tab pageable, so scrolling onto the footer again
					// sends another request for the same page.
					if (tempList != null) {
						((boolean[]) arrayListHashMap.get(CurrentTag).get(HASNEXTPAGE))[CurrentTag] = parser
								.getNext() == 1;
					} else {
						((boolean[]) arrayListHashMap.get(CurrentTag).get(HASNEXTPAGE))[CurrentTag] = true;
					}
					// The list object is taken here, and the posted step appends to this object,
					// not to whatever the slot holds when that step runs.
					final ArrayList<ArticleDetail> target = ((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
							.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag);
					// Sent even when nothing new was parsed. The page is appended on the handler's
					// thread together with the adapter update. On failure the page number is
					// stepped back and the footer says the load failed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (tempList != null) {
								target.addAll(tempList);
							}
							// Calls handleMessage directly instead of sending a message, so the
							// adapter picks up the grown list in the same handler-thread step as
							// the append.
							handler.handleMessage(handler.obtainMessage(HAVE_MORE_CLASS));
						}
					});
				} catch (MalformedURLException e) {
					restorePage(tag, page);
				} catch (IOException e) {
					restorePage(tag, page);
				} catch (HttpDownloadException e) {
					restorePage(tag, page);
				}
			}
		}
	};


	/**
	 * articleLanmuList needs at least one entry, since initLoading reads tab 0's map. Each tab
	 * starts on page 1 with its next-page flag true and an empty item list that its adapter wraps.
	 */
	public ArticleButtonListener(Activity mactivity, ListView mdetailList,
			RelativeLayout listLayout, ArrayList<ArticleLanmu> articleLanmuList,
			LinearLayout nav) {
		this.mActivity = mactivity;
		this.detailList = mdetailList;
		this.listLayout = listLayout;
		
		 this.articleLanmuList=articleLanmuList;
		int size = articleLanmuList.size();

		articleadapter = new ArticleAdapter[size];
		hasNextPage = new boolean[size];
		pageNum = new int[size];
		listviewArray = new ListView[size];
		classId = new int[size];
		for (int i = 0; i < size; i++) {
			HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
			ArrayList<ArticleDetail> articleDetailList = new ArrayList<ArticleDetail>();
			articleListArray.add(articleDetailList);
			articleadapter[i] = new ArticleAdapter(mActivity,
					articleListArray.get(i));
			hasNextPage[i] = true;
			pageNum[i] = 1;
			listviewArray[i] = detailList;
			classId[i] = articleLanmuList.get(i).getClassID();
			// The nav TextView is found by the column's class ID plus 100000; if nav has no such
			// view, setOnClickListener throws a NullPointerException.
			TextView textViewTemp = (TextView) nav.findViewById(articleLanmuList.get(i).getClassID()+100000);
			textViewTemp.setOnClickListener(this);
			hashmap.put(ARTICLEADAPTER, articleadapter);
			hashmap.put(HASNEXTPAGE, hasNextPage);
			hashmap.put(PAGENUM, pageNum);
			hashmap.put(TEXTVIEWTEMP, textViewTemp);
			hashmap.put(LISTVIEWARRAY, listviewArray);
			hashmap.put(CLASSID, classId);
			hashmap.put(ARTICLELISTARRAY, articleListArray);

			arrayListHashMap.add(hashmap);

		}

		// This call comes after every tab is set up, because it reads tab 0's map and starts that
		// tab's first load.
		initLoading();
		ArticleActivity.setRefreshListViewDownModeListener(this);
	}

	private void initLoading() {
		// The no-argument Handler constructor binds to the looper of the thread that builds this
		// listener; every overlay, footer and adapter change from background work goes through it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case NET_ERROR:
					netloading.setVisibility(View.GONE);
					neterror.setVisibility(View.VISIBLE);
					break;
				// Puts a new adapter over the current tab's list into the shared adapter array,
				// sets up item clicks, and attaches the adapter through handleInit.
				case NAV_MSG:
					((ArticleAdapter[]) arrayListHashMap
							.get(CurrentTag)
							.get(ARTICLEADAPTER))[CurrentTag] = new ArticleAdapter(
							mActivity, (List<ArticleDetail>) ((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap.get(CurrentTag).get(
									ARTICLELISTARRAY)).get(CurrentTag));

					((ListView[]) arrayListHashMap.get(CurrentTag).get(LISTVIEWARRAY))[CurrentTag]
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The footer row sits at a position equal to the adapter's
									// count, so taps on it are ignored.
									if (position < ((ArticleAdapter[]) arrayListHashMap
											.get(CurrentTag)
											.get(ARTICLEADAPTER))[CurrentTag]
											.getCount()) {
										// The player starts at once only when the network type
										// reads "WIFI"; otherwise a dialog built by NetworkStatus
										// is shown for the same article address.
										if ("WIFI".equals(Utils
												.getNetworkType(mActivity))) {
											IntentUtil
													.startPlayerActivity(
															mActivity,
															((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
																	.get(CurrentTag)
																	.get(ARTICLELISTARRAY)).get(CurrentTag)
																	.get(position)
																	.getMy_vaddress(),
															"YOUR_PLAYER_USER_ID");

										} else {
											NetworkStatus
													.build3G_2GDialog(
															mActivity,
															((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
																	.get(CurrentTag)
																	.get(ARTICLELISTARRAY)).get(CurrentTag)
																	.get(position)
																	.getMy_vaddress(),
															"YOUR_PLAYER_USER_ID")
													.show();
										}

									}

								}
							});

					boolean hasNextPage = ((boolean[]) arrayListHashMap.get(CurrentTag).get(
							HASNEXTPAGE))[CurrentTag];
					ArticleAdapter adapter = ((ArticleAdapter[]) arrayListHashMap.get(CurrentTag)
							.get(ARTICLEADAPTER))[CurrentTag];
					TextView textViewTemp = (TextView) arrayListHashMap.get(
							CurrentTag).get(TEXTVIEWTEMP);
					handleInit(hasNextPage, adapter, textViewTemp);
					break;
				case NO_CLASS:
					netloading.setVisibility(View.GONE);
					nodate.setVisibility(View.VISIBLE);
					break;
				// Hands the adapter the current tab's list again, so the items just appended by
				// the page loader appear.
				case HAVE_MORE_CLASS:
					loadMoreLayout.setVisibility(View.VISIBLE);
					((ArticleAdapter[]) arrayListHashMap
							.get(CurrentTag)
							.get(ARTICLEADAPTER))[CurrentTag]
							.setArticleDetailList((List<ArticleDetail>) ((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
									.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag));
					break;
				}
			}

			// Hides every overlay, shows the footer and attaches the adapter; when there is no
			// next page, the footer loses its spinner.
			private void handleInit(boolean hasNextPage, ArticleAdapter adapter,
					TextView textView) {

				loadMoreLayout.setVisibility(View.VISIBLE);
				netloading.setVisibility(View.GONE);
				neterror.setVisibility(View.GONE);
				nodate.setVisibility(View.GONE);
				((ListView[]) arrayListHashMap.get(CurrentTag).get(LISTVIEWARRAY))[CurrentTag]
						.setAdapter(adapter);
				if (!hasNextPage) {
					setMoreVideos(View.GONE, R.string.openclass_loading_more);
					// setMoreVideos hides the footer, so it is shown again here.
					loadMoreLayout.setVisibility(View.VISIBLE);
				}

			}

		};

		// The overlays and the footer are inflated after the Handler exists but before the first
		// load starts, because handling any message touches them.
		netloading = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.net_loading, null);
		nodate = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.nodata_loading_article, null);
		neterror = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.net_error, null);
		nodate.setVisibility(View.GONE);
		neterror.setVisibility(View.GONE);
		TextView neterrorText = (TextView) neterror
				.findViewById(R.id.neterror_text);
		// Retries by showing the loading overlay again and rerunning initList for whichever tab is
		// current at the time of the tap.
		neterrorText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				netloading.setVisibility(View.VISIBLE);
				neterror.setVisibility(View.GONE);
				Utils.executeTask(new RunnableClass(((int[]) arrayListHashMap.get(CurrentTag)
						.get(CLASSID))[CurrentTag],CurrentTag).runnable);
			}
		});
		loadMoreLayout = (RelativeLayout) LayoutInflater.from(mActivity)
				.inflate(R.layout.video_list_more, null);
		loadMoreLayout.setVisibility(View.GONE);
		((ListView[]) arrayListHashMap.get(CurrentTag).get(LISTVIEWARRAY))[CurrentTag]
				.addFooterView(loadMoreLayout);
		// The three overlays sit in listLayout on top of the list; after this, only their
		// visibility changes.
		listLayout.addView(netloading,Utils.getRelativeLayoutParams());
		listLayout.addView(nodate,Utils.getRelativeLayoutParams());
		listLayout.addView(neterror,Utils.getRelativeLayoutParams());
		// Starts the first load on a background task, for tab 0, because CurrentTag starts at 0.
		Utils.executeTask(new RunnableClass(((int[]) arrayListHashMap.get(CurrentTag).
				get(CLASSID))[CurrentTag],CurrentTag).runnable);
		
	}

	/**
	 * Resets every tab to page 1 with a next page, empties the current tab's list, shows the
	 * loading overlay with a spinner in the footer, and highlights the tapped button.
	 */
	private void initData(View view) {

		for (int i = 0; i < arrayListHashMap.size(); i++) {

			((boolean[]) arrayListHashMap.get(i).get(HASNEXTPAGE))[i] = true;
			((int[]) arrayListHashMap.get(i).get(PAGENUM))[i] = 1;
		}
		// A null slot gets a new empty list, so later reads of that slot find a list.
		if (((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag) != null) {
			((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
					.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).clear();
		} else {
			((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap.get(CurrentTag).get(ARTICLELISTARRAY)).set(CurrentTag, new ArrayList<ArticleDetail>());
		}

		setMoreVideos(View.VISIBLE, R.string.openclass_loading);
		netloading.setVisibility(View.VISIBLE);
		nodate.setVisibility(View.GONE);
		changeBtnStatus(view);
	}

	/**
	 * Fixes the class ID and the tab at creation, so the background initList loads the tab that
	 * was chosen even if CurrentTag changes before it runs.
	 */
	class RunnableClass {
		public int classId;
		public int CurrentTag;

		public RunnableClass(int classId, int CurrentTag) {
			this.classId = classId;
			this.CurrentTag = CurrentTag;
		}

		public int getClassId() {
			return classId;
		}

		public void setClassId(int classId) {
			this.classId = classId;
		}

		public Runnable runnable = new Runnable() {

			@Override
			public void run() {
				initList(classId, CurrentTag);
			}
		};
	}

	@Override
	public void onClick(View view) {
		// initData runs while CurrentTag still names the tab shown before the tap, so that tab's
		// list is the one it empties. The view's tag must hold the new tab's index as an Integer,
		// or the cast throws.
		initData(view);
		CurrentTag = (Integer) view.getTag();
		Utils.executeTask(new RunnableClass(((int[]) arrayListHashMap.get(CurrentTag)
				.get(CLASSID))[CurrentTag],CurrentTag).runnable);

	}


	/**
	 * Casts the view's context to an Activity and uses the view's id to find the button again
	 * inside that activity.
	 */
	private void changeBtnStatus(View view) {
		Activity activity = (Activity) view.getContext();
		int id = view.getId();
		setSelected(activity, id);

	}

	/**
	 * Resets every tab's TextView to the unselected look first, then marks this id selected and
	 * disabled; a disabled view gets no clicks, so tapping the current tab again does nothing.
	 */
	private void setSelected(Activity activity, int id) {
		for (int i = 0; i < arrayListHashMap.size(); i++) {
			setTextView(activity, (TextView) arrayListHashMap.get(i).get(
					TEXTVIEWTEMP));
		}

		activity.findViewById(id).setSelected(true);
		activity.findViewById(id).setEnabled(false);
		TextView temp = (TextView) activity.findViewById(id);
		temp.setBackgroundResource(R.drawable.article_select_bg);
		temp.setTextColor(activity.getResources().getColor(R.color.black));
	}

	private void setTextView(Activity activity, TextView textView) {

		textView.setSelected(false);
		textView.setEnabled(true);
		textView.setTextColor(activity.getResources().getColor(
				android.R.color.darker_gray));
		textView.setBackgroundResource(R.drawable.article_unselect_bg);
	}

	/**
	 * Appends to the url_article base the query, URL-encoded as UTF-8 and passed through
	 * TripleDES.keyEncrypt, asking for 10 articles of the class on the tab's current page. For
	 * example, ClassID=12 on page 2 gives ...ClassID=12&IsElite=false&ArticleNum=10&Page=2 before
	 * encoding. If encoding throws, the base URL is returned alone.
	 */
	private String getEncryptUrl(int classId,int CurrentTag) {
		String url = mActivity.getString(R.string.url_article);
		String suffix = "Action=getArticleList&ChannelID=1007&ClassID="
				+ classId
				+ "&IsElite=false&ArticleNum=10&Page=" + ((int[]) arrayListHashMap.get(CurrentTag).get(PAGENUM))[CurrentTag];
		try {
			url = url + TripleDES.keyEncrypt(URLEncoder.encode(suffix, "utf8"));
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}

	/**
	 * Runs off the UI thread under the articleListArray lock. It can report twice, once for cached
	 * content and once for the download; the downloaded items replace the cached ones and are
	 * saved as the new cache.
	 */
	public void initList(int classId,int CurrentTag) {
		synchronized (articleListArray) {
			// The cache key joins classId and tab as text, so class 12 on tab 3 gives "123"; an
			// empty string means nothing is cached.
			final String get = MySharedPreferences.getMySharedPreferences(
					ExamApplication.getInstance()).getValue(
					"" + classId + CurrentTag, "");
			((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap.get(CurrentTag).get(ARTICLELISTARRAY)).set(CurrentTag, new ArrayList<ArticleDetail>());
			
			// When nothing is cached, no message is sent before the download ends, so the loading
			// overlay stays up until then.
			if (!"".equals(get)) {
				ArticleDetailParser parser_cache = new ArticleDetailParser();
				ArrayList<ArticleDetail> cached = parser_cache.parse(get);
				if (cached != null) {
					((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
							.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).addAll(cached);
				}
				if (!((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
						.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).isEmpty()) {
					((boolean[]) arrayListHashMap
							.get(CurrentTag).get(HASNEXTPAGE))[CurrentTag] = parser_cache
							.getNext() == 1 ? true : false;
					handler.sendEmptyMessage(NAV_MSG);
				} else
					handler.sendEmptyMessage(NO_CLASS);
			}
			HttpDownload downloader;
			// Downloaded items replace any cached ones.
			try {

				downloader = new HttpDownload(getEncryptUrl(classId,CurrentTag));
				ArticleDetailParser parser = new ArticleDetailParser();
				String artivledetailContent = URLDecoder.decode(
						downloader.getContent(), "GBK");

				ArrayList<ArticleDetail> mArrayList_ArticleDetail = parser
						.parse(artivledetailContent);
				((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap.get(CurrentTag).get(ARTICLELISTARRAY)).set(CurrentTag, new ArrayList<ArticleDetail>());
				if (mArrayList_ArticleDetail != null) {
					((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
							.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).addAll(mArrayList_ArticleDetail);
				}
				if (!((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
						.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).isEmpty()) {
					((boolean[]) arrayListHashMap.get(CurrentTag).get(HASNEXTPAGE))[CurrentTag] = parser
							.getNext() == 1 ? true : false;
					
					handler.sendEmptyMessage(NAV_MSG);
				} else
					handler.sendEmptyMessage(NO_CLASS);
				// The decoded text is what gets cached, so the cache branch parses it without
				// another URL decode; it is saved even when it parsed to no items.
				MySharedPreferences.getMySharedPreferences(
						ExamApplication.getInstance()).setValue(
						"" + classId + CurrentTag, artivledetailContent);
			} catch (MalformedURLException e) {
				// NET_ERROR is sent only when the list is empty, so a tab already filled from the
				// cache keeps showing its items.
				if (((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
						.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).isEmpty())
					handler.sendEmptyMessage(NET_ERROR);
			} catch (IOException e) {
				if (((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
						.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).isEmpty())
					handler.sendEmptyMessage(NET_ERROR);
			} catch (HttpDownloadException e) {
				if (((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
						.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).isEmpty())
					handler.sendEmptyMessage(NET_ERROR);
			}
		}

	}

	/**
	 * Left empty; paging reacts only when scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Fires when scrolling stops with the last row visible. getCount includes the footer, so
		// 10 articles give a count of 11, and a last visible position of 10 triggers a load.
		if (scrollState == SCROLL_STATE_IDLE
				&& (view.getLastVisiblePosition() + 1 == view.getCount())) {
			// With no next page, the footer shows its text without a spinner and nothing is
			// loaded.
			if (!((boolean[]) arrayListHashMap.get(CurrentTag).get(HASNEXTPAGE))[CurrentTag]) {

				setMoreVideos(View.GONE, R.string.openclass_loading_more);
				loadMoreLayout.setVisibility(View.VISIBLE);

			} else {
				// The page number is advanced before loading, and is stepped back if the load
				// fails.
				setMoreVideos(View.VISIBLE, R.string.openclass_loading);
				loadMoreLayout.setVisibility(View.VISIBLE);
				((int[]) arrayListHashMap.get(CurrentTag).get(PAGENUM))[CurrentTag]++;
				Utils.executeTask(runnable);
			}
		}
	}

	// Steps a tab back to the page before a failed load, unless its paging was reset meanwhile,
	// and shows the failure in the footer.
	private void restorePage(int tag, int page) {
		// For example, a failed load of page 3 finds pages[tag] at 3 and sets it to 2; if a tab
		// tap reset it to 1 in the meantime, 1 differs from 3 and it stays at 1.
		int[] pages = (int[]) arrayListHashMap.get(tag).get(PAGENUM);
		if (pages[tag] == page) {
			pages[tag] = page - 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				setMoreVideos(View.GONE, R.string.load_failed);
				loadMoreLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Hides the footer while changing it, so callers that want it on screen set it visible again
	 * afterward; the visible argument applies only to the progress bar.
	 */
	private void setMoreVideos(int visible, int resId) {
		loadMoreLayout.setVisibility(View.GONE);
		ProgressBar pb = (ProgressBar) loadMoreLayout
				.findViewById(R.id.list_more_progressbar);
		pb.setVisibility(visible);
		TextView tv = (TextView) loadMoreLayout
				.findViewById(R.id.list_more_textview);
		tv.setText(mActivity.getString(resId));
	}


	/**
	 * Copies the flag onto each non-null article of the current tab, then builds and attaches a
	 * new adapter, writing it straight into articleadapter, the same array the per-tab maps hold.
	 */
	@Override
	public void refreshListViewDownMode(boolean bool) {
		IsDownMode = bool;
		int size = ((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
				.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).size();
		for (int j = 0; j < size; j++) {
			ArticleDetail articleDetail = ((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap
					.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag).get(j);
			if (articleDetail != null) {

				((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag)
						.get(j).IsDownMode = IsDownMode;
			}

		}
		ArticleAdapter adapter = new ArticleAdapter(mActivity,
				(List<ArticleDetail>) ((ArrayList<ArrayList<ArticleDetail>>) arrayListHashMap.get(CurrentTag).get(ARTICLELISTARRAY)).get(CurrentTag));
		articleadapter[CurrentTag] = adapter;
		((ListView[]) arrayListHashMap.get(CurrentTag).get(LISTVIEWARRAY))[CurrentTag]
				.setAdapter(adapter);

	};

}
