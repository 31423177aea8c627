/*
 * Runs the login screen: it reads a user name and password, checks that both are non-empty, then
 * on a background task requests a signed login URL, parses the reply into an Account and stores it
 * through ExamORM. The background task never touches the UI; it posts one of four result codes to
 * MainHandler, which closes the progress dialog and either finishes the screen or shows a toast.
 * The static fields strName, strPassword and mAccout carry the last attempt's values beyond this
 * instance and are read by loginSucceed. In onCreate the views are found first, then listeners are
 * attached, then either the one-time network prompt or the saved-account prefill runs.
 */
package com.solvito.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.FrontiaUser;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.baidu.frontia.api.FrontiaAuthorizationListener.AuthorizationListener;
import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.http.HttpDownload;
import com.solvito.http.HttpDownloadException;
import com.solvito.json.LoginParser;
import com.solvito.model.Account;
import com.solvito.util.DialogUtil;
import com.solvito.util.ExamHelper;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

public class LoginActivity extends BaseActivity implements OnClickListener {
	/**
	 * Result codes posted by the remoteValidate task and switched on in MainHandler; codes 2 and 4
	 * end with the same toast.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int RETURN_DATA_ISNULL = 2;
	private static final int CONNECT_ERROR = 3;
	private static final int RETURN_DATA_ISNULLTOO = 4;

	private static final String TAG = LoginActivity.class.getSimpleName();
	
	/**
	 * Static, so the last entered name and password outlive this activity; login() overwrites both
	 * on every attempt.
	 */
	public static String strName = "";// 用户名
	public static String strPassword = "";// 密码

	public static final String NAME_SAVE_USER_INFO = "userInfo";
	public static final String NAME_SAVE_USER_NAME = "UserName";
	public static final String NAME_SAVE_USER_PASSWORD = "UserPassword";

	/**
	 * Anchor template: the first argument is the href and the second the link text, so the
	 * register label renders as a link.
	 */
	private static final String HTML_FORMAT = "<a href='%1$s'>%2$s</a>";

	private TextView registerBtn;
	private EditText username;
	private EditText password;
	private Button loginBtn;
	private ImageView login_cancel;
	private InputMethodManager mInputMethodManager;
	/**
	 * Replaced from the background thread with the parse result, which may be null; loginSucceed
	 * later publishes it through Utils.
	 */
	public static Account mAccout = new Account();
	/**
	 * Kept as a field so onPause can dismiss the network prompt if it is still showing.
	 */
	private Dialog dialog=null;
	private ImageView mRemove;
	private FrontiaAuthorization mAuthorization;//百度帐号

	
	@Override
	protected void onCreateHandler() {
		// remoteValidate posts every result to mHandler, so this handler must exist before a login
		// can start.
		mHandler = new MainHandler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mInputMethodManager = (InputMethodManager) this.getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
		inintViews();
		checkUpdateInfo();
		setListener();
		// A null dialog means no network prompt is due. Only then is the saved account prefilled,
		// so a shown prompt leaves the fields as the layout defines them.
		dialog=getNetworkDialog();
		if(dialog !=null){
			dialog.show();
		}else{loadLoginInfo();}

	}
	// 初始化控件
	private void inintViews() {
		mRemove=(ImageView)findViewById(R.id.remove);
		mRemove.setVisibility(View.GONE);
		login_cancel=(ImageView)findViewById(R.id.login_cancel);
		loginBtn=(Button)findViewById(R.id.loginBtn);
		registerBtn = (TextView) findViewById(R.id.register_text);
		registerBtn.setText(Html.fromHtml(String.format(HTML_FORMAT, "", getString(R.string.register_tip_msg))));
		username = (EditText) findViewById(R.id.username);
		username.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					public void afterTextChanged(Editable s) {
						// Checks the trimmed text, so a name made only of spaces also hides the
						// clear button.
						if (TextUtils.isEmpty(username.getText().toString().trim())) {
							mRemove.setVisibility(View.GONE);
						} else {
							mRemove.setVisibility(View.VISIBLE);
						} 

					}
				});
		password = (EditText) findViewById(R.id.password);
	}
	//设置监听
	private void setListener(){
		 password.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only ACTION_DOWN counts, so one Enter press starts one login instead of two
					// (down and up). Returning false lets the key event continue to default
					// handling.
					if (keyCode == KeyEvent.KEYCODE_ENTER
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						
						mInputMethodManager.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						
						loginListener.onClick(loginBtn);
					}
					
					return false;
				}
			});
			loginBtn.setOnClickListener(loginListener);

			registerBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
					// Request code 100 is matched in onActivityResult to close this screen after a
					// successful registration.
					startActivityForResult(intent, 100);
				}
			});
			login_cancel.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					ExamHelper.refreshTabUI();
					finishLoginActivity();
				}
			});
			
			mRemove.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					username.setText("");
				}
			});
	}
	
	
	private void finishLoginActivity(){
		this.finish();
	}
	
	private OnClickListener loginListener = new OnClickListener() {
		public void onClick(View v) {
			login();
		}
	};
	

	@SuppressWarnings("unused")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored; for request 100, a true "result_key" extra closes the
		// login screen as well.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 100:
			boolean isSucess = data.getBooleanExtra("result_key", false);
			if (isSucess)
				finishLoginActivity();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

//成功登录
	private void loginSucceed() {
		// Called only from MainHandler on LOGIN_SUCCESS, so it runs after the background task has
		// stored mAccout and strName.
		Utils.setAccount(mAccout);
		Utils.setAccountName(strName);
		Utils.setLogout(this, false);
		ExamHelper.refreshLogoutUI();
	}
	
	private void login() {
		// Both values are trimmed before validation, so "  bob " is sent as "bob".
		strName = username.getText().toString().trim();
		strPassword = password.getText().toString().trim();
		validate(strName, strPassword);
	}
	
	/**
	 * 登陆验证
	 *
	 * @param userName
	 * @param password
	 */
	public boolean validate(String userName, String password) {
		// A true return only means the remote request was started; the login outcome arrives later
		// through MainHandler.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			
			Toast.makeText(this, R.string.notice_input_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		remoteValidate(userName, password);
		
		return true;
	}
		
	
	private void remoteValidate(final String userName, final String password) {
		// Every MainHandler case cancels this progress dialog, so each path out of the task must
		// post a message.
		showProcessDialog(this);
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The path joins five segments: the URL-encoded name, an MD5 of the password,
					// "Login", "_android" and an MD5 signature over "Login" plus the url_content
					// string. For example, the name "a b" becomes "a+b" through URLEncoder.
					String url = String.format(getString(R.string.url_login), 
							 URLEncoder.encode(userName, "UTF-8") + "/" + // 用户名
									                        Utils.md5EncryptStr(password, false) + "/" + // 校验码
								                            "Login" + "/" + // 参数
								                            "_android" + "/" + Utils.md5EncryptStr("Login" + getString(R.string.url_content), true)); // 签名
					HttpDownload downloader = new HttpDownload(url);
					
					// The parser receives the plain password as well as the response body.
					mAccout = LoginParser.parse(downloader.getContent(), password);

					if (mAccout == null) {
						mHandler.obtainMessage(RETURN_DATA_ISNULL).sendToTarget();
					} else {
						mAccout.userName = userName.trim();
						mAccout.password = TripleDES.keyEncrypt(password.trim());
						ExamORM.getInstance(getApplicationContext()).insertOrUpdateAccount(mAccout, System.currentTimeMillis(), 1);
						
						// 登陆成功
						if(mAccout.userId != -1)						
						{
							mHandler.obtainMessage(LOGIN_SUCCESS).sendToTarget();
							
						}
						else
						{						    //用户名或者密码不正确
						    Message msg = mHandler.obtainMessage(RETURN_DATA_ISNULLTOO);
						    msg.obj = mAccout.userName;
						    msg.sendToTarget();
						    }
						
					}
				} catch (MalformedURLException e) {
					                                // All three failure types collapse into
					                                // CONNECT_ERROR; MainHandler then picks the network
					                                // or server message by checking connectivity.
					                                mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				} catch (IOException e) {
					                      mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
				} catch (HttpDownloadException e) {
					                                 mHandler.obtainMessage(CONNECT_ERROR).sendToTarget(); 
				}
			}
		});
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the published account name and account before the tab UI refreshes, so backing
		// out leaves no one logged in.
		Utils.setAccountName(null);
		Utils.setAccount(null);
		ExamHelper.refreshTabUI();
		finishLoginActivity();
	}

	/**
	 * Built with the no-argument Handler constructor, it runs messages on the looper of the thread
	 * that created it; the Toast and dialog calls here need that to be the main thread.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				cancelProgressDialog();
				loginSucceed();
				finishLoginActivity();
				break;
			case RETURN_DATA_ISNULL:
				cancelProgressDialog();
				Toast.makeText(LoginActivity.this, R.string.notice_login_error, Toast.LENGTH_SHORT).show();
				break;
			case RETURN_DATA_ISNULLTOO:
				cancelProgressDialog();
				Toast.makeText(LoginActivity.this, R.string.notice_login_error, Toast.LENGTH_SHORT).show();
				break;	
			case CONNECT_ERROR:
				cancelProgressDialog();					
				if (!Utils.isNetConnected(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this, R.string.notice_network_error, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, R.string.notice_connect_server_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
   /**
    * Prefills only when a saved account exists, no account name is currently set and the logout
    * flag is true. The cursor is placed after the name; the password is always cleared.
    */
   public void loadLoginInfo() {
		//取上一次的账号并填写
        Account account = Utils.getAccount();

        if ((account != null) && TextUtils.isEmpty(Utils.getAccountName()) && Utils.getLogout(this)) {
	        username.setText(account.userName); 
	        if(!TextUtils.isEmpty(account.userName))
	        {
	            username.setSelection(account.userName.length());
	        }
        }
        else {
	        username.setText("");
        }
        password.setText("");
        
    }
   
	/**
	 * Shows at most one prompt while the stored counter is 0, then raises it so later launches
	 * skip the prompt. With no connection the network-error dialog is built; with a connection
	 * whose type is not "WIFI" (case-insensitive) the 3G/2G dialog is built. Example: counter 0 on
	 * mobile data gives counter 1 and the 3G/2G dialog; the next launch sees 1 and returns null.
	 */
	private Dialog getNetworkDialog() {
		Dialog dialog = null;
		int netTypeTimes = Utils.getNetTypeTimes();
		if (!Utils.isNetConnected(this) && netTypeTimes == 0) {
			netTypeTimes++;
			Utils.setNetTypeTimes(netTypeTimes);
			dialog = DialogUtil.buildNetworkErrorDialog(this);
		} else if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(this)) && netTypeTimes == 0) {
			netTypeTimes++;
			Utils.setNetTypeTimes(netTypeTimes);
			dialog = DialogUtil.build3G_2GDialog(this);
		} 
		return dialog;
	}
	private void checkUpdateInfo(){
		// Raises the stored update counter from 0 to 1 the first time this screen opens with a
		// connection; other values stay unchanged.
		int i=Utils.getUpdateTime();
		if(Utils.isNetConnected(this) && i==0){
			i++;
			Utils.setUpdateTime(i);
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// Dismissing here keeps the prompt from staying attached to a window that is going away.
		if(dialog !=null && dialog.isShowing()){
			dialog.dismiss();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Chooses which MediaType startLogin passes to the authorization call.
	 */
	enum LoginType {
		Baidu, Sina, QQ, Renren
	};

	/**
	 * In each of the four branches a success calls sendSuccessMsg with a lower-case source tag, a
	 * failure calls sendFailMsg and a cancel does nothing.
	 */
	private void startLogin(LoginType type) {
		switch (type) {
		case Renren:
			mAuthorization.authorize(LoginActivity.this,
					MediaType.RENREN.toString(),
					new AuthorizationListener() {

						@Override
						public void onSuccess(FrontiaUser result) {
							String userInfo = "social id: " + result.getId()
									+ "\ntoken: " + result.getAccessToken()
									+ "\nexpired: " + result.getExpiresIn();
							sendSuccessMsg(result, "renren");
							
						}

						@Override
						public void onFailure(int errorCode, String errorMessage) {
							sendFailMsg();
						}

						@Override
						public void onCancel() {
						}
					});
			break;
		case Sina:
			mAuthorization.authorize(LoginActivity.this,
					MediaType.SINAWEIBO.toString(),
					new AuthorizationListener() {

						@Override
						public void onSuccess(FrontiaUser result) {
							
							String userInfo = "social id: " + result.getId()
									+ "\ntoken: " + result.getAccessToken()
									+ "\nexpired: " + result.getExpiresIn();
							
							sendSuccessMsg(result, "sina");
							
						}
						
						@Override
						public void onFailure(int errorCode, String errorMessage) {
							
							sendFailMsg();
						}
						
						@Override
						public void onCancel() {
							
						}
					});
			break;
		case QQ:
			mAuthorization.authorize(LoginActivity.this,
					MediaType.QZONE.toString(),
					new AuthorizationListener() {

						@Override
						public void onSuccess(FrontiaUser result) {
							
							String userInfo = "social id: " + result.getId()
									+ "\ntoken: " + result.getAccessToken()
									+ "\nexpired: " + result.getExpiresIn();
							sendSuccessMsg(result, "qq");
							
						}
						
						@Override
						public void onFailure(int errorCode, String errorMessage) {
							sendFailMsg();
						}
						
						@Override
						public void onCancel() {
							
						}
					});
			break;
		case Baidu:
			mAuthorization.authorize(LoginActivity.this,
					MediaType.BAIDU.toString(),
					new AuthorizationListener() {

						@Override
						public void onSuccess(FrontiaUser result) {
							
							String userInfo = "social id: " + result.getId()
									+ "\ntoken: " + result.getAccessToken()
									+ "\nexpired: " + result.getExpiresIn();
							sendSuccessMsg(result, "baidu");
							Log.d("Exam8", "BaiduLoginSuccess:" + "social id: " + result.getId());
						}
						
						@Override
						public void onFailure(int errorCode, String errorMessage) {

							sendFailMsg();
						}
						
						@Override
						public void onCancel() {
						}
					});
			break;
		default:
			break;
		}

	}
	public void sendSuccessMsg(FrontiaUser result,String str){
		//用户百度帐号信息
		try{
			String userName=result.getMediaUserId();
			String name=result.getName();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Posts CONNECT_ERROR, so an authorization failure shows the same network or server toast as a
	 * failed password login. The second message has what 0, which matches no case in MainHandler.
	 */
	public void sendFailMsg(){
		Message msg = new Message();
		mHandler.obtainMessage(CONNECT_ERROR).sendToTarget();
		mHandler.sendMessage(msg); 
	}
	
}
