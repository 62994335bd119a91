package com.velreren.rule.condition;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A custom skill's payload (type 7): the skill's name and id, the value of its slot and all slots by name.
 * Two payloads match when name, skill id and slot value agree.
 */
public class CustomSkillPayload extends Condition {

    public String name;
    public String skillId;
    public String slotValue;
    public HashMap<String, String> slots;

    public CustomSkillPayload(String raw, int source) {
        init(7, raw, source);
    }

    @Override
    protected void parse(String detailJson) throws JSONException {
        JSONObject json = new JSONObject(detailJson);
        name = json.optString("name", "");
        skillId = json.optString("skillId", "");
        slotValue = json.optString("slotValue", "");
        slots = new HashMap<>();
        JSONObject s = json.optJSONObject("slots");
        if (s != null) {
            for (Iterator<String> it = s.keys(); it.hasNext(); ) {
                String key = it.next();
                slots.put(key, s.optString(key));
            }
        }
    }

    @Override
    protected boolean matches(Condition condition) {
        if (!(condition instanceof CustomSkillPayload)) {
            return false;
        }
        CustomSkillPayload o = (CustomSkillPayload) condition;
        return name.equals(o.name) && skillId.equals(o.skillId) && slotValue.equals(o.slotValue);
    }
}
