/*
 * Value holder whose inherited value field carries a name string.
 */
package com.velreren.youxi.business.log.tag;

import com.velreren.youxi.holder.ValueHolder;

public class NameTag extends ValueHolder<String> {
    public NameTag(String name) {
        this.value = name;
    }
}
