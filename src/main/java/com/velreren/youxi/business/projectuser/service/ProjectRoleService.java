package com.velreren.youxi.business.projectuser.service;

import java.util.Collection;
import java.util.List;

/**
 * 项目中管理员等服务接口
 */
public interface ProjectRoleService {

    /**
     * 添加项目管理员
     *
     * @param projectId 项目id
     * @param uid       uid
     */
    void addManager(String projectId, String uid);

    /**
     * 获取项目中指定角色的用户
     *
     * @param projectId   项目id
     * @param projectRole 角色枚举对应的值
     * @return uid
     */
    List<String> getProjectRole(String projectId, int projectRole);

    /**
     * 用户是否为管理员
     *
     * @param projectId projectId
     * @param uid       uid
     * @return true: manager
     * false: no manager
     */
    boolean isManager(String projectId, String uid);

    /**
     * 当前登录用户是否为管理员
     *
     * @param projectId projectId
     */
    boolean isManager(String projectId);

    /**
     * 移除指定角色的所有用户
     *
     * @param projectId   项目id
     * @param projectRole role
     */
    void removeAll(String projectId, int projectRole);

    /**
     * 移除指定管理员
     *
     * @param projectId projectId
     * @param uid       uid
     */
    void removeManager(String projectId, String uid);

    /**
     * 保存管理员
     *
     * @param projectId 项目id
     * @param uids      uid集合
     */
    void saveManager(String projectId, Collection<String> uids);

}
