/*
 * Shows MoKaoTestShiJuan papers as TestShiJuanListItemView rows. A recycled row of that type is
 * reused by binding the new paper through setNewsContent. setEntityList swaps in a new list and
 * redraws.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.MoKaoTestShiJuan;
import com.solvito.view.TestShiJuanListItemView;

import java.util.ArrayList;
import java.util.List;

public class MockListAdapter extends BaseAdapter {

	/**
	 * This is the adapter's own copy; the constructor adds items only from a non-null, non-empty
	 * list.
	 */
	private List<MoKaoTestShiJuan> mTestShiJuanList = new ArrayList<MoKaoTestShiJuan>();
	private Context mContext;

	public MockListAdapter(Context context, List<MoKaoTestShiJuan> list) { 
		mContext = context;
		if (list != null && list.size() > 0) {
			mTestShiJuanList.addAll(list);
		}

	}

	/**
	 * The parameter shadows the field, hence the this prefix. A null or empty argument is ignored:
	 * the old rows stay and no redraw happens.
	 */
	public void setEntityList(List<MoKaoTestShiJuan> mTestShiJuanList) {
		if (mTestShiJuanList != null && mTestShiJuanList.size() > 0) {
			if (this.mTestShiJuanList.size() > 0) {
				this.mTestShiJuanList.clear();
			}
			this.mTestShiJuanList.addAll(mTestShiJuanList);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mTestShiJuanList.size();
	}

	@Override
	public MoKaoTestShiJuan getItem(int position) {
		return mTestShiJuanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoKaoTestShiJuan mTestShiJuan = getItem(position);
		ViewHolder holder = null;
		// Only a recycled TestShiJuanListItemView is reused; otherwise a new row view is built and
		// tagged with its holder.
		if (convertView != null && convertView instanceof TestShiJuanListItemView) {
			holder = (ViewHolder) convertView.getTag();
			holder.view.setNewsContent(mTestShiJuan);
		} else {
			TestShiJuanListItemView view = new TestShiJuanListItemView(mContext,
					mTestShiJuan);
			holder = new ViewHolder();
			holder.view = view;
			convertView = view;
			convertView.setTag(holder);

		}
		return holder.view;
	}

	private class ViewHolder {
		public TestShiJuanListItemView view;
	}
}
