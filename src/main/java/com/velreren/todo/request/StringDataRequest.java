package com.velreren.todo.request;

import com.velreren.youxi.common.event.BaseEvent;

public class StringDataRequest extends BaseEvent<String> {
}
