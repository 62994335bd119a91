package com.velreren.todo;

/**
 * 待办视图
 */
public interface ITodoView {
}
