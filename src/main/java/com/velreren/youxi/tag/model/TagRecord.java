/*
 * Simple bean pairing a tag name with a read flag.
 */
package com.velreren.youxi.tag.model;

/**
 * 标签其它信息
 */
public class TagRecord {
	private String name;
	/**
	 * Defaults to true, so a record made with the no-argument constructor counts as read until
	 * setRead(false) is called.
	 */
	private boolean read = true;

	public TagRecord() {
	}

	public TagRecord(final String name, final boolean read) {
		this.name = name;
		this.read = read;
	}

	public String getName() {
		return name;
	}

	public boolean isRead() {
		return read;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

}
