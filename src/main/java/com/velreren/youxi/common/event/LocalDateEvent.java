/*
 * Event typed for a Joda LocalDate payload, declaring no constructor of its own.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

import org.joda.time.LocalDate;

public class LocalDateEvent extends BaseEvent<LocalDate> {
}
