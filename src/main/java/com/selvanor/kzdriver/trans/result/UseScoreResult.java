/*
 * Keeps one integer read from the UseScore key of a JSON object; if reading fails, the previous
 * value, which starts at 0, is kept.
 */
package com.selvanor.kzdriver.trans.result;

import org.json.JSONException;
import org.json.JSONObject;

public class UseScoreResult{

int mUseScore = 0;
	public void SetUseScoreResult(JSONObject jsonObject) {
		try {
			mUseScore = jsonObject.getInt("UseScore");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public int getUseScore() {
		return mUseScore;
	}

}
