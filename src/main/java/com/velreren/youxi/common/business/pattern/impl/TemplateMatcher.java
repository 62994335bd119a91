/*
 * Matches strings against templates whose {name} placeholders capture substrings, such as
 * "/user/{id}/info". A TemplateMatcher only holds a pattern whose braces the constructor has
 * checked for balance. Each isMatch or match call builds a new TemplateResult, which does all the
 * work in its constructor. That constructor first splits off any "?" query and stores its
 * key=value pairs, then matches the rest recursively and keeps the placeholder values of the
 * successful path. Callers read the outcome through isMatch, extract() or extract(Class).
 */
package com.velreren.youxi.common.business.pattern.impl;

import com.velreren.youxi.common.business.pattern.MatcherResult;
import com.velreren.youxi.common.business.pattern.PatternMatcher;
import com.velreren.youxi.common.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class TemplateMatcher implements PatternMatcher<String, String> {

    private String pattern;

    /**
     * A null pattern fails inside checkBrackets on length(), and unbalanced braces throw
     * IllegalArgumentException, so a built matcher always has balanced braces.
     */
    public TemplateMatcher(String p) {
        pattern = p;
        checkBrackets();
    }

    /**
     * Checks only count and order with a stack, so a nested pattern such as "{{a}}" passes even
     * though matching ends the key at the first '}'.
     */
    private void checkBrackets() {
        Stack<Character> stack = new Stack<>();
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == '{') {
                stack.push(pattern.charAt(i));
            }
            if (pattern.charAt(i) == '}') {
                if (stack.empty()) {
                    throw new IllegalArgumentException("bracket is not pair, right bracket is more than left");
                } else {
                    stack.pop();
                }
            }
        }
        if (!stack.empty()) {
            throw new IllegalArgumentException("bracket is not pair, left bracket is more than right");
        }
    }

    @Override
    public String getPattern() {
        return pattern;
    }

    /**
     * Runs a full match on every call; use match when both the flag and the values are needed.
     */
    @Override
    public boolean isMatch(String regex) {

        return new TemplateResult(pattern, regex).isMatch();

    }

    @Override
    public MatcherResult match(String regex) {
        return new TemplateResult(pattern, regex);
    }

    public static class TemplateResult implements MatcherResult<String> {

        private String pattern;
        private String input;

        private boolean matched = false;

        private Map<String, String> values;

        public TemplateResult(String pattern, String matchString) {
            this.pattern = pattern;
            input = matchString;
            values = new HashMap<>();
            match();
        }

        /**
         * Returns whether pattern from start matches matchString from subStart, storing
         * placeholder values of the successful path into values. Example: pattern
         * "/user/{id}/info" and input "/user/42/info" compare "/user/" literally, then capture
         * "42" for id.
         */
        private boolean matchAt(String pattern, int start, String matchString, int subStart) {
            if (pattern.length() == start && matchString.length() == subStart) {
                return true;
            }
            // A start index past the end can only arise from a failed path, so it counts as no
            // match.
            if (pattern.length() < start || matchString.length() < subStart) {
                return false;
            }
            // With no placeholder left, the rest of the pattern must equal the rest of the input
            // exactly.
            if (pattern.indexOf('{', start) == -1) {
                //the pattern is all chars, so just comparing the string
                return pattern.substring(start).equals(matchString.substring(subStart));
            }
            //otherwise, compare chars till meet '{'
            while (pattern.charAt(start) != '{' && matchString.length() > subStart) {
                if (pattern.charAt(start) != matchString.charAt(subStart)) {
                    return false;
                }
                start++;
                subStart++;
            }
            // The loop stopped because input ran out, either on a literal or at a '{'. Both cases
            // fail, so a placeholder cannot capture an empty value at the very end of the input.
            if (matchString.length() == subStart) {
                //when the matchString has been run out and still not match
                return false;
            }

            int keyStart = start + 1;
            // The key runs to the first '}' after the '{'; the constructor's balance check
            // guarantees one exists.
            while (pattern.charAt(start) != '}') {
                start++;
            }
            String key = pattern.substring(keyStart, start);
            start++;
            // Tries the shortest capture first, up to the whole remainder. For the id example,
            // captures "", "4" and "42" are tried in turn, and only "42" leaves "/info" to match
            // "/info".
            for (int i = subStart; i <= matchString.length(); i++) {
                if (matchAt(pattern, start, matchString, i)) {
                    String value = matchString.substring(subStart, i);
                    // Values are stored only after the rest of the pattern has matched, so failed
                    // attempts leave nothing behind. Later placeholders are stored first, so a
                    // repeated key keeps the value of its first occurrence, and a placeholder
                    // overrides a same-named query pair.
                    values.put(key, value);
                    return true;
                }
            }

            return false;
        }

        private void match() {
            String inputWithoutQuery = stripQuery();
            matched = matchAt(pattern, 0, inputWithoutQuery, 0);
        }

        /**
         * Cuts at the first '?' and keeps only pairs with exactly one '='. From "a=1&b&c=2=3", a=1
         * is kept; "b" splits into one part and "c=2=3" into three, so both are skipped. A null
         * input throws on contains.
         */
        private String stripQuery() {
            String returnString = input;
            if (!input.contains("?")) {
                return returnString;
            }
            String q = input.substring(0, input.indexOf("?"));
            String query = input.substring(input.indexOf("?") + 1);
            if (StringUtils.isStringNotEmpty(query)) {
                String[] pairs = query.split("&");
                for (String p : pairs) {
                    final String[] split = p.split("=");
                    if (split.length == 2) {
                        values.put(split[0], split[1]);
                    }
                }
            }

            return q;
        }

        @Override
        public Map<String, String> extract() {
            // An unmatched result gets a fresh empty map, so query pairs stored before a failed
            // match are not exposed. A matched result gets a read-only view of values.
            if (!matched) {
                return new HashMap<>();
            } else {
                return Collections.unmodifiableMap(values);
            }
        }

        @Override
        public boolean isMatch() {
            return matched;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <R> R extract(Class<R> resultClass) {
            if (!matched) {
                return null;
            }
            Object result;
            try {
                result = resultClass.newInstance();
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            } catch (InstantiationException e) {
                throw new IllegalArgumentException(e);
            }
            if (values.isEmpty()) {
                return (R) result;
            }
            // Map types receive every value as a string entry.
            if (Map.class.isAssignableFrom(resultClass)) {
                ((Map<String, String>) result).putAll(values);
                return (R) result;
            }
            for (Map.Entry<String, String> entry : values.entrySet()) {
                try {
                    // getDeclaredField searches only resultClass itself, and keys without a field
                    // are skipped silently. A field type that cannot hold a String makes Field.set
                    // throw IllegalArgumentException, which is not caught here.
                    Field field = resultClass.getDeclaredField(entry.getKey());
                    field.setAccessible(true);
                    field.set(result, entry.getValue());
                } catch (NoSuchFieldException e) {

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return (R) result;
        }

    }

}
