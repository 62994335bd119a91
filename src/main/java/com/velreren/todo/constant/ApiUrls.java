/*
 * Builds the to-do task endpoint from the shared API base URL.
 */
package com.velreren.todo.constant;

public class ApiUrls {

    public static String BASE_URL = com.velreren.youxi.common.constants.ApiUrls.apiBaseUrl;

    /**
     * The URL is joined once, when the class loads, so a later change to BASE_URL doesn't change
     * it.
     */
    public static String TODO_TASK_URL = BASE_URL + "shoot/todo/task";


}
