/*
 * Parses a channel range answer from JSON into channel, extend, from, to and hint strings, each
 * defaulting to an empty string. Another ChannelRange matches when the first four fields agree
 * under ChineseNumbers.equalsIgnoreNull.
 */
package com.velreren.cloud.common.response;

import com.velreren.cloud.common.utils.ChineseNumbers;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelRange extends Result {

    public String channel;
    public String extend;
    public String from;
    public String to;
    public String hint;

    public ChannelRange() {
        // The public constructor fixes the score at 90.
        this(90);
    }

    protected ChannelRange(float score) {
        super();
        init(14, score);
    }

    @Override
    protected void parseDetail(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        channel = jo.optString("channel", "");
        extend = jo.optString("extend", "");
        from = jo.optString("from", "");
        to = jo.optString("to", "");
        hint = jo.optString("hint", "");
    }

    @Override
    protected boolean matches(Result r) {
        if (r == null || !(r instanceof ChannelRange)) {
            return false;
        }
        ChannelRange rWeather = (ChannelRange) r;
        // hint is not compared, so two ranges that differ only in hint match.
        if (!ChineseNumbers.equalsIgnoreNull(channel, rWeather.channel)) {
            return false;
        }
        if (!ChineseNumbers.equalsIgnoreNull(extend, rWeather.extend)) {
            return false;
        }
        if (!ChineseNumbers.equalsIgnoreNull(from, rWeather.from)) {
            return false;
        }
        if (!ChineseNumbers.equalsIgnoreNull(to, rWeather.to)) {
            return false;
        }
        return true;
    }
}
