/*
 * Declares one callback, userAnswerCallBack, which hands implementers an ExamQuestionDetail
 * instance.
 */
package com.solvito.listener;

import com.solvito.model.ExamQuestionDetail;

public interface UserSelectAnswerListener {
	public void userAnswerCallBack(ExamQuestionDetail ecd);

}
