/*
 * Integer codes for the two to-do item types.
 */
package com.velreren.todo;

/**
 * 待办事项常量
 */
public class TodoConstants {

    /**
     * 待办事项类型
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ALTERNATE = 1;
}
