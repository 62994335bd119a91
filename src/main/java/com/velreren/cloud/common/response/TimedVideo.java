/*
 * Parses a video reference from JSON: vid, a long time value, a description, an episode number and
 * a title. It matches another TimedVideo on vid and time alone.
 */
package com.velreren.cloud.common.response;

import org.json.JSONException;
import org.json.JSONObject;

public class TimedVideo extends Result {
    public String vid;
    public long time;
    public String desc;
    public int episode;
    public String title;


    protected TimedVideo(float score) {
        super();
        init(13, score);
    }


    @Override
    protected void parseDetail(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        vid = jo.optString("vid", "");
        time = jo.optLong("time", 0);
        desc = jo.optString("desc", "");
        // The JSON key here is epi, not episode.
        episode = jo.optInt("epi", 0);
        title = jo.optString("title", "");
    }

    @Override
    protected boolean matches(Result r) {
        if (r == null || !(r instanceof TimedVideo)) {
            return false;
        }
        TimedVideo rWeather = (TimedVideo) r;
        // Two null vids count as equal, and desc, episode and title never affect matching.
        if (vid == null ? rWeather.vid != null : !vid.equals(rWeather.vid)) {
            return false;
        }
        if (!(time == rWeather.time)) {
            return false;
        }
        return true;
    }
}
