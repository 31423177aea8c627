/*
 * Lists ListeningTestKejianInfo items, one row each. Each row shows the name, the update time and
 * a length text from Utils.timeUtil, plus one of two right-hand icons chosen by the allow flag.
 * Rows are recycled through a ViewHolder kept in the view's tag, so every field is rebound on each
 * call.
 */
package com.solvito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.ListeningTestKejianInfo;
import com.solvito.util.Utils;

import java.util.List;

public class NetSchoolListeningTestKeJianAdapter  extends BaseAdapter{
	
	private Context mContext;
	private List<ListeningTestKejianInfo> mList;
	
	/**
	 * Keeps the given list by reference; getCount and getView read it directly each time.
	 */
	public NetSchoolListeningTestKeJianAdapter(Context context,List<ListeningTestKejianInfo> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and taken from the tag afterwards.
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.net_school_listening_kejian_item_view, null);
			viewHolder.tvKejianName = (TextView) convertView.findViewById(R.id.kejian_name);
			viewHolder.tvUpdateTime = (TextView) convertView.findViewById(R.id.kejian_updateTime);
			viewHolder.tvTimelength = (TextView) convertView.findViewById(R.id.kejian_time_length);
			viewHolder.imPlay = (ImageView) convertView.findViewById(R.id.kejian_right_arrow);
			viewHolder.imfeePay = (ImageView) convertView.findViewById(R.id.kejian_right_feepay);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ListeningTestKejianInfo listeningTestKejianInfo = mList.get(position);
		// Both icons are set on every bind because a recycled row may still carry the other state.
		// For example, a row first bound to an allowed item and then reused for a paid one must
		// hide imPlay again.
		if(listeningTestKejianInfo.allow){//allow true 显示播放  false 付费显示
			viewHolder.imPlay.setVisibility(View.VISIBLE);
			viewHolder.imfeePay.setVisibility(View.GONE);
		}else{
			viewHolder.imPlay.setVisibility(View.GONE);
			viewHolder.imfeePay.setVisibility(View.VISIBLE);
		}
		viewHolder.tvKejianName.setText(listeningTestKejianInfo.kejianName);
		viewHolder.tvUpdateTime.setText(listeningTestKejianInfo.UpdateTime);
		// timelength is turned into a String by concatenation before it is passed to
		// Utils.timeUtil.
		viewHolder.tvTimelength.setText(Utils.timeUtil(listeningTestKejianInfo.timelength + ""));
		return convertView;
	}
	/**
	 * Cached child views of one row.
	 */
	class ViewHolder{
		private TextView tvKejianName;
		private TextView tvUpdateTime;
		private TextView tvTimelength;
		private ImageView imPlay;
		private ImageView imfeePay;
	}
	

}
