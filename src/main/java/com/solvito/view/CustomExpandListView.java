package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable list of the pager pages; it works as a plain ExpandableListView.
 */
public class CustomExpandListView extends ExpandableListView {

	public CustomExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
