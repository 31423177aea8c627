/*
 * Binds a list of ListeningTestKeChengInfo courses to rows showing the course name, teacher and
 * lesson count. getView reuses a recycled row through the ViewHoder stored in its tag and fills
 * Teacher and Keshi into the netschool_teacher and netschool_keshi format strings.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.ListeningTestKeChengInfo;

import java.util.List;

public class NetSchoolListeningTestKeChengAdapter extends BaseAdapter {

	private Context mContext;
	private List<ListeningTestKeChengInfo> mListeningTestList;
	
	/**
	 * Keeps the caller's list by reference; it must not be null, since getCount reads its size.
	 */
	public NetSchoolListeningTestKeChengAdapter(Context context,List<ListeningTestKeChengInfo> list){
		mContext = context;
		mListeningTestList = list;
	}
	@Override
	public int getCount() {
		
		return mListeningTestList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mListeningTestList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up by id only when a row is first inflated; later binds take them from
		// the tag.
		ViewHoder viewHoder;
		if(convertView == null){
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.net_school_listening_kecheng_list_item, null);
			viewHoder.tvKechengKeshi = (TextView)convertView.findViewById(R.id.kecheng_keshi);
			viewHoder.tvKechengName = (TextView)convertView.findViewById(R.id.kecheng_name);
			viewHoder.tvKechengTeacher = (TextView)convertView.findViewById(R.id.kecheng_teacher);
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHoder) convertView.getTag();
		}
		ListeningTestKeChengInfo  listeningTestListInfo = mListeningTestList.get(position);
		viewHoder.tvKechengName.setText(listeningTestListInfo.CourseName);
		// String.format substitutes each field into its resource pattern, so the pattern's
		// placeholder has to accept that field's type.
		viewHoder.tvKechengTeacher.setText(String.format(mContext.getString(R.string.netschool_teacher), listeningTestListInfo.Teacher));
		viewHoder.tvKechengKeshi.setText(String.format(mContext.getString(R.string.netschool_keshi), listeningTestListInfo.Keshi));
		return convertView;
	}
	/**
	 * Holds the three text views of one row between binds.
	 */
	class ViewHoder{
		private TextView tvKechengName;
		private TextView tvKechengTeacher;
		private TextView tvKechengKeshi;
	}
}
