/*
 * Event type whose payload is a SelectableItem, held in the inherited data field.
 */
package com.velreren.dit.event;

import com.velreren.youxi.common.eventbus.BaseEvent;
import com.velreren.youxi.common.selection.SelectableItem;

public class ItemHolder2 extends BaseEvent<SelectableItem> {
}
