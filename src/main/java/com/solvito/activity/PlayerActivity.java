/*
 * Plays a video full-screen in landscape and resumes at the position stored for it, either from a
 * local file path or through CCVideoView by uid and vid. onCreate reads the intent extras, loads
 * the saved position from ExamORM and installs the player listeners. onResume sets the source,
 * starts playback and seeks. The back key saves the position to the database, and completion
 * deletes it. When both banjiID and kejianID are present, isLearned queues the current recordId
 * and runs loadData on the thread pool, both when the player is prepared and in onStop. loadData
 * sends that id to the server, then adopts and stores the id the server returns.
 */
package com.solvito.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.downloadsdk.CCVideoView;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.json.PlayerParser;
import com.solvito.model.Account;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PlayerActivity extends Activity {

	private CCVideoView player = null;
	private String vid = "";
	/**
	 * Playback position as reported by player.getCurrentPosition; it is loaded from the database
	 * in onCreate and used by every seekTo in onResume.
	 */
	private int position = 0;
	private String uid;
	private LinearLayout playerLoadingLayout;
	private LinearLayout playerErrorLayout;
	private LinearLayout linearLayBgVideo;
	private LinearLayout linearLayExit;

	private static final String TAG = PlayerActivity.class.getSimpleName();
	private Account account;

	private String banjiID;
	private String kejianID;

	public final String NAME_SAVE_USER_INFO = "userInfo";
	public final String NAME_SAVE_USER_NAME = "UserName";
	private ExamORM mExamORM;
	/**
	 * Local file path from the "local" extra; when it is non-empty, onResume plays from this
	 * file's descriptor instead of streaming by uid and vid.
	 */
	private String url = null;
	/**
	 * Server record id for this video. It starts from the database, is replaced by ids that
	 * loadData returns, and is reset to 0 in onStop; every access is synchronized on this
	 * activity.
	 */
	private int recordId = 0;
	/**
	 * Each isLearned call adds one id and submits one loadData, so each run polls the id captured
	 * by one call, in FIFO order.
	 */
	private final ConcurrentLinkedQueue<Integer> pendingRecordIds = new ConcurrentLinkedQueue<Integer>();
	/**
	 * Held open so its descriptor stays valid while the player reads it; it is closed before any
	 * reopen and in onDestroy.
	 */
	private FileInputStream fileInputStream;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.play_activity);
		mExamORM = ExamORM.getInstance(this);
		account = mExamORM.queryLastUser();
		linearLayBgVideo = (LinearLayout) findViewById(R.id.linearLayBgVideo);
		linearLayExit = (LinearLayout) findViewById(R.id.linearLayExit);
		playerLoadingLayout = (LinearLayout) findViewById(R.id.playerLoadingLayout);
		playerErrorLayout = (LinearLayout) findViewById(R.id.playerErrorLayout);

		player = (CCVideoView) findViewById(R.id.videoplayer);
		player.setMediaController(new MediaController(this));
		player.requestFocus();

		// Must run before getVideoPositionByVid, since it sets vid.
		initIntentParameters(getIntent());
		position = mExamORM.getVideoPositionByVid(vid);

		player.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				linearLayBgVideo.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(banjiID)
						&& !TextUtils.isEmpty(kejianID)) {
					isLearned();
				}
			}
		});
		player.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				playerLoadingLayout.setVisibility(View.GONE);
				playerErrorLayout.setVisibility(View.VISIBLE);
				// Returning true reports the error as handled; under MediaPlayer's contract this
				// stops the completion listener from firing, which would otherwise delete the
				// saved position and finish.
				return true;
			}
		});
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// A fully watched video drops its saved position instead of keeping the end point.
				mExamORM.deleteVideoPositionByVid(vid);
				finish();
			}
		});

	}

	private void initIntentParameters(Intent intent) {
		// The launching intent must carry extras holding uid and vid.
		Bundle bundle = intent.getExtras();
		uid = bundle.getString("uid");
		vid = bundle.getString("vid");
		// hasExtra checks getIntent(), which is the same intent onCreate passes in as the
		// parameter.
		if (getIntent().hasExtra("banjiId")) {
			banjiID = bundle.getString("banjiId");
		}
		if (getIntent().hasExtra("kejianID")) {
			kejianID = bundle.getString("kejianID");
		}
		if (getIntent().hasExtra("local")) {
			url = bundle.getString("local");
		}
		recordId = mExamORM.queryVideoRecordId(vid);
	}

	private void isLearned() 
	{
		// Uses the same monitor as loadData and onStop, so the queued id is the value current at
		// the moment of the call.
		synchronized (this) {
			pendingRecordIds.add(recordId);
		}
		ThreadPoolWrap.getThreadPool().executeTask(loadData);
	}

	private void closeVideoStream() {
		if (fileInputStream != null) {
			try {
				fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileInputStream = null;
		}
	}

	private Runnable loadData = new Runnable() {
		@Override
		public void run() {
			try {
				int sentRecordId = pendingRecordIds.poll();
				if (account != null) {
					String Md5 = Utils.buildSecureCode("GetChildClass");
					String url = getKejianPlayedRecordURL(Md5,
							account.userName, banjiID, kejianID, sentRecordId);
					HttpDownload downloader = new HttpDownload(url);
					int newRecordId = PlayerParser.parse(downloader.getContent());
					synchronized (PlayerActivity.this) {
						// The new id is adopted only if recordId has not changed since sending.
						// For example, if 7 is sent, onStop then resets recordId to 0, and the
						// reply is 9, recordId stays 0 while the database still receives 9.
						if (recordId == sentRecordId) {
							recordId = newRecordId;
						}
					}
					mExamORM.updateVideoPositonRecordId(vid, newRecordId);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpDownloadException e) {
				e.printStackTrace();
			}
		}

		private String getKejianPlayedRecordURL(String md5, String userName,
				String banjiID, String kejianID, int recordID) {
			// The template is filled with user name, class id, courseware id and record id, and
			// the secure code is appended after it.
			String url = new StringBuilder().append(
					String.format(
							getString(R.string.url_netshcool_my_class_kejian_played_record),
							userName, banjiID, kejianID, recordID)).append(md5)
					.toString();
			return url;
		}
	};

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			linearLayExit.setVisibility(View.VISIBLE);
			// The position is read and saved to the database before finish, so the next launch
			// resumes from here.
			position = player.getCurrentPosition();
			mExamORM.insertOrUpdateVideoPosition(vid, position);
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		player.pause();
		// Only kept in memory; onResume seeks back to it if the activity returns.
		position = player.getCurrentPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (!TextUtils.isEmpty(url)) {
			File file = new File(url);
			try {
				// A repeated onResume closes the earlier stream before opening the file again.
				closeVideoStream();
				fileInputStream = new FileInputStream(file);
				player.setVideoSource(fileInputStream.getFD(), file.length());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				playerLoadingLayout.setVisibility(View.GONE);
				playerErrorLayout.setVisibility(View.VISIBLE);
				// On a missing file, the error layout is shown and playback is not started.
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.start();
			// The seek comes after start, so a restored position applies once the source is set.
			player.seekTo(position);
		} else {
			try {
				player.setVideoCCURI(uid, vid);
				player.start();
				player.seekTo(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reports once more on leaving; the reset that follows means a reply to this report, or to
		// any report still pending, cannot overwrite recordId.
		if (!TextUtils.isEmpty(banjiID) && !TextUtils.isEmpty(kejianID)) {
			isLearned();
		}
		synchronized (this) {
			recordId = 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeVideoStream();
	}
}
