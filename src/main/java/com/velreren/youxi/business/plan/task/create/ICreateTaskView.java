/*
 * Empty view contract that types CreateTaskPresenter's view; it declares no callbacks.
 */
package com.velreren.youxi.business.plan.task.create;

public interface ICreateTaskView {
}
