/*
 * Lets a user send a text note from a screen with a single input box and a submit button. The
 * button is enabled only while the trimmed text is non-empty, and a TextWatcher keeps userContent
 * in step with the box. On submit, a pool thread builds the request, URL-encodes it, encrypts it
 * with TripleDES and downloads the reply. The thread reports back only by sending a message code
 * to handler, which shows a toast, closes the progress dialog and closes the screen on success.
 */
package com.solvito.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.json.FeedbackParser;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

@SuppressLint("HandlerLeak")
public class FeedBackActivity extends Activity {

	private final static String TAG = FeedBackActivity.class.getSimpleName();
	private ImageView backBtn;
	private Button sendBackBtn;
	private EditText content;
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes sent from the worker thread to handler.
	 */
	private static final int FEEDBACK_SUCCESS=1;
	private static final int RETURN_DATA_ISNULL=2;
	private static final int CONNECT_ERROR=3;
	private String userName, userContent;
	/**
	 * Cleared after the first offline toast, so later taps while offline show nothing.
	 */
	private boolean connectSwitch = true;

	public final String NAME_SAVE_USER_INFO = "userInfo";
	public final String NAME_SAVE_USER_NAME = "UserName";

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		userName = Utils.getAccountName();
		findViews();
		// Created on the main thread in onCreate, so handleMessage runs on the UI thread even when
		// sendMsg is called from the worker.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FEEDBACK_SUCCESS:
					cancelProgressDialog();
					Toast.makeText(FeedBackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
					FeedBackActivity.this.finish();
					break;
				case RETURN_DATA_ISNULL:
					cancelProgressDialog();
					Toast.makeText(FeedBackActivity.this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
					break;
				case CONNECT_ERROR:
					cancelProgressDialog();

					/** 提示用户联网中遇到错误 */
					if (!Utils.isNetConnected(FeedBackActivity.this)) {
						Toast.makeText(FeedBackActivity.this, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(FeedBackActivity.this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}

		};
		backBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}

				});

		sendBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (!Utils.isNetConnected(FeedBackActivity.this)) {
					if (connectSwitch) {
						Toast.makeText(getApplicationContext(), "没有网络，请稍后重试", Toast.LENGTH_SHORT).show();
						connectSwitch = false;
					}
				} else if (TextUtils.isEmpty(userContent)) {
					Toast.makeText(getApplicationContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
				} else {
					showProcessDialog();
					ThreadPoolWrap.getThreadPool().executeTask(runnable);
				}
			}
		});
	}

	/**
	 * 描述：控件初始化*/
	private void findViews() {

		backBtn = (ImageView) findViewById(R.id.feedback_back);
		sendBackBtn = (Button) findViewById(R.id.btnSubmit);
		content = (EditText) findViewById(R.id.txtContent);
		content.addTextChangedListener(mTextWatcher);
		// Reads any text already in the box so the button starts in the matching state before the
		// first edit.
		userContent = content.getText().toString().trim();
		if (TextUtils.isEmpty(userContent)) {
			content.setHint(getString(R.string.feedback_hint));
			sendBackBtn.setSelected(false);
			sendBackBtn.setClickable(false);
			sendBackBtn.setEnabled(false);
			sendBackBtn.setBackgroundResource(R.drawable.reset_bg);
		} else {
			sendBackBtn.setSelected(true);
			sendBackBtn.setClickable(true);
			sendBackBtn.setEnabled(true);
			sendBackBtn.setBackgroundResource(R.drawable.feed_back_btn_bg);
		}

	}

	private void sendMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	private void showProcessDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.feedback_ing));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * Exceptions are swallowed, for example when no dialog is showing and mProgressDialog is null.
	 */
	private void cancelProgressDialog() {
		try {
			mProgressDialog.cancel();
			mProgressDialog = null;
		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 描述：提交反馈*/
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			try {
				// Builds the query from a fixed action, the account name, "android-" plus
				// Utils.getApkInfo(1), and the trimmed content. The whole string, including the
				// '&' and '=' separators, is then URL-encoded as one value before encryption.
				StringBuilder URLparam = new StringBuilder("Action=Feedback&");
				URLparam.append("LiuyanType" + "=" + "exam8App" + "&");
				URLparam.append("UserName" + "=" + userName + "&");
				URLparam.append("ItemType" + "=" + "android-" + Utils.getApkInfo(1) + "&");
				URLparam.append("Content" + "=" + userContent.trim());
				String params = URLEncoder.encode(URLparam.toString(), "utf-8");
				
				params=TripleDES.keyEncrypt(params);

				// The encrypted text fills the single %s slot in the url_feedback string resource.
				String url = String.format(getString(R.string.url_feedback), params);

				HttpDownload download = new HttpDownload(url);
				int returncode = FeedbackParser.parse(download.getContent());

				// A parse result of 0 means failure; any other value is taken as success.
				if (returncode == 0) {
					sendMsg(RETURN_DATA_ISNULL);
				} else {
					sendMsg(FEEDBACK_SUCCESS);
				}
			} catch (MalformedURLException e) {
				sendMsg(CONNECT_ERROR);

			} catch (IOException e) {
				e.printStackTrace();
				sendMsg(CONNECT_ERROR);
			} catch (HttpDownloadException e) {
				e.printStackTrace();
				sendMsg(CONNECT_ERROR);
			}

		}
	};


	/**
	 * 描述：输入框输入内容改变时catch 事件*/
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit and keeps the button's enabled look and state in step with
			// whether the text is empty.
			userContent = content.getText().toString().trim();
			if (TextUtils.isEmpty(userContent)) {
				sendBackBtn.setClickable(false);
				sendBackBtn.setSelected(false);
				sendBackBtn.setEnabled(false);
				sendBackBtn.setBackgroundResource(R.drawable.reset_bg);
			} else {
				sendBackBtn.setSelected(true);
				sendBackBtn.setClickable(true);
				sendBackBtn.setEnabled(true);
				sendBackBtn.setBackgroundResource(R.drawable.feed_back_btn_bg);
			}
		}
	};

}
