/*
 * Keeps an AppUser list in its own field beside the inherited String value; both start null, as no
 * constructor sets them.
 */
package com.velreren.youxi.holder;

import com.velreren.youxi.common.business.user.AppUser;

import java.util.List;

public class RemovedUsersHolder extends ValueHolder<String> {
    List<AppUser> removedUsers;

    public List<AppUser> getRemovedUsers() {
        return removedUsers;
    }

    public void setRemovedUsers(List<AppUser> removedUsers) {
        this.removedUsers = removedUsers;
    }
}
