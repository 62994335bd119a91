/*
 * Value object for player directives, where each static factory fills a type word and a string
 * value. For example, makeMute(true) gives "true", makeVolume(true, 0.5f) gives "to 0.5",
 * makeVolume(false, 2f) gives "by 2.0" and makeSeek(true, 30) gives "to 30"; previous and next
 * carry an empty value.
 */
package com.iqiyi.valrovia.core.config;

public class VoiceDirective {
	/**
	 * The fields are package-private with no setters, so only the factories and code in this
	 * package fill them.
	 */
	String type;
	String value;

	public static VoiceDirective makePrevious() {
		VoiceDirective directive = new VoiceDirective();
		directive.type = "previous";
		directive.value = "";
		return directive;
	}

	public static VoiceDirective makeSpeak(String text) {
		VoiceDirective directive = new VoiceDirective();
		directive.type = "speak";
		directive.value = text;
		return directive;
	}

	public static VoiceDirective makeMute(boolean mute) {
		VoiceDirective directive = new VoiceDirective();
		directive.type = "mute";
		directive.value = String.valueOf(mute);
		return directive;
	}

	/**
	 * The float is formatted with Java's default string conversion, so whole numbers keep a
	 * trailing ".0".
	 */
	public static VoiceDirective makeVolume(boolean relative, float value) {
		VoiceDirective directive = new VoiceDirective();
		directive.type = "volume";
		directive.value = relative ? ("to " + value) : ("by " + value);
		return directive;
	}

	public static VoiceDirective makeSeek(boolean relative, int value) {
		VoiceDirective directive = new VoiceDirective();
		directive.type = "seek";
		directive.value = relative ? ("to " + value) : ("by " + value);
		return directive;
	}

	public static VoiceDirective makeNext() {
		VoiceDirective directive = new VoiceDirective();
		directive.type = "next";
		directive.value = "";
		return directive;
	}

	public static VoiceDirective makeVideo(String location) {
		VoiceDirective directive = new VoiceDirective();
		directive.type = "video";
		directive.value = location;
		return directive;
	}

	public static VoiceDirective makeMusic(String location) {
		VoiceDirective directive = new VoiceDirective();
		directive.type = "music";
		directive.value = location;
		return directive;
	}

	public static VoiceDirective makeSelect(String argument) {
		VoiceDirective directive = new VoiceDirective();
		directive.type = "select";
		directive.value = argument;
		return directive;
	}
}
