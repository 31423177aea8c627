/*
 * Shopping cart for the items chosen on the price list, taken from
 * Utils.getComboPriceChildInfoList into a new list. The extras IsXuxiTong, mVip, Tel and Type
 * decide the pricing path. With either Xuxitong flag set, resetBuyXuXitongUI applies
 * Config.PRICILEGE and adds Config.ORIGAL_XUXITONG for non-VIP users; otherwise
 * resetNoBuyXuXitongUI shows plain sums. Both set mPaymentSure, which the buy button checks and
 * forwards to the order screen. Back offers discard, save (complete returns result code 2) or
 * cancel, and the footer's del button switches the Xuxitong option off through onRefresh.
 */
package com.solvito.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.adapter.ShoppingListAdapter;
import com.solvito.listener.ShoppingCartRefreshListener;
import com.solvito.model.ComboPriceChildInfo;
import com.solvito.util.Config;
import com.solvito.util.IntentUtil;
import com.solvito.util.SaveActivity;
import com.solvito.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NetSchoolComboShoppingCartActivity extends Activity implements
		View.OnClickListener, ShoppingCartRefreshListener {
	private TextView mTitleName;// 标题名
	private TextView mBtnComplete;// 完成
	private ImageView mback;// 返回
	private EditText mEtTel;// 电话
	private TextView mBtnDel;// 删除按钮
	private TextView mOrigalPrice;// 原价
	private TextView mPrivilegePrice;// 优惠
	private TextView mTotalPrice;// 总价
	private Button mOrdersCreate;// 立即购买
	private ListView mListView;// 列表
	private LinearLayout mLinXuxitong;
	private View mBuyXuxitongFootView;
	/**
	 * Starts from the IsXuxiTong extra and is cleared by del. Together with mBVip it picks the
	 * pricing path and the IsXuexitong order flag.
	 */
	private boolean mGoBuyXuxitong = false;//是否购买学习通
	/**
	 * A VIP user skips the Config.ORIGAL_XUXITONG fee and never gets the footer with the del
	 * button.
	 */
	private boolean mBVip = false;
	private TextView mTvPrice;// 学习通资格证 价格
	/**
	 * Set only by the two reset methods. It is 0 for an empty cart, which blocks the buy button.
	 */
	private float mPaymentSure;// 用户应该付的款
	/**
	 * Decides which order key, TaocanID or BanjiID, receives the joined IDs, while the other key
	 * gets "0".
	 */
	private int mType;//购买套餐类型（0 套餐;  1 单科）
	private ArrayList<ComboPriceChildInfo> mShoppingListInfo;// 选中的数据
	private ShoppingListAdapter mShoppingListAdapter;// 适配器
	private RelativeLayout mRelTotal;// 底部总结控件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_school_comob_shopping_list_activity);
		findViewById();// 获得控件
		initData();// 初始化数据
		SaveActivity.getInstance().putActivity(NetSchoolComboShoppingCartActivity.this);// 将Activity放入集合
	}

	/**
	 * Activity销毁时调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SaveActivity.getInstance().remove(NetSchoolComboShoppingCartActivity.this);// 将Activity从集合中移除；
	}

	/**
	 * 获得控件
	 */
	private void findViewById() {
		mTitleName = (TextView) findViewById(R.id.netSchool_combo_title_name);// 首页标题名称
		mBtnComplete = (TextView) findViewById(R.id.complete);// 完成
		mTitleName.setText(getString(R.string.shopping_cart_title_name));// 设置标题
		mBtnComplete.setVisibility(View.VISIBLE);// 设置完成按钮可见
		mback = (ImageView) findViewById(R.id.back);// 取消
		mEtTel = (EditText) findViewById(R.id.telphone);// 手机号
		mOrigalPrice = (TextView) findViewById(R.id.shopping_origal_price);// 原价
		mPrivilegePrice = (TextView) findViewById(R.id.shopping_privilege);// 优惠
		mTotalPrice = (TextView) findViewById(R.id.shopping_total_price);// 总价
		mLinXuxitong = (LinearLayout) findViewById(R.id.LinXuxitong);// 学习通view
		mTvPrice = (TextView) findViewById(R.id.xuexitong_price);// 学习通费用
		mOrdersCreate = (Button) findViewById(R.id.orders_create);// 立即购买按钮
		mOrdersCreate
				.setOnClickListener(NetSchoolComboShoppingCartActivity.this);// 立即购买：点击事件
		mListView = (ListView) findViewById(R.id.shopping_list);// 购物车列表
		mback.setOnClickListener(NetSchoolComboShoppingCartActivity.this);// 返回：点击事件
		mBtnComplete.setOnClickListener(NetSchoolComboShoppingCartActivity.this);// 完成：点击事件
		// Inflated once with no parent and attached only on the non-VIP Xuxitong path. It hosts
		// the del button, which is why del is looked up here.
		mBuyXuxitongFootView = LayoutInflater.from(
				NetSchoolComboShoppingCartActivity.this).inflate(
				R.layout.net_school_shopping_buy_foot_view, null);// 学习通信息
		mBtnDel = (TextView) mBuyXuxitongFootView.findViewById(R.id.del);// "删除"按钮：点击事件
		mBtnDel.setOnClickListener(NetSchoolComboShoppingCartActivity.this);
		mBtnDel.setVisibility(View.VISIBLE);
		mRelTotal = (RelativeLayout)findViewById(R.id.RelTotal);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mRelTotal.setVisibility(View.VISIBLE);
		Bundle bundle = getIntent().getExtras();
		// Missing keys fall back to the Bundle defaults, false for the flags and 0 for Type.
		mGoBuyXuxitong = bundle.getBoolean("IsXuxiTong");
		mBVip = bundle.getBoolean("mVip");
		mEtTel.setText(bundle.getString("Tel"));
		mType = bundle.getInt("Type");
		// 初始化数据
		mShoppingListInfo = new ArrayList<ComboPriceChildInfo>();
		mShoppingListInfo.addAll(Utils.getComboPriceChildInfoList());
		mShoppingListAdapter = new ShoppingListAdapter(
				NetSchoolComboShoppingCartActivity.this,
				mShoppingListInfo, mBVip);
		// 添加数据
		if (mBVip) {
			resetBuyXuXitongUI();
		} else if (mGoBuyXuxitong) {
			resetBuyXuXitongUI();
			mListView.addFooterView(mBuyXuxitongFootView);
		} else {
			resetNoBuyXuXitongUI();
		}
		// The footer is added before setAdapter, an order older ListView versions require.
		mListView.setAdapter(mShoppingListAdapter);
	}

	/**
	 * 没有选择学习通时的UI
	 */
	private void resetNoBuyXuXitongUI() {
		float OrigalPrice;
		float TotalPrice;
		float PrivilegePrice;
		// 设置学习通view隐藏
		mLinXuxitong.setVisibility(View.GONE);
		OrigalPrice = getOrigalPrice(mShoppingListInfo);// "原价"获取
		TotalPrice = getTotalPrice(mShoppingListInfo);// "总价"获取
		// Example: PriceOriginal values 300 and 200 with Price values 250 and 150 give 500
		// original, 400 total, 100 discount and 400 payable.
		PrivilegePrice = OrigalPrice - TotalPrice;// "优惠"计算获得
		mPaymentSure = TotalPrice;// 应付款额
		mOrigalPrice.setText(new StringBuilder(String.valueOf(OrigalPrice))
				.toString());
		mPrivilegePrice.setText(new StringBuilder(String.valueOf(PrivilegePrice))
				.toString());
		mTotalPrice.setText(new StringBuilder(String.valueOf(TotalPrice))
				.toString());
	}

	/**
	 * 点击购买学习通时的UI
	 */
	private void resetBuyXuXitongUI() {
		float OrigalPrice;
		float PrivilegePrice;
		float TotalPrice;
		float XuexitongPrice;
		OrigalPrice = getOrigalPrice(mShoppingListInfo);// "原价"获取
		TotalPrice = getTotalPrice(mShoppingListInfo);// "价格"获取
		// Example: a total of 400 gives 400 × PRICILEGE. A non-VIP user pays that plus
		// ORIGAL_XUXITONG, and a VIP user pays just that.
		XuexitongPrice = TotalPrice * Config.PRICILEGE;// 学习通"价格"折后价
		if (!mBVip) {
			TotalPrice = XuexitongPrice + Config.ORIGAL_XUXITONG;// 计算"总价"的
		} else {
			TotalPrice = XuexitongPrice;
		}
		// 获得优惠
		PrivilegePrice = OrigalPrice - XuexitongPrice;
		mPaymentSure = TotalPrice;// 应付款额
		mTvPrice.setText(new StringBuilder(String
				.valueOf(XuexitongPrice)).toString());
		mTotalPrice.setText(new StringBuilder(String.valueOf(TotalPrice))
				.toString());
		mPrivilegePrice.setText(new StringBuilder(String
				.valueOf(PrivilegePrice)).toString());
		mOrigalPrice.setText(new StringBuilder(String.valueOf(OrigalPrice))
				.toString());
	}

	/**
	 * 获得总价
	 * 
	 * @return
	 */
	private float getTotalPrice(ArrayList<ComboPriceChildInfo> shoppingListInfo) {
		// Sums Price over the list, so an empty list returns 0.
		ComboPriceChildInfo comboPriceChildInfo = null;
		float TotalPrice = 0;
		for (int i = 0; i < shoppingListInfo.size(); i++) {
			comboPriceChildInfo = shoppingListInfo.get(i);
			TotalPrice += comboPriceChildInfo.Price;
		}
		return TotalPrice;
	}

	/**
	 * 获得原价
	 * 
	 * @return
	 */
	private float getOrigalPrice(ArrayList<ComboPriceChildInfo> shoppingListInfo) {
		// Sums PriceOriginal the same way, giving the figure the discount is measured from.
		ComboPriceChildInfo comboPriceChildInfo = null;
		float OrigalPrice = 0;
		for (int i = 0; i < shoppingListInfo.size(); i++) {
			comboPriceChildInfo = shoppingListInfo.get(i);
			OrigalPrice += comboPriceChildInfo.PriceOriginal;
		}
		return OrigalPrice;
	}

	/**
	 * 实现退出提示
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consuming the back key's down event shows the quit dialog instead of closing the screen
		// directly.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 显示提示退出对话框
	 */
	private void showQuitDialog() {
		// OK finishes without saving, Save runs complete() to hand the cart back, and Cancel only
		// dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(
				NetSchoolComboShoppingCartActivity.this)
				.setTitle(R.string.quit_tips_title)
				.setMessage(R.string.exit_gouwuche)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {// 确定
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNeutralButton(R.string.save,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								complete();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {// 取消
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			showQuitDialog();
			break;
		case R.id.complete: // 完成
			complete();
			break;
		case R.id.orders_create:// 立即购买
			// Checks run in order: Wi-Fi, a non-zero payment, phone format, then login. The order
			// is created only when ExamApplication.mAccount is set.
			if (!Utils.isWifiConnect(NetSchoolComboShoppingCartActivity.this)) {
				Toast.makeText(NetSchoolComboShoppingCartActivity.this,
						getString(R.string.notice_network_error),
						Toast.LENGTH_SHORT).show();// 网络不好，请稍后重试
			} else if (mPaymentSure == 0) {
				Toast.makeText(
						NetSchoolComboShoppingCartActivity.this, 
						getString(R.string.notice_network_combo_shopping_cart_noprice),
						Toast.LENGTH_SHORT).show();// 购物车中您还没有课程哦！
			} else if (!Utils.isMobile(mEtTel.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(),
				        "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			else {
				if (ExamApplication.mAccount != null) {// 登陆
					ordersCreate(mEtTel.getText().toString().trim());
				}
			}
			break;
		case R.id.del: // 删除
			// Clearing the flag before onRefresh makes it recompute the plain prices and detach
			// the footer.
			mGoBuyXuxitong = false;
			onRefresh();
			break;
		}
	}
	/**
	 * 跳转到订单页面
	 * @param telphone
	 */
	private void ordersCreate(String telphone){
		Bundle bundle = new Bundle();
		// The non-short-circuit | gives the same result as ||: 1 when either flag is set.
		bundle.putInt("IsXuexitong", (mGoBuyXuxitong | mBVip) ? 1:0);
		// For Type 0, BanjiID is "0" and TaocanID holds the joined IDs; for Type 1 it is the
		// reverse. IDs 5 and 8 become "5,8".
		bundle.putString("BanjiID", getClassIDs());
		bundle.putString("TaocanID", getTaocIDs());
		bundle.putString("Tel", telphone);
		bundle.putFloat("PaymentSure", mPaymentSure);
		IntentUtil.startNetSchoolComboShoppingOrdersCreateActivity(
				NetSchoolComboShoppingCartActivity.this, bundle);//跳转到订单页面
		// The order screen was launched just before on this same thread, so its onCreate has not
		// yet run. finish() only schedules destruction, so onDestroy's removal does not shrink
		// mList during the loop.
		List<Activity> mList = SaveActivity.getInstance()
				.getActityList();
		for (int i = 0; i < mList.size(); i++) {//关闭所有Activity
			mList.get(i).finish();
		}
	}
	

	/**
	 * 获得物品ID
	 * @return
	 */
	private String getTaocIDs() {
		// Every Type except 1 joins each item's ToacanID with commas and no trailing comma.
		if(mType != 1){
			StringBuffer str = new StringBuffer();
			ComboPriceChildInfo comboPriceChildInfo = null;
			for (int i = 0; i < mShoppingListInfo.size(); i++) {
				comboPriceChildInfo = mShoppingListInfo.get(i);
				str.append(comboPriceChildInfo.ToacanID);// ToacanID
				if (i < mShoppingListInfo.size() - 1) {
					str.append(",");
				}
			}
			return str.toString();
		}
		return "0";
	}

	/**
	 * 获得班级ID
	 * @return
	 */
	private String getClassIDs() {
		// Every Type except 0 builds the comma-joined list, so Type 0 gets "0".
		if(mType != 0){
			StringBuffer str = new StringBuffer();
			ComboPriceChildInfo comboPriceChildInfo = null;
			for (int i = 0; i < mShoppingListInfo.size(); i++) {
				comboPriceChildInfo = mShoppingListInfo.get(i);
				str.append(comboPriceChildInfo.ToacanID);
				if (i < mShoppingListInfo.size() - 1) {
					str.append(",");
				}
			}
			return str.toString();
		}
		return "0";
	}

	/**
	 * 界面中所有数据全部保存
	 */
	private void complete() {
		// Writing the list back lets the caller's next read of Utils see this cart's state. The
		// phone is stored untrimmed, unlike the buy path.
		Utils.setComboPriceChildInfoList(mShoppingListInfo);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsXuxiTong", mGoBuyXuxitong);
		bundle.putString("Tel", mEtTel.getText().toString());
		intent.putExtras(bundle);
		setResult(2, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		// It recomputes the prices from mShoppingListInfo as it now stands. The footer is detached
		// only on the plain-price path.
		if (mGoBuyXuxitong | mBVip) {
			resetBuyXuXitongUI();
		} else {
			resetNoBuyXuXitongUI();
			mListView.removeFooterView(mBuyXuxitongFootView);
		}
	}
}
