package com.solvito.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text scrolls vertically when it is longer than the view.
 */
public class ScrollTextView extends TextView {

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Shows the text from its first line.
	 */
	public void setScrollText(String text) {
		setText(text);
		scrollTo(0, 0);
	}
}
