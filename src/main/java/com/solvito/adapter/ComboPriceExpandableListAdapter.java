/*
 * Adapts groups of combo price options to an expandable list in which each group has one child row
 * holding an inner list of all its options. A group's options are looked up in mPriceChildArrayMap
 * by the group's toString(). Selection flags live in mHashMap, keyed by each option's toString()
 * and all false at first. Tapping an option toggles its flag, and a group's reset button clears
 * that group's flags. getComboSelectChildInfoList gathers the options that are set, in group
 * order. Options with equal toString() share one flag.
 */
package com.solvito.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.R;
import com.solvito.model.ComboPriceChildInfo;
import com.solvito.model.ComboPriceParentInfo;
import com.solvito.view.NetSchoolListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComboPriceExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;

    private List<ComboPriceParentInfo> mArrayList;

    private HashMap<String, ArrayList<ComboPriceChildInfo>> mPriceChildArrayMap;

    /**
     * Selection state per option key; lookups unbox the stored Boolean, so every option shown must
     * have an entry here.
     */
    private HashMap<String, Boolean> mHashMap = new HashMap<String, Boolean>();

    public ComboPriceExpandableListAdapter(Context context, List<ComboPriceParentInfo> arrayList, HashMap<String, ArrayList<ComboPriceChildInfo>> priceChildArrayMap) {
        super();
        this.mContext = context;
        this.mArrayList = arrayList;
        this.mPriceChildArrayMap = priceChildArrayMap;
        // Called in the constructor, so every group in arrayList must already have an option list
        // in priceChildArrayMap.
        initSlectHashMap();
    }

    private void initSlectHashMap() {
        for (int i = 0; i < mArrayList.size(); i++) {
            ArrayList<ComboPriceChildInfo> childArrayList = mPriceChildArrayMap.get(mArrayList.get(i).toString());
            for (int j = 0; j < childArrayList.size(); j++) {
                mHashMap.put(childArrayList.get(j).toString(), false);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole option list and ignores childPosition, matching the single
        // child row per group.
        return mPriceChildArrayMap.get(mArrayList.get(groupPosition).toString());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ComboChildView comboChildView = null;
        if (convertView == null) {
            comboChildView = new ComboChildView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.net_school_childitem, null);
            comboChildView.listChild = (NetSchoolListView)convertView.findViewById(R.id.GridView_toolbar);
            convertView.setTag(comboChildView);
        } else {
            comboChildView = (ComboChildView)convertView.getTag();
        }
        List<ComboPriceChildInfo> value = mPriceChildArrayMap.get(mArrayList.get(groupPosition).toString());
        // A fresh inner adapter is built on every bind, so it always reads the current flags in
        // mHashMap.
        ChildListView gridview = new ChildListView(mContext, value);
        comboChildView.listChild.setAdapter(gridview);
        comboChildView.listChild.setDivider(null);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child row per group, because that row shows all of the group's options.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mArrayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mArrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGropHolder viewGropHolder = null;
        if (convertView == null) {
            viewGropHolder = new ViewGropHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.combo_price_group_item, null);
            viewGropHolder.tvComboParentName = (TextView)convertView.findViewById(R.id.comboGroupName);
            viewGropHolder.btResetSelect = (Button)convertView.findViewById(R.id.btnResetSelect);
            convertView.setTag(viewGropHolder);
        } else {
            viewGropHolder = (ViewGropHolder)convertView.getTag();
        }
        final ComboPriceParentInfo comboPriceParentInfo = mArrayList.get(groupPosition);
        viewGropHolder.tvComboParentName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewGropHolder.tvComboParentName.getPaint().setFakeBoldText(true);
        viewGropHolder.tvComboParentName.setText(comboPriceParentInfo.Title);
        // The listener is set again on each bind, so a recycled row resets the group it now shows.
        viewGropHolder.btResetSelect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<ComboPriceChildInfo> arrayChild = mPriceChildArrayMap
                        .get(comboPriceParentInfo.toString());
                for (int j = 0; j < arrayChild.size(); j++) {
                    mHashMap.put(arrayChild.get(j).toString(), false);
                }
                // Redrawing the outer list rebuilds the child rows, whose new inner adapters read
                // the cleared flags.
                notifyDataSetChanged();
            }
        });
        viewGropHolder.tvComboParentName.setVisibility(View.VISIBLE);
        viewGropHolder.btResetSelect.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewGropHolder {
        TextView tvComboParentName;

        Button btResetSelect;
    }

    class ComboChildView {
        NetSchoolListView listChild;
    }

    /**
     * Inner list adapter for one group's options; it shares the outer mHashMap, so changes made
     * here appear in getComboSelectChildInfoList.
     */
    class ChildListView extends BaseAdapter {
        ViewChildHolder viewHolder = null;

        private Context context;

        private List<ComboPriceChildInfo> value;

        ChildListView(Context context, List<ComboPriceChildInfo> value) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewChildHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.combo_price_child_item, null);
                viewHolder.tvComboName = (TextView)convertView.findViewById(R.id.comboName);
                viewHolder.tvComboPrice = (TextView)convertView.findViewById(R.id.comboPrice);
                viewHolder.LinCombo = (RelativeLayout)convertView.findViewById(R.id.LinCombo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewChildHolder)convertView.getTag();
            }
            final ComboPriceChildInfo comboPriceChildInfo = value.get(position);
            viewHolder.tvComboName.setText(comboPriceChildInfo.ShortName);
            viewHolder.tvComboPrice.setText("￥" + comboPriceChildInfo.Price);
            initSelectBackground(viewHolder, comboPriceChildInfo);
            viewHolder.LinCombo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Flips the flag, for example false to true on the first tap and back to false
                    // on the second.
                    if (!mHashMap.get(comboPriceChildInfo.toString())) {
                        mHashMap.put(comboPriceChildInfo.toString(), true);
                    } else {
                        mHashMap.put(comboPriceChildInfo.toString(), false);
                    }
                    // Resolves to this inner adapter's own notifyDataSetChanged, which redraws
                    // only this group's option list.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * An unset option gets black text and the unselected background; a set option gets white
         * text and the selected background.
         */
        private void initSelectBackground(ViewChildHolder viewHolder, ComboPriceChildInfo comboPriceChildInfo) {
            if (!mHashMap.get(comboPriceChildInfo.toString())) {
                viewHolder.tvComboPrice.setTextColor(Color.BLACK);
                viewHolder.tvComboName.setTextColor(Color.BLACK);
                viewHolder.LinCombo
                        .setBackgroundResource(R.drawable.unselect__baoming_taocan_selector);
            } else {
                viewHolder.tvComboPrice.setTextColor(Color.WHITE);
                viewHolder.tvComboName.setTextColor(Color.WHITE);
                viewHolder.LinCombo.setBackgroundResource(R.drawable.select__baoming_taocan_selector);
            }
        }

        class ViewChildHolder {
            TextView tvComboName;

            TextView tvComboPrice;

            RelativeLayout LinCombo;
        }
    }

    /**
     * Example: groups A with a1 and a2, and B with b1, where a2 and b1 are set, return [a2, b1].
     */
    public ArrayList<ComboPriceChildInfo> getComboSelectChildInfoList() {
        ArrayList<ComboPriceChildInfo> comboPriceListInfo = new ArrayList<ComboPriceChildInfo>();
        for (int i = 0; i < mArrayList.size(); i++) {
            ArrayList<ComboPriceChildInfo> childArrayList = mPriceChildArrayMap.get(mArrayList.get(i).toString());
            for (int j = 0; j < childArrayList.size(); j++) {
                ComboPriceChildInfo comboPriceChildInfo = childArrayList.get(j);
                if (mHashMap.get(comboPriceChildInfo.toString())) {
                    comboPriceListInfo.add(comboPriceChildInfo);
                }
            }
        }
        return comboPriceListInfo;
    }
}
