/*
 * Records and queries which users hold which role in a project, as rows of project_role_entity
 * reached through the shared DBTbOperator singleton. Reads and deletes build SQL text directly,
 * with string values quoted by toSqlLiteral, while inserts go through saveOrUpdate on a
 * ProjectRoleEntity. saveManager replaces a project's managers by deleting every manager row and
 * then adding each given user. The one-argument isManager checks the user that LoginManager
 * reports as logged in.
 */
package com.velreren.youxi.common.project.service;

import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.entity.ProjectRole;
import com.velreren.youxi.common.project.entity.ProjectRoleEntity;
import com.velreren.mixui.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProjectRoleServiceImpl implements ProjectRoleService {
    private static ProjectRoleService instance = new ProjectRoleServiceImpl();
    private DBTbOperator dbOperator = DBTbOperator.getInstance();

    public static ProjectRoleService getInstance() {
        return instance;
    }

    /**
     * 将字符串转为SQL字面量，转义其中的单引号
     */
    private static String toSqlLiteral(String value) {
        // A null value becomes the bare NULL keyword rather than the quoted text 'null'.
        if (value == null) {
            return "NULL";
        }
        // Each single quote is doubled so it stays inside the literal; for example, a'b becomes
        // 'a''b'.
        return "'" + value.replace("'", "''") + "'";
    }


    @Override
    public void addManager(String projectID, String uid) {
        ProjectRoleEntity roleEntity = new ProjectRoleEntity();
        roleEntity.setProjectId(projectID);
        roleEntity.setUserId(uid);
        // The role is stored as MANAGER's code, 1.
        roleEntity.setRole(ProjectRole.MANAGER.getRole());
        dbOperator.saveOrUpdate(roleEntity);
    }

    @Override
    public List<String> getProjectRole(String projectId, int role) {
        // The role is an int, so it is formatted without quotes.
        String sql = String.format("select * from project_role_entity where projectId = %s and role = %s", toSqlLiteral(projectId), role);
        List<ProjectRoleEntity> list = dbOperator.findBySql(ProjectRoleEntity.class, sql);
        List<String> strList = new ArrayList<>();
        // A null result from the operator gives an empty list, so callers never get null back.
        if (list == null) {
            return strList;
        }
        for (ProjectRoleEntity roleEntity : list) {
            strList.add(roleEntity.getUserId());
        }
        return strList;
    }


    @Override
    public boolean isManager(String projectID, String uid) {
        String sql = String.format("select * from project_role_entity where projectId = %s and userId = %s", toSqlLiteral(projectID), toSqlLiteral(uid));
        List<ProjectRoleEntity> list = dbOperator.findBySql(ProjectRoleEntity.class, sql);
        if (CollectionUtils.isCollectionEmpty(list)) {
            return false;
        }
        // One user may have several rows for a project; any row carrying code 1 makes them a
        // manager.
        for (ProjectRoleEntity roleEntity : list) {
            if (roleEntity.getRole() == ProjectRole.MANAGER.getRole()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeAll(String projectId, int role) {
        String sql = String.format("delete from project_role_entity where projectId = %s and role = %s", toSqlLiteral(projectId), role);
        dbOperator.delBySql(sql);
    }


    @Override
    public void removeManager(String projectID, String uid) {
        // Only that user's manager row is deleted, so a NORMAL row for the same user stays.
        String sql = String.format("delete from project_role_entity where projectId = %s and userId = %s and role = %s", toSqlLiteral(projectID), toSqlLiteral(uid), ProjectRole.MANAGER.getRole());
        dbOperator.delBySql(sql);
    }

    @Override
    public void saveManager(String projectID, Collection<String> uids) {
        //先清之前的 然后再设置进去
        removeAll(projectID, ProjectRole.MANAGER.getRole());
        // Users are added one at a time after the clear, so an empty collection leaves the project
        // with no managers. A null collection throws here, after the delete has already run.
        for (String uid : uids) {
            addManager(projectID, uid);
        }

    }

    @Override
    public boolean isManager(String projectID) {
        // Uses whatever user id LoginManager currently reports.
        return isManager(projectID, LoginManager.getUserId());
    }

}
