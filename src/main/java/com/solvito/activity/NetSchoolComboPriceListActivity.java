/*
 * Shows the prices for the ComboChildInfo passed in the intent extra "ComboChildInfo" and lets a
 * logged-in user carry a selection on to the shopping list. onCreate binds the views, then iniData
 * checks Type. A Type of 0 shows the title and introduction and runs GetTaoCanComboPriceList; any
 * other value runs GetDankeComboPriceList. Either loader downloads and parses the data, stores the
 * parent list and the parent-to-children map in arrayList and PriceChildArrayMap, then posts
 * SUCCESS or FAILED to mHandler. mHandler builds the adapter on the main thread and keeps every
 * group expanded.
 */
package com.solvito.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.adapter.ComboPriceExpandableListAdapter;
import com.solvito.http.HttpDownload;
import com.solvito.json.NetSchoolPriceDanKeComboParser;
import com.solvito.json.NetSchoolPriceTaoCanComboParser;
import com.solvito.model.ComboChildInfo;
import com.solvito.model.ComboPriceChildInfo;
import com.solvito.model.ComboPriceParentInfo;
import com.solvito.util.IntentUtil;
import com.solvito.util.MyToast;
import com.solvito.util.SaveActivity;
import com.solvito.util.Utils;
import com.solvito.view.ScrollTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetSchoolComboPriceListActivity extends Activity implements
		View.OnClickListener {
	/**
	 * These two values serve only as distinct Message.what codes between the loader runnables and
	 * mHandler.
	 */
	private static final int FAILED = 546;// 加载失败
	private static final int SUCCESS = 273;// 加载成功
	private ImageView mBack;// 返回
	private Button mBaoMingCome;// 报名
	private ExpandableListView mExpandable; // 价格列表
	private ProgressBar mProgressBar;// 进度条
	private TextView mNoComboChildList;// 课程列表为空
	private LinearLayout mLinIntroductionContent;// 介绍
	private ScrollTextView mTextCombIntroduction;// 介绍内容
	/**
	 * Both collections are assigned inside a loader's runnable, always before SUCCESS is sent, and
	 * mHandler reads them only on SUCCESS.
	 */
	private List<ComboPriceParentInfo> arrayList = null;// 父项数据集合
	private HashMap<String, ArrayList<ComboPriceChildInfo>> PriceChildArrayMap = null;// 子项
																						// map数据集合
	private TextView mTvIntroduction;// 服务介绍
	private TextView mTextComboTitleName;// 标题
	/**
	 * Copied from ComboChildInfo.Type and handed to the shopping list, so the cart knows which
	 * branch produced the selection.
	 */
	private int mType;// 类型
	private ComboPriceExpandableListAdapter mComboPriceLitAdapter;// 适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_school_comob_list_activity);
		findViewById();// 获取控件
		iniData();// 初始化数据
		// Registering here lets the cart's ordersCreate finish this screen together with every
		// other registered activity.
		SaveActivity.getInstance().putActivity(NetSchoolComboPriceListActivity.this);// 将Activity放入集合
	}

	/**
	 * Activity销毁时调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing on destroy keeps SaveActivity from holding activities that are already gone.
		SaveActivity.getInstance().remove(NetSchoolComboPriceListActivity.this);// 将Activity从集合中移除；
	}

	/**
	 * 获取控件
	 */
	private void findViewById() {
		mTextCombIntroduction = (ScrollTextView) findViewById(R.id.combo_introduction_content);// 介绍文本
		mTextComboTitleName = (TextView) findViewById(R.id.netSchool_combo_title_name);// 标题
		mLinIntroductionContent = (LinearLayout) findViewById(R.id.LinIntroductionContent);// 介绍控件
		mBack = (ImageView) findViewById(R.id.back);// 返回
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);// 加载进度条
		mBack.setOnClickListener(NetSchoolComboPriceListActivity.this);
		mBaoMingCome = (Button) findViewById(R.id.baoming_come);// 去报名
		mBaoMingCome.setOnClickListener(NetSchoolComboPriceListActivity.this);
		mExpandable = (ExpandableListView) findViewById(R.id.expand_combo_ctv);// 可展开列表
		mTvIntroduction = (TextView) findViewById(R.id.Instroduction);// "服务介绍"
		mTvIntroduction.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 字体加粗
		mTvIntroduction.getPaint().setFakeBoldText(true);// 字体加粗
		mNoComboChildList = (TextView) findViewById(R.id.no_combo_child_list);// 课程列表为空
	}

	/**
	 * 初始化数据
	 */
	private void iniData() {
		// The bar stays visible until mHandler handles SUCCESS or FAILED, and both cases hide it.
		mProgressBar.setVisibility(View.VISIBLE);// 进度条可见
		// 初始化Intent
		Intent intent = getIntent();
		// 初始化传递过来的对象
		ComboChildInfo comboChildInfo = (ComboChildInfo) intent.getExtras()
				.getSerializable("ComboChildInfo");
		// Precondition: the launching intent must carry a ComboChildInfo under "ComboChildInfo".
		// Without extras, getExtras() returns null and the chained call throws during onCreate.
		mType = comboChildInfo.Type;// 类型
		if (comboChildInfo.Type == 0) {// 套餐类型
			mTextComboTitleName.setText(comboChildInfo.ChildTitle);
			mLinIntroductionContent.setVisibility(View.VISIBLE);
			// Html.fromHtml(...).toString() strips the markup, so the scroll text receives plain
			// text.
			mTextCombIntroduction.setScrollText(Html.fromHtml(
					comboChildInfo.ChildIntroduction).toString());// 解析HTML标签
			// Utils.executeTask runs the runnable, and its result reaches the views only through
			// mHandler messages.
			Utils.executeTask(new GetTaoCanComboPriceList(comboChildInfo).runnable);// 执行异步任务，获得数据
		} else {
			// Every Type other than 0 lands here, not only 1, and the introduction area is hidden.
			mTextComboTitleName.setText(getString(R.string.baoming_danke));// 标题
			mLinIntroductionContent.setVisibility(View.GONE);// 隐藏介绍
			Utils.executeTask(new GetDankeComboPriceList(comboChildInfo).runnable);// 执行异步任务，获得数据
		}
	}

	/**
	 * 设置可展开的列表展开
	 */
	private void resetExpandable() {
		// This runs right after setAdapter while every group is still collapsed, so getCount()
		// equals the group count. It is read once before the loop because each expandGroup call
		// adds that group's children to the flat count.
		int groupCount = mExpandable.getCount();
		for (int i = 0; i < groupCount; i++) {
			mExpandable.expandGroup(i);
		}

		// Returning true consumes child clicks at the list level; the selection the sign-up button
		// reads comes from the adapter's getComboSelectChildInfoList.
		mExpandable
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						return true;
					}
				});

		// Consuming group clicks stops groups from collapsing, so the full expansion done above
		// stays in place.
		mExpandable
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true; // 返回true表示Expandable Group不可以被点击
					}
				});

		// A white selector hides the pressed highlight on rows.
		mExpandable.setSelector(android.R.color.white);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			NetSchoolComboPriceListActivity.this.finish();
			break;
		case R.id.baoming_come: // 去报名
			// 获得选中的内容
			ArrayList<ComboPriceChildInfo> comboPriceChildInfoList = null;
			// The adapter is still null before a non-empty SUCCESS arrives. The list then stays
			// null, and a logged-in user gets the empty-selection toast.
			if (mComboPriceLitAdapter != null) {
				comboPriceChildInfoList = mComboPriceLitAdapter
						.getComboSelectChildInfoList();
			}
			// 判断是否登录账号
			if (ExamApplication.mAccount == null) {
				MyToast.showToast(-1,
						getString(R.string.shopping_no_login), this);
				IntentUtil.startLoginActivity(this);
			} else {
				// 判断选中的课程是否为空
				if (comboPriceChildInfoList == null
						|| comboPriceChildInfoList.size() == 0) {
					Toast.makeText(NetSchoolComboPriceListActivity.this,
							getString(R.string.select_null), Toast.LENGTH_SHORT)
							.show();// 选中的数据为空
				} else {
					// The selection travels through Utils' holder rather than the intent; the cart
					// reads it back with Utils.getComboPriceChildInfoList.
					Utils.setComboPriceChildInfoList(comboPriceChildInfoList);
					IntentUtil.startNetSchoolComboShoppingListActivity(this,
							mType);// 选中的数据不为空
				}
			}
			break;
		}
	}

	// Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS: // 成功
				mProgressBar.setVisibility(View.GONE);// 隐藏进度条
				// For a null or empty parent list, only the empty notice appears and no adapter is
				// created.
				if (arrayList == null || arrayList.size() == 0) { // 数据为空，显示：没有课程
					mNoComboChildList.setVisibility(View.VISIBLE);
				} else {
					// 加载列表数据
					mNoComboChildList.setVisibility(View.GONE);
					mComboPriceLitAdapter = new ComboPriceExpandableListAdapter(
							NetSchoolComboPriceListActivity.this, arrayList,
							PriceChildArrayMap);
					mExpandable.setAdapter(mComboPriceLitAdapter);
					// This must follow setAdapter, because resetExpandable counts the groups of
					// the adapter just set.
					resetExpandable();
				}
				break;
			case FAILED:
				// 判断是否连接网络
				if (!Utils.isWifiConnect(NetSchoolComboPriceListActivity.this)) {
					Toast.makeText(
							NetSchoolComboPriceListActivity.this,
							getString(R.string.notice_network_error),
							Toast.LENGTH_SHORT).show();// 网络不好，请稍后重试
				} else {
					Toast.makeText(NetSchoolComboPriceListActivity.this,
							getString(R.string.load_failed), Toast.LENGTH_SHORT)
							.show(); // 加载失败
				}
				mProgressBar.setVisibility(View.GONE);// 隐藏ProgressBar
				break;
			}
		}
	};

	/**
	 * 获得“套餐” 数据
	 * 
	 */
	class GetTaoCanComboPriceList {
		ComboChildInfo comboChildInfo;// 传递过来 对象

		public GetTaoCanComboPriceList(ComboChildInfo comboChildInfo) {
			this.comboChildInfo = comboChildInfo;
		}

		// 用户执行异步任务
		public Runnable runnable = new Runnable() {
			@Override
			public void run() {
				loadTaocanComboProceList(comboChildInfo);
			}
		};

		/**
		 * 获得“套餐” 数据
		 * @param combo
		 */
		protected void loadTaocanComboProceList(ComboChildInfo combo) {
			// The code built from "GetChildClass" is appended after the formatted URL, not placed
			// into it.
			String Md5 = Utils.buildSecureCode("GetChildClass");// Md5加密
			// 获得连接地址
			String url = getComboPriceURL(comboChildInfo.ChildcategoryID,
					comboChildInfo.WangxiaoID, Md5);
			HttpDownload downloader;
			try {
				downloader = new HttpDownload(url);
				// Any exception from the download, the parse or the casts below goes to the catch,
				// which sends FAILED. The fields keep their earlier values if the failure comes
				// before the assignments.
				String returnData = downloader.getContent();
				// 获得解析后数据
				NetSchoolPriceTaoCanComboParser netSchoolPriceTaoCanParser = new NetSchoolPriceTaoCanComboParser();
				HashMap<String, Object> hashMap = netSchoolPriceTaoCanParser
						.parse(returnData);
				// The parser's map must hold "TaoCanList" and "ParentChildMap"; these unchecked
				// casts fail only when the values have other types.
				arrayList = (List<ComboPriceParentInfo>) hashMap
						.get("TaoCanList");
				PriceChildArrayMap = (HashMap<String, ArrayList<ComboPriceChildInfo>>) hashMap
						.get("ParentChildMap");
				mHandler.sendEmptyMessage(SUCCESS);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);// 失败
			}
		}

		/**
		 * "获得连接地址"
		 * 
		 * @param SubCategoryID
		 *            (二级类别ID)
		 * @param WangxiaoClassID
		 *            (网校商品ID)
		 * @param Md5
		 *            （密钥）
		 * @return
		 */
		private String getComboPriceURL(int SubCategoryID, int WangxiaoClassID,
				String Md5) {
			// The resource's two placeholders are filled in order with SubCategoryID and
			// WangxiaoClassID, for example 12 then 34, and Md5 is concatenated afterwards.
			String url = String
					.format(getString(R.string.url_net_school_combo_TaoCan_price_list),
							SubCategoryID, WangxiaoClassID) + Md5;
			return url;
		}
	}

	/**
	 * 获得“单科” 数据
	 * 
	 */
	class GetDankeComboPriceList {
		ComboChildInfo comboChildInfo;// 传递过来 对象

		public GetDankeComboPriceList(ComboChildInfo comboChildInfo) {
			this.comboChildInfo = comboChildInfo;
		}

		// 用户执行异步任务
		public Runnable runnable = new Runnable() {
			@Override
			public void run() {
				loadDankeComboProceList(comboChildInfo);
			}
		};

		/**
		 * 获得“单科” 数据
		 * @param combo
		 */
		protected void loadDankeComboProceList(ComboChildInfo combo) {
			String Md5 = Utils
					.buildSecureCode("GetChildClass");// Md5加密
			// 获得连接地址
			String url = getComboDanKePriceURL(combo.ChildcategoryID, Md5);
			HttpDownload downloader;
			try {

				downloader = new HttpDownload(url);
				String returnData = downloader.getContent();
				// 获得解析后数据
				NetSchoolPriceDanKeComboParser netSchoolPriceTaoCanParser = new NetSchoolPriceDanKeComboParser();
				// This parser also receives ChildTitle and ClassID, yet it returns the same two
				// keys, so mHandler treats both branches alike.
				HashMap<String, Object> hashMap = netSchoolPriceTaoCanParser
						.parse(returnData, combo.ChildTitle, combo.ClassID);
				arrayList = (List<ComboPriceParentInfo>) hashMap
						.get("TaoCanList");
				PriceChildArrayMap = (HashMap<String, ArrayList<ComboPriceChildInfo>>) hashMap
						.get("ParentChildMap");
				mHandler.sendEmptyMessage(SUCCESS);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);// 失败
			}
		}

		/**
		 * "获得连接地址"
		 * 
		 * @param SubCategoryID
		 *            (二级类别ID)
		 * @param Md5
		 *            （密钥）
		 * @return
		 */
		private String getComboDanKePriceURL(int SubCategoryID, String Md5) {
			// This format takes a single placeholder, the subcategory ID, before Md5 is appended.
			String url = String
					.format(getString(R.string.url_net_school_combo_DanKe_price_list),
							SubCategoryID) + Md5;
			return url;
		}
	}
}
