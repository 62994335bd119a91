/*
 * Parses a search reply into ResultItem and GoodsItem lists from two JSON arrays, results and
 * goodsResults, and also reads a status code and message. parseDetail does not touch scoredItems
 * or rawPayloads. Any SearchResponse matches any other, whatever its contents.
 */
package com.velreren.cloud.common.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponse extends Result {
    public List<ResultItem> results;
    public List<GoodsItem> goodsResults;
    public List<ScoredItem> scoredItems;
    public List<RawPayload> rawPayloads = new ArrayList<>();
    public int statusCode;
    public String statusMsg;

    /**
     * One entry of the results array. It holds a box given by left, top, right and bottom,
     * identifiers and image links, status values and the raw item object.
     */
    public static class ResultItem {
        public JSONObject item;
        public String id;
        public String image;
        public String avatarInVideo;
        public int status;
        public boolean statusPeopleAudit = true;
        public int type;
        public int left, top, right, bottom;

        /**
         * Missing keys fall back to 0 or an empty string. The exceptions are statusPeopleAudit,
         * which defaults to true, and item, which is null when absent or not an object.
         */
        public void parseJson(JSONObject jo) {
            top = jo.optInt("top", 0);
            bottom = jo.optInt("bottom", 0);
            left = jo.optInt("left", 0);
            right = jo.optInt("right", 0);
            type = jo.optInt("type", 0);
            id = jo.optString("id", "");
            image = jo.optString("image", "");
            avatarInVideo = jo.optString("avatarInVideo", "");
            status = jo.optInt("status", 0);
            statusPeopleAudit = jo.optBoolean("statusPeopleAudit", true);
            item = jo.optJSONObject("item");
        }
    }

    public static class GoodsItem {
        public String id;
        public String name;
        public String avatar;
        public String price;
        public String category;

        public void parseJson(JSONObject jo) {
            id = jo.optString("id", "");
            name = jo.optString("name", "");
            avatar = jo.optString("avatar", "");
            price = jo.optString("price", "");
            category = jo.optString("category", "");
        }
    }

    /**
     * 结果项
     */
    public static class ScoredItem {
        public String id;
        public String name;
        public double score;
        public Integer level;
        public Integer rank;
        public Integer count;
        public Integer flag;
    }

    /**
     * Holds a JSON object or a JSON array with start and end times; the times are boxed Longs, so
     * they can be null.
     */
    public static class RawPayload {
        public JSONObject json;
        public JSONArray jsonArray;
        public Long startTime;
        public Long endTime;
    }

    public SearchResponse() {
        this(90);
    }

    protected SearchResponse(float score) {
        super();
        results = new ArrayList<>();
        goodsResults = new ArrayList<>();
        scoredItems = new ArrayList<>();
        init(12, score);
    }

    @Override
    protected void parseDetail(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        JSONArray ja = jo.optJSONArray("results");
        JSONArray ja1 = jo.optJSONArray("goodsResults");
        // Elements that are not JSON objects are skipped, so a list can be shorter than its array;
        // entries append to any already present.
        if (ja != null) {
            for (int i = 0; i < ja.length(); ++i) {
                JSONObject jo1 = ja.optJSONObject(i);
                if (jo1 == null) {
                    continue;
                }
                ResultItem item = new ResultItem();
                item.parseJson(jo1);
                results.add(item);
            }
        }
        if (ja1 != null) {
            for (int i = 0; i < ja1.length(); ++i) {
                JSONObject jo1 = ja1.optJSONObject(i);
                if (jo1 == null) {
                    continue;
                }
                GoodsItem item = new GoodsItem();
                item.parseJson(jo1);
                goodsResults.add(item);
            }
        }
        statusCode = jo.optInt("statusCode", 0);
        statusMsg = jo.optString("statusMsg", "");
    }

    @Override
    protected boolean matches(Result r) {
        if (r == null || !(r instanceof SearchResponse)) {
            return false;
        }
        // Contents are not compared: any two SearchResponse instances match.
        return true;
    }

}
