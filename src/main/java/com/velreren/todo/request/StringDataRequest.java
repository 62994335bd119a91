/*
 * Event carrying a String; the to-do list reloads when it equals its project id.
 */
package com.velreren.todo.request;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class StringDataRequest extends BaseEvent<String> {
}
