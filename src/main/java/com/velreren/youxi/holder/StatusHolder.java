/*
 * String holder with no constructor of its own; value begins null until setValue.
 */
package com.velreren.youxi.holder;

public class StatusHolder extends ValueHolder<String> {
}
