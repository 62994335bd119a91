/*
 * Result of matching one input: a match flag and named extracted values.
 */
package com.velreren.youxi.common.business.pattern;

import java.util.Map;

public interface MatcherResult<T> {

    Map<String, T> extract();

    boolean isMatch();

    <R> R extract(Class<R> resultClass);
}
