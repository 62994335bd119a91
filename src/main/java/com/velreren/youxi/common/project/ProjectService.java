package com.velreren.youxi.common.project;

import com.velreren.youxi.common.db.bean.AppProject;

import java.util.List;

public interface ProjectService {
    /**
     * 保存当前用户选择的项目
     *
     * @param appProject AppProject
     */
    void saveCurrentProject(AppProject appProject);

    /**
     * 保存app项目列表
     *
     * @param appProjectList List
     */
    void saveAppProjects(List<AppProject> appProjectList);

    /**
     * Returns null when no local row has this id.
     */
    AppProject findProjectById(Long projectId);

    /**
     * @return null时未选择
     */
    AppProject getCurrentProject();

    /**
     * 获取当前选择的职业名称；null 时未选择
     *
     * @return String
     */
    String getCurrentProjectJobName();

    /**
     * 获取当前选择的职业id；null 时未选择
     *
     * @return String
     */
    String getCurrentProjectJobId();

    /**
     * 获取当前项目id
     *
     * @return String 当前不存在时为Null
     */
    String getCurrentProjectId();

    /**
     * 从数据库中加载当前用户的项目
     *
     * @param onlyMy true 时只加载当前用户创建的项目，否则只加载其他人创建的项目
     * @return list
     */
    List<AppProject> loadProjectsFromDb(boolean onlyMy);

    /**
     * 获取项目列表
     */
    void loadProjectsFromHttpAndSavedb();

    void removeCurrentProjectReleation();

    void removeProject(Long projectId);

    void removeLogReleation(Long projectId);

    /**
     * Records only the selected id for the logged-in user; the project row itself is not stored.
     */
    void setTBConfigBean(Long projectId);

    /**
     * Stores the project and selects it only when no current project exists yet.
     */
    void saveProjectAndCurProject(AppProject appProject);

    /**
     * 获取假的projectId
     */
    String getFakeProjectId();

    /**
     * 获取数据库中的项目数量
     */
    int getProjectCount();

}
