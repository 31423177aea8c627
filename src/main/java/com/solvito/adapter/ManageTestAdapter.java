/*
 * Shows exam classes (KaoshiClass) as ManageTestItemView rows, each with a delete button. A click
 * removes that exam for ExamApplication.mAccount through ExamORM. If it was the selected exam, the
 * click resets the selection to a home-page placeholder and tells the left menu. It then passes
 * the row position to the static RefreshListViewListener. setEntityList replaces the items and the
 * editable flag, then redraws.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.ExamApplication;
import com.solvito.R;
import com.solvito.db.ExamORM;
import com.solvito.fragment.LeftFragment;
import com.solvito.model.KaoshiClass;
import com.solvito.util.MySharedPreferences;
import com.solvito.util.Utils;
import com.solvito.view.ManageTestItemView;
import com.solvito.view.SelectTestItemView;

import java.util.ArrayList;
import java.util.List;

public class ManageTestAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter keeps its own copy; the constructor copies only a non-null, non-empty list,
	 * otherwise it starts empty.
	 */
	private List<KaoshiClass> mKaoshiClassList = new ArrayList<KaoshiClass>();
	private boolean mEditable = false;
	private ExamORM mExamORM;
	/**
	 * Static, so every instance shares one listener; it must be set before any delete click,
	 * because onClick calls it unconditionally.
	 */
	private static RefreshListViewListener mRefreshListViewListener;
	/**
	 * When null, deleting the selected exam skips the placeholder reset.
	 */
	private LeftFragment.RefreshTextviewListener mRefreshTextviewListener;

	public ManageTestAdapter(Context context, List<KaoshiClass> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			mKaoshiClassList.addAll(list);
		}
		mExamORM = ExamORM.getInstance(mContext);
	}
	
	/**
	 * 接口数据回调， 刷新 leftmenu 中考试名称的 textview
	 **/
	public void attachRefreshTextViewListener(LeftFragment.RefreshTextviewListener listener) {
		mRefreshTextviewListener = listener;
	}

	/**
	 * 重置所有数据
	 * editable 为 true 时条目可编辑，为 false 时不可编辑
	 **/
	public void setEntityList(List<KaoshiClass> KaoshiClassList, boolean editable) {
		if (mKaoshiClassList.size() > 0) {
			mKaoshiClassList.clear();
		}
		// KaoshiClassList must be non-null; the editable flag reaches rows only when getView
		// builds a new ManageTestItemView.
		mKaoshiClassList.addAll(KaoshiClassList);
		mEditable = editable;
		notifyDataSetChanged();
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
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final KaoshiClass mKaoshiClass = this.getItem(position);
		ViewHolder holder = null;
		if (convertView != null && convertView instanceof SelectTestItemView) {

			holder = (ViewHolder) convertView.getTag();
			holder.view.setKaoshiClass(mKaoshiClass);
		} else {
			ManageTestItemView view = new ManageTestItemView(mContext, mKaoshiClass, mEditable);
			holder = new ViewHolder();
			holder.view = view;
			convertView = view;
			convertView.setTag(holder);

		}
		// The tag carries the row index, which onClick reads back and passes to refreshListView.
		holder.view.findViewById(R.id.manage_test_name_delete).setTag(position);
		holder.view.findViewById(R.id.manage_test_name_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// Storage is updated first, before either listener is told.
				mExamORM.delKaoShiIsSelected(mKaoshiClass, ExamApplication.mAccount);
				// 如果是该考试名称为选中状态，则删除该条目后，需要刷新mLeftFragment中的Textview显示首页
				if (mRefreshTextviewListener != null && MySharedPreferences.getMySharedPreferences(mContext)
						.getValue("isSlectKaoshiNull", "").equals(mKaoshiClass.ClassName)) {
					// The placeholder has ClassID -1, ids "-1" and the home_page name; it is saved
					// to preferences, set as the global test and sent to the left menu.
					KaoshiClass testClass = new KaoshiClass();
					testClass.ClassID = -1;
					testClass.ClassName = mContext.getString(R.string.home_page);
					testClass.ProvinceId = "-1";
					testClass.MokaoID = "-1";
					MySharedPreferences.getMySharedPreferences(mContext).setValue("isSlectKaoshiNull", testClass.ClassName);
					Utils.setGlobalTest(testClass);
					mRefreshTextviewListener.refreshTextview(testClass);
				}
				// 然后 mRefreshListViewListener 刷新 mLeftFragment 中 ListView的适配器 
				mRefreshListViewListener.refreshListView(position);
			}
		});
		
		// The tag was just set to position, so only the first row (position 0) hides its delete
		// button.
		if ((Integer) holder.view.findViewById(R.id.manage_test_name_delete).getTag() == 0) {
			holder.view.findViewById(R.id.manage_test_name_delete).setVisibility(View.GONE);
		}
		return holder.view;
	}

	private class ViewHolder {
		public ManageTestItemView view;
	}

	// 根据删除按钮的位置删除集合中对应的 KaoshiClass 对象， 然后刷新 mManageTestAdapter 
	public interface RefreshListViewListener {
		void refreshListView(int position);
	}

	public static void setRefreshListViewListener(RefreshListViewListener mrefreshListViewListener) {
		mRefreshListViewListener = mrefreshListViewListener;
	}
}
