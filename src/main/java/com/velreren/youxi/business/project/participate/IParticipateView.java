package com.velreren.youxi.business.project.participate;

import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;

import java.util.List;

/**
 * View contract for the participant screens; the activity implements it and forwards some calls to
 * its fragments.
 */
public interface IParticipateView {

    /**
     * 根据本地添加的委员更新委员选择状态
     */
    void buttonCheck();

    /**
     * 刷新页面
     * @param appProject       项目对象
     * @param presenter        当前Presenter
     * @param activity         当前Activity
     */
    void refresh(AppProject appProject, ParticipatePresenter presenter, ParticipateActivity activity);

    /**
     * Overload taking only the removed users, as opposed to the full project refresh above.
     */
    void refresh(List<AppUser> removedUsers);

    void reloadData();

    void removeUsers(List<AppUser> removedUsers);

    /**
     * 显示项目人员列表
     * @param users 项目人员列表
     */
    void showUsers(List<AppUser> users);

    void updateRemoveCount();
}
