/*
 * Wraps a String in the inherited value field, assigned by the constructor.
 */
package com.velreren.youxi.holder;

/**
 * 所属项目id
 */
public class ProjectKeyHolder extends ValueHolder<String> {
    public ProjectKeyHolder(final String value) {
        super.value = value;
    }
}
