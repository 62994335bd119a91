/*
 * Pairs a location string with one dimension entry (name, value, detail) and converts them to and
 * from JSON as an InfoPayload. parseFrom builds the DimensionData from the "dimensionData" object
 * and succeeds only when that object exists and all three of its fields are non-empty. toJson
 * expects dimensionData to be set. isSameAs requires the other card to have an equal non-null
 * location and matching dimension data.
 */
package com.velreren.cloud.common.card;

import com.velreren.cloud.common.response.ResponseInfo.InfoPayload;
import com.velreren.cloud.common.utils.ChineseNumbers;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationCard implements InfoPayload {
  public static class DimensionData {
    public String name;
    public String value;
    public String detail;

    JSONObject toJson() throws JSONException {
      JSONObject obj = new JSONObject();
      obj.put("name", name);
      obj.put("value", value);
      obj.put("detail", detail);
      return obj;
    }

    boolean isSameAs(DimensionData that) {
      if (that == null) return false;
      if (this == that) return true;
      return ChineseNumbers.equalsIgnoreNull(this.name, that.name) &&
          ChineseNumbers.equalsIgnoreNull(this.value, that.value) &&
          ChineseNumbers.equalsIgnoreNull(this.detail, that.detail);
    }
    /**
     * optString without a default gives an empty string for a missing key, so the emptiness checks
     * also catch absent fields; the fields are assigned even when false is returned.
     */
    boolean fromJson(JSONObject json) {
      this.name = json.optString("name");
      this.value = json.optString("value");
      this.detail = json.optString("detail");
      if (name == null || name.length() == 0 ||
          value == null || value.length() == 0 ||
          detail == null || detail.length() == 0) {
        return false;
      }
      return true;
    }
  }

  private String location;
  private DimensionData dimensionData;

  @Override
  public JSONObject toJson() {
    try {
      JSONObject obj = new JSONObject();
      obj.put("location", location);
      // dimensionData is dereferenced directly, so it must be set first; if it is null, the
      // resulting exception is rethrown through sneakyThrow.
      obj.put("dimensionData", dimensionData.toJson());
      return obj;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isSameAs(InfoPayload that) {
    if (that == null || !(that instanceof LocationCard)) return false;
    LocationCard card = (LocationCard)that;
    // The other card's location must be non-null, so a card whose own location is null never
    // matches.
    if (card.location == null || !card.location.equals(this.location)) return false;
    // Two cards that both lack dimension data count as the same; if only this card lacks it,
    // DimensionData.isSameAs(null) returns false.
    if (card.dimensionData == null && this.dimensionData == null) return true;
    if (card.dimensionData == null || !card.dimensionData.isSameAs(this.dimensionData)) return false;
    return true;
  }

  @Override
  public boolean parseFrom(JSONObject json) {
    this.location = json.optString("location");
    JSONObject dimensionJson = json.optJSONObject("dimensionData");
    if (dimensionJson != null) {
      dimensionData = new DimensionData();
      // dimensionData stays assigned even when fromJson rejects it, so a failed parse still leaves
      // a partly filled object.
      return dimensionData.fromJson(dimensionJson);
    }
    return false;
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
