/*
 * Builds one Button tab per position for a scrolling tab strip, each inflated from the tabs layout
 * with padding read once from dimension resources. The caller's title list is kept by reference,
 * and a position past its end yields a tab that shows the layout's own text.
 */
package com.solvito.adapter.publiccourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solvito.R;
import com.solvito.adapter.BaseTabAdapter;
import com.solvito.model.PublicCourseTitle;

import java.util.List;

public class PublicCourseScrollingTabsAdapter implements BaseTabAdapter {
	private Context mContext;
	private int mTopBottomPadding;
	private int mLeftRightPadding;
    private List<PublicCourseTitle> mPublicCourseTitleList;
	public PublicCourseScrollingTabsAdapter(Context context, List<PublicCourseTitle> publicCourseTitleList) {
		mContext = context;
		mPublicCourseTitleList = publicCourseTitleList;
		// getDimension returns pixels as a float, and the cast truncates, e.g. 12.6 px becomes 12.
		mTopBottomPadding = (int) context.getResources().getDimension(R.dimen.tab_padding_top_bottom);
		mLeftRightPadding = (int) context.getResources().getDimension(R.dimen.public_class_tab_padding_left_right);
	}

    @Override
    public View getView(int position) {
        // A new Button is inflated on every call with no parent, so each call returns a distinct
        // view.
        Button tab = (Button) LayoutInflater.from(mContext).inflate(R.layout.tabs, null);
        tab.setPadding(mLeftRightPadding,mTopBottomPadding,mLeftRightPadding,mTopBottomPadding);
        if (position < mPublicCourseTitleList.size()) {
            tab.setText(mPublicCourseTitleList.get(position).mClassName);
        }
        return tab;
    }

}
