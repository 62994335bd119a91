package com.velreren.todo.add;

/**
 * Empty view contract that AddTodoActivity implements and the presenter is typed against.
 */
public interface IAddTodoView {
}
