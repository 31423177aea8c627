package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The net-school screens' pull-to-refresh list; its OnRefreshListener is CustomListView's.
 */
public class MyNetSchoolListView extends CustomListView {

	public MyNetSchoolListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
