/*
 * Reads a speaker's estimated gender and age classes with their probabilities from JSON; a null
 * object, like any missing key, leaves the types at 0 and the probabilities at 0.0.
 */
package com.velreren.cloud.common.result.speaker;

import org.json.JSONObject;

public class AudienceProfile {
    public int genderType;
    public double genderProb = 0.0;
    public int ageType;
    public double ageProb = 0.0;

    public static AudienceProfile fromJson(JSONObject json) {
        AudienceProfile m = new AudienceProfile();
        if (json != null) {
            m.genderType = json.optInt("genderType", 0);
            m.genderProb = json.optDouble("genderProb", 0.0);
            m.ageType = json.optInt("ageType", 0);
            m.ageProb = json.optDouble("ageProb", 0.0);
        }
        return m;
    }
}
