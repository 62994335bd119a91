/*
 * Operations the project-user screen offers its presenter and fragments. These cover refreshing
 * with a project or a user list, removing users, showing a loaded user list, rechecking buttons
 * and updating the removal count.
 */
package com.velreren.youxi.business.projectuser;

import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;

import java.util.List;

public interface IProjectUserView {
    void refresh(final AppProject project, final ProjectUserPresenter presenter, final ProjectUserActivity activity);
    void removeUsers(List<AppUser> removedUsers);
    void refresh(List<AppUser> removedUsers);
    void buttonCheck();
    void updateRemoveCount();
    void showUsers(List<AppUser> users);
}
