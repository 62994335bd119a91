/*
 * Holds a multi-day weather forecast for a location plus an optional highlighted day, and converts
 * it to and from JSON as an InfoPayload. Each DayWeather maps to an object with the keys day,
 * statue, high, low and wind, in the days array and for the highlight alike. parseFrom appends the
 * parsed days and succeeds when at least one day or a highlight is present. isSameAs compares
 * location, day count, first day number and highlight day, not temperatures or status.
 */
package com.velreren.cloud.common.card;

import com.velreren.cloud.common.response.ResponseInfo.InfoPayload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherForecast implements InfoPayload {
  public static class DayWeather {
    public int day;
    public String status;
    public double highTemp;
    public double lowTemp;
    public String wind;

    public DayWeather() {
      // The no-argument constructor sets day to -1, whereas parsing an object with no day key
      // gives 0.
      day = -1;
      status = "";
      highTemp = 0.0;
      lowTemp = 0.0;
      wind = "";
    }

    DayWeather(JSONObject json) {
      day = json.optInt("day", 0);
      // Status is read and written under the key "statue" in both directions, so parsed and
      // serialized forms agree.
      status = json.optString("statue", "");
      highTemp = json.optDouble("high", 0.0);
      lowTemp = json.optDouble("low", 0.0);
      wind = json.optString("wind", "");
    }

    JSONObject toJson() throws JSONException {
      JSONObject obj = new JSONObject();
      obj.put("day", day);
      obj.put("statue", status);
      obj.put("high", highTemp);
      obj.put("low", lowTemp);
      obj.put("wind", wind);
      return obj;
    }
  }

  public String location;
  public final List<DayWeather> days = new ArrayList<>();
  public DayWeather highlight;

  @Override
  public JSONObject toJson() {
    try {
      JSONObject obj = new JSONObject();
      obj.put("location", location);
      JSONArray day = new JSONArray();
      for (DayWeather d : days) {
        if (d == null) continue;
        day.put(d.toJson());
      }
      obj.put("days", day);
      // When there is no highlight the key is left out, and parseFrom reads that back as a null
      // highlight.
      if (highlight != null)
        obj.put("highlight", highlight.toJson());
      return obj;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isSameAs(InfoPayload that) {
    if (that == null || !(that instanceof WeatherForecast)) return false;
    WeatherForecast forecast = (WeatherForecast)that;
    if (forecast.location == null || !forecast.location.equals(this.location)) return false;
    if (forecast.days.size() != days.size()) return false;
    // Both lists have the same size by this point, so if the other list is non-empty this one is
    // too and get(0) is in range.
    if (forecast.days.size() > 0 && forecast.days.get(0).day != days.get(0).day) return false;
    // Forecasts without highlights match once location and days agree; a forecast with a highlight
    // never matches one without.
    if (highlight == null && forecast.highlight == null) return true;
    if (highlight == null || forecast.highlight == null) return false;
    if (highlight.day == forecast.highlight.day) return true;
    return false;
  }

  @Override
  public boolean parseFrom(JSONObject json) {
    location = json.optString("location", "");
    JSONArray daysJson = json.optJSONArray("days");
    if (daysJson != null) {
      for (int i = 0; i < daysJson.length(); ++i) {
        JSONObject dayJson = daysJson.optJSONObject(i);
        // Entries that are not objects are skipped, and the rest are appended to any days already
        // held.
        if (dayJson != null)
          days.add(new DayWeather(dayJson));
      }
    }
    JSONObject highlightJson = json.optJSONObject("highlight");
    if (highlightJson != null) {
      highlight = new DayWeather(highlightJson);
    }
    return days.size() > 0 || highlight != null;
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
