/*
 * Adds nothing to the String holder; with no constructor, value starts null.
 */
package com.velreren.youxi.holder;

public class EmptyValueHolder extends ValueHolder<String> {
}
