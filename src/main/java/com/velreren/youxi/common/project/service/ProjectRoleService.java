package com.velreren.youxi.common.project.service;

import java.util.Collection;
import java.util.List;

/**
 * Role arguments take the ints from ProjectRole.getRole(): 0 for a normal member, 1 for a manager.
 * saveManager replaces the whole manager set rather than adding to it.
 */
public interface ProjectRoleService {
    /**
     * 是否项目管理员
     *
     * @param projectID
     * @return
     */
    boolean isManager(String projectID);

    /**
     * 是否项目管理员
     *
     * @param projectID
     * @param uid
     * @return
     */
    boolean isManager(String projectID, String uid);

    /**
     * 将某人设置为管理员
     *
     * @param projectID
     * @param uid
     */
    void addManager(String projectID, String uid);

    /**
     * 批量设置项目管理员 先清之前的 然后再设置进去
     *
     * @param projectID
     * @param uids
     */
    void saveManager(String projectID, Collection<String> uids);

    /**
     * 将某人从移除管理员
     *
     * @param projectID
     * @param uid
     */
    void removeManager(String projectID, String uid);

    /**
     * 获取角色下的所有人
     *
     * @param projectId
     * @param role
     * @return
     */
    List<String> getProjectRole(String projectId, int role);

    /**
     * 移除项目角色
     *
     * @param projectId
     * @param role
     */
    void removeAll(String projectId, int role);
}
