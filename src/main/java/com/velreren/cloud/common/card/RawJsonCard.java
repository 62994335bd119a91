/*
 * Wraps an arbitrary JSON object as an InfoPayload, storing a copy on parse and judging sameness
 * by comparing serialized text.
 */
package com.velreren.cloud.common.card;

import com.velreren.cloud.common.response.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RawJsonCard implements ResponseInfo.InfoPayload {
  public JSONObject json;

  @Override
  public JSONObject toJson() {
    // Returns the stored object itself, so changes made by the caller alter this card.
    return json;
  }

  @Override
  public boolean isSameAs(ResponseInfo.InfoPayload that) {
    if (that == null) return false;
    JSONObject thatJson = that.toJson();
    if (thatJson == null || json == null) return false;
    String thatJsonString = thatJson.toString();
    String thisJsonString = json.toString();
    // A payload of any type matches if its toJson text is exactly equal.
    return thisJsonString.equals(thatJsonString);
  }

  @Override
  public boolean parseFrom(JSONObject json) throws JSONException {
    if (json == null) return false;
    // Rebuilding from the string gives this card its own object, unaffected by later edits to the
    // argument.
    this.json = new JSONObject(json.toString());
    return true;
  }
}
