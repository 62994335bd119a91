/*
 * View contract that ParticipatesFragment implements and ParticipatesPresenter is typed against.
 */
package com.velreren.youxi.business.project.participate.ui;

import com.velreren.youxi.common.business.user.AppUser;

import java.util.List;

public interface IParticipatesView {

    // 刷新页面协同者数据
    void reloadData();

    void removeUsers(List<AppUser> removedUsers);
}
