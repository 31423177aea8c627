/*
 * A banner cell that loads one public course's image URL into its ImageView through a shared
 * BitmapManager, passing the fixed values 279 and 660 as the last two arguments. The image is
 * requested only when both the course and the manager are set, and only the three-argument data
 * constructor supplies the manager; cells built by the XML constructors load nothing.
 */
package com.solvito.view.publiccourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvito.R;
import com.solvito.model.BasePublicCourse;
import com.solvito.util.BitmapManager;

public class PublicCourseItemView extends LinearLayout{
	
	private Context mContext;
	private BasePublicCourse mPublicCourse;
	private ImageView mImageView;
	private BitmapManager mbmpManager;
	private static final String TAG = PublicCourseItemView.class.getSimpleName();
	

	public PublicCourseItemView(Context context) {
		super(context);
		mContext = context;
	}

	public PublicCourseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PublicCourseItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public PublicCourseItemView(Context context, BitmapManager bmpManager, BasePublicCourse data) {
		super(context);
		mContext = context;
		mPublicCourse = data;
		mbmpManager = bmpManager;
		
		initView();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	/**
	 * The image view must be looked up before setUI, which loads into it.
	 */
	private void initView(){
		removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(R.layout.public_course_item_view,null);
		addView(view);
				
		mImageView = (ImageView)view.findViewById(R.id.publiccourse_imageView);
		
		setUI();
	}
	
	public BasePublicCourse getPublicCourse(){
		return mPublicCourse;
	}
	
	/**
	 * Reuses the existing image view without re-inflating; with no BitmapManager this stores the
	 * course but loads no image.
	 */
	public void setPublicCourse(BasePublicCourse publicCourse){
		mPublicCourse = publicCourse;
		setUI();	
	}
	
	private void setUI(){
		if(mPublicCourse != null && mbmpManager != null){
			
			mbmpManager.loadBitmap(mPublicCourse.mImgUrl,mImageView,279,660);

		}
	}
}
