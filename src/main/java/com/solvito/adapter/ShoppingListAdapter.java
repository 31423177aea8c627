/*
 * Builds each combo row in code as a name, a price and a delete label, and keeps the three
 * TextViews in a ViewHolder tag for reuse. The list is the caller's own, so a delete here changes
 * the caller's data; the adapter then redraws and asks the hosting ShoppingCartRefreshListener to
 * refresh. The VIP flag is fixed at construction and switches every price to Price times
 * Config.PRICILEGE.
 */
package com.solvito.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.listener.ShoppingCartRefreshListener;
import com.solvito.model.ComboPriceChildInfo;
import com.solvito.util.Config;

import java.util.ArrayList;

/**
 * Rows of the chosen combos: name and price (VIP users see the Xuexitong price). It shows the
 * caller's list itself; in the shopping cart (a ShoppingCartRefreshListener) each row can be
 * deleted from that list, and the cart is told to recompute its totals.
 */
public class ShoppingListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ComboPriceChildInfo> mList;
	private boolean mIsVip;

	public ShoppingListAdapter(Context context, ArrayList<ComboPriceChildInfo> list, boolean isVip) {
		mContext = context;
		mList = list;
		mIsVip = isVip;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ComboPriceChildInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// This converts ten density-independent pixels to pixels; at density 1.5, every side
			// of the row gets 15 px.
			int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			holder = new ViewHolder();
			holder.mName = new TextView(mContext);
			holder.mName.setTextColor(Color.BLACK);
			holder.mName.setTextSize(16);
			// Width 0 with weight 1 lets the name take all the space that the price and delete
			// label leave.
			row.addView(holder.mName, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			holder.mPrice = new TextView(mContext);
			holder.mPrice.setTextColor(Color.rgb(255, 102, 0));
			holder.mPrice.setTextSize(16);
			row.addView(holder.mPrice);
			holder.mDelete = new TextView(mContext);
			holder.mDelete.setText(R.string.screens_delete);
			holder.mDelete.setTextColor(Color.rgb(26, 149, 252));
			holder.mDelete.setTextSize(16);
			holder.mDelete.setPadding(padding, 0, 0, 0);
			row.addView(holder.mDelete);
			// Rows are deleted only in the cart, which recomputes its totals when told.
			holder.mDelete.setVisibility(mContext instanceof ShoppingCartRefreshListener ? View.VISIBLE : View.GONE);
			convertView = row;
			// The holder rides on the row as its tag, so a recycled row skips rebuilding its
			// views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ComboPriceChildInfo info = getItem(position);
		holder.mName.setText(info.ShortName);
		if (mIsVip) {
			holder.mPrice.setText("￥" + (info.Price * Config.PRICILEGE));
		} else {
			holder.mPrice.setText("￥" + info.Price);
		}
		// The listener is set on every bind because a reused row can show a different position.
		holder.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This removes the item from the caller's list itself. The cast below needs the
				// context to be the cart, which is the only case where the delete label is
				// visible.
				mList.remove(position);
				notifyDataSetChanged();
				((ShoppingCartRefreshListener) mContext).onRefresh();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView mName;
		TextView mPrice;
		TextView mDelete;
	}
}
