/*
 * Builds a search request from JSON: channel and sort type as ints, plus keyword, category, actor
 * and director lists copied element by element from string arrays.
 */
package com.velreren.cloud.common.result.speaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchQuery {
    public int channelId = 0;
    public List<String> keywords = new ArrayList<>();
    public List<String> categories = new ArrayList<>();
    public int sortType;
    public List<String> actors = new ArrayList<>();
    public List<String> directors = new ArrayList<>();
    public static SearchQuery fromJson(JSONObject json) {
        SearchQuery m = new SearchQuery();
        // json must be non-null because it is dereferenced at once; missing keys give 0.
        m.channelId = json.optInt("channelId", 0);
        m.sortType = json.optInt("sortType", 0);

        JSONArray keywords = json.optJSONArray("keywords");
        // An absent or non-array key leaves the list empty rather than null.
        if (keywords != null) {
            // optString converts non-string elements to text and turns null slots into empty
            // strings, which are kept, so positions match the source array.
            for (int i = 0; i < keywords.length(); ++i)
                m.keywords.add(keywords.optString(i, ""));
        }

        JSONArray categories = json.optJSONArray("categories");
        if (categories != null) {
            for (int i = 0; i < categories.length(); ++i)
                m.categories.add(categories.optString(i, ""));
        }

        JSONArray actors = json.optJSONArray("actors");
        if (actors != null) {
            for (int i = 0; i < actors.length(); ++i)
                m.actors.add(actors.optString(i, ""));
        }

        JSONArray directors = json.optJSONArray("directors");
        if (directors != null) {
            for (int i = 0; i < directors.length(); ++i)
                m.directors.add(directors.optString(i, ""));
        }
        return m;
    }
}
