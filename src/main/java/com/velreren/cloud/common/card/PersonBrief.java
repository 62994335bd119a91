/*
 * Holds a person's name, qipuId and avatar, reads and writes them under the JSON keys name, qipuid
 * and avatar, and defines equality by identifier with a fallback to name.
 */
package com.velreren.cloud.common.card;

import com.velreren.cloud.common.utils.ChineseNumbers;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonBrief {
  public String name;
  public String qipuId;
  public String avatar;

  JSONObject toJson() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("name", name);
    obj.put("qipuid", qipuId);
    obj.put("avatar", avatar);
    return obj;
  }

  void fromJson(JSONObject json) {
    // A null object leaves the fields as they were, which is null on a new instance.
    if (json == null) return;
    this.name = json.optString("name", "");
    this.qipuId = json.optString("qipuid", "");
    this.avatar = json.optString("avatar", "");
  }

  @Override
  public boolean equals(Object that) {
    if (that == null || !(that instanceof PersonBrief)) return false;
    PersonBrief other = (PersonBrief)that;
    String a, b;
    // qipuId decides whenever either side has a non-empty one, and names are compared only when
    // both lack it; for example, "" against "42" compares the two ids and fails even if the names
    // match.
    if (this.qipuId == null || this.qipuId.length() == 0) {
      if (other.qipuId == null || other.qipuId.length() == 0) {
        a = this.name;
        b = other.name;
      } else {
        a = this.qipuId;
        b = other.qipuId;
      }
    } else {
      a = this.qipuId;
      b = other.qipuId;
    }
    return ChineseNumbers.equalsIgnoreNull(a, b);
  }
}
