/*
 * Pairs a set of string tags with an enabled flag, both given to the constructor and read back
 * through getters.
 */
package org.velreren.video.module.qypage.exbean;

import java.util.HashSet;

public class TagSetHolder {
    private HashSet<String> tags;
    private boolean enabled;

    public HashSet<String> getTags() {
        return tags;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Keeps the caller's HashSet itself, so adding to it later also changes what getTags returns.
     */
    public TagSetHolder(HashSet<String> tags, boolean enabled) {
        this.tags = tags;
        this.enabled = enabled;
    }
}
