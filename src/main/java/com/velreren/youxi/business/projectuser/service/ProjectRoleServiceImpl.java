/*
 * Stores and queries per-project user roles in the project_role_entity table through a
 * DBTbOperator, and exposes a static instance created when the class loads. Reads and deletes
 * build SQL text by formatting values through quote, which wraps strings in single quotes and
 * doubles any embedded quote, or emits NULL. saveManager replaces a project's whole manager set by
 * deleting every manager row and then calling addManager once per uid. The one-argument isManager
 * resolves the logged-in user through LoginManager and delegates to the two-argument form.
 */
package com.velreren.youxi.business.projectuser.service;

import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.entity.ProjectRole;
import com.velreren.youxi.common.project.entity.ProjectRoleEntity;
import com.velreren.mixui.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 项目中角色服务类
 */
public class ProjectRoleServiceImpl implements ProjectRoleService {

    private DBTbOperator dbOperator;
    /**
     * The public constructor still allows more instances; each one calls
     * DBTbOperator.getInstance() for its operator.
     */
    private static ProjectRoleService INSTANCE = new ProjectRoleServiceImpl();

    public ProjectRoleServiceImpl() {
        this.dbOperator = DBTbOperator.getInstance();
    }

    /**
     * 获取实例
     *
     * @return projectrole
     */
    public static ProjectRoleService getInstance() {
        return INSTANCE;
    }

    @Override
    public void addManager(String projectId, String uid) {
        ProjectRoleEntity projectRole = new ProjectRoleEntity();
        projectRole.setProjectId(projectId);
        projectRole.setUserId(uid);
        // The role column holds MANAGER's int value, which is the value isManager and
        // removeManager compare against.
        projectRole.setRole(ProjectRole.MANAGER.getRole());
        dbOperator.saveOrUpdate(projectRole);
    }

    @Override
    public List<String> getProjectRole(String projectId, int projectRole) {
        // Only projectId is quoted; the int role is formatted as a bare number, e.g. projectId
        // "p1" and role 2 give "projectId = 'p1' and role = 2".
        String sql = String.format(
                "select * from project_role_entity where projectId = %s and role = %s",
                quote(projectId),
                projectRole);
        List<ProjectRoleEntity> result = dbOperator.findBySql(ProjectRoleEntity.class, sql);

        List<String> roles = new ArrayList<>();
        // A null result from findBySql becomes an empty list, so callers never receive null.
        if (result == null) {
            return roles;
        }
        for (ProjectRoleEntity role : result) {
            roles.add(role.getUserId());
        }
        return roles;
    }

    @Override
    public boolean isManager(String projectId, String uid) {
        String sql = String.format(
                "select * from project_role_entity where projectId = %s and userId = %s",
                quote(projectId),
                quote(uid));
        List<ProjectRoleEntity> result = dbOperator.findBySql(ProjectRoleEntity.class, sql);

        // The query matches every role the user holds in the project, and the loop looks for
        // MANAGER among them; no rows means false.
        if (CollectionUtils.isCollectionEmpty(result)) {
            return false;
        }
        for (ProjectRoleEntity role : result) {
            if (role.getRole() == ProjectRole.MANAGER.getRole()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeAll(String projectId, int projectRole) {
        String sql = String.format(
                "delete from project_role_entity where projectId = %s and role = %s",
                quote(projectId),
                projectRole);
        dbOperator.delBySql(sql);
    }

    @Override
    public void removeManager(String projectId, String uid) {
        String sql =
                String.format(
                        "delete from project_role_entity where projectId = %s and userId = %s and role = %s",
                        quote(projectId),
                        quote(uid),
                        ProjectRole.MANAGER.getRole());
        dbOperator.delBySql(sql);
    }

    @Override
    public void saveManager(String projectId, Collection<String> uids) {
        // Deleting before inserting makes the stored managers exactly the given uids; an empty
        // collection leaves the project with none, and a null collection throws after the delete
        // has already run.
        removeAll(projectId, ProjectRole.MANAGER.getRole());
        for (String uid : uids) {
            addManager(projectId, uid);
        }
    }

    @Override
    public boolean isManager(String projectId) {
        // The current user id comes from LoginManager at call time.
        return isManager(projectId, LoginManager.getUserId());
    }

    /**
     * Examples: null gives NULL, and under SQL rules "= NULL" matches no row; "x" gives 'x';
     * "O'Neil" gives 'O''Neil'.
     */
    private static String quote(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }
}
