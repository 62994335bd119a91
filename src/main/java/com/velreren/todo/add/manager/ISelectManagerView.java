/*
 * View contract through which the manager presenter delivers loaded project users.
 */
package com.velreren.todo.add.manager;

import com.velreren.youxi.common.business.user.AppUser;

import java.util.List;

public interface ISelectManagerView {
    void showUsers(List<AppUser> userList);
}
