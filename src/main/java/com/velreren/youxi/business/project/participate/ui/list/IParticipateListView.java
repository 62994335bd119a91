/*
 * Callbacks a participant list screen offers: show a loaded user list, drop given users, or
 * reload.
 */
package com.velreren.youxi.business.project.participate.ui.list;

import com.velreren.youxi.common.business.user.AppUser;

import java.util.List;

public interface IParticipateListView {

    void showUsers(List<AppUser> users);
    void removeUsers(List<AppUser> users);
    void reloadData();
}
