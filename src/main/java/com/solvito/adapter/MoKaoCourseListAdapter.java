/*
 * Shows MoKaoCourse items as MoKaoCourseListItemView rows. A recycled row of that type is rebound
 * to the new course instead of being rebuilt. setEntityList replaces the whole list and redraws.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.MoKaoCourse;
import com.solvito.view.MoKaoCourseListItemView;

import java.util.ArrayList;
import java.util.List;

public class MoKaoCourseListAdapter extends BaseAdapter {

	private static final String TAG = NewsListAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * This is the adapter's own copy; the constructor adds items only from a non-null, non-empty
	 * list.
	 */
	private List<MoKaoCourse> mMoKaoCourseList = new ArrayList<MoKaoCourse>();

	public MoKaoCourseListAdapter(Context context, List<MoKaoCourse> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			mMoKaoCourseList.addAll(list);
		}
	}

	public void setEntityList(List<MoKaoCourse> mmoKaoCourseList) {
		// The field is initialised at declaration, so the list is cleared on every call; the
		// argument must be non-null for addAll.
		if (mMoKaoCourseList != null) {
			mMoKaoCourseList.clear();
		}
		mMoKaoCourseList.addAll(mmoKaoCourseList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMoKaoCourseList.size();
	}

	@Override
	public MoKaoCourse getItem(int position) {
		return mMoKaoCourseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoKaoCourse mMoKaoCourse = this.getItem(position);
		ViewHolder holder = null;
		// Only a recycled MoKaoCourseListItemView is reused; any other view, or none, leads to a
		// freshly built row.
		if (convertView != null && convertView instanceof MoKaoCourseListItemView) {
			holder = (ViewHolder) convertView.getTag();
			holder.view.setMoKaoCourse(mMoKaoCourse);
		} else {
			MoKaoCourseListItemView view = new MoKaoCourseListItemView(mContext, mMoKaoCourse);
			holder = new ViewHolder();
			holder.view = view;
			convertView = view;
			convertView.setTag(holder);

		}

		return holder.view;
	}

	private class ViewHolder {
		public MoKaoCourseListItemView view;
	}
}
