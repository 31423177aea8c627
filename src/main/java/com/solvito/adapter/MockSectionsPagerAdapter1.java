/*
 * Pages exam questions with one prebuilt DummySelectionView per list entry and fetches each
 * question's full detail over HTTP through Utils.executeTask. The constructor registers the
 * adapter as page-change listener on either exam room activity and starts a fetch for page 0.
 * onPageChange then either starts a fetch behind a progress dialog or replays a cached result from
 * mHashMapExamList. GetQuestionTimuDetail parses and merges the download, caches it by page and
 * posts a message to MyHandler. MyHandler updates that page's view and, for the current page, the
 * static title listener.
 */
package com.solvito.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.activity.ExamRoomActivity;
import com.solvito.activity.ExamRoomAnalysisActivity;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.ExamQuestionDetailParser;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.model.NewsContent;
import com.solvito.util.BitmapManager;
import com.solvito.util.Utils;
import com.solvito.view.DummySelectionView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A {@link PagerAdapter} showing one question view per page and loading the
 * question details in the background when a page is shown.
 */
public class MockSectionsPagerAdapter1 extends PagerAdapter implements
		ExamRoomActivity.onPageChangeListener,
		ExamRoomAnalysisActivity.onPageChangeListenerAnalysis {
	private List<ExamQuestionDetail> mExamQuestionDetailList;
	/**
	 * One view per list entry, built once in the constructor and indexed by page. instantiateItem
	 * and destroyItem only attach and detach these same views.
	 */
	private List<DummySelectionView> mDummySelectionViewList = new ArrayList<DummySelectionView>();
	private ExamQuestionDetail mExamQuestionDetailUI;
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes MyHandler switches on.
	 */
	private static final int CONNECT_ERROR = 0;
	private static final int SUCCEED = 1;
	private static final int FAILED = 2;
	/**
	 * Merged details keyed by page index. GetQuestionTimuDetail fills it, and onPageChange reads
	 * it when a page is revisited.
	 */
	private HashMap<Integer, ExamQuestionDetail> mHashMapExamList = new HashMap<Integer, ExamQuestionDetail>();
	private List<BaseStatus> baseStatusList = new ArrayList<BaseStatus>();
	/**
	 * Static, so it is shared by every instance. The SUCCEED case calls it without a null check,
	 * so it must be set before a result for the current page arrives.
	 */
	public static OnRefreshGroupTitleTextListener mOnRefreshGroupTitleTextListener;
	/**
	 * Index of the page on screen. Each new GetExamQuestionsRunnableClass copies it when
	 * constructed.
	 */
	public int mCurrentPage = 0;
	private static String TAG = MockSectionsPagerAdapter1.class
			.getSimpleName();
	private BitmapManager mBitmapManager;
	private ExamORM mExamORM;

	class BaseStatus {
		public List<NewsContent> articleList = new ArrayList<NewsContent>();
	}

	/**
	 * Created with no Looper, so it binds to the thread that builds the adapter. Results posted by
	 * the background task are therefore handled there.
	 */
	Handler MyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Dismisses any progress dialog and shows a short toast for a missing connection or a
			// failed download.
			case CONNECT_ERROR:
				cancelProgressDialog();
				if (mActivity != null) {
					Toast.makeText(mActivity, R.string.notice_network_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case FAILED:
				cancelProgressDialog();
				if (mActivity != null) {
					Toast.makeText(mActivity,
							mActivity.getString(R.string.getkaoshiinfo_error),
							Toast.LENGTH_LONG).show();
				}
				break;
			// Applies the merged detail carried by the message to the view at the page it was
			// loaded for.
			case SUCCEED:
				cancelProgressDialog();
				mDummySelectionViewList.get(msg.arg1).setExamQuestionDetail(
						(ExamQuestionDetail) msg.obj);
				// Only the current page refreshes the title. For example, if a fetch for page 2
				// finishes after the user has moved to page 3, arg1 is 2 and mCurrentPage is 3, so
				// view 2 is updated but the title is not.
				if (msg.arg1 == mCurrentPage) {
					mOnRefreshGroupTitleTextListener
							.onRefreshGroupeTitleText((ExamQuestionDetail) msg.obj);
				}
				break;
			}
		}
	};

	public MockSectionsPagerAdapter1(Activity activity,
			List<ExamQuestionDetail> mexamQuestionDetailList) {
		mActivity = activity;
		mExamORM = ExamORM.getInstance(mActivity);
		// Other activity types get no page-change callbacks, so only the first page is ever
		// fetched for them.
		if (activity instanceof ExamRoomActivity) {
			((ExamRoomActivity) mActivity).setOnPageChangeListener(this);
		} else if (activity instanceof ExamRoomAnalysisActivity) {
			((ExamRoomAnalysisActivity) mActivity)
					.setOnPageChangeListener(this);
		}
		// A single placeholder bitmap manager is shared by all question views.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.freekaoshi_rectangle));
		mExamQuestionDetailList = mexamQuestionDetailList;
		int Size = mExamQuestionDetailList.size();
		for (int i = 0; i < Size; i++) {
			mDummySelectionViewList.add(new DummySelectionView(mActivity,
					mExamQuestionDetailList.get(i), mBitmapManager));
		}
		// The initial fetch for page 0 runs without a dialog. The list must be non-empty, since
		// get(0) is called.
		Utils.executeTask(new GetExamQuestionsRunnableClass(
				mExamQuestionDetailList.get(mCurrentPage)).runnable);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A width and height of -1 are MATCH_PARENT. The view itself is the page key, which
		// isViewFromObject compares by identity.
		container.addView(mDummySelectionViewList.get(position), -1, -1);
		return mDummySelectionViewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is detached but stays in mDummySelectionViewList for reuse.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mExamQuestionDetailList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void onPageChange(int position, boolean isused) {
		mCurrentPage = position;
		// When isused is false, a fresh fetch runs behind a dialog. Otherwise the cached merged
		// detail is replayed through MyHandler. If nothing is cached for the page, the view keeps
		// what it had.
		if (!isused) {
			showProcessDialog(mActivity);
			Utils.executeTask(new GetExamQuestionsRunnableClass(
					mExamQuestionDetailList.get(mCurrentPage)).runnable);
		} else {
			mExamQuestionDetailUI = mHashMapExamList.get(mCurrentPage);
			if (mExamQuestionDetailUI != null) {
				MyHandler.obtainMessage(SUCCEED, mCurrentPage, 0,
						mExamQuestionDetailUI).sendToTarget();
			}
		}
	}

	class GetExamQuestionsRunnableClass {
		ExamQuestionDetail mExamQuestionDetail;
		/**
		 * Initialized at construction, so it captures the page the task was created for. Later
		 * page changes do not redirect the result.
		 */
		int mPage = mCurrentPage;

		public GetExamQuestionsRunnableClass(
				ExamQuestionDetail mExamQuestionDetail) {
			this.mExamQuestionDetail = mExamQuestionDetail;
		}

		public Runnable runnable = new Runnable() {
			@Override
			public void run() {
				GetQuestionTimuDetail(mExamQuestionDetail.QuestionId,
						mExamQuestionDetail.QuestionInfoId, mPage);
			}
		};
	}

	/**
	 * The URL argument is "QuestionId/QuestionInfoId" followed by the secure code. For example,
	 * ids 12 and 34 give "12/34" plus the code, which is put into the url_GetQuestionTimuDetail
	 * format.
	 */
	private void GetQuestionTimuDetail(int QuestionId, int QuestionInfoId,
			int page) {
		String url = String.format(
				mActivity.getString(R.string.url_GetQuestionTimuDetail),
				new StringBuilder(String.valueOf(QuestionId)).append("/")
						.append(QuestionInfoId).append(
								Utils.buildSecureCode("GetQuestionDetail"))
						.toString());
		// With no network, CONNECT_ERROR is posted and no request is made. The check is skipped
		// when mActivity is null.
		if (mActivity != null && !Utils.isNetConnected(mActivity)) {
			MyHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
		} else {
			try {
				HttpDownload downloader = new HttpDownload(url);
				ExamQuestionDetailParser parser = new ExamQuestionDetailParser();
				// The page index is passed in, so the result goes to the page the task was
				// created for.
				ExamQuestionDetail oldExamQuestionDetail = mExamQuestionDetailList
						.get(page);
				ExamQuestionDetail newExamQuestionDetail = parser.parse(
						downloader.getContent(),
						mExamQuestionDetailList.get(page));
				// The merged detail goes to the cache and to the view, while the list entry is
				// replaced by the raw parsed detail.
				ExamQuestionDetail examQuestionDetailUI = Utils.getExamQuestionDetailUI(
						oldExamQuestionDetail, newExamQuestionDetail);
				mHashMapExamList.put(page, examQuestionDetailUI);
				// In the analysis activity, the entry is replaced and shown with no database
				// write. Otherwise, only a non-null entry is replaced, shown and then persisted
				// through ExamORM.
				if (mActivity instanceof ExamRoomAnalysisActivity) {
					mExamQuestionDetailList.set(page,
							newExamQuestionDetail);
					MyHandler.obtainMessage(SUCCEED, page, 0,
							examQuestionDetailUI).sendToTarget();
				} else {
					if (mExamQuestionDetailList.get(page) != null) {
						mExamQuestionDetailList.set(page,
								newExamQuestionDetail);
						MyHandler.obtainMessage(SUCCEED, page, 0,
								examQuestionDetailUI).sendToTarget();
						mExamORM.updateExamQuestionDetail(mExamQuestionDetailList
								.get(page));
					}
				}
			} catch (MalformedURLException e) {
				// Malformed URLs, IO errors and download errors are all reported the same way as a
				// lost connection.
				MyHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			} catch (IOException | HttpDownloadException e) {
				MyHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		}
	};

	/**
	 * Static, so it replaces the listener for every instance.
	 */
	public static void setOnRefreshGroupTitleListener(
			OnRefreshGroupTitleTextListener monRefreshGroupTitleTextListener) {
		mOnRefreshGroupTitleTextListener = monRefreshGroupTitleTextListener;
	}

	private void showProcessDialog(Context context) {
		// Closes any earlier dialog first, so at most one dialog is tracked at a time.
		cancelProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(context.getString(R.string.exam_message));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	private void cancelProgressDialog() {
		// Exceptions from cancelling are ignored. The field is cleared only when a showing dialog
		// was actually cancelled.
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the list reference only, with no notifyDataSetChanged. The prebuilt views and the
	 * page cache still follow the old positions.
	 */
	public void setList(List<ExamQuestionDetail> mRemainExamQuestionDetailList) {
		mExamQuestionDetailList = mRemainExamQuestionDetailList;
	}
}
