/*
 * Shared tag constants: separators, format patterns, length and count limits, type and kind codes,
 * and string keys.
 */
package com.velreren.youxi.tag.constant;

import com.velreren.youxi.common.constants.Separators;

public class TagConstants {
	public final static String TAG_SEPARATOR = " ";
	public static String TOPIC_FORMAT = "#%s#";
	public static String MENTION_FORMAT = "@%s ";
	/**
	 * Taken from Separators.SEPARATOR_COMMA when the class is initialized, and not final, so it
	 * can be reassigned.
	 */
	public static String DEFAULT_TAG_HOST = Separators.SEPARATOR_COMMA;

	public final static int MAX_TAG_LENGTH = 4;
	public final static int MAX_SELECTED = 20;
	public final static int MAX_RECENT = 10;

	public final static int TYPE_PEOPLE = 1;
	public final static int TYPE_SCENE = 2;
	public final static int TYPE_FUNCTION = 1;

	public final static String FUNCTION_TAG = "functionTag";
	public final static String TAG_PROJECT_ID = "tagProjectId";
	public final static String TAG_TYPE = "tagType";

	public final static int TAG_KIND_ONE = 1;
	public final static int TAG_KIND_TWO = 2;
	public final static int TAG_KIND_THREE = 3;

}
