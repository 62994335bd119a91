/*
 * Event whose payload is one SelectableItem, sent like the other BaseEvent types.
 */
package com.velreren.todo.request;

import com.velreren.youxi.common.eventbus.BaseEvent;
import com.velreren.youxi.common.selection.SelectableItem;

public class UserListRequest extends BaseEvent<SelectableItem> {
}
