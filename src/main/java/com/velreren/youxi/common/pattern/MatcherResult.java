/*
 * Match outcome: a match flag and the captured parameters, as a map or as an object.
 */
package com.velreren.youxi.common.pattern;

import java.util.Map;

public interface MatcherResult<T> {

	/**
	 * 提取参数内容并返回保存的数据实例
	 * */
	<R> R extract(Class<R> rClass);

	/**
	 * 提取参数内容并保存到Map中
	 * */
	Map<String, T> extract();
	
	/**
	 * 判断是否匹配
	 * */
	boolean isMatch();
}
