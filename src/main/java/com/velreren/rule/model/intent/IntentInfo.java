package com.velreren.rule.model.intent;

import android.text.TextUtils;

/** One intent of a skill, by name. */
public class IntentInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The same intent: equal names, null and "" counting as the same. */
    public boolean isSame(IntentInfo other) {
        return other != null && TextUtils.equals(name == null ? "" : name, other.name == null ? "" : other.name);
    }
}
