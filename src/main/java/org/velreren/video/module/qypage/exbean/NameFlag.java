/*
 * Pairs a name with an enabled flag, both fixed at construction because there are no setters.
 */
package org.velreren.video.module.qypage.exbean;

public class NameFlag {

    private String name;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public NameFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
