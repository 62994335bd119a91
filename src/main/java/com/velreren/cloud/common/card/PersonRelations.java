/*
 * Describes one person together with lists of related people grouped by relation name, as an
 * InfoPayload. The person's own fields sit at the root of the JSON next to desc, and "related"
 * maps each relation name to an array of PersonBrief objects. parseFrom fills both parts and
 * succeeds only when the root person has a name. isSameAs compares the root persons and the sets
 * of relation names, not the list contents.
 */
package com.velreren.cloud.common.card;

import com.velreren.cloud.common.response.ResponseInfo.InfoPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonRelations implements InfoPayload {
  public PersonBrief person;
  public String desc;
  public Map<String, List<PersonBrief>> related = new HashMap<>();

  @Override
  public JSONObject toJson() {
    try {
      if (person == null) {
        // With no root person, an empty object is returned and desc and related are dropped.
        return new JSONObject();
      }
      // Starting from the person's JSON puts name, qipuid and avatar at the top level, which is
      // where parseFrom reads them back from.
      JSONObject rootJson = person.toJson();
      rootJson.put("desc", desc);
      JSONObject relatedJson = new JSONObject();
      for (String relation : related.keySet()) {
        List<PersonBrief> list = related.get(relation);
        if (list != null) {
          JSONArray arr = new JSONArray();
          for (PersonBrief star : list) {
            arr.put(star.toJson());
          }
          relatedJson.put(relation, arr);
        }
      }
      rootJson.put("related", relatedJson);
      return rootJson;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isSameAs(InfoPayload that) {
    if (that == null || !(that instanceof PersonRelations)) return false;
    PersonRelations other = (PersonRelations)that;
    if (this.person == null || other.person == null) return false;
    if (!this.person.equals(other.person)) return false;
    Set<String> keys1 = related.keySet();
    Set<String> keys2 = other.related.keySet();
    // Mutual containment checks that both maps have exactly the same relation names; the people
    // inside each list are not compared.
    if (!keys1.containsAll(keys2) || !keys2.containsAll(keys1)) return false;
    return true;
  }

  @Override
  public boolean parseFrom(JSONObject json) {
    person = new PersonBrief();
    person.fromJson(json);
    this.desc = json.optString("desc", "");
    JSONObject relatedJson = json.optJSONObject("related");
    if (relatedJson != null) {
      Iterator<String> relationKeys = relatedJson.keys();
      while (relationKeys.hasNext()) {
        String relation = relationKeys.next();
        JSONArray arr = relatedJson.optJSONArray(relation);
        // A relation whose value is not an array is skipped rather than stored as an empty list.
        if (arr == null) continue;
        List<PersonBrief> briefs = new ArrayList<>();
        for (int i = 0; i < arr.length(); ++i) {
          // A slot that is not an object yields null, so fromJson leaves that PersonBrief with
          // null fields, and it is still added to the list.
          JSONObject starJson = arr.optJSONObject(i);
          PersonBrief person = new PersonBrief();
          person.fromJson(starJson);
          briefs.add(person);
        }
        related.put(relation, briefs);
      }
    }
    // This refers to the field, because the loop variable of the same name is out of scope here;
    // the field is always set above, so success depends only on a non-empty root name.
    return (person != null && person.name != null && person.name.length() > 0);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
