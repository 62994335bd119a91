/*
 * Empty view contract the department picker screen implements for its presenter.
 */
package com.velreren.todo.add.department;

public interface ISelectDepartmentView {
}
