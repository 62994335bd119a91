/*
 * A mutable holder for the playing channel, program and live flag. toJson writes them under the
 * keys channel, program and isLive.
 */
package com.iqiyi.valrovia.core.player;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelProgram {

    public String channelName;
    public String programName;
    public boolean isLive;

    public JSONObject toJson() {
        JSONObject info = new JSONObject();
        try {
            // A null name leaves its key out, because JSONObject.put with a null value removes the
            // mapping.
            info.put("channel", this.channelName);
            info.put("program", this.programName);
            info.put("isLive", this.isLive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

}
