/*
 * Matcher holding a pattern P and testing or matching inputs of type T.
 */
package com.velreren.youxi.common.business.pattern;

public interface PatternMatcher<P, T> {


    P getPattern();

    boolean isMatch(T regex);

    MatcherResult match(T regex);


}
