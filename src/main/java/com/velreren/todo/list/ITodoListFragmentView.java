/*
 * View contract the to-do presenter calls back: one method shows fetched lists, clearing old rows
 * when refresh is true, and the other reloads the lists.
 */
package com.velreren.todo.list;

import com.velreren.todo.list.bean.TodoListDataBean;

public interface ITodoListFragmentView {

    void dispalyTodoList(final TodoListDataBean dataBean, final boolean refresh);

    void refreshTodoList();

}
