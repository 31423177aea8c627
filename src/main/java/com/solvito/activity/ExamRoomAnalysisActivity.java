/*
 * Shows a finished exam's questions for review, either all of them or only the wrongly answered
 * ones, picked by the "analysisType" intent extra. A ViewPager shows one question per page. An
 * ExpandableListView offers an overview grid that groups questions by their TitleLogogram.
 * initData loads the list once, and both views then read the shared mExamQuestionDetailList.
 * CurrentPosition tracks the page in view, and the title and group texts are redrawn from it on
 * each page change. Tapping a cell in the grid comes back through childPostionCallBack, which
 * switches to the pager and jumps to that question.
 */
package com.solvito.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.adapter.MockSectionsPagerAdapter1;
import com.solvito.adapter.ViewPortExpandableAdapter;
import com.solvito.db.ExamORM;
import com.solvito.listener.ViewPortListener;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.model.ViewPortChlid;
import com.solvito.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExamRoomAnalysisActivity extends FragmentActivity implements View.OnClickListener,ViewPortListener {
	private static String TAG = ExamRoomAnalysisActivity.class.getSimpleName();

	private ViewPager mViewPager;
	private MockSectionsPagerAdapter1 mSectionsPagerAdapter;
	private TextView mViewPort, mViewPortAnswer, mBack,mTitleName;
	/**
	 * Index into mExamQuestionDetailList of the page in view. Both onPageSelected and
	 * childPostionCallBack update it.
	 */
	private int CurrentPosition = 0;
	private TextView group_content;
	private TextView timu_title_content;
	private List<ExamQuestionDetail> mExamQuestionDetailList;
	private ExamORM mExamORM;
	/**
	 * Holds the page indexes already selected, so the external listener hears about each page only
	 * the first time it is reached.
	 */
	private Set set;
	

	private ExamQuestionDetail mExamQuestionDetail;

	public onPageChangeListenerAnalysis mPageChangeListener;
    
	private String strTpye="";
	
	private ExpandableListView expandableListView=null;//试卷内容列表展示
	
	private ViewPortExpandableAdapter viewPortExpandAdapter=null;
	
	ViewPager.OnPageChangeListener COnPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// set.add returns false for a page seen before, so revisits are ignored. Page 0 is never
		// reported, even on its first selection.
		public void onPageSelected(int position) {
			CurrentPosition = position;
			mExamQuestionDetail = (mExamQuestionDetailList.get(position));
			onRefreshGroupeTitleText(mExamQuestionDetail);
			if (set.add(CurrentPosition)) {
				if(position!=0){
					mPageChangeListener.onPageChange(position, false);
				}

			}
		}
		public void onPageScrollStateChanged(int position) {
		}
	};
	private boolean is4Line = true;
	private boolean isSingleLine1 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_room_analysis);
		mExamORM = ExamORM.getInstance(this);
		findViewById();
		initData();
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
	 * Must run after findViewById, because it writes to mTitleName, timu_title_content and
	 * mViewPager.
	 */
	private void initData() {
		mExamQuestionDetailList = mExamORM.queryExamQuestionDetailList();
		for (int i = 0; i < mExamQuestionDetailList.size(); i++) {
			Log.v("ExamRooAnalysis", mExamQuestionDetailList.get(i).toString());
		}
		strTpye=getIntent().getStringExtra("analysisType");
		if (strTpye.equals("erroAnalysis")) {
			mTitleName.setText(getString(R.string.exam_room_erro_analysis));

			List<ExamQuestionDetail> ExamCace = Utils
					.getErroAnalysis(mExamQuestionDetailList);
			// The filtered result is copied back into the same list object, so every later reader
			// sees only the wrong answers.
			mExamQuestionDetailList.clear();
			mExamQuestionDetailList.addAll(ExamCace);
		} else if (strTpye.equals("allAnalysis")) {
			mTitleName.setText(getString(R.string.exam_room_all_analysis));
			
		}
		// An empty list (no wrong answers) has nothing to show, so the screen closes.
		if (mExamQuestionDetailList.isEmpty()) {
			finish();
			return;
		}
		timu_title_content.setText(mExamQuestionDetailList.get(CurrentPosition).TitleLogogram);
		mSectionsPagerAdapter = new MockSectionsPagerAdapter1(this,mExamQuestionDetailList);
		
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With the limit set to the list size, the pager keeps every question page alive instead
		// of rebuilding pages while swiping.
		mViewPager.setOffscreenPageLimit(mExamQuestionDetailList.size());
		mViewPager.setCurrentItem(0);
	}

	private void findViewById() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		set = new HashSet();
		mViewPager.setOnPageChangeListener(COnPageChangeListener);
		group_content = (TextView) findViewById(R.id.group_content);
		group_content.setOnClickListener(this);
		timu_title_content = (TextView) findViewById(R.id.timu_title_content);
		timu_title_content.setOnClickListener(this);
		mBack = (TextView) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mTitleName=(TextView)findViewById(R.id.title_name);
		mViewPort=(TextView)findViewById(R.id.view_port);
		mViewPort.setOnClickListener(this);
		mViewPortAnswer=(TextView)findViewById(R.id.view_answer);
		mViewPortAnswer.setOnClickListener(this);
		expandableListView=(ExpandableListView)findViewById(R.id.AllShijuan_Context_List);
		examTextDelate=(LinearLayout)findViewById(R.id.ExamTextDelate);
	}


	
	private LinearLayout examTextDelate;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.view_port:
			ViewToAllContent();
			break;
		case R.id.view_answer:
			ViewToSigleContent();
			break;
		case R.id.timu_title_content:
			// isSingleLine1 toggles the title text. When true, it shows the short TitleLogogram on
			// one line ending in "..."; when false, it shows the full TitleContent wrapped over
			// several lines.
			if (isSingleLine1) {
				timu_title_content.setText(mExamQuestionDetailList.get(CurrentPosition).TitleLogogram);
				// 设置单行显示 超出部分用...代替
				timu_title_content.setSingleLine(true);
				timu_title_content.setEllipsize(TextUtils.TruncateAt.END);
				isSingleLine1 = false;
			} else {
				timu_title_content.setText(mExamQuestionDetailList.get(CurrentPosition).TitleContent);
				// 取消单行显示
				timu_title_content.setSingleLine(false);
				timu_title_content.setEllipsize(null);
				isSingleLine1 = true;
			}
			break;
		case R.id.group_content:
			// is4Line toggles the group text between a four-line cap ending in "..." and
			// unrestricted wrapping.
			if (is4Line) {
				group_content.setMaxLines(4);
				// 最多显示4行 超出部分用...代替
				group_content.setEllipsize(TextUtils.TruncateAt.END);
				is4Line = false;
			} else {
				// 取消单行显示
				group_content.setSingleLine(false);
				group_content.setEllipsize(null);
				is4Line = true;
			}
			break;
		}

	}
	
	/**
	 * 描述：切换到单题显示*/
	private void ViewToSigleContent(){
		expandableListView.setVisibility(View.GONE);
		mViewPort.setVisibility(View.VISIBLE);
		mViewPortAnswer.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		timu_title_content.setVisibility(View.VISIBLE);
		group_content.setVisibility(View.VISIBLE);
	}
	/**
	 * 描述：切换到多行
	 *         加载viewPort*/
	private void ViewToAllContent(){
		expandableListView.setVisibility(View.VISIBLE);
		mViewPort.setVisibility(View.GONE);
		mViewPortAnswer.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
		timu_title_content.setVisibility(View.GONE);
		group_content.setVisibility(View.GONE);
		initExpandView();
	}
	
	
	/**
	 * 描述：加载viewPort*/
	private void initExpandView(){
		resetViewPort();
		viewPortExpandAdapter=new ViewPortExpandableAdapter(this , mParentList, mChildList);
		expandableListView.setAdapter(viewPortExpandAdapter);
		//展开列表
		int groupCount=expandableListView.getCount();
		for(int i = 0; i<groupCount; i++){
			expandableListView.expandGroup(i);
		}
		//禁止折叠分组
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Consuming the group click stops the user from collapsing the groups that were
				// just expanded.
				return true;// 表示设置不可折叠
			}
		});
		expandableListView.setSelector(android.R.color.white); //去点击阴影
	}
	
	
	/**
	 * The three fields below are rebuilt by resetViewPort. They hold the group titles in order,
	 * each title's child cells, and the run being filled.
	 */
	private List<String> mParentList = null;
	private Map<String, List<ViewPortChlid>> mChildList = null;
	private List<ViewPortChlid> mChildItem = null;
	
	
	/**
	 * Walks the list once and splits it into runs of consecutive questions that share a
	 * TitleLogogram. Each run becomes one group. For the titles A, A, B: j=0 and j=1 go into A's
	 * run. At j=2 the title differs, so A's run is closed and j-- makes j=2 run again under B.
	 * Because j is then the last index, the final check closes B. A title that comes back after a
	 * different one is added to mParentList a second time, and its map entry is replaced by the
	 * later run.
	 */
	private void resetViewPort(){
		
		mParentList=new ArrayList<>();
		mChildList=new HashMap<String, List<ViewPortChlid>>();
		mChildItem=new ArrayList<ViewPortChlid>();
		
		int postionInitem=0; //保存分组中数据的  index

		String TitleLograp="";
		List<ExamQuestionDetail>mExamQuestionDetailListCache=new ArrayList<ExamQuestionDetail>();
		mExamQuestionDetailListCache.addAll(mExamQuestionDetailList);
		if(mExamQuestionDetailListCache!=null && mExamQuestionDetailListCache.size()>0){
			TitleLograp=mExamQuestionDetailListCache.get(0).TitleLogogram;
		}
		for(int j=0;j<mExamQuestionDetailListCache.size();j++){
			ExamQuestionDetail esn=mExamQuestionDetailListCache.get(j);
			if (TitleLograp.equals(esn.TitleLogogram)) {
				ViewPortChlid itemNode=new ViewPortChlid();
				itemNode.postionInShijuan=j;
				itemNode.postionInItem=esn.OrderNumber;
				// A cell counts as answered correctly only when the user gave a non-empty answer
				// and Answer is null or equal to it. For example, Answer "A" with UserAnswer "B"
				// gives false, and so does a blank UserAnswer.
				if (esn.UserAnswer != null && !"".equals(esn.UserAnswer)) {
					if (esn.Answer != null && !esn.Answer.equals(esn.UserAnswer)) {
						itemNode.isAnswered=false;
					}else {
						itemNode.isAnswered=true;
					}
				} else {
					itemNode.isAnswered=false;
				}
				postionInitem++;
				mChildItem.add(itemNode);
				
			} else {
				mParentList.add(TitleLograp);
				mChildList.put(TitleLograp, mChildItem);
				mChildItem=new ArrayList<ViewPortChlid>();
				TitleLograp=esn.TitleLogogram;
				j--;
				postionInitem=0;
			}
			// Checked after both branches, so the last run is closed only on the pass that
			// actually added the final item, not on the j-- retry.
			if(j==mExamQuestionDetailListCache.size()-1){
				mParentList.add(TitleLograp);
				mChildList.put(TitleLograp, mChildItem);
			}
		}
	}

	/**
	 * 描述：判断viewPager是否换页面*/
	public interface onPageChangeListenerAnalysis {
		public void onPageChange(int position, boolean isTure);
	}

	public void setOnPageChangeListener(onPageChangeListenerAnalysis listener) {
		mPageChangeListener = listener;
	}

	/**
	 * The group text comes from eqd. The title is read from CurrentPosition, so the caller must
	 * set CurrentPosition to match eqd first.
	 */
	public void onRefreshGroupeTitleText(ExamQuestionDetail eqd) {
		if (eqd.GroupContent != null) {
			group_content.setText(Html.fromHtml(eqd.GroupContent));
		} else {
			group_content.setText("");
		}
		if (mExamQuestionDetailList.get(CurrentPosition).TitleLogogram != null) {
			timu_title_content.setText(Html.fromHtml(mExamQuestionDetailList.get(CurrentPosition).TitleLogogram));
		}
	}
	
	
	/**
	 * 描述：实现ViewPortListener中的接口
	 * 			从viewPort跳转到对应题目*/
	@Override
	public void childPostionCallBack(int postion) {
		examTextDelate.setVisibility(View.VISIBLE);
		ViewToSigleContent();
		CurrentPosition=postion;
		mExamQuestionDetail=mExamQuestionDetailList.get(postion);
		mViewPager.setCurrentItem(postion);
		handle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				examTextDelate.setVisibility(View.GONE);
			}
		}, 400);
		
	}
	private Handler handle=new Handler();
}
