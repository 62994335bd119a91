/*
 * Declares six fixed string keys for the start and end of search animations, split into generic,
 * enter and exit pairs, and wraps one string value per instance.
 */
package org.velreren.video.module.search.animation;

public class SearchAnimationKeys {
	public String label;
	public static final String START_ANIMATION = "org.velreren.video.search.animation.start";
	public static final String END_ANIMATION = "org.velreren.video.search.animation.end";
	
	public static final String ENTER_START_ANIMATION = "org.velreren.video.search.enter.animation.start";
	public static final String ENTER_END_ANIMATION = "org.velreren.video.search.enter.animation.end";
	
	public static final String EXIT_START_ANIMATION = "org.velreren.video.search.exit.animation.start";
	public static final String EXIT_END_ANIMATION = "org.velreren.video.search.exit.animation.end";
	
	protected String value;

	/**
	 * label is a separate public field that this constructor leaves null.
	 */
	public SearchAnimationKeys(String value){
		this.value = value;
	}

	/**
	 * Return the string value.
	 * 
	 * @return the string value
	 */
	public String getValue() {
		return value;
	}

}
