/*
 * Declares an empty class with no fields or methods.
 */
package com.velreren.youxi.common.nhttp.placeholder;

public class HttpPlaceholder {
}
