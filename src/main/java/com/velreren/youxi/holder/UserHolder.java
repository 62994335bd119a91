/*
 * Carries a uid and a name, both set by the constructor and replaceable through setters; the
 * inherited String value stays null because the constructor never assigns it.
 */
package com.velreren.youxi.holder;

public class UserHolder extends ValueHolder<String> {
    private String uid;
    private String name;

    public UserHolder(final String uid, final String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }
}
