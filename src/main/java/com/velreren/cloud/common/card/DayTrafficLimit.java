/*
 * Holds one day's traffic restriction info for a city and converts it to and from JSON as an
 * InfoPayload. parseFrom fills the scalar fields, then appends a TrafficLimit for each object in
 * "limits" and an int for each entry in "suffix". toJson writes the same keys back and skips null
 * list entries. isSameAs matches two cards by city, date and week only, so limits and suffixes
 * play no part in identity.
 */
package com.velreren.cloud.common.card;

import com.velreren.cloud.common.response.ResponseInfo.InfoPayload;
import com.velreren.cloud.common.utils.ChineseNumbers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayTrafficLimit implements InfoPayload {
  public static class TrafficLimit {
    public String time = "";
    public String area = "";
    public String car = "";
    /**
     * Missing keys become empty strings rather than null, so a parsed limit carries no null
     * fields.
     */
    TrafficLimit(JSONObject json) {
      this.time = json.optString("time", "");
      this.area = json.optString("area", "");
      this.car = json.optString("car", "");
    }

    public TrafficLimit() {
    }

    JSONObject toJson() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("time", time);
      json.put("area", area);
      json.put("car", car);
      return json;
    }
  }

  public String city;
  public String date;
  public String week;
  public String holiday;
  public int hasLimit;
  public final List<TrafficLimit> limits = new ArrayList<>();
  public final List<Integer> suffix = new ArrayList<>();

  @Override
  public JSONObject toJson() {
    try {
      JSONObject obj = new JSONObject();
      obj.put("city", city);
      obj.put("date", date);
      obj.put("week", week);
      obj.put("holiday", holiday);
      obj.put("has_limit", hasLimit);
      JSONArray limitsJson = new JSONArray();
      for (TrafficLimit limit : limits) {
        // parseFrom never adds null entries, so nulls here can only come from direct edits to the
        // public list, and they are dropped rather than serialized.
        if (limit == null) continue;
        limitsJson.put(limit.toJson());
      }
      obj.put("limits", limitsJson);
      JSONArray suffixJson = new JSONArray();
      for (Integer s : suffix) {
        if (s == null) continue;
        suffixJson.put(s.intValue());
      }
      obj.put("suffix", suffixJson);
      return obj;
    } catch (Throwable t) {
      // sneakyThrow always throws itself, so this throw only satisfies the compiler; any checked
      // exception from put is rethrown unchanged without a throws clause.
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isSameAs(InfoPayload that) {
    if (that == null || !(that instanceof DayTrafficLimit)) return false;
    DayTrafficLimit an = (DayTrafficLimit)that;
    if (!ChineseNumbers.equalsIgnoreNull(this.city, an.city)) return false;
    if (!ChineseNumbers.equalsIgnoreNull(this.date, an.date)) return false;
    if (!ChineseNumbers.equalsIgnoreNull(this.week, an.week)) return false;
    return true;
  }

  @Override
  public boolean parseFrom(JSONObject json) {
    city = json.optString("city", "");
    date = json.optString("date", "");
    week = json.optString("week", "");
    holiday = json.optString("holiday", "");
    // Gives -1 when has_limit is missing or not numeric, so callers can tell absence apart from 0.
    hasLimit = json.optInt("has_limit", -1);
    JSONArray limitsJson = json.optJSONArray("limits");
    // Entries are appended, not replaced, so calling parseFrom twice on one instance accumulates
    // limits and suffixes.
    if (limitsJson != null) {
      for (int i = 0; i < limitsJson.length(); ++i) {
        JSONObject limitJson = limitsJson.optJSONObject(i);
        if (limitJson == null) continue;
        TrafficLimit limit = new TrafficLimit(limitJson);
        limits.add(limit);
      }
    }
    JSONArray suffixJson = json.optJSONArray("suffix");
    if (suffixJson != null) {
      for (int i = 0; i < suffixJson.length(); ++i) {
        // optInt yields 0 for an element it cannot read as a number, so such entries still add a 0
        // suffix instead of being skipped.
        int s = suffixJson.optInt(i);
        suffix.add(s);
      }
    }
    // Always reports success; an empty object still parses into empty strings, -1 and empty lists.
    return true;
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
