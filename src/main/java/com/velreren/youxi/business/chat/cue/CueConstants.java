/*
 * Constants for cue mentions in chat text: the length limits, the cue tag pair and the format
 * strings that build and read them.
 */
package com.velreren.youxi.business.chat.cue;

public class CueConstants {

	/**
	 * 文本最大长度
	 */
	public static final int MAX_TEXT_LENGTH =  300;
	/**
	 * 消息内容长度
	 */
	public static final int MAX_CONTENT_LENGTH =  300;

	public static final String CUE_KEYWORD = "cue";
	
	public static final int CUE_TYPE = 3;
	public static final int MAX_CUE_NAME_LENGTH =  10 ;
	public static final String CUE_OPEN_TAG = "<cue>";
	public static final String CUE_CLOSE_TAG = "</cue>";

	/**
	 * Gives the keyword, the argument and a trailing space, so buildCueTag("42:Bob") gives "cue42
	 * ".
	 */
	public static final String CUE_PREFIX_FORMAT = CUE_KEYWORD + "%s ";
	public static final String CUE_TAGGED_FORMAT = "<cue>%s:%s</cue>";
	public static final String CUE_YOU_FORMAT =  "%s" + CUE_KEYWORD + "了你";


}
