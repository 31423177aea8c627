/*
 * Displays one article or one exam guide, chosen by the ARTICLE_TYPE extra, in two passes.
 * onCreate first shows any copy found through ExamORM; then a runnable on the shared thread pool
 * downloads, parses and stores the fresh copy and posts it to DetailHandler. The handler redraws
 * on success. Because mShown records whether anything is on screen, a failed refresh stays silent
 * when a cached copy exists. The show method for the chosen type may therefore run twice, once per
 * pass.
 */
package com.solvito.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.json.NewsArticleParser;
import com.solvito.json.TestGuideParser;
import com.solvito.model.NewsArticle;
import com.solvito.model.TestGuide;
import com.solvito.util.BitmapManagerScale;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;

import java.io.IOException;

/**
 * Shows one news article (ARTICLE_TYPE -1, ARTICLE_ID_KEY = article id) or one exam guide
 * (ARTICLE_TYPE = guide index from 1, ARTICLE_ID_KEY = exam class id). The cached copy is shown
 * at once, then the backend's answer replaces it and is cached. Tapping a picture opens the
 * picture browser.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes that the runnables send to DetailHandler.
	 */
	private static final int CONNECT_ERROR = 0;
	private static final int SUCCEED = 1;
	private static final int FAILED = 2;

	private String mArticleId;
	private int mArticleType;
	private ExamORM mExamORM;
	private ProgressBar mProgressBar;
	private TextView mTitle;
	private TextView mFrom;
	private TextView mContent;
	private LinearLayout mPicContainer;
	private BitmapManagerScale mBitmapManager;
	// Set once anything (cached or downloaded) is on screen.
	private boolean mShown = false;

	/**
	 * Supplies the Handler that both runnables post their results to through mHandler.
	 */
	@Override
	protected void onCreateHandler() {
		mHandler = new DetailHandler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_activity);
		mArticleId = getIntent().getStringExtra("ARTICLE_ID_KEY");
		// The type is -1 when the extra is absent, which selects the news-article path.
		mArticleType = getIntent().getIntExtra("ARTICLE_TYPE", -1);
		mExamORM = ExamORM.getInstance(this);
		findView();

		if (mArticleType == -1) {
			// In both paths the id extra must be a decimal integer string, or parseInt throws
			// before anything is shown.
			NewsArticle article = mExamORM.queryNewsArticleById(Integer.parseInt(mArticleId));
			if (article != null) {
				showArticle(article);
			}
		} else {
			TestGuide guide = mExamORM.queryTestGuideByClassID(Integer.parseInt(mArticleId), mArticleType);
			if (guide != null) {
				showGuide(guide);
			}
		}
		if (!mShown) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// The download starts whether or not a cached copy was shown, so cached content is
		// replaced whenever the request succeeds.
		ThreadPoolWrap.getThreadPool().executeTask(mArticleType == -1 ? mArticleRunnable : mGuideRunnable);
	}

	private void findView() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(mArticleType == -1 ? R.string.screens_news_detail_title : R.string.screens_test_guide_title);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mTitle = (TextView) findViewById(R.id.article_title);
		mFrom = (TextView) findViewById(R.id.article_from);
		mContent = (TextView) findViewById(R.id.article_content);
		mPicContainer = (LinearLayout) findViewById(R.id.article_pics);
		// The bitmap manager is given the decoded big_bg drawable once and then serves every
		// picture of the article.
		mBitmapManager = new BitmapManagerScale(BitmapFactory.decodeResource(getResources(), R.drawable.big_bg));
	}

	private void showArticle(final NewsArticle article) {
		mShown = true;
		mTitle.setText(Html.fromHtml(article.mTitle));
		mFrom.setText(article.mCopyFrom + "  " + article.mAddTime);
		mContent.setText(Html.fromHtml(article.mContent));
		// Clearing first keeps the pictures from doubling when the downloaded article redraws over
		// the cached one.
		mPicContainer.removeAllViews();
		// Cached articles carry no pictures; the downloaded one does.
		if (article.mPics == null) {
			return;
		}
		for (int i = 0; i < article.mPics.length; i++) {
			// The click listener needs a final copy of i; it opens the picture browser at the
			// tapped picture within the full array.
			final int index = i;
			ImageView imageView = new ImageView(this);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This converts ten density-independent pixels to pixels: at density 2.0, the gap
			// above each picture is 20 px.
			params.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
			mPicContainer.addView(imageView, params);
			mBitmapManager.loadBitmap(article.mPics[i], imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.startShowNewsContentImage(NewsDetailActivity.this, article.mPics, index);
				}
			});
		}
	}

	private void showGuide(TestGuide guide) {
		mShown = true;
		// Guide indexes start at 1, so index 1 takes the first title in the test_guide array.
		mTitle.setText(getResources().getStringArray(R.array.test_guide)[mArticleType - 1]);
		mFrom.setVisibility(View.GONE);
		// The guide's mTitle text is rendered as HTML in the content area, while the heading comes
		// from the array above.
		mContent.setText(Html.fromHtml(guide.mTitle));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	private class DetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome ends the loading state.
			mProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCEED:
				// The payload type, not the screen mode, picks the renderer; each runnable sends
				// only its own type on success.
				if (msg.obj instanceof NewsArticle) {
					showArticle((NewsArticle) msg.obj);
				} else {
					showGuide((TestGuide) msg.obj);
				}
				break;
			case FAILED:
				// An error is shown only when nothing is on screen; with a cached copy, the old
				// content stays without a message.
				if (!mShown) {
					String error = (String) msg.obj;
					if (TextUtils.isEmpty(error)) {
						error = getString(R.string.getdata_failed);
					}
					Toast.makeText(NewsDetailActivity.this, error, Toast.LENGTH_SHORT).show();
				}
				break;
			case CONNECT_ERROR:
				if (!mShown) {
					Toast.makeText(NewsDetailActivity.this, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	private Runnable mArticleRunnable = new Runnable() {
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_news_article),
					mArticleId + Utils.buildSecureCode("GetArticle"));
			try {
				String content = new HttpDownload(url).getContent();
				// When no global test is selected, the parser gets -1 as the class id.
				int classId = Utils.getGlobalTest() != null ? Utils.getGlobalTest().ClassID : -1;
				NewsArticle article = NewsArticleParser.parse(content, classId);
				if (article != null) {
					// The article is stored before SUCCEED is posted, so the next opening can show
					// it from the cache at once.
					mExamORM.insertNewsArticle(article);
					mHandler.obtainMessage(SUCCEED, article).sendToTarget();
				} else {
					mHandler.obtainMessage(FAILED, NewsArticleParser.getError()).sendToTarget();
				}
			} catch (IOException | HttpDownloadException e) {
				e.printStackTrace();
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		}
	};

	private Runnable mGuideRunnable = new Runnable() {
		@Override
		public void run() {
			// The guide is asked for by exam class id and guide index: "<classId>/<index>".
			String url = String.format(getString(R.string.url_test_guide),
					mArticleId + "/" + mArticleType + Utils.buildSecureCode("GetGuide"));
			try {
				TestGuide guide = TestGuideParser.parse(new HttpDownload(url).getContent());
				if (guide != null) {
					// The parsed guide is stamped with the index from the intent before it is
					// stored, so the cached row carries the same index that onCreate passes to
					// queryTestGuideByClassID.
					guide.mGuideId = mArticleType;
					mExamORM.insertTestGuide(guide);
					mHandler.obtainMessage(SUCCEED, guide).sendToTarget();
				} else {
					mHandler.obtainMessage(FAILED, TestGuideParser.getError()).sendToTarget();
				}
			} catch (IOException | HttpDownloadException e) {
				e.printStackTrace();
				mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
			}
		}
	};
}
