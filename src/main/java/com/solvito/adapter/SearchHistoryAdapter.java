/*
 * Adapts a list of SubTest entries for a search history list, one SearchHistoryItemView per row.
 * The constructor and setEntityList fill the adapter's own list, and setEntityList notifies
 * observers after replacing it.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.SubTest;
import com.solvito.view.SearchHistoryItemView;
import com.solvito.view.SelectTestItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<SubTest> mSubTestList = new ArrayList<SubTest>();

    public SearchHistoryAdapter(Context context, List<SubTest> list) {
        mContext = context;
        // Null or empty input leaves the adapter empty.
        if (list != null && list.size() > 0) {
            mSubTestList.addAll(list);
        }
    }

    public void setEntityList(List<SubTest> SubTestList) {
        // Old entries are dropped before the new ones are appended, so the list holds only the
        // latest set.
        if (mSubTestList.size() > 0) {
            mSubTestList.clear();
        }

        mSubTestList.addAll(SubTestList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SubTest mSubTest = getItem(position);
        // A convertView is reused only when it passes this instanceof check; otherwise a new
        // SearchHistoryItemView is built and tagged with its holder.
        if (convertView != null && convertView instanceof SelectTestItemView) {
            holder = (ViewHolder) convertView.getTag();
            holder.view.setKaoshiClass(mSubTest);
        } else {
            SearchHistoryItemView view = new SearchHistoryItemView(mContext, mSubTest);
            holder = new ViewHolder();
            holder.view = view;
            view.setTag(holder);
        }
        return holder.view;
    }

    @Override
    public int getCount() {
        return mSubTestList.size();
    }

    @Override
    public SubTest getItem(int position) {
        return mSubTestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }
    
    private class ViewHolder {
        public SearchHistoryItemView view;
    }
}
