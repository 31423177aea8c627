/*
 * Lists MyNetSchoolKejian entries, one MyNetSchoolKejianItemView per row, and rebinds recycled
 * item views through setKejian. setKejianList replaces the entries after setting each one's
 * isDownloadMode flag, then refreshes the list.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.MyNetSchoolKejian;
import com.solvito.view.MyNetSchoolKejianItemView;

import java.util.ArrayList;
import java.util.List;

public class MyNetSchoolKejianAdapter extends BaseAdapter {
	private List<MyNetSchoolKejian> mKejianList = new ArrayList<MyNetSchoolKejian>();
	private Context mContext;

	/**
	 * Copies the entries into the adapter's own list. A null or empty list leaves it empty.
	 */
	public MyNetSchoolKejianAdapter(Context context,
			List<MyNetSchoolKejian> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			mKejianList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mKejianList.size();
	}

	@Override
	public MyNetSchoolKejian getItem(int position) {
		return mKejianList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MyNetSchoolKejian banji = getItem(position);
		if (convertView == null
				|| !(convertView instanceof MyNetSchoolKejianItemView)) {
			// Each new item view is given the adapter's own list object. setKejianList clears and
			// refills that same object rather than replacing it.
			MyNetSchoolKejianItemView view = new MyNetSchoolKejianItemView(
					mContext, banji, mKejianList);
			holder = new ViewHolder();
			holder.view = view;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.view.setKejian(banji);
		}
		return holder.view;
	}

	private class ViewHolder {
		public MyNetSchoolKejianItemView view;
	}

	public void setKejianList(List<MyNetSchoolKejian> kejianList, boolean isDownload) {
		if (mKejianList.size() > 0) {
			mKejianList.clear();
		}
		// The flag is set on the caller's entry objects themselves, because the adapter's list
		// holds those same objects. kejianList must be non-null.
		for (MyNetSchoolKejian kejian : kejianList) {
			kejian.isDownloadMode = isDownload;
		}

		mKejianList.addAll(kejianList);
		notifyDataSetChanged();
	}
}
