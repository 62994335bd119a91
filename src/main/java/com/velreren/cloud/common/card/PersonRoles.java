/*
 * Describes an entry identified by name and qipuId with groups of role characters, each a
 * PersonBrief plus the character it plays, as an InfoPayload. toJson writes name, qipuid, desc and
 * a roles object that maps each group name to an array; each array element holds the person's
 * fields plus a char key. parseFrom rebuilds the groups from that shape and succeeds if either
 * qipuId or name is non-empty. isSameAs matches on qipuId and the set of group names.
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
import org.json.JSONException;
import org.json.JSONObject;

public class PersonRoles implements InfoPayload {
  public static class RoleCharacter {
    public PersonBrief person;
    public String character;

    public JSONObject toJson() throws JSONException {
      // With no person, the whole entry serializes as an empty object, so the character string is
      // lost as well.
      if (person == null) return new JSONObject();
      JSONObject json = person.toJson();
      json.put("char", character);
      return json;
    }

    /**
     * The person's fields and char are read from the same flat object that toJson produces.
     */
    public void fromJson(JSONObject json) {
      person = new PersonBrief();
      person.fromJson(json);
      character = json.optString("char", "");
    }
  }

  public String name;
  public String qipuId;
  public String desc;
  public Map<String, List<RoleCharacter>> roles = new HashMap<>();

  @Override
  public JSONObject toJson() {
    try {
      JSONObject json = new JSONObject();
      json.put("name", name);
      json.put("qipuid", qipuId);
      json.put("desc", desc);
      JSONObject rolesJson = new JSONObject();
      for (String group : roles.keySet()) {
        List<RoleCharacter> characters = roles.get(group);
        // Groups mapped to null are left out, so the output holds only groups that have a list.
        if (characters != null) {
          JSONArray arr = new JSONArray();
          for (RoleCharacter ch : characters) {
            arr.put(ch.toJson());
          }
          rolesJson.put(group, arr);
        }
      }
      json.put("roles", rolesJson);
      return json;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public boolean isSameAs(InfoPayload that) {
    if (that == null || !(that instanceof PersonRoles)) return false;
    PersonRoles other = (PersonRoles)that;
    // After parseFrom, qipuId is at least the empty string, so two cards parsed without a qipuid
    // pass this check; only a null qipuId fails it.
    if (this.qipuId == null || other.qipuId == null) return false;
    if (!this.qipuId.equals(other.qipuId)) return false;
    Set<String> keys1 = roles.keySet();
    Set<String> keys2 = other.roles.keySet();
    // Each key set must contain the other, which means identical group names; the characters
    // inside the groups are not compared.
    if (!keys1.containsAll(keys2) || !keys2.containsAll(keys1)) return false;
    return true;
  }

  @Override
  public boolean parseFrom(JSONObject json) {
    this.name = json.optString("name", "");
    this.qipuId = json.optString("qipuid", "");
    this.desc = json.optString("desc", "");
    JSONObject rolesJson = json.optJSONObject("roles");
    if (rolesJson != null) {
      Iterator<String> groupKeys = rolesJson.keys();
      while (groupKeys.hasNext()) {
        String group = groupKeys.next();
        JSONArray arr = rolesJson.optJSONArray(group);
        if (arr == null) continue;
        List<RoleCharacter> characters = new ArrayList<>();
        for (int i = 0; i < arr.length(); ++i) {
          JSONObject characterJson = arr.optJSONObject(i);
          // Slots that are not objects are dropped, so list positions can differ from those in the
          // source array.
          if (characterJson == null) continue;
          RoleCharacter ch = new RoleCharacter();
          ch.fromJson(characterJson);
          characters.add(ch);
        }
        roles.put(group, characters);
      }
    }
    // Either identifier is enough; for example, name "X" with an empty qipuid still counts as a
    // successful parse.
    return (qipuId != null && qipuId.length() > 0) || (name != null && name.length() > 0);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
