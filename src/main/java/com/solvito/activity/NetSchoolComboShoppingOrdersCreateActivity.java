/*
 * Creates an order on the server from the data passed by the shopping list screen and shows the
 * returned sign-up form number. onCreate binds the views, then initData copies the IDs, Xuexitong
 * flag, phone and payment from the intent extras and starts GetOrderCreatedTask on a background
 * task. The task builds the URL with getOrderCreatedURL, parses the reply and posts SUCCESS or
 * FAILED to mHandler, which updates the views on the UI thread and records the outcome in mFlag
 * for the pay button.
 */
package com.solvito.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.http.HttpDownload;
import com.solvito.json.NetSchoolOrderCreatedParser;
import com.solvito.model.OrdersCreatedInfo;
import com.solvito.util.Utils;

import java.util.HashMap;

/*
 * 订单生成页面
 * 创建订单完成
 */

public class NetSchoolComboShoppingOrdersCreateActivity extends Activity implements View.OnClickListener{
	/**
	 * Written on the background thread before SUCCESS is posted and read only in the SUCCESS
	 * handler.
	 */
	private OrdersCreatedInfo mOrederCreatInfo;
	private TextView mTvOrdersCreated;
	private TextView mPaymentSure;
	private ImageView mBtnBack;
	private ProgressBar mProgressBar;
	private RelativeLayout mRelOreders;
	private Button mbtnGo;
	private String telphone;
	private TextView mTvCreateSuccess;
	private TextView mTvCreateFailed;
	private String mTaocanID;
	private String mBanjiID;
	private int mIsXuexitong;
	private String mUserName;
	private String mUserTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_school_comob_shopping_orders_create_activity);
		findViewById();
		initData();
	}
	
	private void findViewById(){
		mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
		mTvOrdersCreated = (TextView)findViewById(R.id.baoming_complement_orders_number);
		mPaymentSure = (TextView)findViewById(R.id.payment_sure);
		mBtnBack = (ImageView)findViewById(R.id.back);
		mBtnBack.setOnClickListener(this);
		mRelOreders = (RelativeLayout)findViewById(R.id.rel_orders);
		mbtnGo = (Button)findViewById(R.id.payment_ok);
		mbtnGo.setOnClickListener(this);
		mTvCreateSuccess = (TextView)findViewById(R.id.zhifu_complete_text);
		mTvCreateFailed = (TextView)findViewById(R.id.zhifu_failed_text);
	}

	private void initData(){
		Bundle bundle = getIntent().getExtras();
		mTaocanID = bundle.getString("TaocanID");
		mBanjiID = bundle.getString("BanjiID");
		// getInt returns 0 when the extra is absent, so a missing flag means no Xuexitong.
		mIsXuexitong = bundle.getInt("IsXuexitong");
		// The username comes from application state, not from the bundle.
		mUserName = ExamApplication.mUserName;
		mUserTel = bundle.getString("Tel");
		// The payment from the list screen is only displayed here; it is not part of the request
		// URL.
		mPaymentSure.setText(bundle.getFloat("PaymentSure")+"");
		mProgressBar.setVisibility(View.VISIBLE);
		// A new task object is made for each call, and only its runnable is used.
		Utils.executeTask(new GetOrderCreatedTask().runnable);
	}
	
	class GetOrderCreatedTask {
		public Runnable runnable = new Runnable() {
			@Override
			public void run() {
				loadOrderCreatedTask();
			}

		};
		protected void loadOrderCreatedTask() {
			// The secure code is built from "GetChildClass" and appended to the formatted URL.
			String Md5 = Utils.buildSecureCode("GetChildClass");
			String url = getOrderCreatedURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				String returnData = downloader.getContent();
				NetSchoolOrderCreatedParser netSchoolOrderCreatedParser = new NetSchoolOrderCreatedParser();
				HashMap<String,Object> hashMap = netSchoolOrderCreatedParser.parse(returnData);
				// The entry must be an OrdersCreatedInfo; any other type throws
				// ClassCastException, which lands in the catch and posts FAILED.
				mOrederCreatInfo = (OrdersCreatedInfo) hashMap.get("SignUpFormNum");
				mHandler.sendEmptyMessage(SUCCESS);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	}
	
	/**
	 * Argument order must match the template's placeholders: username, combo IDs, class IDs,
	 * Xuexitong flag, phone. The secure code is appended after formatting.
	 */
	public String getOrderCreatedURL(String Md5) {
		String url = String.format(
				getString(R.string.url_net_school_combo_order_created),
				mUserName,
				mTaocanID, 
				mBanjiID,
				mIsXuexitong,
				mUserTel) + Md5;
		return url;
	}
	
	private static final int SUCCESS = 0x00000111;
	private static final int FAILED= 0x00000222;
	/**
	 * 0 until the reply arrives, then SUCCESS or FAILED; the pay button reads it.
	 */
	private int mFlag= 0;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				mTvOrdersCreated.setText(mOrederCreatInfo.SignUpFormNum);
				mProgressBar.setVisibility(View.GONE);
				mRelOreders.setVisibility(View.VISIBLE);
				mFlag = SUCCESS;
				mTvCreateSuccess.setVisibility(View.VISIBLE);
				break;
			case FAILED:
				// The current Wi-Fi state decides which failure message is shown.
				if (!Utils.isWifiConnect(NetSchoolComboShoppingOrdersCreateActivity.this)) {
					Toast.makeText(NetSchoolComboShoppingOrdersCreateActivity.this, 
							getString(R.string.notice_network_error), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(NetSchoolComboShoppingOrdersCreateActivity.this, 
							getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
				}
				mFlag = FAILED;
				mProgressBar.setVisibility(View.GONE);
				mTvCreateFailed.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events go unchanged to the default handling.
		return super.dispatchKeyEvent(event);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			// 返回上一层
			finish();
			break;
		case R.id.payment_ok:
			// The pay button shows a toast when there is no Wi-Fi, when the order is still loading
			// or when it failed. After SUCCESS it does nothing here.
			if (Utils.isWifiConnect(this)) {
				if (mFlag == 0) {
					Toast.makeText(this, getString(R.string.zheng_zai_huoqu_dingdan), Toast.LENGTH_SHORT).show();
				} else if (mFlag == FAILED) {
					Toast.makeText(this, getString(R.string.create_orders_failed), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, getString(R.string.notice_network_error), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks for confirmation: the positive button finishes this screen and the negative button only
	 * closes the dialog.
	 */
	private void showQuitDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.quit_tips_title)
				.setMessage(R.string.exit_orders_create)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								NetSchoolComboShoppingOrdersCreateActivity.this.finish();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		dialog.show();
	}

}
