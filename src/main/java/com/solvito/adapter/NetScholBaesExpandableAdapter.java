/*
 * Drives a two-level expandable list of combo packages: each group row shows a ComboParentInfo
 * title, and its single child row holds a NetSchoolListView. That nested view uses a ChildListView
 * adapter over the ComboChildInfo list stored in childList under the group's string form. Tapping
 * a nested entry puts that ComboChildInfo in a Bundle and passes it to
 * IntentUtil.startNetSchoolComboPriceActivity. Groups of ParentType 0 show a trigger that opens
 * one shared PopupWindow, built once by the constructor, with the group's introduction rendered as
 * HTML.
 */
package com.solvito.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.ComboChildInfo;
import com.solvito.model.ComboParentInfo;
import com.solvito.util.IntentUtil;
import com.solvito.view.NetSchoolListView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NetScholBaesExpandableAdapter extends BaseExpandableListAdapter {
	private List<ComboParentInfo> parentList;
	/**
	 * Child lists keyed by the toString() of each ComboParentInfo in parentList; a group whose key
	 * is absent gets null from the lookups below.
	 */
	private Map<String,List<ComboChildInfo>> childList;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Popup parts shared by every group row: created once in initUploadMenu and reused, so showing
	 * one introduction replaces the text of the previous one.
	 */
	private View layoutUpload;
	private TextView mTextIntromsg;
	private PopupWindow popUpload;

	/**
	 * Caches the nested list view of a recycled child row.
	 */
	class ViewHolder {
		NetSchoolListView listChild;
	}

	/**
	 * Caches the title text and the popup trigger of a recycled group row.
	 */
	class GroupViewHolder {
		TextView textview;
		LinearLayout linPopup;
	}

	/**
	 * Keeps both collections by reference and builds the popup at once, so popupMsgShow can run as
	 * soon as group rows are drawn.
	 */
	public NetScholBaesExpandableAdapter(Context context,List<ComboParentInfo> mParentList,Map<String,List<ComboChildInfo>> mChildMap) {
		this.context = context;
		childList = mChildMap;
		parentList = mParentList;
		initUploadMenu();
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each existing group has exactly one child row, which holds the whole child list; with 3
		// groups, positions 0 to 2 give 1 and position 3 gives 0.
		return  parentList.size() > groupPosition ? 1 : 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's full child list, the same object the child row displays, whatever
		// childPosition is.
		return childList.get(parentList.get(groupPosition).toString());
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;	
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.net_school_childitem, null);
			viewHolder.listChild = (NetSchoolListView) convertView.findViewById(R.id.GridView_toolbar);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new inner adapter is built on each bind, so a recycled row shows the list of the group
		// now bound to it; value is final so the click listener below reads that same list.
		final List<ComboChildInfo> value = childList.get(parentList.get(groupPosition).toString());
		ChildListView grvidview=new ChildListView(context, value);
		viewHolder.listChild.setAdapter(grvidview);
		// The listener is replaced on every bind so taps reach the current group's entries and not
		// those of the group the row showed before.
		viewHolder.listChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				Bundle bundle = new Bundle();	
				// The cast requires ComboChildInfo to be Serializable; the receiving screen reads
				// it back under the key ComboChildInfo.
				bundle.putSerializable("ComboChildInfo", (Serializable) value.get(postion));
				IntentUtil.startNetSchoolComboPriceActivity(context,bundle);
			}
		});
		return convertView;
	}
	/**
	 * Inner adapter for the nested list: one row per ComboChildInfo, showing its ChildTitle.
	 */
	class ChildListView extends BaseAdapter{
		
		private Context context;
		private List<ComboChildInfo> value;
		ChildListView(Context context,List<ComboChildInfo> value){
			this.context = context;
			this.value = value;
		}

		@Override
		public int getCount() {
			return value.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so nested rows are
			// never recycled.
			View view = LayoutInflater.from(context).inflate(R.layout.net_school_gradchilditem, null);  
			TextView textview = (TextView) view.findViewById(R.id.textchild);
			textview.setText(value.get(position).ChildTitle);
			return view;
		}
	}
	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder goupViewHolder;
		if (convertView == null) {
			goupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.net_school_parentitem, null);
			goupViewHolder.textview = (TextView) convertView.findViewById(R.id.text_parent);
			goupViewHolder.linPopup = (LinearLayout) convertView.findViewById(R.id.linPopup);
			convertView.setTag(goupViewHolder);
			
		}else{
			goupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Only positions inside parentList are bound; any other position returns the row as it is.
		if(groupPosition < parentList.size()){
			final ComboParentInfo comboParentInfo = parentList.get(groupPosition);
			final String strParent ;
			// ParentType 0 shows the plain title with the popup trigger visible; any other type
			// appends the coach_single_apply string and hides the trigger, so its listener can't
			// be reached by a tap.
			if(comboParentInfo.ParentType == 0){
				strParent = comboParentInfo.ParentTitle;
				goupViewHolder.linPopup.setVisibility(View.VISIBLE);
			}else{
				strParent = comboParentInfo.ParentTitle + context.getString(R.string.coach_single_apply);
				goupViewHolder.linPopup.setVisibility(View.GONE);
			}
			goupViewHolder.textview.setText(strParent);
			// The listener captures this group's info, so the popup shows the introduction of the
			// row actually tapped, even after the row has been recycled.
			goupViewHolder.linPopup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupMsgShow(v, comboParentInfo.ParentIntroduction);
				}
			});
		}
		return convertView;
	}
	/**
	 * 初始化弹出菜单
	 */
	private void initUploadMenu() {
		// Does nothing without a context, leaving the popup fields null.
		if (context != null) {
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutUpload = layoutInflater.inflate(
					R.layout.net_school_pop_message, null);
			popUpload = new PopupWindow(layoutUpload,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			mTextIntromsg = (TextView) layoutUpload.findViewById(R.id.popMessage); 
			// Focus, outside touch and a background drawable together let a touch outside or the
			// back key dismiss the popup; color 0 makes that background fully transparent.
			popUpload.setFocusable(true);
			popUpload.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0);
			popUpload.setBackgroundDrawable(dw);
			popUpload.update();
		}
	}
	/**
	 * Parses the introduction as HTML into the shared text view and anchors the popup just below
	 * the tapped trigger.
	 */
	private void popupMsgShow(View view,String parentIntroduction) {
		mTextIntromsg.setText(Html.fromHtml(parentIntroduction));
		popUpload.showAsDropDown(view);
	}
}
