package com.velreren.todo.list.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class TodoListBean extends BaseBean<TodoListDataBean> {
}
