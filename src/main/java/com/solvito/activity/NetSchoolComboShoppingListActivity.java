/*
 * Shows the selected combo items with their prices, first checking on a background task whether
 * the logged-in account is a Xuexitong member, then lets the user add Xuexitong, edit choices in
 * the cart screen and create an order. initIsXuexiTong posts SUCCESS or ERROR to mHandler, which
 * records the outcome in mLoadingResult and, on success, calls initData to bind the list and
 * choose a footer and price layout. Footers, prices and mPaymentSure are recomputed whenever the
 * member or add-Xuexitong state changes. ordersCreate packs IDs and the final payment into a
 * Bundle for the order screen and finishes every activity registered with SaveActivity.
 */
package com.solvito.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.adapter.ShoppingListAdapter;
import com.solvito.http.HttpDownload;
import com.solvito.json.XuxitongParser;
import com.solvito.model.ComboPriceChildInfo;
import com.solvito.util.Config;
import com.solvito.util.IntentUtil;
import com.solvito.util.SaveActivity;
import com.solvito.util.TripleDES;
import com.solvito.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/*
 * 选中套餐以后跳转到购物车列表
 */

public class NetSchoolComboShoppingListActivity extends Activity implements View.OnClickListener {
	private ImageView mback;
	private TextView mbtChange;
	private Button mBtnOrdersCreate;
	/**
	 * Shared list taken from Utils in initData; it stays null until the login check succeeds, and
	 * the price and ID methods rely on that having happened.
	 */
	private ArrayList<ComboPriceChildInfo> mShoppingListInfoList;
	private ListView mListView;
	private ShoppingListAdapter mShoppingListAdapter;
	/**
	 * Only one of the two footers is attached to mListView at a time; members get neither.
	 */
	private View mBuyXuxitongFootView;
	private LinearLayout mNoBuyXuxitongFootView;
	private TextView mOrigalPrice;
	private TextView mPrivilegePrice;
	private TextView mTotalPrice;
	private TextView mXuexitongPrice;
	private Button mBtnAddXueXiTong;
	private TextView mBtnDel;
	/**
	 * Set by the login check: true only when the returned group ID is 17.
	 */
	private boolean mBVip = false;
	private boolean mGoBuyXuxitong = false;// 需要添加学习通
	private TextView mTvPrice;
	private LinearLayout mLinXuxitong;
	/**
	 * Amount sent with the order; it stays 0 until a reset method runs, so order creation is
	 * refused before prices are shown.
	 */
	private float mPaymentSure;
	private EditText mEtTel;
	/**
	 * Read from the "Type" extra with default 0; it decides which of getTaocIDs and getClassIDs
	 * sends real IDs.
	 */
	private int mType;
	private RelativeLayout mRelTotal;
	/**
	 * 0 while the login check runs, 1 after SUCCESS, -1 after ERROR; the change button is gated on
	 * it.
	 */
	private int mLoadingResult = 0;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_school_comob_shopping_list_activity);
		findViewById();
		initIsXuexiTong();
		// Registered so that ordersCreate can finish this screen together with the others.
		SaveActivity.getInstance().putActivity(this);
	}
	private void initIsXuexiTong(){
		mProgressBar.setVisibility(View.VISIBLE);
		Utils.executeTask(new Runnable() {
			public void run() {
				try {
					String username = Utils.getAccount().userName;
					String password = Utils.getAccount().password;
					// The stored password is kept TripleDES-encrypted; it is decrypted here only
					// to be MD5-hashed into the login URL path.
					password = TripleDES.keyDecrypt(password.trim());
					// url_login receives one argument: the encoded username, the hashed password,
					// fixed segments and a hash of "Login" plus url_content, joined by slashes.
					String url = String.format(
							getString(R.string.url_login),
							URLEncoder.encode(username, "UTF-8")+"/"+Utils.md5EncryptStr(password, false)+"/Login/_android/"+
							Utils.md5EncryptStr("Login" + getString(R.string.url_content), true));
					HttpDownload downloader = new HttpDownload(url);
					// The parser returns -1 for a failed login; any other value is treated as a
					// group ID.
					int groupID = XuxitongParser.parse(downloader.getContent());
					if (groupID == -1) {
						mHandler.obtainMessage(ERROR).sendToTarget();
					} else {
						if (groupID == 17){
							mBVip = true;
						}else{
							mBVip = false;
						}
						 mHandler.obtainMessage(SUCCESS).sendToTarget();
					}
				} catch (Exception e) {
					// Any exception, such as a network or decryption failure, reports ERROR and
					// leaves mBVip unchanged.
					mHandler.obtainMessage(ERROR).sendToTarget();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SaveActivity.getInstance().remove(this);
	}
	
	/**
	 * Called only from the SUCCESS branch of mHandler, so it runs on the UI thread after mBVip is
	 * final.
	 */
	private void initData(){
		mType = getIntent().getIntExtra("Type", 0);
		//数据加载完成之后才显示价格列表
		mRelTotal.setVisibility(View.VISIBLE);
		mShoppingListInfoList = Utils.getComboPriceChildInfoList();
		mShoppingListAdapter = new ShoppingListAdapter(this,
				mShoppingListInfoList,mBVip);
		// Members get no footer and the member price block; others get the non-member footer with
		// its add button. Removing before adding keeps a footer from being attached twice.
		if (mBVip){
			//是学习通的会员
			mListView.removeFooterView(mNoBuyXuxitongFootView);
			mListView.removeFooterView(mBuyXuxitongFootView);
			resetBuyXuXitongUI();
		}else{
			mListView.removeFooterView(mBuyXuxitongFootView);
			mListView.addFooterView(mNoBuyXuxitongFootView);
			resetNoBuyXuXitongUI();
		}
		// Footers are changed before setAdapter, which older Android versions require.
		mListView.setAdapter(mShoppingListAdapter);
	}
	
	private void resetNoBuyXuXitongUI(){
		mLinXuxitong.setVisibility(View.GONE);
		float OrigalPrice = Utils.getOrigalPrice(mShoppingListInfoList);
		float TotalPrice = Utils.getTotalPrice(mShoppingListInfoList);
		// With original 100 and total 80 the privilege is 20; the footer offers 80 ×
		// Config.PRICILEGE as the Xuexitong price while the payment stays 80.
		float PrivilegePrice =  OrigalPrice- TotalPrice;
		float XuexitongPrice = TotalPrice*Config.PRICILEGE;
		mPaymentSure = TotalPrice;
		mOrigalPrice.setText(String.valueOf(OrigalPrice) + "");
		mPrivilegePrice.setText(String.valueOf(PrivilegePrice) + "");
		mTotalPrice.setText(String.valueOf(TotalPrice) + "");
		mXuexitongPrice.setText(String.valueOf(XuexitongPrice) + "");
	}

	private void findViewById(){
		mback = (ImageView) findViewById(R.id.back);
		mbtChange = (TextView) findViewById(R.id.change);
		mbtChange.setVisibility(View.VISIBLE);
		mOrigalPrice = (TextView)findViewById(R.id.shopping_origal_price);
		mPrivilegePrice = (TextView)findViewById(R.id.shopping_privilege);
		mTotalPrice = (TextView)findViewById(R.id.shopping_total_price);
		mLinXuxitong = (LinearLayout)findViewById(R.id.LinXuxitong);
		mEtTel = (EditText)findViewById(R.id.telphone);
		mTvPrice = (TextView) findViewById(R.id.xuexitong_price);
		mListView = (ListView)findViewById(R.id.shopping_list);
		mback.setOnClickListener(this);
		mbtChange.setOnClickListener(this);
		mBtnOrdersCreate = (Button)findViewById(R.id.orders_create);
		mBtnOrdersCreate.setOnClickListener(this);
		// Footers are inflated without a parent and kept in fields so they can be attached and
		// detached later.
		mNoBuyXuxitongFootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.net_school_shopping_nobuy_foot_view, null);
		mBtnAddXueXiTong = (Button)mNoBuyXuxitongFootView.findViewById(R.id.BtnAddXuexiTong);
		mBtnAddXueXiTong.setOnClickListener(this);
		mXuexitongPrice = (TextView)mNoBuyXuxitongFootView.findViewById(R.id.xuexitong_introduce_price);
		mBuyXuxitongFootView = LayoutInflater.from(this).inflate(
				R.layout.net_school_shopping_buy_foot_view, null);
		mBtnDel = (TextView)mBuyXuxitongFootView.findViewById(R.id.del);
		// The delete control in the buy footer is hidden.
		mBtnDel.setVisibility(View.GONE);
		mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
		mRelTotal = (RelativeLayout)findViewById(R.id.RelTotal);
	}

	private void resetBuyXuXitongUI() {
		mLinXuxitong.setVisibility(View.VISIBLE);
		float OrigalPrice = Utils.getOrigalPrice(mShoppingListInfoList);
		float TotalPrice = Utils.getTotalPrice(mShoppingListInfoList);
		float XuexitongPrice = TotalPrice * Config.PRICILEGE;
		float paymentSure;
		// A member pays only the discounted total; a non-member who added Xuexitong also pays
		// Config.ORIGAL_XUXITONG. With total 80, a member pays 80 × PRICILEGE and a non-member
		// pays 80 × PRICILEGE + ORIGAL_XUXITONG.
		if (mBVip){
			paymentSure = XuexitongPrice;
		}else{
			paymentSure = XuexitongPrice + Config.ORIGAL_XUXITONG;
		}
		// The privilege is measured against the discounted price, not against the payment, so the
		// Xuexitong fee does not reduce it.
		float PrivilegePrice = OrigalPrice - XuexitongPrice;
		mPaymentSure = paymentSure;
		mTvPrice.setText(XuexitongPrice + "");
		mTotalPrice.setText(paymentSure + "");
		mPrivilegePrice.setText(PrivilegePrice + "");
		mOrigalPrice.setText(OrigalPrice + "");
	}

	/**
	 * Handles the return from the cart screen opened with request code 2; it must answer with
	 * result code 2 and the extras IsXuxiTong and Tel, or nothing changes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 2) && (resultCode == 2)) {
			Bundle bunldle = data.getExtras();
			mGoBuyXuxitong = bunldle.getBoolean("IsXuxiTong");
			mEtTel.setText(bunldle.getString("Tel"));
			if (mBVip) {
				mListView.removeFooterView(mNoBuyXuxitongFootView);
				mListView.removeFooterView(mBuyXuxitongFootView);
				mListView.removeFooterView(mBuyXuxitongFootView);
				resetBuyXuXitongUI();
			} else {
				// For non-members the cart's IsXuxiTong choice decides which footer is attached
				// and which pricing applies.
				if (mGoBuyXuxitong) {
					mListView.removeFooterView(mNoBuyXuxitongFootView);
					mListView.removeFooterView(mBuyXuxitongFootView);
					mListView.addFooterView(mBuyXuxitongFootView);
					resetBuyXuXitongUI();
				} else {
					mListView.removeFooterView(mNoBuyXuxitongFootView);
					mListView.removeFooterView(mBuyXuxitongFootView);
					mListView.addFooterView(mNoBuyXuxitongFootView);

					resetNoBuyXuXitongUI();
				}
			}
			// The adapter is set again after the footers change so the list shows the new footer.
			mListView.setAdapter(mShoppingListAdapter);
			mShoppingListAdapter.notifyDataSetChanged();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.change:
			// The cart screen opens only once loading succeeded; a load that is still running or
			// has failed shows a toast instead.
			switch (mLoadingResult) {
			case -1:
				Toast.makeText(NetSchoolComboShoppingListActivity.this,
						getString(R.string.ding_dan_shuju_jiz_zaizhong_erro),
						Toast.LENGTH_SHORT).show();
				return;
			case 0:
				Toast.makeText(NetSchoolComboShoppingListActivity.this,
						getString(R.string.ding_dan_shuju_jiz_zaizhong),
						Toast.LENGTH_SHORT).show();
				return;
			case 1:
				String telphone = mEtTel.getText().toString().trim();
				//跳转到套餐购物车
				Intent intent = new Intent(NetSchoolComboShoppingListActivity.this,NetSchoolComboShoppingCartActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsXuxiTong", mGoBuyXuxitong);
				bundle.putBoolean("mVip", mBVip);
				bundle.putInt("Type", mType);
				bundle.putString("Tel", telphone);
				intent.putExtras(bundle);
				// Request code 2 matches the check in onActivityResult.
				startActivityForResult(intent,2);
			}
			break;
		case R.id.orders_create:
			// Checks run in order: Wi-Fi, a nonzero payment, a valid mobile number, then a
			// logged-in account. The last one fails without a message.
			if (Utils.isWifiConnect(this)) {
				if(mPaymentSure!=0){
					if (Utils.isMobile(mEtTel.getText().toString())) {
						if (ExamApplication.mAccount!=null){
							ordersCreate(mEtTel.getText().toString().trim());
						}
					}else {
						Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, getString(R.string.notice_network_combo_shopping_cart_noprice), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, getString(R.string.notice_network_error), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.BtnAddXuexiTong:
			// This button exists only in the non-member footer, so mBVip is false here and
			// resetBuyXuXitongUI adds the Xuexitong fee.
			mListView.removeFooterView(mNoBuyXuxitongFootView);
			mListView.addFooterView(mBuyXuxitongFootView);
			mShoppingListAdapter.notifyDataSetChanged();
			mGoBuyXuxitong = true;
			resetBuyXuXitongUI();
			break;
		default:
			break;
		}
	}
	
	private void ordersCreate(String telphone){
		//创建订单
		Bundle bundleCreate = new Bundle();
		int IsXuexitong=0;
		// IsXuexitong is 1 when the user is a member or chose to buy Xuexitong, otherwise 0.
		if(mBVip|mGoBuyXuxitong){
			IsXuexitong =1;
		}
		bundleCreate.putInt("IsXuexitong", IsXuexitong);
		bundleCreate.putString("BanjiID", getClassIDs());
		bundleCreate.putString("TaocanID", getTaocIDs());
		bundleCreate.putFloat("PaymentSure", mPaymentSure);
		bundleCreate.putString("Tel", telphone);
		IntentUtil.startNetSchoolComboShoppingOrdersCreateActivity(this, bundleCreate);
		//结束已保存的Activity，这样点击返回能直接到主页
		List<Activity> mList=SaveActivity.getInstance().getActityList();
		for(int i=0;i<mList.size();i++){
			mList.get(i).finish();
		}
	}

	/**
	 * Joins each item's ToacanID with commas: IDs 3, 5, 8 give "3,5,8". When mType is 1 it returns
	 * "0".
	 */
	private String getTaocIDs() {
		if (mType != 1) {
			StringBuffer ids = new StringBuffer();
			for (int i = 0; i < mShoppingListInfoList.size(); i++) {
				ComboPriceChildInfo comboPriceChildInfo = mShoppingListInfoList.get(i);
				ids.append(comboPriceChildInfo.ToacanID);
				if (i < (mShoppingListInfoList.size() - 1)) {
					ids.append(",");
				}
			}
			return ids.toString();
		} else {
			return "0";
		}
	}

	/**
	 * Builds the same comma-joined ToacanID list, but returns "0" when mType is 0. Type 0 sends
	 * only combo IDs and type 1 only class IDs; other types send both.
	 */
	private String getClassIDs() {
		if (mType != 0) {
			StringBuffer ids = new StringBuffer();
			for (int i = 0; i < mShoppingListInfoList.size(); i++) {
				ComboPriceChildInfo comboPriceChildInfo = mShoppingListInfoList.get(i);
				ids.append(comboPriceChildInfo.ToacanID);
				if (i < (mShoppingListInfoList.size() - 1)) {
					ids.append(",");
				}
			}
			return ids.toString();
		} else {
			return "0";
		}

	}
	
	/**
	 * These message codes only need to differ from each other.
	 */
	private static final int SUCCESS = 0x00000011;
	private static final int ERROR = 0x00000022;
	/**
	 * Created with the activity on the UI thread, so handleMessage can touch views posted from the
	 * background task.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				mProgressBar.setVisibility(View.GONE);
				mLoadingResult = 1;
				initData();
				break;
			case ERROR:
				mLoadingResult = -1;
				mProgressBar.setVisibility(View.GONE);
				// The current Wi-Fi state decides whether the failure is reported as a network
				// error or a general load failure.
				if (!Utils.isWifiConnect(NetSchoolComboShoppingListActivity.this)) {
					Toast.makeText(NetSchoolComboShoppingListActivity.this, 
							getString(R.string.notice_network_error), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(NetSchoolComboShoppingListActivity.this, 
							getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
