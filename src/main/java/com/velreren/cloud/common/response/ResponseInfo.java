/*
 * Parses a card-style answer: an info_type number, an answer text, an optional operation
 * Condition, and an info object read by a payload class chosen from info_type. Two responses match
 * when their info types agree and their payloads are either both absent or judged the same by
 * isSameAs.
 */
package com.velreren.cloud.common.response;

import com.velreren.cloud.common.card.DayTrafficLimit;
import com.velreren.cloud.common.card.LocationCard;
import com.velreren.cloud.common.card.PersonRelations;
import com.velreren.cloud.common.card.PersonRoles;
import com.velreren.cloud.common.card.RawJsonCard;
import com.velreren.cloud.common.card.StockQuote;
import com.velreren.cloud.common.card.WeatherForecast;
import com.velreren.rule.condition.Condition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 包含很多卡片信息的接口
 */
public class ResponseInfo extends Result {
    public int infoType;
    public String answer;
    public InfoPayload info; // info里的信息根据type尝试用对应的
    private Condition operation;


    public interface InfoPayload {

        /**
         * Returns false when the JSON cannot fill the payload, and parseDetail then drops it.
         */
        boolean parseFrom(JSONObject json) throws JSONException;

        JSONObject toJson();

        boolean isSameAs(InfoPayload payload);
    }

    public ResponseInfo() {
        super();
        init(10, 86);
    }

    protected ResponseInfo(float score) {
        super();
        init(10, score);
    }

    @Override
    protected void parseDetail(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        infoType = jo.optInt("info_type", 0);
        // Using the current answer as the default keeps an earlier value when the key is absent.
        answer = jo.optString("answer", answer);
        String op = jo.optString("operation", "");
        if (op != null && !op.equals("")) {
            operation = Condition.create(op);
        }
        JSONObject ji = jo.optJSONObject("info");
        if (ji != null) {
            // Codes 6 to 9 share LocationCard, and codes 1 and 10 share WeatherForecast. Code 0,
            // which is the default when info_type is missing, and any unlisted code fall back to
            // RawJsonCard.
            switch (infoType) {
                case 2:
                    info = new DayTrafficLimit();
                    break;
                case 3:
                    info = new StockQuote();
                    break;
                case 4:
                    info = new PersonRelations();
                    break;
                case 5:
                    info = new PersonRoles();
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    info = new LocationCard();
                    break;
                case 1:
                case 10:
                    info = new WeatherForecast();
                    break;
                default:
                    info = new RawJsonCard();
                    break;
            }
            if (!info.parseFrom(ji)) {
                info = null;
            }
        }
    }

    @Override
    protected boolean matches(Result r) {
        if (r == null || !(r instanceof ResponseInfo)) {
            return false;
        }
        ResponseInfo resp = (ResponseInfo) r;
        // answer and operation play no part in matching.
        if (resp.infoType != infoType) {
            return false;
        }
        // When only resp.info is null, isSameAs receives null and its result decides.
        if (info == null && resp.info == null) {
            return true;
        } else if (info != null && info.isSameAs(resp.info)) {
            return true;
        }
        return false;
    }


}
