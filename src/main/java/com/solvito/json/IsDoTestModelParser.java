/*
 * Builds an IsDoTestModel from a GetResultSourceResult reply only when its S is "1". Empty input,
 * a missing result object, bad JSON or any other S gives null. In the last case Msg is kept in the
 * static error until a later failure overwrites it.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.IsDoTestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class IsDoTestModelParser {
	public static final String TAG = IsDoTestModelParser.class.getSimpleName();
	private static String error;

	public static String getError() {
		return error;
	}

	public static IsDoTestModel parser(String returnData) {

		IsDoTestModel isdotestmodel = null;
		if (!TextUtils.isEmpty(returnData)) {

			try {
				JSONObject jsonObject = new JSONObject(returnData)
						.optJSONObject("GetResultSourceResult");
				if (jsonObject == null) {
					return isdotestmodel;
				}
				if ("1".equals(jsonObject.optString("S"))) {
					isdotestmodel = new IsDoTestModel();
					isdotestmodel.UserName = jsonObject.optString("UserName");
					isdotestmodel.QuestionnaireId = jsonObject
							.optInt("QuestionNaireId");
					isdotestmodel.IsDo = jsonObject.optString("IsDo");

				} else {
					error = jsonObject.optString("Msg");
				}
			}

			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isdotestmodel;
	}
}
