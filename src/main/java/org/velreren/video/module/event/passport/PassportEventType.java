/*
 * Integer kind constants, valued 1 to 3, used as PassportEvent codes.
 */
package org.velreren.video.module.event.passport;

/**
 * PassportEvent 的类型码
 */
public final class PassportEventType {

	public static final int KIND_FIRST = 1;

	public static final int KIND_SECOND = 2;

	public static final int KIND_THIRD = 3;
}
