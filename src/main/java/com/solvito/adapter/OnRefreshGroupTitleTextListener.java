/*
 * A callback contract that hands one ExamQuestionDetail to its implementer.
 */
package com.solvito.adapter;

import com.solvito.model.ExamQuestionDetail;

public interface OnRefreshGroupTitleTextListener {
	public void onRefreshGroupeTitleText(ExamQuestionDetail mexamQuestion);
}
