/*
 * Turns a GetExamQuestionsResult JSON reply into a flat list of ExamQuestionDetail, with one entry
 * for each item in each question's QuestioninfoList. Empty input gives null. A missing result
 * object gives an empty list, and a parse failure gives whatever was added before it. When S is
 * not "1", the Msg text goes into the static error field and the list comes back empty.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.ExamQuestionDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamQuestionsParser {
	public static final String TAG = ExamQuestionsParser.class.getSimpleName();
	/**
	 * Static, so it holds the last failure message from any instance or caller, and a later
	 * successful parse never clears it.
	 */
	private static String error;

	public static String getError() {
		return error;
	}

	public List<ExamQuestionDetail> parser(String returnData) {

		List<ExamQuestionDetail> arrExamQuestionDetaillist = null;
		if (!TextUtils.isEmpty(returnData)) {

			arrExamQuestionDetaillist = new ArrayList<ExamQuestionDetail>();
			try {
				JSONObject jsonObject = new JSONObject(returnData)
						.optJSONObject("GetExamQuestionsResult");
				if (jsonObject == null) {
					return arrExamQuestionDetaillist;
				}
				if ("1".equals(jsonObject.optString("S"))) {
					JSONArray jsonArray = jsonObject
							.optJSONArray("QuestionList");
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						JSONObject jsono1 = jsonArray.optJSONObject(i);
						JSONArray jsonarr = jsono1
								.optJSONArray("QuestioninfoList");
						// Every entry built for this question gets this size as FieldTypeCount, so
						// 3 info items give 3 entries, each with FieldTypeCount 3. A question with
						// no info list adds no entries.
						int jsSize = jsonarr == null ? 0 : jsonarr.length();
						for (int j = 0; j < jsSize; j++) {
							ExamQuestionDetail examquestiondetail = new ExamQuestionDetail();
							// QuestionnaireId is read from the outer result object, not from the
							// question, so all entries in the list share it.
							examquestiondetail.QuestionnaireId = jsonObject
									.optInt("QuestionnaireId");
							examquestiondetail.TitleContent = jsono1
									.optString("Content");
							examquestiondetail.QuestionId = jsono1
									.optInt("QuestionId");
							examquestiondetail.QuestionType = jsono1
									.optInt("QuestionType");
							examquestiondetail.TitleLogogram = jsono1
									.optString("Title");
							examquestiondetail.FieldTypeCount = jsSize;

							JSONObject jsonQinfo = jsonarr.optJSONObject(j);
							examquestiondetail.OrderNumber = jsonQinfo
									.optInt("OrderNumber");
							examquestiondetail.QuestionInfoId = jsonQinfo
									.optInt("QuestioninfoId");
							arrExamQuestionDetaillist
									.add(examquestiondetail);
						}
					}
				} else {
					error = jsonObject.optString("Msg");
				}
			}

			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrExamQuestionDetaillist;
	}
}
