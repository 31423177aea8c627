/*
 * Shows one exam question in a DummySelectionView built from the ExamQuestionDetail passed in the
 * fragment arguments, and can refresh it from the server. The Runnable in
 * GetExamQuestionsRunnableClass runs GetQuestionTimuDetail, which formats the URL template loaded
 * in onAttach, downloads and parses the reply into the detail, and saves it through ExamORM.
 * Results come back as messages to MyHandler, which toasts errors or pushes the new detail into
 * the view and the static title listener. onDestroyView clears the activity, ORM, view and detail,
 * and the fetch checks those fields before using them.
 */
package com.solvito.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.adapter.MockSectionsPagerAdapter;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.ExamQuestionDetailParser;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.util.Utils;
import com.solvito.view.DummySelectionView;

import java.io.IOException;
import java.net.MalformedURLException;

public class DummySectionFragment extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";
	public static final String TITLECONTENT = "title_content";

	private DummySelectionView mDummySelectionView;

	private LinearLayout xuanxiang_img_ll;

	private Activity mActivity;

	private String mUrlTemplate;

	private ProgressDialog mProgressDialog;

	private ExamQuestionDetail mExamQuestionDetail;

	private ExamORM mExamORM;

	private static final int CONNECT_ERROR = 0;

	private static final int SUCCEED = 1;

	private static final int FAILED = 2;

	private static String TAG = DummySectionFragment.class.getSimpleName();

	public interface OnRefreshGroupTitleTextListener {
		public void onRefreshGroupeTitleText(
				ExamQuestionDetail mExamQuestionDetail);
	}

	/**
	 * Static, so one listener serves every instance and each call to the setter replaces the
	 * previous one.
	 */
	public static OnRefreshGroupTitleTextListener mOnRefreshGroupTitleTextListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view is built only after onAttach has stored the activity; otherwise null is returned
		// and the fragment has no view.
		if (mActivity != null) {
			mExamORM = ExamORM.getInstance(mActivity);

			Bundle b = getArguments();
			if (b != null) {
				mExamQuestionDetail = (ExamQuestionDetail) b
						.getSerializable(MockSectionsPagerAdapter.ExamQuestionDetail);
			} else {
				// Without arguments the view is built around an empty detail.
				mExamQuestionDetail = new ExamQuestionDetail();
			}

			// DummySelectionView only keeps the bitmap manager and never reads it, so none is built.
			mDummySelectionView = new DummySelectionView(mActivity, mExamQuestionDetail, null);
			return mDummySelectionView;
		}
		return null;
	}

	/**
	 * Holds the detail to fetch so the fetch can be handed around as a Runnable; run() reads
	 * QuestionId and QuestionInfoId when it executes, not when the object is built.
	 */
	class GetExamQuestionsRunnableClass {
		ExamQuestionDetail mExamQuestionDetail;

		public GetExamQuestionsRunnableClass(
				ExamQuestionDetail mExamQuestionDetail) {
			this.mExamQuestionDetail = mExamQuestionDetail;
		}

		public Runnable runnable = new Runnable() {
			@Override
			public void run() {
				GetQuestionTimuDetail(mExamQuestionDetail.QuestionId,
						mExamQuestionDetail.QuestionInfoId);
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The template is loaded here because GetQuestionTimuDetail formats it, so a fetch has to
		// run after attach.
		mUrlTemplate = activity.getString(R.string.url_GetQuestionTimuDetail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these lets a fetch still in progress see null and skip its download, as checked
		// in GetQuestionTimuDetail.
		mActivity = null;
		mExamORM = null;
		mDummySelectionView = null;

		mExamQuestionDetail = null;
	}

	private void GetQuestionTimuDetail(int QuestionId, int QuestionInfoId) {
		HttpDownload downloader = null;

		ExamQuestionDetailParser parser = null;

		// Example: QuestionId 12 and QuestionInfoId 7 give the template the argument "12/7"
		// followed by the secure code built for "GetQuestionDetail".
		String url = String
				.format(mUrlTemplate,
						new StringBuilder().append(QuestionId).append("/")
								.append(QuestionInfoId).append(
										Utils.buildSecureCode("GetQuestionDetail")));

		// The connectivity check only runs while attached; when detached, execution goes on to the
		// download block.
		if (mActivity != null && !isDetached()) {
			if (!Utils.isNetConnected(mActivity)) {
				MyHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				return;
			}
		}

		try {
			downloader = new HttpDownload(url);
			parser = new ExamQuestionDetailParser();
			// The fields are read once into locals, so a later onDestroyView cannot null them
			// between the check and the use.
			ExamQuestionDetail detail = mExamQuestionDetail;
			ExamORM orm = mExamORM;
			// A detail or helper cleared by onDestroyView skips the download entirely.
			if (detail != null && orm != null) {
				String xmlContent = downloader.getContent();
				detail = parser.parse(xmlContent, detail);
				// An empty reply parses to null, which is reported like a failed download.
				if (detail == null) {
					MyHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
					return;
				}
				mExamQuestionDetail = detail;

				// The view update is queued before the database write, so the write happens after
				// the message is already pending.
				MyHandler.obtainMessage(SUCCEED).sendToTarget();

				orm.updateExamQuestionDetail(detail);
			}
		}
		
		catch (MalformedURLException e) {
			MyHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
		} catch (IOException e) {
			MyHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
		} catch (HttpDownloadException e) {
			MyHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
		} finally {
			downloader = null;
			parser = null;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * these branches run there whatever thread posted the message.
	 */
	Handler MyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CONNECT_ERROR:
				cancelProgressDialog();
				// Toasts are only shown while the fragment still has its activity and is attached.
				if (mActivity != null && !isDetached()) {
					Toast.makeText(mActivity, R.string.notice_network_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case FAILED:
				cancelProgressDialog();
				if (mActivity != null && !isDetached()) {
					Toast.makeText(mActivity, getString(R.string.getkaoshiinfo_error),
							Toast.LENGTH_LONG).show();
				}
				break;
			case SUCCEED:
				cancelProgressDialog();

				((DummySelectionView) mDummySelectionView).setExamQuestionDetail(mExamQuestionDetail);

				// The title listener receives the same detail that was just given to the view.
				mOnRefreshGroupTitleTextListener

				.onRefreshGroupeTitleText(mExamQuestionDetail);
				break;
			default:
				break;
			}

		}

	};

	public static void setOnRefreshGroupTitleListener(
			OnRefreshGroupTitleTextListener monRefreshGroupTitleTextListener) {
		mOnRefreshGroupTitleTextListener = monRefreshGroupTitleTextListener;
	}

	/**
	 * Cancels the dialog only if it is showing, then nulls it; any exception from cancelling is
	 * ignored.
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

}
