/*
 * Answers role questions about the current project by combining the logged-in user id from
 * LoginManager, role lookups in ProjectRoleServiceImpl and a query on the local tb_sence table.
 * The project is captured once in the constructor, so a checker built before the current project
 * changes keeps answering for the old one. Project admin right means creator or manager; group
 * admin right adds being that group's creator.
 */
package com.velreren.youxi.common.permission;

import android.database.DatabaseUtils;

import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.project.service.ProjectRoleServiceImpl;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.List;

public class ProjectPermissionChecker {

    private AppProject currentProject;


    public ProjectPermissionChecker(){
        currentProject = ProjectServiceImpl.getInstance().getCurrentProject();
    }

    public boolean isProjectManager(){
        boolean isManager = false;
        if(currentProject  != null){
            // With no current project this stays false; otherwise the id is turned into text and
            // passed on.
            isManager = ProjectRoleServiceImpl.getInstance().isManager(""+currentProject.getId());
        }
        return isManager;
    }

    public boolean isCurrentProjectManager(final String uid){
        if(CommonUtils.isNullOrEmpty(uid) || currentProject == null)
            return false;

        return isProjectManager(CommonUtils.positiveLongToString(currentProject.getId()), uid);
    }

    public boolean isProjectManager(final String projectId, final String uid){
        if(CommonUtils.hasEmptyValue(projectId, uid))
            return false;

        return ProjectRoleServiceImpl.getInstance().isManager(projectId, uid);
    }


    public boolean hasGroupAdminRight(final String groupId){
        return hasProjectAdminRight() || isGroupCreator(groupId);
    }

    public boolean isProjectCreator(final String uid){
        if(CommonUtils.isNullOrEmpty(uid))
            return false;
        boolean creator = false;
        if(currentProject != null){
            // Compares case-insensitively with createUid as text, so uid "42" matches createUid
            // 42.
            creator = uid.equalsIgnoreCase(""+currentProject.getCreateUid());
        }
        return  creator;
    }

    public boolean hasProjectAdminRight(){
        return currentProject != null && (isCurrentUserCreator() || isProjectManager());
    }


    public boolean isGroupCreator(final String groupId){
        if(CommonUtils.hasEmptyValue(groupId, LoginManager.getUserId())){
            return false;
        }

        // Both values go through sqlEscapeString, which wraps them in single quotes and doubles
        // any inner quote, so scene_id and create_user are matched as text literals.
        String sql = String.format("select * from tb_sence where  scene_id = %s  and create_user =%s  ",
                DatabaseUtils.sqlEscapeString(groupId), DatabaseUtils.sqlEscapeString(LoginManager.getUserId()));
        List<TBSenceBean> list = DBTbOperator.getInstance(). findBySql(TBSenceBean.class, sql);

        // Any matching row, one or more, counts as being the creator.
        if(CollectionUtils.isCollectionNotEmpty(list))
            return true;
        else
            return false;

    }

   public boolean isCurrentUserCreator(){
        boolean creator = false;
        if(currentProject != null){
            // Same text comparison as isProjectCreator, with the user id taken from LoginManager.
            creator = LoginManager.getUserId().equalsIgnoreCase(""+currentProject.getCreateUid());
        }
        return  creator;
    }

}
