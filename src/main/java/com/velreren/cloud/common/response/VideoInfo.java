/*
 * Parses one video's details out of a flat JSON object, covering site, ids, links, flags, scores
 * and query statistics. matches checks identity in a fixed order: site first when this side has
 * one, then tvid, then albumId. A side with neither id matches only another side with neither.
 */
package com.velreren.cloud.common.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 单个视频信息
 */
public class VideoInfo extends Result {
    public String site;
    public int videoDocType;
    public String tvid;
    public String tvidLink;
    public String title;
    public String poster;
    public int paymark;
    public boolean exclusive;
    public int channel;
    public String docid;
    public boolean is3D;
    public boolean isVRStandalone;
    public int panoType;
    /**
     * Filled from the JSON key score and kept apart from the score passed to the constructor.
     */
    public double score2;
    public String maxRes;
    public String epg = "";
    public String epgAlbum = "";
    public String albumId;
    public String albumLink;
    public String releaseDate;
    public String threeCategory;
    public String siteName;
    public List<String> queries = new ArrayList<String>();
    public Map<String, Integer> queryTypeCounts = new HashMap<String, Integer>();
    public int state = 0;
    public String hint;
    public boolean isPreciseResult;
    public String qc;
    public boolean isCastScreen;
    public boolean isBooking;
    public ArrayList<String> tvids;

    protected VideoInfo(float score) {
        super();
        init(2, score);
        tvids = new ArrayList<String>();
    }

    @Override
    protected void parseDetail(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        // A missing site falls back to a fixed default instead of an empty string, and this feeds
        // the site check in matches.
        site = jo.optString("site", "iqiyi");
        albumId = jo.optString("albumid", "");
        albumLink = jo.optString("albumLink", "");
        releaseDate = jo.optString("releaseDate", "");
        threeCategory = jo.optString("threeCategory", "");
        siteName = jo.optString("siteName", "");
        videoDocType = jo.optInt("videoDocType", 0);
        tvid = jo.optString("tvid", "");
        tvidLink = jo.optString("tvidLink", "");
        title = jo.optString("title", "");
        poster = jo.optString("poster", "");
        paymark = jo.optInt("paymark", 0);
        exclusive = jo.optBoolean("exclusive", false);
        channel = jo.optInt("channel", 0);
        docid = jo.optString("docid", "");
        is3D = jo.optBoolean("is3D");
        isVRStandalone = jo.optBoolean("isVRStandalone");
        panoType = jo.optInt("panoType", 0);
        score2 = jo.optDouble("score", 0);
        maxRes = jo.optString("maxRes", "");
        epg = jo.optString("epg", "");
        epgAlbum = jo.optString("epgAlbum", "");
        isCastScreen = jo.optBoolean("isCastScreen", false);
        isBooking = jo.optBoolean("isBooking", false);
        isPreciseResult = jo.optBoolean("isPreciseResult", false);
        qc = jo.optString("qc", "");
        hint = jo.optString("hint", "");

        // Blank query strings are skipped. New entries append to whatever queries already holds,
        // unlike tvids, which is cleared first.
        JSONArray ja_queries = jo.optJSONArray("queries");
        if (ja_queries != null) {
            for (int i = 0; i < ja_queries.length(); ++i) {
                String q = ja_queries.optString(i, "");
                if (q != null && q.length() > 0) {
                    queries.add(q);
                }
            }
        }

        JSONObject jo_query_type = jo.optJSONObject("queryType");
        if (jo_query_type != null) {
            Iterator<String> all_keys = jo_query_type.keys();
            for (; all_keys.hasNext(); ) {
                String name = all_keys.next();
                if (name == null || name.length() == 0) {
                    continue;
                }
                // Negative or non-numeric counts read as below zero and are dropped:
                // {"a":2,"b":"x","":5} keeps only a=2, and the empty key was already skipped
                // above.
                int count = jo_query_type.optInt(name, -1);
                if (count >= 0) {
                    queryTypeCounts.put(name, count);
                }
            }
        }

        // Clearing first makes a repeated parse replace the tvids list instead of growing it.
        tvids.clear();

        JSONArray ja = jo.optJSONArray("tvids");
        if (ja == null) {
            return;
        }
        for (int i = 0; i < ja.length(); ++i) {
            String id;
            if ((id = ja.optString(i)) != null) {
                tvids.add(id);
            } else {
                tvids.add("");
            }
        }

    }

    @Override
    protected boolean matches(Result r) {
        if (r == null || !(r instanceof VideoInfo)) {
            return false;
        }
        VideoInfo vr = (VideoInfo) r;
        // The site check runs only when this side has a site, so matching can be one-sided: site x
        // against an empty site fails, while the reverse passes this step.
        if (this.site != null && this.site.length() > 0) {
            if (!this.site.equals(vr.site)) {
                return false;
            }
        }
        // A non-empty tvid on this side decides the result by equality; if only the other side has
        // a tvid, the two differ.
        if (this.tvid != null && this.tvid.length() > 0) {
            return this.tvid.equals(vr.tvid);
        } else if (vr.tvid != null && vr.tvid.length() > 0) {
            return false;
        }

        // Reached only when neither side has a tvid, and albumId then decides in the same way.
        if (this.albumId != null && this.albumId.length() > 0) {
            if (vr.tvid != null && vr.tvid.length() > 0) {
                return false;
            }
            return this.albumId.equals(vr.albumId);
        } else if (vr.albumId != null && vr.albumId.length() > 0) {
            return false;
        }
        if ((vr.tvid != null && vr.tvid.length() > 0)
                || (vr.albumId != null && vr.albumId.length() > 0)) {
            return false;
        }
        // Two videos with neither tvid nor albumId match, as long as the site check passed.
        return true;
    }
}
