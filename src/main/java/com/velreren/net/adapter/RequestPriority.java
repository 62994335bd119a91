package com.velreren.net.adapter;

/**
 * Priority of a request; NORMAL unless the builder sets another.
 */
public enum RequestPriority {
	LOW, NORMAL, HIGH
}
