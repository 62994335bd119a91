/*
 * Result built by Result.parseResult for type 25. It reads one answer string from the detail JSON,
 * and two results match when ChineseNumbers.equalsIgnoreNull accepts their answers.
 */
package com.velreren.cloud.common.response;

import com.velreren.cloud.common.utils.ChineseNumbers;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerResult extends Result {

    /**
     * the answer text
     */
    public String answer;

    protected AnswerResult(float score) {
        init(25, score);
    }

    @Override
    protected void parseDetail(String result) throws JSONException {
        JSONObject obj = new JSONObject(result);
        // A missing key gives an empty string, so answer is non-null once the detail has been
        // parsed.
        answer = obj.optString("answer", "");
    }

    @Override
    protected boolean matches(Result other) {
        if (!(other instanceof AnswerResult)) {
            return false;
        }

        AnswerResult o = (AnswerResult) other;
        if (!ChineseNumbers.equalsIgnoreNull(answer, o.answer)) {
            return false;
        }

        return true;
    }
}
