/*
 * Shows one video article as a list row with its title, update time, teacher and duration, and
 * switches the row between a download mode and a play mode. Construction inflates the row layout
 * through initView, and setUI then reads the current ArticleDetail and the shared
 * DownloadService.videoDownloadTaskMap to pick labels and the click listener. In download mode, a
 * tap runs the network checks and queues a download through Utils.downLoad. In play mode, a tap
 * runs detectNetWork, which plays an already downloaded file locally or asks about the network
 * before streaming.
 */
package com.solvito.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.activity.PlayerActivity;
import com.solvito.db.ExamORM;
import com.solvito.model.ArticleDetail;
import com.solvito.model.DownloadChildItem;
import com.solvito.model.VideoDownloadTask;
import com.solvito.service.DownloadService;
import com.solvito.util.DialogUtil;
import com.solvito.util.IntentUtil;
import com.solvito.util.Utils;

@SuppressLint("NewApi")
public class ArticleItemView extends LinearLayout {

	private static final String TAG = SearchTestItemView.class.getSimpleName();
	private static final int DOWNLOA_ING = 1;
	private static final int PAUSE = 2;
	private static final int DOWNLOAD_FINISH = 3;

	private TextView mTitle, mUpdatetime,mTeacher,mDuration;
	private ImageView mPlay;
	private ImageView mDown;
	private ImageView mDownLoaded;
	private ArticleDetail mArticleDetail;
	private Context mContext;
	private ExamORM mExamORM;
	private TextView mDownloadText;
	private RelativeLayout mContainer;

	public ArticleItemView(Context context) {
		super(context);
		mContext = context;
	}

	public ArticleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ArticleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * The only constructor that sets the article and builds the row at once; the XML constructors
	 * wait for onFinishInflate instead.
	 */
	public ArticleItemView(Context context, ArticleDetail marticle) {
		super(context);
		this.mContext = context;
		this.mArticleDetail = marticle;
		initView();

	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		mExamORM = ExamORM.getInstance(mContext);
		// Clears earlier children so a second call to initView replaces the row rather than
		// stacking a second copy.
		removeAllViews();
		final View mView = LayoutInflater.from(mContext).inflate(
				R.layout.video_list_item2, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(mView);
		mTitle = (TextView) mView.findViewById(R.id.title);
		mUpdatetime = (TextView) mView.findViewById(R.id.updatetime);
		mTeacher =  (TextView) mView.findViewById(R.id.teacher);
		mDuration =  (TextView) mView.findViewById(R.id.duration);
		mPlay = (ImageView) mView.findViewById(R.id.kejian_right_arrow);
		mDownloadText = (TextView)mView.findViewById(R.id.download_text);
		mContainer = (RelativeLayout) mView.findViewById(R.id.download_layout);
		setUI();

	}

	public ArticleDetail getArticleDetail() {
		return mArticleDetail;
	}

	/**
	 * Rebinds the row to another article, so a recycled view can show new data without being
	 * inflated again.
	 */
	public void setArticleDetail(ArticleDetail marticle) {
		this.mArticleDetail = marticle;
		setUI();
	}

	/**
	 * Does nothing while no article is set, which is the case after the XML constructors until
	 * setArticleDetail is called.
	 */
	private void setUI() {
		if (mArticleDetail != null) {
			if (mArticleDetail.IsDownMode) {
				mContainer.setBackgroundResource(R.drawable.list_selector);
				mContainer.setVisibility(View.VISIBLE);
				mContainer.setPadding(0, 0, (int)mContext.getResources().getDimension(R.dimen.default_padding), 0);
				mDownloadText.setVisibility(View.VISIBLE);
				// The task map is keyed by the video address, so a download queued from any row
				// with the same address shows up here.
				VideoDownloadTask task = DownloadService.videoDownloadTaskMap.get(mArticleDetail.getMy_vaddress());
				if (task != null) {
					// Status 1 shows the downloading label and 3 the downloaded label, and both
					// make the container unclickable; status 2 shows the pause label and keeps the
					// download listener.
					if (task.downloadStatus == 1) {
						mContainer.setClickable(false);
						mDownloadText.setText(R.string.downloading);
						mDownloadText.setCompoundDrawablesWithIntrinsicBounds(
								0,
								R.drawable.d_mange_downloading,
								0, 0);
					} else if (task.downloadStatus == 3) {
						mContainer.setClickable(false);
						mDownloadText.setText(R.string.downloaded);
						mDownloadText.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.download_finish,
									0, 0);
					} else if (task.downloadStatus == 2) {
						mContainer.setOnClickListener(downloadListener);
						mDownloadText.setText(R.string.pause);
						mDownloadText.setCompoundDrawablesWithIntrinsicBounds(
								0,
								R.drawable.download_image,
								0, 0);
					} else {
						// Any other status keeps whatever label and icon the row showed before and
						// only rebinds the listener.
						mContainer.setOnClickListener(downloadListener);
					}

				} else {
					mDownloadText.setText(R.string.download);
					mDownloadText.setCompoundDrawablesWithIntrinsicBounds(
							0,
							R.drawable.download_image,
							0, 0);
					// setOnClickListener also makes the container clickable again after a row was
					// earlier set unclickable.
					mContainer.setOnClickListener(downloadListener);
				}
				mDownloadText.setVisibility(View.VISIBLE);
				mPlay.setVisibility(View.GONE);
				mPlay.setClickable(false);
			}else {
				// In play mode the whole container, not only the arrow, starts playback.
				mContainer.setOnClickListener(playClickListener);
				mDownloadText.setVisibility(View.GONE);
				mPlay.setVisibility(View.VISIBLE);
				mPlay.setClickable(true);

			}
			mTitle.setText(mArticleDetail.getTitle());
			mUpdatetime.setText(mArticleDetail.getUpdateTime());
			mTeacher.setText("主讲："+mArticleDetail.getMy_vteacher());
			// The raw length from getMY_timelength is turned into display text by Utils.timeUtil.
			mDuration.setText(Utils.timeUtil(mArticleDetail.getMY_timelength()));
			
		}
	}

	private OnClickListener downloadListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Most fields of the download item are zeros or empty strings; only the category
			// label, article id, title, address, length, permission flag and teacher come from the
			// article.
			DownloadChildItem downloadchilditem = new DownloadChildItem(0, "", 0,
					mContext.getString(R.string.article),
					mArticleDetail.getArticleId(),
					mArticleDetail.getMy_vtitle(), 0.0, 0,
					mArticleDetail.getMy_vaddress(),mArticleDetail.getMY_timelength(),
					mArticleDetail.getIsAllow(),
					mArticleDetail.getMy_vteacher(),"");
			// The network checks run only when Utils.checkPreloadInfo returns true for this video
			// id; otherwise the download goes straight to Utils.downLoad.
			if(Utils.checkPreloadInfo(downloadchilditem.vid, mContext)){
				int type = Utils.getNetWork(mContext);
				if (type == -1) {
					Toast.makeText(mContext, "没有网络连接", Toast.LENGTH_SHORT).show();
					return;
				} else {
					SharedPreferences sp = mContext.getSharedPreferences(
						"settings", Context.MODE_PRIVATE);
					// The "nowifi" setting defaults to true, so a network type of 1 blocks the
					// download unless the user has turned the setting off.
					boolean spnowifi = sp.getBoolean("nowifi", true);
					if (type == 1 && spnowifi) {
						Toast.makeText(mContext,
							"当前不是WIFI网络，不能下载，可在设置中更改",
							Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			boolean b = Utils.downLoad(mContext,
					downloadchilditem,
					R.string.article);
			// The label changes only after Utils.downLoad reports success; on failure the row
			// stays as it was.
			if (b) {
				mDownloadText.setText(R.string.downloading);
				mDownloadText.setCompoundDrawablesWithIntrinsicBounds(
						0,
						R.drawable.d_mange_downloading,
						0, 0);
				Toast.makeText(mContext,
						R.string.add_cache_succeed, Toast.LENGTH_SHORT)
						.show();
			}
		}

	};

	/**
	 * Used by the non-WIFI dialog to stream anyway after the user agrees.
	 */
	private DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			IntentUtil.startPlayerActivity(
					mContext,mArticleDetail.getMy_vaddress()
					, "PLAYER_USER_ID_PLACEHOLDER");
		}
	};

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};
	private DialogInterface.OnClickListener setWlanListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Newer SDK levels open the general settings screen, and level 10 and below open the
			// wireless settings screen.
			if (Build.VERSION.SDK_INT > 10) {
				mContext.startActivity(new Intent(
						android.provider.Settings.ACTION_SETTINGS));
			} else {
				mContext.startActivity(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		}

	};

	private OnClickListener playClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			detectNetWork();
		}
	};
	private void detectNetWork() {
		// A finished download (status 3) plays from local storage through PlayerActivity, with no
		// network check at all.
		VideoDownloadTask task = DownloadService.videoDownloadTaskMap.get(mArticleDetail.getMy_vaddress());
		if (task != null&&task.downloadStatus==3) {
			Intent intent = new Intent(mContext, PlayerActivity.class);
			intent.putExtra("local", Utils.getLocalUrl(task.vid,
					mContext));
			intent.putExtra("vid", task.vid);
			mContext.startActivity(intent);
			return;
		}
		// Without a connection, the user gets a dialog offering the settings screen or cancel.
		if (!Utils.isNetConnected(mContext)) {
			DialogUtil.showNetErrorDialog(mContext, setWlanListener,
					cancelListener);
			return;
		}
		// On any network type other than WIFI, the user must confirm through continueListener
		// before streaming.
		if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(mContext))) {
			DialogUtil.showWlanDialog(mContext, continueListener,
					setWlanListener);
			return;
		}
		IntentUtil.startPlayerActivity(
				mContext,mArticleDetail.getMy_vaddress()
				, "PLAYER_USER_ID_PLACEHOLDER");
	}

}
