/*
 * Lets the user search articles by a typed query within a category picked from a drop-down dialog,
 * and shows past queries until results arrive. A search from the button, the keyboard search
 * action or a history tap resets paging, raises a serial and runs searchFromServer on a pool
 * thread. That method builds the request URL from mSearchType, the query and mPageCount, parses
 * the reply and posts the outcome to myhandler, which appends pages on the UI thread. Scrolling
 * onto the footer while mHasNextPage is set fetches the next page through PullRefreshTask. The
 * history list is kept in memory, deduplicated and capped on each search, and written through
 * ExamORM in onDestroy.
 */
package com.solvito.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.adapter.SearchHistoryAdapter;
import com.solvito.adapter.SearchtContentAdapter;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.json.SearchContentParser;
import com.solvito.model.SearchContentItem;
import com.solvito.model.SubTest;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;
import com.solvito.view.CustomDialog;
import com.solvito.view.CustomDialogItemView;
import com.solvito.view.CustomListView;
import com.solvito.view.SearchContentItemView;
import com.solvito.view.SearchHistoryItemView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnScrollListener so that reaching the footer of the results list can trigger the next
 * page.
 */
public class SearchContentActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

	private EditText search_content_et;
	private Button ib_search_content_btn;
	private LinearLayout search_content_title_LL;
	private ImageView search_remove_img;
	/**
	 * Trimmed query captured only by startSearchContent and read by searchFromServer for every
	 * page, so later pages keep the query of the search that started them even if the field is
	 * edited meanwhile.
	 */
	private String search_content_etString;
	private TextView search_title_name;
	private CustomListView mSearchContentListView;
	private ListView search_history_lv;
	private ProgressBar mProgressBar;
	protected static final String TAG = SearchContentActivity.class.getSimpleName();
	private SearchtContentAdapter mSearchtContentAdapter;
	private SearchHistoryAdapter mSearchHistoryAdapter;
	// 分页内容存放集合
	private List<SearchContentItem> mSearchArticleItemlist = new ArrayList<SearchContentItem>();
	private static final int CONNECT_ERROR = 0;
	private static final int SUCCEED = 1;
	private static final int FAILED = 2;
	/**
	 * Category number sent as the first URL path segment; 1-based, set to the dialog position plus
	 * one.
	 */
	private int mSearchType = 1;
	private List<SubTest> mSubTestList = new ArrayList<SubTest>();
	private List<SubTest> mSubTestListSearchhistory = new ArrayList<SubTest>();
	private ExamORM mExamOrm;
	/**
	 * Written on the background thread from the parser after each fetch and read on the UI thread
	 * in onScrollStateChanged to decide whether to load more.
	 */
	private boolean mHasNextPage = false;
	/**
	 * 1-based page number of the fetch; raised before a load-more and lowered again when that
	 * fetch fails.
	 */
	private int mPageCount = 1;
	/**
	 * True while a PullRefreshTask runs, so a second idle scroll at the bottom does not start
	 * another load.
	 */
	private boolean mLoadingMore = false;
	// Raised by each new search, so pages fetched for an earlier one are not shown.
	private volatile int mSearchSerial;
	private int firstItem;
	private int lastItem;
	private RelativeLayout loadMoreLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_content_activity);
		generateCategoryList();
		mExamOrm = ExamORM.getInstance(this);
		findView();
		viewSetListener();
		initListViewData();
		// Used by startSearchContent to hide the keyboard before each search.
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void findView() {
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		search_content_et = (EditText) findViewById(R.id.search_content_et);
		search_content_title_LL = (LinearLayout) findViewById(R.id.search_content_title_LL);
		search_title_name = (TextView) findViewById(R.id.search_title_name);
		search_remove_img = (ImageView) findViewById(R.id.search_remove_img);
		// The clear icon stays hidden until textWatcher sees text in the field.
		search_remove_img.setVisibility(View.GONE);
		ib_search_content_btn = (Button) findViewById(R.id.ib_search_content);
		search_history_lv = (ListView) findViewById(R.id.search_history_lv);
		search_history_lv.setDividerHeight(1);
		mSearchContentListView = (CustomListView) findViewById(R.id.search_content_lv);
		mSearchContentListView.setOnScrollListener(this);
		mSearchContentListView.setDividerHeight(1);
		search_history_lv.setVisibility(View.VISIBLE);
		mSearchContentListView.setVisibility(View.GONE);
		// 分页部分
		loadMoreLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listview_more, null);
		loadMoreLayout.setVisibility(View.GONE);
		mSearchContentListView.addFooterView(loadMoreLayout);

	}

	private void viewSetListener() {
		search_content_et.setOnClickListener(this);
		search_content_et.addTextChangedListener(textWatcher);
		search_content_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearchContent();
				}
				// Returns true for every action id, so the editor action is consumed even when it
				// is not the search action.
				return true;
			}
		});
		search_content_title_LL.setOnClickListener(this);
		search_remove_img.setOnClickListener(this);
		ib_search_content_btn.setOnClickListener(this);

		mSearchContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row is not a SearchContentItemView, so taps on it do nothing.
				if (SearchContentItemView.class.isInstance(view)) {
					SearchContentItemView mSearchContentItemView = (SearchContentItemView) view;
					SearchContentItem mSearchContentItem = mSearchContentItemView.getSearchContent();
					IntentUtil.startNewsDetailActivity(SearchContentActivity.this,
							String.valueOf(mSearchContentItem.mArticleId), -1);
				}

			}
		});

		search_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (SearchHistoryItemView.class.isInstance(view)) {
					SearchHistoryItemView mSearchHistoryItemView = (SearchHistoryItemView) view;
					SubTest mSubTest = mSearchHistoryItemView.getKaoshiClass();
					// setText fires textWatcher first, which filters the history list;
					// startSearchContent then reads the new text from the field.
					search_content_et.setText(mSubTest.ChannelName);
					startSearchContent();
				}

			}
		});

	}

	/**
	 * 初始化ListView数据
	 */
	private void initListViewData() {
		if (!mSubTestListSearchhistory.isEmpty()) {
			mSubTestListSearchhistory.clear();
		}
		mSubTestListSearchhistory.addAll(mExamOrm.QuerySearchHistoryList(""));
		mSearchtContentAdapter = new SearchtContentAdapter(this, mSearchArticleItemlist);
		mSearchContentListView.setAdapter(mSearchtContentAdapter);
		mSearchHistoryAdapter = new SearchHistoryAdapter(this, mSubTestListSearchhistory);
		search_history_lv.setAdapter(mSearchHistoryAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the in-memory history, including queries added during this session by
		// startSearchContent.
		mExamOrm.insertUserSearchHistory(mSubTestListSearchhistory);
	}

	@Override
	public void onClick(View v) {
		int Id = v.getId();
		switch (Id) {
		case R.id.search_content_title_LL:
			// The dialog lists the categories built by generateCategoryList; picking one updates
			// mSearchType and the title.
			showCorpusSelectionDialog(search_content_title_LL, mSubTestList);
			break;
		case R.id.search_remove_img:
			search_content_et.setText("");
			// Restores the full history list; textWatcher does the same when the field becomes
			// empty.
			mSearchHistoryAdapter.setEntityList(mSubTestListSearchhistory);
			search_history_lv.setVisibility(View.VISIBLE);
			break;
		case R.id.ib_search_content:
			startSearchContent();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the keyboard and requires non-empty trimmed text. It then clears old results, queues a
	 * fetch of page 1, and moves the query to the front of the history.
	 */
	private void startSearchContent() {
		mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		search_content_etString = search_content_et.getText().toString().trim();
		search_content_et.setSelection(search_content_etString.length());
		if (search_content_etString != "" && !search_content_etString.equals("")) {
			mProgressBar.setVisibility(View.VISIBLE);
			// The list is cleared before the fetch is queued, because each fetched page is appended
			// to it.
			if (mSearchArticleItemlist != null && !mSearchArticleItemlist.isEmpty()) {
				mSearchArticleItemlist.clear();
			}
			mPageCount = 1;
			// Raising the serial makes myhandler drop SUCCEED messages from any fetch started for
			// an earlier query.
			mSearchSerial++;
			// Page 1 is fetched on a pool thread; the result reaches the UI only through
			// myhandler.
			ThreadPoolWrap.getThreadPool().executeTask(getSearchArticleListRunnable);
			List<SubTest> listsub = new ArrayList<SubTest>();
			// Drops every entry equal to the query so it appears once, at the front: history [a,
			// b, c] searched for b becomes [b, a, c].
			for (int i = 0; i < mSubTestListSearchhistory.size(); i++) {
				if (!search_content_etString.equals(mSubTestListSearchhistory.get(i).ChannelName)) {
					listsub.add(mSubTestListSearchhistory.get(i));
				}
			}
			mSubTestListSearchhistory.clear();
			mSubTestListSearchhistory.addAll(listsub);
			listsub.clear();

			SubTest subTest = new SubTest();
			subTest.ChannelName = search_content_etString;
			mSubTestListSearchhistory.add(0, subTest);
			int size = mSubTestListSearchhistory.size();
			// When the insert makes 101 entries, the last (oldest) one is removed, keeping 100.
			if (size == 101) {
				mSubTestListSearchhistory.remove(size - 1);
			}
		} else {
			Toast.makeText(this, getString(R.string.please_input_search), Toast.LENGTH_LONG).show();
		}
	}

	private Runnable getSearchArticleListRunnable = new Runnable() {
		public void run() {
			searchFromServer();
		}

	};
	InputMethodManager mInputMethodManager;

	private void searchFromServer() {
		// The serial is read before the network wait and sent back with a SUCCEED result, so the
		// UI thread can tell whether a newer search started meanwhile.
		int serial = mSearchSerial;
		String url;
		try {
			// The path segments are category, URL-encoded query, page, then a fixed suffix and a
			// hash; for type 1 and page 2 the argument starts with "1/<encoded
			// query>/2/SearchArticleList/_android/".
			url = String.format(
					getResources().getString(R.string.url_search_content),
					new StringBuilder().append(mSearchType).append("/")
							.append(URLEncoder.encode(search_content_etString, "UTF-8")).append("/").append(mPageCount)
							.append("/SearchArticleList/_android/")
							.append(Utils.md5EncryptStr("SearchArticleList" + getString(R.string.url_content), true))
							.toString());
			// Offline, no request is made and only CONNECT_ERROR is posted.
			if (!Utils.isNetConnected(SearchContentActivity.this)) {
				Message msg0 = Message.obtain();
				msg0.what = CONNECT_ERROR;
				myhandler.sendMessage(msg0);
			} else {
				HttpDownload downloader = new HttpDownload(url);
				String dataString = downloader.getContent();
				SearchContentParser mSearchContentParser = new SearchContentParser(dataString);
				List<SearchContentItem> msearchArticleItemlist = mSearchContentParser.parserSearchContent();
				// mHasNextPage is updated even when the page parses to no items.
				mHasNextPage = mSearchContentParser.getHasNextpageStatus();
				Log.d(TAG, "getSearchArticleListRunnable()    mHasNextPage = " + mHasNextPage);
				// A null or empty page is reported as FAILED, so the user sees the error toast
				// rather than an empty list.
				if (msearchArticleItemlist == null || msearchArticleItemlist.size() == 0) {
					Message msg1 = Message.obtain();
					msg1.what = FAILED;
					myhandler.sendMessage(msg1);
				} else {
					Message msg2 = Message.obtain();
					msg2.what = SUCCEED;
					msg2.obj = msearchArticleItemlist;
					msg2.arg1 = serial;
					myhandler.sendMessage(msg2);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// URL, I/O and download exceptions all end as FAILED on the handler.
			myhandler.sendEmptyMessage(FAILED);
		} catch (IOException e) {
			e.printStackTrace();
			myhandler.sendEmptyMessage(FAILED);
		} catch (HttpDownloadException e) {
			e.printStackTrace();
			myhandler.sendEmptyMessage(FAILED);
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can touch views and the shared result list.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONNECT_ERROR:
				// Undoes the increment made for a load-more, so the next scroll retries the same
				// page: page 2 fails, mPageCount goes back to 1, and the next load-more asks for 2
				// again.
				if (mPageCount > 1) {
					mPageCount--;
				}
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(SearchContentActivity.this, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
				break;
			case SUCCEED:
				// Results tagged with an older serial are ignored and leave the progress bar as it
				// is.
				if (msg.arg1 != mSearchSerial) {
					break;
				}
				mProgressBar.setVisibility(View.GONE);
				search_history_lv.setVisibility(View.GONE);
				mSearchContentListView.setVisibility(View.VISIBLE);
				// Pages accumulate: page 1 lands in the list cleared by startSearchContent, and
				// each later page is appended after the earlier ones.
				mSearchArticleItemlist.addAll((List<SearchContentItem>) msg.obj);
				mSearchtContentAdapter.setEntityList(mSearchArticleItemlist);

				break;
			case FAILED:
				if (mPageCount > 1) {
					mPageCount--;
				}
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(SearchContentActivity.this, getString(R.string.getkaoshiinfo_error), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;

			}
		}

	};

	/**
	 * Shows the category dialog anchored under the title bar; nothing is shown if the view is not
	 * a LinearLayout.
	 */
	protected void showCorpusSelectionDialog(View mView, List<SubTest> items) {
		if (LinearLayout.class.isInstance(mView)) {
			LinearLayout linearLayout = (LinearLayout) mView;
			CustomDialog mCorpusSelectionDialog = new CustomDialog(SearchContentActivity.this, items, 10, 10, 25, 0,
					linearLayoutItemClickListener);

			Window window = mCorpusSelectionDialog.getWindow();

			WindowManager.LayoutParams lp = window.getAttributes();

			int[] location = new int[2];

			linearLayout.getLocationInWindow(location);

			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

			// The dialog is placed at the top centre, shifted by the anchor's on-window position
			// minus the dimension offsets from resources.
			lp.x = location[0] - (int) getResources().getDimension(R.dimen.dialog_offset_x);

			lp.y = location[1] - (int) getResources().getDimension(R.dimen.dialog_offset_y);

			lp.width = 50;

			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// FLAG_ALT_FOCUSABLE_IM keeps the dialog from interacting with the soft keyboard as a
			// focusable window would.
			lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

			window.setAttributes(lp);

			mCorpusSelectionDialog.setCanceledOnTouchOutside(true);
			mCorpusSelectionDialog.setOwnerActivity(SearchContentActivity.this);
			mCorpusSelectionDialog.show();

		}
	}

	AdapterView.OnItemClickListener linearLayoutItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (CustomDialogItemView.class.isInstance(view)) {

				CustomDialogItemView itemView = (CustomDialogItemView) view;
				SubTest item = itemView.getItem();
				onCorpusSelected(item);
			}

			// Position 0 maps to type 1, position 1 to type 2, and so on; this is set for any
			// clicked row, even one that is not a CustomDialogItemView.
			mSearchType = position + 1;
		}

		private void onCorpusSelected(SubTest subTest) {
			search_title_name.setText(subTest.ChannelName);
		}
	};
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field sets mPageCount back to 1. While text is present, the history list
			// is filtered by the typed text.
			if (s.length() == 0) {
				search_remove_img.setVisibility(View.GONE);
				search_history_lv.setVisibility(View.VISIBLE);
				mSearchContentListView.setVisibility(View.GONE);
				// Clearing the field means the next load-more count starts again from page 1.
				mPageCount = 1;

				mSearchHistoryAdapter.setEntityList(mSubTestListSearchhistory);
			} else {
				search_remove_img.setVisibility(View.VISIBLE);
				search_history_lv.setVisibility(View.VISIBLE);
				mSearchContentListView.setVisibility(View.GONE);
				mSearchHistoryAdapter.setEntityList(mExamOrm.QuerySearchHistoryList(s.toString()));
			}

		}
	};

	// 自动生成一个简单的类目集合
	private void generateCategoryList() {
		// Each category takes its array index as ChannelID, so ids follow the order of the string
		// array.
		String string[] = getResources().getStringArray(R.array.contents_array);
		for (int i = 0; i < string.length; i++) {
			SubTest subTest = new SubTest();
			subTest.ChannelID = i;
			subTest.ChannelName = string[i];
			mSubTestList.add(subTest);
		}
	}

	/**
	 * Updates the footer: visible controls its spinner and rid is the string resource shown beside
	 * it.
	 */
	private void loadMore(int visible, int rid) {
		ProgressBar pb = (ProgressBar) loadMoreLayout.findViewById(R.id.list_more_progressbar);
		pb.setVisibility(visible);

		TextView tv = (TextView) loadMoreLayout.findViewById(R.id.list_more_textview);
		tv.setText(getString(rid));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {

			// getCount includes the footer, so with 20 results the count is 21 and the trigger
			// fires when position 20, the footer, is the last visible row.
			if (!mLoadingMore && view.getLastVisiblePosition() + 1 == view.getCount()) {

				loadMoreLayout.setVisibility(View.VISIBLE);
				if (mHasNextPage) {
					loadMore(View.VISIBLE, R.string.load_more);
					// Raised before the task starts, so searchFromServer reads the next page
					// number.
					mPageCount++;
					mLoadingMore = true;
					new PullRefreshTask().execute();
				} else {
					// With no next page, the footer stays visible with the spinner hidden and the
					// end-of-list text.
					loadMore(View.GONE, R.string.no_more_news);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes the first visible index to the custom list view through its public field.
		mSearchContentListView.firstItemIndex = firstVisibleItem;
	}

	/**
	 * Runs searchFromServer off the UI thread for load-more pages; the result reaches the list
	 * through myhandler like a first-page search.
	 */
	private class PullRefreshTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			searchFromServer();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cleared on the UI thread after the fetch, allowing the next load-more.
			mLoadingMore = false;
			loadMoreLayout.setVisibility(View.GONE);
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
