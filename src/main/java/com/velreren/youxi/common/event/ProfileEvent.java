/*
 * Event typed for a SelectableItem payload, declaring no constructor of its own.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class ProfileEvent extends BaseEvent<com.velreren.youxi.common.selection.SelectableItem> {
}
