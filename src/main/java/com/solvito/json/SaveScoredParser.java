/*
 * Maps the SaveScoreResult object of a score-saving response onto a SaveScoreInfo, copying every
 * field as a string; QuestionnaireId fills ShijuanID and ErrNum fills ErroNum. Null comes back for
 * empty input, for a non-"1" status (whose Msg goes to the static error) or for a JSON error.
 */
package com.solvito.json;

import android.text.TextUtils;

import com.solvito.model.SaveScoreInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveScoredParser {

	private static String error;

	public static String getError() {
		return error;
	}

	public static final String TAG = SaveScoredParser.class.getSimpleName();

	public static SaveScoreInfo parser(String returnData) {
		SaveScoreInfo savaScoreInfo = null;
		if (TextUtils.isEmpty(returnData)) {
			return null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(returnData);
				JSONObject objectPar = jsonObject.optJSONObject("SaveScoreResult");
				if ("1".equals(objectPar.optString("S"))) {
					savaScoreInfo = new SaveScoreInfo();
					savaScoreInfo.UserName = objectPar.optString("UserName");
					savaScoreInfo.ShijuanID = objectPar.optString("QuestionnaireId");
					savaScoreInfo.ErroNum = objectPar.optString("ErrNum");
					savaScoreInfo.RightNum = objectPar.optString("RightNum");
					savaScoreInfo.Ranking = objectPar.optString("Ranking");
					// Values stay as text, so a Score of 85 is stored as "85".
					savaScoreInfo.Score = objectPar.optString("Score");
				} else {
					error = objectPar.optString("Msg");
					return savaScoreInfo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return savaScoreInfo;
	}

}
