/*
 * Feeds a list view with one SelectTestItemView per KaoshiClass. It keeps its own copy of the
 * class list but hands the caller's selected-class list, by reference, to every row view.
 * setEntityList replaces the copied entries and refreshes the view. getView reuses a recycled row
 * when it is a SelectTestItemView; otherwise it builds a new one and stores a ViewHolder in its
 * tag.
 */
package com.solvito.adapter.selecttest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.model.KaoshiClass;
import com.solvito.view.SelectTestItemView;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择考试类别适配器
 */
public class SelectTestAdapter extends BaseAdapter {

	private List<KaoshiClass> mKaoshiClassList;		// 班级信息列表
    private List<KaoshiClass> mKaoshiClassIsSelectedList = new ArrayList<KaoshiClass>();	// 已选班级信息列表
    private Context mContext;
	
	public SelectTestAdapter(Context ctx, List<KaoshiClass> kaoshiClassList, List<KaoshiClass> KaoshiClassIsSelectList) {
		mKaoshiClassList = new ArrayList<KaoshiClass>();
		mContext = ctx;
        if (kaoshiClassList != null && kaoshiClassList.size() > 0){
        	mKaoshiClassList.addAll(kaoshiClassList);
        }
        // The caller's list is kept as is rather than copied, so any later change to it by either
        // side is seen by every row; this also replaces the empty list from the field initializer.
        mKaoshiClassIsSelectedList = KaoshiClassIsSelectList;
	}
	
    public void setEntityList(List<KaoshiClass> kaoshiClassList) {
    	if(mKaoshiClassList.size()>0){
    		mKaoshiClassList.clear();
    	}
    	// kaoshiClassList must not be null here, since addAll throws on null, whereas the
    	// constructor accepts a null list.
    	mKaoshiClassList.addAll(kaoshiClassList);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return mKaoshiClassList.size();
	}

	@Override
	public KaoshiClass getItem(int i) {
		return mKaoshiClassList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		KaoshiClass mKaoshiClass = getItem(position);
		ViewHolder holder;
		// A recycled view that is not a SelectTestItemView, or no view at all, falls through to
		// building a fresh row.
		if (view != null && view instanceof SelectTestItemView) {
			holder = (ViewHolder) view.getTag();
			holder.view.setKaoshiClass(mKaoshiClass, mKaoshiClassIsSelectedList);
		} else {
	 		SelectTestItemView childView = new SelectTestItemView(mContext, mKaoshiClass, mKaoshiClassIsSelectedList);
	 		holder = new ViewHolder();
			holder.view = childView;
			childView.setTag(holder);
		}
		return holder.view;
	}

    private class ViewHolder {
        public SelectTestItemView view;
    }

}
