/*
 * Feeds a list of provinces to a list widget, one ProvinceListItemView per row. The adapter keeps
 * its own list, filled by the constructor and replaced by setEntityList, which then notifies
 * observers so the widget redraws.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.Province;
import com.solvito.view.ProvinceListItemView;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Province> mProvinceList = new ArrayList<Province>();

    public ProvinceListAdapter(Context context, List<Province> list) {
        mContext = context;

        // A null or empty list leaves the adapter empty; otherwise the items are copied into its
        // own list.
        if (list != null && list.size() > 0) {
            mProvinceList.addAll(list);
        }
    }

    public void setEntityList(List<Province> ProvinceList) {
        // The list is created with the adapter and never reassigned, so it is always cleared
        // before the new items are added.
        if (mProvinceList != null) {
            mProvinceList.clear();
        }

        mProvinceList.addAll(ProvinceList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Province mProvince = getItem(position);
        // A recycled row is rebound through the holder stored in its tag; otherwise a new row view
        // is built and tagged.
        if (convertView != null && convertView instanceof ProvinceListItemView) {
            holder = (ViewHolder) convertView.getTag();
            holder.view.setProvince(mProvince);
        } else {
            ProvinceListItemView view = new ProvinceListItemView(mContext, mProvince);
            holder = new ViewHolder();
            holder.view = view;
            view.setTag(holder);
        }
        return holder.view;
    }

    @Override
    public int getCount() {
        return mProvinceList.size();
    }

    @Override
    public Province getItem(int position) {
        return mProvinceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private class ViewHolder {
        public ProvinceListItemView view;
    }
}
