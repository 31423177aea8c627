/*
 * Renders one exam question inside this LinearLayout and, depending on the hosting activity,
 * either lets the user answer it or shows the stored answer with its analysis. initView inflates
 * the shell layout and then runs setUI followed by analysisUI, and setExamQuestionDetail reruns
 * that pair for a new question. setUI clears both child containers and picks a builder by
 * FieldType. In an ExamRoomActivity the builder is a row of choice letters, a yes/no radio pair or
 * a free-text box; in an ExamRoomAnalysisActivity it is a read-only result panel. Every answer the
 * user gives is written into the shared mExamQuestionDetail and saved through mExamORM at once.
 */
package com.solvito.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.activity.ExamRoomActivity;
import com.solvito.activity.ExamRoomAnalysisActivity;
import com.solvito.db.ExamORM;
import com.solvito.imageLoder.ImageLoader;
import com.solvito.imageLoder.ImageReflectCallBackInterface;
import com.solvito.model.ExamQuestionDetail;
import com.solvito.pictureScan.SimpleSampleActivity;
import com.solvito.util.BitmapManager;
import com.solvito.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class DummySelectionView extends LinearLayout{
	private static final String TAG = DummySelectionView.class.getSimpleName();
	
	/**
	 * Question being shown; every builder reads it and the answer listeners change it and then
	 * save it through mExamORM.
	 */
	private ExamQuestionDetail mExamQuestionDetail;
	private View mContainerView;
	private TextView mTimu_title;
    private TextView mTimu_content;
    /**
     * Holds the interactive answer widgets in exam mode.
     */
    private LinearLayout mContainer;
    /**
     * Holds the answer comparison and analysis panels in analysis mode.
     */
    private LinearLayout mContainerAnalsysis;
    private ImageView timu_content_img_1;
    private ExamORM mExamORM;
    private BitmapManager mBitmapManager;
    private ImageLoader mImageLoder;
	
	//题目类型
	private int DANXUAN=1;//单选
	/**
	 * These codes match FieldType values; setUI switches on the same numbers written as literals,
	 * while choiceQuestionContainer compares against DANXUAN, DUOXUAN and BUDINGXIANG to pick
	 * single-tap or toggle behaviour.
	 */
	private int DUOXUAN=2;//多选
	private int BUDINGXIANG=3;//不定向
	private int PANDUAN=4;//判断
	private int WENDA=5;//问答
	
	/**
	 * Callback whose reflectLayout does nothing.
	 */
	private ImageReflectCallBackInterface imageCaBack=new ImageReflectCallBackInterface() {
		@Override
		public void reflectLayout() {
		}
	};
  
	/**
	 * Every constructor casts the context to Activity, so this view must be created from an
	 * Activity; instanceof checks on it choose exam or analysis mode.
	 */
	private Activity	mContext;
	InputMethodManager mInputMethodManager;
	public DummySelectionView(Context context) {
		super(context);
		mContext=(Activity)context;
		mInputMethodManager=(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		mExamORM=ExamORM.getInstance(mContext);
		mImageLoder = ImageLoader.getInstance(context);
	}
	
	public DummySelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=(Activity)context;
		mExamORM=ExamORM.getInstance(mContext);
		mImageLoder = ImageLoader.getInstance(context);
	}

	public DummySelectionView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = (Activity)context;
		mExamORM=ExamORM.getInstance(mContext);
		mImageLoder = ImageLoader.getInstance(context);
	}
	
	/**
	 * Only constructor that takes the question and builds the content at once; after XML inflation
	 * onFinishInflate runs initView with no question set, so only the empty shell appears until
	 * setExamQuestionDetail is called.
	 */
	public DummySelectionView(Context context, ExamQuestionDetail mexamQuestionDetail,
			BitmapManager mbitmapManager){
		super(context);
		mContext = (Activity)context;
		mExamQuestionDetail = mexamQuestionDetail;
		mBitmapManager = mbitmapManager;
		mExamORM=ExamORM.getInstance(mContext);
		mImageLoder = ImageLoader.getInstance(context);
		initView();	
	}
	public View getContainerView() {
		return mContainerView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	@SuppressWarnings("unused")
	private void initView() {
		// Clearing first lets initView run more than once without stacking a second shell.
		removeAllViews();
		mContainerView = LayoutInflater.from(mContext).inflate(R.layout.dummysection_view, null);
        addView(mContainerView);		
        //题目标题与内容
        mTimu_title = (TextView) mContainerView.findViewById(R.id.timu_title_1);
        mTimu_content = (TextView) mContainerView.findViewById(R.id.timu_content_1);
        mContainer = (LinearLayout) mContainerView.findViewById(R.id.mContainer);
        timu_content_img_1 = (ImageView) mContainerView.findViewById(R.id.timu_content_img_1);
        //答案显示
        mContainerAnalsysis=(LinearLayout)mContainerView.findViewById(R.id.mContainerAnalsysis);
        // setUI must run before analysisUI: setUI clears mContainerAnalsysis, so an analysis panel
        // added first would be wiped.
        setUI();
        analysisUI();
	}
	
	/**
	 * A null argument is ignored and the current question stays on screen.
	 */
	public void setExamQuestionDetail(ExamQuestionDetail mexamQuestionDetail){
		if(mexamQuestionDetail!=null){
			this.mExamQuestionDetail=mexamQuestionDetail;
			setUI();
			analysisUI();
		}
	}
	
	@SuppressWarnings({ "serial" })
	private void setUI(){
		if(mExamQuestionDetail!=null){
			if(mExamQuestionDetail!=null&&mExamQuestionDetail.Content!=null)
			{
				// The title line is the OrderNumber passed through Utils.getStrItem in
				// parentheses, then Title; title and content are only set when Content is
				// non-null, otherwise the earlier text remains.
				String context=" ("+Utils.getStrItem(mExamQuestionDetail.OrderNumber)+") "+mExamQuestionDetail.Title;
				mTimu_title.setText(context);
				mTimu_content.setText(mExamQuestionDetail.Content);
	        }
			// Codes 1 to 3 share one branch with the image and choice letters; 4 is yes/no and 5
			// is free text.
			switch(mExamQuestionDetail.FieldType)
			{
				case 1://单选
				case 2://多选
				case 3://不定向
				{
					mContainer.removeAllViews();
					mContainerAnalsysis.removeAllViews();
					final String[] ContentImagescmdString= mExamQuestionDetail.ContentImagescmd;
					// Only the first image is displayed; a tap passes the whole array as the
					// "Strings" extra to SimpleSampleActivity.
					if (ContentImagescmdString!=null&&ContentImagescmdString.length!=0) {
						timu_content_img_1.setVisibility(View.VISIBLE);
						mImageLoder.DisplayImage(ContentImagescmdString[0], timu_content_img_1);
						timu_content_img_1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent();
								intent.putExtra("Strings", ContentImagescmdString);
								intent.setClass(mContext,SimpleSampleActivity.class);
								mContext.startActivity(intent);
							}
						});
					}else{
						timu_content_img_1.setVisibility(View.GONE);
					}
					
					// In an activity of any other type the answer container is left empty.
					if(mContext instanceof ExamRoomActivity){
						choiceQuestionContainer();
					}else if(mContext instanceof ExamRoomAnalysisActivity){
						choiceQuestionAnalysisContainer();
					}
				}
				break;
				case 4://选择题（判断）
				{
					mContainer.removeAllViews();
					mContainerAnalsysis.removeAllViews();
					if(mContext instanceof ExamRoomActivity){
						radioQuestionContainer();
					}else if(mContext instanceof ExamRoomAnalysisActivity){
						radioQuestionAnalysisContainer();
					}
				}
				break;
				case 5://问答题
				{
					mContainer.removeAllViews();
					mContainerAnalsysis.removeAllViews();
					if(mContext instanceof ExamRoomActivity){
						answerQuestionContainer();
					}else if(mContext instanceof ExamRoomAnalysisActivity){
						answerQuestionAnalysisContainer();
					}
					
				}
				break;
			}
		}
	}
	
	/**
	 * Shared by the yes and no buttons: checking yes stores "1" and checking no stores "0"; an
	 * uncheck leaves UserAnswer unchanged, yet the record is still saved.
	 */
	CompoundButton.OnCheckedChangeListener mRadioOnCheckedChangeListener=new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
					case R.id.mock_yes_radiobutton:{
						if (isChecked) {
							mExamQuestionDetail.UserAnswer="1";
						}
					}
					break;
					case R.id.mock_no_radiobutton:{
						if (isChecked) {
							mExamQuestionDetail.UserAnswer="0";
						}
						}
					break;
			}
			mExamORM.updateExamQuestionDetail(mExamQuestionDetail);
		}
	};
	
	/**
	 * Option views in index order; both lists are cleared on each rebuild so an option's tag
	 * equals its position here.
	 */
	private List<TextView> mSingleListTextView=new ArrayList<TextView>();
	private List<TextView> mMutipleListTextView=new ArrayList<TextView>();
	
	/**
	 * 问答题答案展示
	 */
	private void answerQuestionAnalysisContainer(){
		View mock_useranswer_analsysis_view=LayoutInflater.from(mContext).inflate(R.layout.mock_userandstandardanswer_analsysis, null);
		TextView tUserAnTextView=(TextView)mock_useranswer_analsysis_view.findViewById(R.id.mock_wenda_userAnswer);
		TextView tRightAnTextView=(TextView)mock_useranswer_analsysis_view.findViewById(R.id.mock_wenda_rightAnswer);
		mContainerAnalsysis.addView(mock_useranswer_analsysis_view);
		
		// A null or empty user answer shows the answer_noAnser text instead.
		if (mExamQuestionDetail.UserAnswer!=null&&!"".equals(mExamQuestionDetail.UserAnswer)) {
			tUserAnTextView.setTextColor(Color.BLACK);
			tUserAnTextView.setText(mExamQuestionDetail.UserAnswer);
		}else{
			tUserAnTextView.setTextColor(Color.BLACK);
			tUserAnTextView.setText(mContext.getString(R.string.answer_noAnser));
		}
		
		if (mExamQuestionDetail.Answer!=null&&!"".equals(mExamQuestionDetail.Answer)) {
			tRightAnTextView.setTextColor(Color.BLACK);
			tRightAnTextView.setText(mExamQuestionDetail.Answer);
		}else{
			tRightAnTextView.setTextColor(Color.BLACK);
			tRightAnTextView.setText(mContext.getString(R.string.answer_analsysis));
		}
	}
	
	/**
	 * 问答题
	 */
	private void answerQuestionContainer(){
		View mock_useranswer_view=LayoutInflater.from(mContext).inflate(R.layout.mock_userandstandardanswer, null);
		final EditText muser_answer_edittext=(EditText)mock_useranswer_view.findViewById(R.id.user_answer_edittext);
		Button user_answer_btn=(Button)mock_useranswer_view.findViewById(R.id.user_answer_btn);
		user_answer_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The typed text is stored only when the button is pressed; editing alone does not
				// change UserAnswer.
				mExamQuestionDetail.UserAnswer=muser_answer_edittext.getText().toString();
				mExamORM.updateExamQuestionDetail(mExamQuestionDetail);
			}
		});
		
		mContainer.addView(mock_useranswer_view);
		// Prefills the box with the saved answer, so a revisited question shows what was entered
		// before.
		muser_answer_edittext.setText(mExamQuestionDetail.UserAnswer);
	}

	/**
	 * 判断题答案展示
	 */
	private void radioQuestionAnalysisContainer(){
		View mock_radiaobutton_view=LayoutInflater.from(mContext).inflate(R.layout.mock_radio_result, null);
		TextView tUserAnTextView=(TextView)mock_radiaobutton_view.findViewById(R.id.mock_radio_userAnswer);
		TextView tRightAnTextView=(TextView)mock_radiaobutton_view.findViewById(R.id.mock_radio_rightAnswer);
		mContainerAnalsysis.addView(mock_radiaobutton_view);
		
		if (mExamQuestionDetail.UserAnswer!=null&&!"".equals(mExamQuestionDetail.UserAnswer)) {
			tUserAnTextView.setTextColor(Color.BLACK);
			// "0" reads as no; any other non-empty value reads as yes.
			if("0".equals(mExamQuestionDetail.UserAnswer)){
				tUserAnTextView.setText(mContext.getString(R.string.radio_no));
			}else{
				tUserAnTextView.setText(mContext.getString(R.string.radio_yes));
			}
		}else{
			tUserAnTextView.setTextColor(Color.BLACK);
			tUserAnTextView.setText(mContext.getString(R.string.radio_noAnser));
		}
		
		tRightAnTextView.setTextColor(Color.BLACK);
		// Any Answer other than "0", null included, is shown as yes.
		if("0".equals(mExamQuestionDetail.Answer)){
			tRightAnTextView.setText(mContext.getString(R.string.radio_no));
		}else{
			tRightAnTextView.setText(mContext.getString(R.string.radio_yes));
		}
	}
	
	//判断题结果(是或否)
	private void radioQuestionContainer(){
		View mock_radiobutton_view=LayoutInflater.from(mContext).inflate(R.layout.mock_radiobutton, null);
		RadioButton mRadioButtonYes= (RadioButton)mock_radiobutton_view.findViewById(R.id.mock_yes_radiobutton);
		mRadioButtonYes.setOnCheckedChangeListener(mRadioOnCheckedChangeListener);
		RadioButton mRadioButtonNo =(RadioButton)mock_radiobutton_view.findViewById(R.id.mock_no_radiobutton);
		mRadioButtonNo.setOnCheckedChangeListener(mRadioOnCheckedChangeListener);
		mContainer.addView(mock_radiobutton_view);

		// Checking fires the listener, which writes the same answer back.
		if("1".equals(mExamQuestionDetail.UserAnswer)){
			mRadioButtonYes.setChecked(true);
		}else if("0".equals(mExamQuestionDetail.UserAnswer)){
			mRadioButtonNo.setChecked(true);
		}
	}
	
	//analysis容器
	private void analysisUI(){
		// Runs only in analysis mode and appends below the result panel that setUI already placed
		// in mContainerAnalsysis.
		if(mExamQuestionDetail!=null&&mContext instanceof ExamRoomAnalysisActivity){
			View mock_analsysis_view=LayoutInflater.from(mContext).inflate(R.layout.mock_analysis_result, null);
			ImageView imageView=(ImageView)mock_analsysis_view.findViewById(R.id.analsysis_imageView);
			TextView textView=(TextView)mock_analsysis_view.findViewById(R.id.analsysis_content);
			mContainerAnalsysis.addView(mock_analsysis_view);
			
			// Whitespace-only analysis counts as missing and shows analsysis_no.
			if (mExamQuestionDetail.Analyze!=null&&!"".equals(mExamQuestionDetail.Analyze.trim())) {
				textView.setTextColor(Color.BLACK);
				textView.setText(mExamQuestionDetail.Analyze);
			}else{
				textView.setTextColor(Color.BLACK);
				textView.setText(mContext.getString(R.string.analsysis_no));
			}
			
			final String[] AnalyzeImagesString= mExamQuestionDetail.AnalyzeImages;
			// As with the question image, only the first picture is displayed and a tap hands the
			// full array to SimpleSampleActivity.
			if (AnalyzeImagesString!=null&&AnalyzeImagesString.length!=0) {
				mImageLoder.DisplayImage(AnalyzeImagesString[0], imageView);
				imageView.setVisibility(View.VISIBLE);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("Strings", AnalyzeImagesString);
						intent.setClass(mContext,SimpleSampleActivity.class);
						mContext.startActivity(intent);
					}
				});
			}else{
				imageView.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * 选择体答案展示
	 */
	private void choiceQuestionAnalysisContainer(){
		View analsysis_result_view=LayoutInflater.from(mContext).inflate(R.layout.mock_choice_result, null);
		TextView tUserAnTextView=(TextView)analsysis_result_view.findViewById(R.id.mock_choice_userAnswer);
		TextView tRightAnTextView=(TextView)analsysis_result_view.findViewById(R.id.mock_choice_rightAnswer);
		mContainerAnalsysis.addView(analsysis_result_view);
		
		if (mExamQuestionDetail.UserAnswer!=null&&!"".equals(mExamQuestionDetail.UserAnswer)) {
			tUserAnTextView.setTextColor(Color.BLACK);
			tUserAnTextView.setText(mExamQuestionDetail.UserAnswer);
		}else{
			tUserAnTextView.setTextColor(Color.BLACK);
			tUserAnTextView.setText(mContext.getString(R.string.choice_noAnser));
		}
		tRightAnTextView.setTextColor(Color.BLACK);
		// The correct answer is shown as stored, with no fallback text.
		tRightAnTextView.setText(mExamQuestionDetail.Answer);
	}
	
	/**
	 * 小写abc展示内容
	 */
	private int[] OptionThisIntArray;
	
	/**
	 * Builds one tappable letter per option, labelled from abc_array, which must hold at least
	 * OptionNum entries. In single-choice mode a tap marks that letter with question_unselected,
	 * resets the others and saves it as UserAnswer. In multiple and indefinite modes each tap
	 * toggles that option's slot and rebuilds UserAnswer from the on slots in option order.
	 * Example with labels a, b, c: saved "ac" starts a and c on; tapping b makes the slots 1,1,1
	 * and UserAnswer "abc".
	 */
	private void choiceQuestionContainer(){
		int Size=mExamQuestionDetail.OptionNum;
		final String[] string= mContext.getResources().getStringArray(R.array.abc_array);
		// All click handlers share one array of on/off options, 0 (off) and 1 (on).
		OptionThisIntArray=new int [Size];
		mSingleListTextView.clear();
		mMutipleListTextView.clear();
		
		for(int i=0;i<Size;i++){
			//设置选择题单选或者不定项布局
			TextView textView=new TextView(mContext);
			// The tag holds the option index that click handlers use to find this view in the
			// lists and in OptionThisIntArray.
			textView.setTag(i);
			LinearLayout.LayoutParams lParams=(LinearLayout.LayoutParams)new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.leftMargin=15;
			textView.setLayoutParams(lParams);
			textView.setBackgroundResource(R.drawable.question_selected);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			
			textView.setText(string[i]);
			// The pixel unit applies the already resolved dimension without scaling it again.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.abc_size));
			if (mExamQuestionDetail.FieldType==DANXUAN) {
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Every option is reset to question_selected, then only the tapped index
						// is marked and saved, so exactly one letter stays chosen.
						int CurrentIndex=(Integer)view.getTag();
						for(int j=0;j<mSingleListTextView.size();j++){
							mSingleListTextView.get(j).setBackgroundResource(R.drawable.question_selected);
							if (CurrentIndex==j) {
								mSingleListTextView.get(j).setBackgroundResource(R.drawable.question_unselected);
								mExamQuestionDetail.UserAnswer=string[j];
								mExamORM.updateExamQuestionDetail(mExamQuestionDetail);
							}
						}
					}
				});
				
				mSingleListTextView.add(textView);
				// The list was cleared and gains one view per pass, so get(i) is the view just
				// added; an exact match with the saved letter marks it chosen.
				if (mExamQuestionDetail.UserAnswer!=null&&mExamQuestionDetail.UserAnswer.equals(string[i])) {
					mSingleListTextView.get(i).setBackgroundResource(R.drawable.question_unselected);
				}else{
					mSingleListTextView.get(i).setBackgroundResource(R.drawable.question_selected);
				}
				
			}else if((mExamQuestionDetail.FieldType==DUOXUAN)||(mExamQuestionDetail.FieldType==BUDINGXIANG)){
				// A letter of the saved answer starts on.
				if (mExamQuestionDetail.UserAnswer!=null&&mExamQuestionDetail.UserAnswer.contains(string[i])) {
					// Matching uses contains, so any saved answer holding this label as a
					// substring turns the option on.
					OptionThisIntArray[i]=1;
					textView.setBackgroundResource(R.drawable.question_unselected);
				}
				
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int CurrentIndex=(Integer)view.getTag();
						// Flips the tapped slot between 0 and 1.
						if(OptionThisIntArray[CurrentIndex]==0){
							OptionThisIntArray[CurrentIndex]=1;
						}else if(OptionThisIntArray[CurrentIndex]==1){
							OptionThisIntArray[CurrentIndex]=0;
						}
						
						ArrayList<String> strArray=new ArrayList<String>();  
						// Repaints every option from its slot and collects the on letters in index
						// order.
						for (int j = 0; j < OptionThisIntArray.length; j++) {
						      if(OptionThisIntArray[j]==0){
						    	  mMutipleListTextView.get(j).setBackgroundResource(R.drawable.question_selected);
						      }else if(OptionThisIntArray[j]==1){
							    	mMutipleListTextView.get(j).setBackgroundResource(R.drawable.question_unselected);
							    	strArray.add(string[j]);
						      }
						}
					 
						//设置UserAnswer结果
						mExamQuestionDetail.UserAnswer="";
						// The set keeps only the first occurrence of each label, so a repeated
						// label is written once.
						Set<String> set = new HashSet<String>();
						for (int i = 0; i < strArray.size(); i++) {
							String str = strArray.get(i);
							if (set.add(str)) {
								mExamQuestionDetail.UserAnswer+=str;
							}
						}
						
						// Saved on every tap, even when all options are off and UserAnswer has
						// become empty.
						mExamORM.updateExamQuestionDetail(mExamQuestionDetail);
					}
				});
				
				mMutipleListTextView.add(textView);
			}
			
			mContainer.addView(textView);
		}
	}
}
