/*
 * Supplies PublicCourseItemView rows for a list of BasePublicCourse items held in the adapter's
 * own list, so the caller's list is copied in rather than shared. A PublicCourseItemView passed
 * back for recycling is reused through the holder in its tag and rebound to the new item.
 * Otherwise a new view is built with the adapter's single BitmapManager, whose default image is
 * decoded once when the adapter is created.
 */
package com.solvito.adapter.publiccourse;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.R;
import com.solvito.model.BasePublicCourse;
import com.solvito.util.BitmapManager;
import com.solvito.view.publiccourse.PublicCourseItemView;

import java.util.ArrayList;
import java.util.List;

public class PublicCourseAdapter extends BaseAdapter {
	private static final String TAG = PublicCourseAdapter.class.getSimpleName();
	private BitmapManager bmpManager;
	private Context mContext;

	private List<BasePublicCourse> mPublicCourseList = new ArrayList<BasePublicCourse>();

	/**
	 * A null or empty list leaves the adapter empty rather than failing.
	 */
	public PublicCourseAdapter(Context context, List<BasePublicCourse> entityList) {
		mContext = context;

		if (entityList != null && entityList.size() > 0) {
			mPublicCourseList.addAll(entityList);
		}

		if (bmpManager == null) {
			// This one manager and its decoded default bitmap are shared by every item view the
			// adapter builds.
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.freekaoshi_rectangle));
		}
	}

	@Override
	public int getCount() {
		return mPublicCourseList.size();
	}

	@Override
	public BasePublicCourse getItem(int position) {
		return mPublicCourseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		BasePublicCourse item = getItem(position);
		// Reuse requires a PublicCourseItemView that carries this adapter's ViewHolder in its tag;
		// any other view is dropped and a new one is built.
		if (view != null && view instanceof PublicCourseItemView) {
			holder = (ViewHolder) view.getTag();
			holder.view.setPublicCourse(item);
		} else {
			PublicCourseItemView itemView = new PublicCourseItemView(mContext,
					bmpManager, item);
			holder = new ViewHolder();
			holder.view = itemView;
			itemView.setTag(holder);
		}
		return holder.view;
	}

	/**
	 * Replaces the whole contents and refreshes; unlike the constructor, a null argument here
	 * throws from addAll.
	 */
	public void setAnswerList(List<BasePublicCourse> publiccourseList) {
		if (mPublicCourseList.size() > 0) {
			mPublicCourseList.clear();
		}

		mPublicCourseList.addAll(publiccourseList);

		notifyDataSetChanged();
	}

	private class ViewHolder {
		public PublicCourseItemView view;
	}

}
