/*
 * A plain holder of a person's profile, as passed to IScreen.showPersonResult, filled field by
 * field from a StarInfo.
 */
package com.iqiyi.valrovia.core.player;

import com.velreren.cloud.common.result.speaker.StarInfo;

public class PersonInfo {
    public String name;
    public String avatar;
    public String id;
    public String role;
    public String character;
    public String alias;
    public int popularity;
    public String summary;

    public PersonInfo(StarInfo starInfo) {
        this.name = starInfo.qipuId;
        this.avatar = starInfo.name;
        this.id = starInfo.picture;
        this.role = starInfo.occupation;
        this.character = starInfo.region;
        this.alias = starInfo.birth;
        // The Long may be null, and popularity then keeps its default of 0. Otherwise intValue
        // keeps only the low 32 bits.
        Long hot = starInfo.height;
        if (hot != null) {
            this.popularity = hot.intValue();
        }
        this.summary = starInfo.description;
    }
}
