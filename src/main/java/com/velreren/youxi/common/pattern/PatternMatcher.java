/*
 * Matches values of type T against a stored pattern of type P.
 */
package com.velreren.youxi.common.pattern;

public interface PatternMatcher<P, T> {
	
	P getPattern();

	/**
	 * 判断某个字符串是否匹配该结构
	 * */
	boolean isMatch(T object);

	MatcherResult match(T object);

}
