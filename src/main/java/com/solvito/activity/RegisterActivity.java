/*
 * Collects a username, a password entered twice and an email, checks them locally, then registers
 * the account with a server on a background thread and signs the user in on success. Both the
 * register button and Enter in the email field call validate, which shows a toast for the first
 * failing rule or calls remoteValidate. remoteValidate shows a spinner and sends a hashed,
 * URL-encoded, TripleDES-encrypted query. It then parses the reply into an Account, saves that
 * account through ExamORM, and posts a result code to handler. The handler runs on the main
 * thread: it dismisses the dialog, then either records the login and returns RESULT_OK with
 * result_key true, or shows an error toast.
 */
package com.solvito.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.http.ThreadPoolWrap;
import com.solvito.json.RegisterParser;
import com.solvito.model.Account;
import com.solvito.util.ExamHelper;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

/**
 * Covers the one-argument URLEncoder.encode used in remoteValidate, which relies on the platform
 * default charset.
 */
@SuppressWarnings("deprecation")
public class RegisterActivity extends Activity
{
	private EditText username;
	private EditText email;
	private EditText password;
	private EditText password_confirm;

	ImageView back;
	private Button resetBtn;
	private Button registerBtn;
	private ProgressDialog mProgressDialog;

	/**
	 * Trimmed input from the last submit; the handler reads strName on success and the worker
	 * thread reads strPassword.
	 */
	private String strName;
	private String strPassword;
	private String strPasswordConfirm;
	private String strEmail;
	
	private Handler handler;
	/**
	 * Written by the worker thread before it posts LOGIN_SUCCESS, then read by the handler when
	 * that message arrives.
	 */
	private Account account;
	
	public static final String NAME_SAVE_USER_INFO = "userInfo";
	public static final String NAME_SAVE_USER_NAME = "UserName";
	public static final String NAME_SAVE_USER_PASSWORD = "UserPassword";

	/**
	 * Values of msg.what sent by sendMsg; each one is handled in handleMessage.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int REGISTER_INFO_ERROR = 2;
	private static final int CONNECT_ERROR = 3;

	private static final String TAG = RegisterActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		
		back=(ImageView)findViewById(R.id.register_back);
		registerBtn = (Button) findViewById(R.id.register_register);
		resetBtn = (Button) findViewById(R.id.register_reset);
		username = (EditText) findViewById(R.id.register_username);
		password = (EditText) findViewById(R.id.register_password);
		password_confirm = (EditText) findViewById(R.id.register_password_confirm);
		email = (EditText) findViewById(R.id.register_email);
		
		// Created in onCreate on the main thread, so handleMessage runs there and may update views
		// and finish the activity.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what) {
				case LOGIN_SUCCESS:
					cancelProgressDialog();
					Toast.makeText(RegisterActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
					// 登录成功，设置为非离线状态
					Utils.setLogout(RegisterActivity.this, false);
					// 默认登录用户名
					Utils.setAccountName(strName);
					// 设置当前用户基本信息
					Utils.setAccount(account);
					// 更新"退出登录"按钮可用
					ExamHelper.refreshLogoutUI();
					// 注册成功，返回结果
					Intent intent = new Intent();
					// 返回注册成功标志
					intent.putExtra("result_key", true);
					// A caller that started this screen for a result gets RESULT_OK with
					// result_key set to true.
					RegisterActivity.this.setResult(RESULT_OK, intent);
					RegisterActivity.this.finish();
					break;
				case REGISTER_INFO_ERROR:
					cancelProgressDialog();
					// Uses the error text RegisterParser kept from the last parse, falling back to
					// a fixed English message when it is empty.
					String error = RegisterParser.getError();
					if (TextUtils.isEmpty(error)) {
						error = "server exception, register error";
					}
					Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
					break;
				case CONNECT_ERROR:
					cancelProgressDialog();
					// Tells a missing network apart from a server that could not be reached.
					if (Utils.isNetConnected(RegisterActivity.this)) {
						Toast.makeText(RegisterActivity.this, R.string.notice_connect_server_error, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
		
		email.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one Enter press validates once instead of also
				// firing on key up; returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					strName = username.getText().toString().trim();
					strPassword = password.getText().toString().trim();
					strPasswordConfirm = password_confirm.getText().toString()
							.trim();
					strEmail = email.getText().toString().trim();

					// 验证合法性
					validate(strName, strPassword, strPasswordConfirm,
							strEmail);
					return true;
				}
				return false;
			}
		});
		
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		
		resetBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clears only the text fields; the stored str* values keep the last submitted
				// input.
				username.setText("");
				password.setText("");
				password_confirm.setText("");
				email.setText("");
			}
		});
		
		registerBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				strName = username.getText().toString().trim();
				strPassword = password.getText().toString().trim();
				strPasswordConfirm = password_confirm.getText().toString().trim();
				strEmail = email.getText().toString().trim();
				
				validate(strName,strPassword,strPasswordConfirm,strEmail);
			}
		});
	}
	
	/**
	 * 验证合法性
	 * @param strName
	 * @param strPassword
	 * @param strPasswordConfirm
	 * @param strEmail
	 */
	private void validate(String strName, String strPassword,
			String strPasswordConfirm, String strEmail) {
		
		// 非空验证
		if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strPassword)
				|| TextUtils.isEmpty(strPasswordConfirm)
				|| TextUtils.isEmpty(strEmail)) {
			
			// The rules are checked in order, and only the first failure is shown. Lengths count
			// the trimmed text and both bounds are inclusive: matching passwords with the name
			// "abc" (3 characters) fail the 4 to 20 username rule.
			Toast.makeText(RegisterActivity.this,
					R.string.register_input_empty, Toast.LENGTH_SHORT).show();
		} else if (!strPassword.equals(strPasswordConfirm)) {
			// 两次输入的密码是否一致
			Toast.makeText(RegisterActivity.this, R.string.confirm_password,
					Toast.LENGTH_SHORT).show();
		} else if (strName.length() < 4 || strName.length() > 20) {
			// 用户名验证
			Toast.makeText(RegisterActivity.this, R.string.username_length_error, Toast.LENGTH_SHORT).show();
		} else if (strPassword.length() < 6 || strPassword.length() > 30) {
			// 密码验证
			Toast.makeText(RegisterActivity.this, R.string.password_length_error, Toast.LENGTH_SHORT).show();
		} else if (!Utils.isEmail(strEmail.trim())) {
			Toast.makeText(RegisterActivity.this, R.string.email_error,Toast.LENGTH_SHORT).show();
		} else {
			// 验证通过，远程请求验证,注册
			remoteValidate(strName, strPassword, strEmail);
		}
	}

	/**
	 * 远程验证注册
	 * 
	 * @param username
	 * @param password
	 * @param email
	 */
	private void remoteValidate(final String username,final  String password,final String email) {
		
		// The dialog is shown before the work is queued and dismissed by the handler for every
		// result code. The user can cancel it, but the request still runs.
		showProcessDialog();
		Runnable runnable = new Runnable() 
		{
			public void run() 
			{
				try 
				{
					StringBuilder queryStringBuffer=new StringBuilder();
					// Fields are joined with '$' in a fixed order, with the password twice to
					// match the PwdConfirm field sent below; the hash is computed over exactly
					// this string.
					queryStringBuffer.append("YOUR_CONSUMER_ID").append("$")
									.append("Reg").append("$")
									.append(username.trim()).append("$")
									.append(password.trim()).append("$")
									.append(password.trim()).append("$")
									.append(email.trim());
					String md5str=Utils.md5EncryptStr(queryStringBuffer.toString(),true);
					
					queryStringBuffer=new StringBuilder();
					queryStringBuffer
							.append("Md5str=").append(md5str)
							.append("&Action=").append("Reg")
							.append("&UserName=").append(username.trim())
							.append("&PassWord=").append(password.trim())
							.append("&PwdConfirm=").append(password.trim())
							.append("&Email=").append(email.trim());
					
					// The whole query is URL-encoded, then encrypted, and the result is placed
					// into the url_regesit template.
					String postUrl =String.format(getString(R.string.url_regesit),TripleDES.keyEncrypt(URLEncoder.encode(queryStringBuffer.toString())));
					
					HttpDownload downloader = new HttpDownload(postUrl);
					// A null account means the server rejected the registration; RegisterParser
					// then holds the error text the handler shows.
					account = RegisterParser.parse(downloader.getContent(), password);
					if (account == null) {
						sendMsg(REGISTER_INFO_ERROR);
					} else {
						// Reads the strPassword field rather than the parameter; both hold the
						// same trimmed input, and the saved account keeps it encrypted.
						account.password = TripleDES.keyEncrypt(strPassword.trim());
						ExamORM examORM = ExamORM.getInstance(getApplicationContext());
						// 将账户信息保存到数据库
						examORM.insertOrUpdateAccount(account, System.currentTimeMillis(), 1);
						sendMsg(LOGIN_SUCCESS);
					}
				}catch (MalformedURLException e) {
					sendMsg(CONNECT_ERROR);
				} catch (IOException e) {
					sendMsg(CONNECT_ERROR);
				} catch (HttpDownloadException e) {
					sendMsg(CONNECT_ERROR);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(runnable);
	}
	
	/**
	 * 发送消息给Handler
	 * @param flag
	 */
	private void sendMsg(int flag)
	{
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	private void showProcessDialog()
	{
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.registering));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}
	
	private void cancelProgressDialog()
	{
		try 
		{
			// The null and isShowing checks make repeated calls, or calls after the user has
			// cancelled, do nothing; any exception from cancel is swallowed.
			if (mProgressDialog != null && mProgressDialog.isShowing()) 
			{
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		} catch (Exception ex) {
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
}
