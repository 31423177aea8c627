package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The public-course list; it works as a plain ListView.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
