/*
 * Adapts exam classes found by a search, one SearchTestItemView per row, and passes the search key
 * to each row along with its item. setEntityList swaps both the key and the items and then
 * notifies observers, so rows redrawn afterwards use the new key.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.KaoshiClass;
import com.solvito.view.SearchTestItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchTestAdapter extends BaseAdapter {
    private Context mContext;
    private List<KaoshiClass> mKaoshiClassList = new ArrayList<KaoshiClass>();
    private String mSearchKey;

    public SearchTestAdapter(Context context, List<KaoshiClass> list, String searchKey) {
        mContext = context;
        // The key is stored even when the list is null or empty.
        mSearchKey = searchKey;
        if (list != null && list.size() > 0) {
            mKaoshiClassList.addAll(list);
        }
    }

    public void setEntityList(List<KaoshiClass> KaoshiClassList, String searchKey) {

        // Set before the notify below, so every row rebound afterwards gets the new key.
        mSearchKey = searchKey;

        if (mKaoshiClassList.size() > 0) {
            mKaoshiClassList.clear();
        }

        mKaoshiClassList.addAll(KaoshiClassList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        KaoshiClass KaoshiClass = getItem(position);
        // A recycled SearchTestItemView is rebound with its item and the current key; any other
        // view is replaced by a new row.
        if (convertView != null && convertView instanceof SearchTestItemView) {
            holder = (ViewHolder) convertView.getTag();
            holder.view.setKaoshiClass(KaoshiClass, mSearchKey);
        } else {
            SearchTestItemView view = new SearchTestItemView(mContext, KaoshiClass, mSearchKey);
            holder = new ViewHolder();
            holder.view = view;
            view.setTag(holder);
        }
        return holder.view;
    }

    @Override
    public int getCount() {
        return mKaoshiClassList.size();
    }

    @Override
    public KaoshiClass getItem(int position) {
        return mKaoshiClassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private class ViewHolder {
        public SearchTestItemView view;
    }
}
