/*
 * Matches strings against templates such as /user/{id}/info, where each {name} captures text and
 * everything else must match literally. The constructor rejects templates with unbalanced braces.
 * Each isMatch or match call builds a TemplateMatchResult, which first moves a query string into
 * parameters and then runs a recursive matcher that fills the map only along a successful path.
 * The captured values are returned as a map or copied into fields of a new object.
 */
package com.velreren.youxi.common.pattern.template;

import com.iqiyi.pushsdk.PushSdkUtils;
import com.velreren.youxi.common.pattern.MatcherResult;
import com.velreren.youxi.common.pattern.PatternMatcher;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 检查字符串是否符合模板
 * */
public class PatternTemplateMatcher implements PatternMatcher<String, String> {

	private String pattern;

	public PatternTemplateMatcher(String pattern){
		this.pattern = pattern;
		validateBrackets();
	}

	/**
	 * 验证模板规范
	 * */
	private void validateBrackets(){
		// Only brace counts are checked: a '}' with no open '{' before it throws at once, e.g.
		// 'a}{b' fails at index 1, and any '{' still open after the scan throws.
		Stack<Character> characters = new Stack<>();
		for(int i = 0; i < pattern.length(); i++){
			if(pattern.charAt(i) == '{'){
				characters.push(pattern.charAt(i));
			}
			if(pattern.charAt(i) == '}'){
				if(characters.empty()){
					throw new IllegalArgumentException("bracket is not pair, right bracket is more than left");
				}
				characters.pop();
			}
		}
		if(!characters.empty()){
			throw new IllegalArgumentException("bracket is not pair, left bracket is more than right");
		}
	}

	@Override
	public String getPattern() {
		return pattern;
	}

	@Override
	public boolean isMatch(String object) {
		return new TemplateMatchResult(pattern, object).isMatch();
	}

	@Override
	public MatcherResult match(String object) {
		return new TemplateMatchResult(pattern, object);
	}

	public static class TemplateMatchResult implements MatcherResult<String> {

		private String pattern;
		private String matchString;
		private boolean matched = false;
		private Map<String, String> params;

		public TemplateMatchResult(String pattern, String matchString){
			this.pattern = pattern;
			this.matchString = matchString;

			params = new HashMap<>();
			doMatch();
		}

		/**
		 * 递归查找模板和字符串，得到参数
		 * */
		private boolean matchRecursive(String pattern, int start,
									   String matchString, int matchStart){
			if(pattern.length() == start && matchString.length() == matchStart){
				return true;
			}
			if(!(pattern.length() >= start && matchString.length() >= matchStart)){
				return false;
			}

			// With no parameter left, the rest of both strings must be equal.
			if(pattern.indexOf('{', start) == -1){
				return pattern.substring(start).equals(matchString.substring(matchStart));
			}

			while(pattern.charAt(start) != '{' && matchString.length() > matchStart){
				if(pattern.charAt(start) != matchString.charAt(matchStart)){
					return false;
				}
				start++;
				matchStart++;
			}
			// If the input runs out before a parameter, matching fails, so a parameter reached at
			// the end of the input cannot be empty, e.g. '/a/{x}' does not match '/a/'.
			if(matchString.length() == matchStart){
				return false;
			}
			String param = null;
			// paramStart marks the first character of the parameter name, just after '{'.
			int paramStart = start + 1;
			while(pattern.charAt(start) != '}'){
				start++;
			}

			param = pattern.substring(paramStart, start);
			// End positions are tried from the shortest value upward, so the shortest value that
			// lets the rest match wins; for '/user/{id}/info' against '/user/42/info', '' and '4'
			// are rejected and '42' is accepted at i=8.
			for (int i = matchStart; i <= matchString.length(); i++) {
				if(matchRecursive(pattern, start + 1, matchString, i)){
					String value = matchString.substring(matchStart, i);
					// Deeper parameters are stored first and puts happen only on success, so
					// failed attempts leave no values and a repeated name keeps the outermost
					// value.
					params.put(param, value);
					return true;
				}

			}
			return false;
		}

		/**
		 * 入口模式匹配方法
		 * */
		private void doMatch(){
			String matchStringWithoutQuery = stripQueryParams();

			// Query parameters are stored before matching, so a template parameter with the same
			// name overwrites them.
			this.matched = matchRecursive(pattern, 0, matchStringWithoutQuery, 0);
		}

		/**
		 * 解析并提取查询参数和参数分离
		 * */
		private String stripQueryParams(){
			// The string is split at the first '?': query pairs such as 'tab=a' go into params,
			// pairs without exactly one '=' are skipped, and only the part before '?' is matched.
			if(!matchString.contains("?")){
				return matchString;
			}
			String matchStringOppostion = matchString.substring(0, matchString.indexOf("?"));
			String queryString = matchString.substring(matchString.indexOf("?") + 1);
			if(!PushSdkUtils.isNotEmpty(queryString)){
				return matchStringOppostion;
			}
			String[] kvs = queryString.split("&");
			for (String kvString : kvs) {
				String[] kv = kvString.split("=");
				if(kv.length != 2){
					continue;
				}
				params.put(kv[0], kv[1]);
			}
			return matchStringOppostion;
		}

		@Override
		public Map<String, String> extract() {
			// An unmatched result gives a new empty map; a matched one gives a read-only view of
			// params.
			if(!matched){
				return new HashMap<>();
			}
			return Collections.unmodifiableMap(params);
		}

		@Override
		public boolean isMatch() {
			return matched;
		}

		@Override
		public <R> R extract(Class<R> rClass) {
			if(!matched){
				return null;
			}
			R instance = null;
			try {
				// rClass needs an accessible no-arg constructor, and failure is rethrown as
				// IllegalArgumentException.
				instance = rClass.newInstance();
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException(e);
			} catch (InstantiationException e) {
				throw new IllegalArgumentException(e);
			}
			// With no parameters the new instance is returned with no fields set; a map class
			// gets all parameters.
			if(params.isEmpty()){
				return instance;
			}
			if(Map.class.isAssignableFrom(rClass)){
				((Map<String, String>) instance).putAll(params);
				return instance;
			}
			for (Map.Entry<String, String> entry:
			params.entrySet()) {
				try {
					// Only fields declared on rClass itself are looked up, and each one is given a
					// String, so the field must accept one.
					Field field = rClass.getDeclaredField(entry.getKey());
					field.setAccessible(true);
					field.set(instance, entry.getValue());
				} catch (NoSuchFieldException e) {
					// parameters without a matching field are ignored
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			return instance;
		}
	}
}
