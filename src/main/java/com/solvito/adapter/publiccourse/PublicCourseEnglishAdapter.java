/*
 * Lists lessons as PublicCourseListItemView rows from the adapter's own copy of the lesson list. A
 * passed-back PublicCourseListItemView is reused through the holder in its tag and rebound to the
 * new lesson; otherwise a new one is built.
 */
package com.solvito.adapter.publiccourse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.Kejian;
import com.solvito.view.publiccourse.PublicCourseListItemView;

import java.util.ArrayList;
import java.util.List;

public class PublicCourseEnglishAdapter extends BaseAdapter {

	private List<Kejian> mKejianList = new ArrayList<Kejian>();

	private Activity mActivity;

	public PublicCourseEnglishAdapter(Activity mactivity,
			List<Kejian> teacherKejianList) {
		mActivity = mactivity;

		// A null or empty list leaves the adapter empty rather than failing.
		if (teacherKejianList != null && teacherKejianList.size() > 0) {
			mKejianList.addAll(teacherKejianList);
		}
	}

	/**
	 * Replaces all lessons with the given list and refreshes; the list must not be null, or addAll
	 * throws.
	 */
	public void setEntityList(List<Kejian> KejianList, boolean mIsDownMode) {
		if (mKejianList.size() > 0) {
			mKejianList.clear();
		}

		mKejianList.addAll(KejianList);

		notifyDataSetChanged();
	}

	public int getCount() {

		return mKejianList.size();
	}

	public Kejian getItem(int position) {

		return mKejianList.get(position);
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		Kejian item = getItem(position);
		// Reuse requires a PublicCourseListItemView carrying this adapter's ViewHolder in its tag;
		// any other view gets a new one.
		if (view != null && view instanceof PublicCourseListItemView) {
			holder = (ViewHolder) view.getTag();
			holder.view.setKejian(item);
		} else {
			PublicCourseListItemView itemView = new PublicCourseListItemView(
					mActivity, item);
			holder = new ViewHolder();
			holder.view = itemView;
			itemView.setTag(holder);
		}
		return holder.view;
	}

	private class ViewHolder {
		public PublicCourseListItemView view;
	}

}
