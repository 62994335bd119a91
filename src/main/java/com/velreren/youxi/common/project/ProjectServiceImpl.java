/*
 * Keeps the logged-in user's projects in the local app_project table and records the user's
 * selected project as one tb_config row whose key is SELECTED_PROJECT_KEY_PREFIX plus the user id
 * and whose value is the project id. The current-project getters read that row and then look up
 * the project by id, so they return null when either step finds nothing.
 * loadProjectsFromHttpAndSavedb fetches the list from the server, tags each entry with the user
 * id, and re-saves the entry matching the stored selection. It also stores each entry's admin
 * uids, saves the whole list and posts a ShareEvent. Most methods call getUserId() on
 * LoginManager.getLoginedUser() without a null check, so a logged-in user must exist.
 */
package com.velreren.youxi.common.project;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iqiyi.base.AppConstants;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBConfigBean;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.event.NameEvent;
import com.velreren.youxi.common.event.ShareEvent;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginConstants;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.project.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.project.switcher.ProjectSwitcher;
import com.velreren.youxi.common.scene.SceneSync;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：项目工具方法
 */
public class ProjectServiceImpl implements ProjectService {

    /**
     * DB中表tb_config中项目键值对key(prefix + userid)
     */
    public static final String SELECTED_PROJECT_KEY_PREFIX = "sel_proj_";

    /**
     * Created eagerly when the class loads; getInstance returns this object, and internal calls
     * such as saveCurrentProject inside the HTTP callback also go through it.
     */
    private static ProjectService instance = new ProjectServiceImpl();

    /**
     * Starts as LoginConstants.DEFAULT_CODE and is not reassigned anywhere in this class, so
     * getFakeProjectId always returns that value.
     */
    private static String fakeProjectId = LoginConstants.DEFAULT_CODE;

    public static ProjectService getInstance() {
        return instance;
    }

    /**
     * Builds the key from the current user id, for example user 1001 gives 'sel_proj_1001', and
     * returns the first matching row or null when the query returns null or no rows.
     */
    private TBConfigBean queryCurrentProjectConfig() {
        List<TBConfigBean> configs = DBTbOperator.getInstance()
                .findBySql(TBConfigBean.class, "select * from tb_config where key = '" + SELECTED_PROJECT_KEY_PREFIX + LoginManager.getLoginedUser().getUserId() + "'");
        if (configs != null && configs.size() > 0) {
            return configs.get(0);
        }
        return null;
    }

    /**
     * Matches the server id column, not the local dbId. A null projectId becomes the text null,
     * and in SQL the condition id = NULL matches no row, so the result is null.
     */
    private AppProject queryProjectById(Long projectId) {
        List<AppProject> projects = DBTbOperator.getInstance().findBySql(AppProject.class, "select * from app_project where id= " + String.valueOf(projectId));
        if (projects != null && projects.size() > 0) {
            return projects.get(0);
        }
        return null;
    }

    @Override
    public AppProject findProjectById(Long projectId) {
        return queryProjectById(projectId);
    }

    /**
     * Deletes the old selection row before writing the new one, so one row per user key is kept.
     * Then it upserts the project itself, so getCurrentProject can resolve the stored id; both
     * project and its id must be non-null.
     */
    @Override
    public void saveCurrentProject(AppProject project) {
        DBTbOperator dbTbOperator = DBTbOperator.getInstance();
        String uid = LoginManager.getLoginedUser().getUserId();
        dbTbOperator.delBySql("delete from tb_config where key = '" + SELECTED_PROJECT_KEY_PREFIX + uid + "'");
        dbTbOperator.saveOrUpdate(new TBConfigBean(SELECTED_PROJECT_KEY_PREFIX + uid, project.getId().toString()));
        saveAppProjects(Arrays.asList(project));
        String logStr = "[save project]" + project.toString();
    }

    /**
     * A null or empty list does nothing and logs nothing.
     */
    @Override
    public void saveAppProjects(List<AppProject> appProjectList) {
        if (appProjectList != null && appProjectList.size() > 0) {
            AppProject dbProject = null;
            DBTbOperator dbTbOperator = DBTbOperator.getInstance();
            for (AppProject project : appProjectList) {
                dbProject = queryProjectById(project.getId());
                if (dbProject != null) {
                    // Copying the existing local dbId onto the incoming object makes saveOrUpdate
                    // update that row instead of adding a second row with the same server id.
                    project.setDbId(dbProject.getDbId());
                } else {
                    project.getId().toString();
                }
                dbTbOperator.saveOrUpdate(project);
            }
            // Logs how many projects were passed in and the total app_project row count after
            // saving.
            String logStr = "用户:" + LoginManager.getLoginedUser().getUserId() + ",保存项目:" + appProjectList.size() + ",findSql:" + dbTbOperator.findCountBySql("select count(1) from app_project");
            LogUtils2.log(logStr);
        }
    }

    /**
     * Returns null when no selection row exists or when the stored id matches no saved project,
     * for example after removeProject deleted it.
     */
    @Override
    public AppProject getCurrentProject() {
        AppProject appProject = null;
        TBConfigBean projectConfig = queryCurrentProjectConfig();
        if (projectConfig != null) {
            appProject = queryProjectById(CommonUtils.parseLongSafe(projectConfig.getValue()));
        }
        return appProject;
    }

    @Override
    public String getCurrentProjectId() {
        AppProject project = getCurrentProject();
        // Null when there is no current project; otherwise the id goes through
        // CommonUtils.positiveLongToString, whose result is returned as is.
        String projectId = project != null ? CommonUtils.positiveLongToString(project.getId()) : null;
        if (projectId == null) {
            AppConstants.debugFlag.booleanValue();
        }
        return projectId;
    }

    @Override
    public String getCurrentProjectJobId() {
        AppProject project = getCurrentProject();
        // Checks that the job id is non-null before calling longValue, because unboxing a null
        // Long would throw.
        String jobId = (project != null && project.getJobId() != null) ? CommonUtils.positiveLongToString(project.getJobId().longValue()) : null;
        return jobId;
    }

    @Override
    public String getCurrentProjectJobName() {
        AppProject project = getCurrentProject();
        String jobName = project != null ? project.getJobName() : null;
        return jobName;
    }

    @Override
    public String getFakeProjectId() {
        return fakeProjectId;
    }

    /**
     * 获取项目数量
     *
     * @return int
     */
    @Override
    public int getProjectCount() {
        // Counts by loading every app_project row, for all users; a null or empty result gives 0.
        List<AppProject> appProjects = DBTbOperator.getInstance().findBySql(AppProject.class, "select * from app_project ");
        if (CollectionUtils.isCollectionNotEmpty(appProjects)) {
            return appProjects.size();
        }
        return 0;
    }

    @Override
    public List<AppProject> loadProjectsFromDb(boolean onlyMy) {
        List<AppProject> appProjects = null;
        DBTbOperator dbTbOperator = DBTbOperator.getInstance();
        long uid = CommonUtils.parseLongSafe(LoginManager.getLoginedUser().getUserId());
        // Both queries keep only rows saved for this uid, newest id first, and split them by
        // creator. For uid 1001, onlyMy true selects create_uid=1001 and false selects every other
        // creator.
        if (onlyMy) {
            //查询当前用户创建的项目
            appProjects = dbTbOperator.findBySql(AppProject.class, "select * from app_project where uid=" + uid + " and create_uid=" + uid + " order by id desc");
        } else {
            appProjects = dbTbOperator.findBySql(AppProject.class, "select * from app_project where uid=" + uid + " and create_uid !=" + uid + " order by id desc");
        }
        // Logs the row count, or the word null when the query returned null, together with the
        // tb_message row count.
        LogUtils2.log("用户:" + uid + ",查询项目:" + (appProjects != null ? appProjects.size() : null) + ",msgCount:" + dbTbOperator.findCountBySql("select count(1) from tb_message"));
        return appProjects;
    }

    @Override
    public void loadProjectsFromHttpAndSavedb() {
        RequestParams2 params = new RequestParams2();
        // Parsed once and captured by the callback, so every project in the response is tagged
        // with the user who made the request.
        final Long uid = CommonUtils.parseLongSafe(LoginManager.getLoginedUser().getUserId());
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        HttpClient2.getInstance().post(ApiEndpoints.PROJECT_LIST_URL, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onSuccess(CommonBean response) {
                if (response != null && response.isSuccessful()) {
                    // Expects the data field to be a JSON object holding a list array; a missing
                    // list leaves appProjectList empty.
                    JSONObject dataJsonObj = (JSONObject) JSON.parse(response.getData());
                    JSONArray array = dataJsonObj.getJSONArray("list");
                    List<AppProject> appProjectList = new ArrayList<AppProject>();
                    JSONArray adminArray = null;
                    if (array != null && array.size() > 0) {
                        TBConfigBean curConfig = null;
                        for (Object object : array) {
                            JSONObject jsonObject = (JSONObject) object;
                            AppProject project = jsonObject.toJavaObject(AppProject.class);
                            project.setUid(uid);
                            appProjectList.add(project);
                            // The selection is re-read for each entry, so the setTBConfigBean call
                            // in syncProjectConfig decides which entry counts as current.
                            curConfig = queryCurrentProjectConfig();
                            //如果是当前选择的项目
                            if (curConfig != null && curConfig.getValue().equals(String.valueOf(project.getId()))) {
                                ProjectServiceImpl.getInstance().saveCurrentProject(project);
                                if (project.getJobId() != null) {
                                    project.getJobId().intValue();
                                    // Scene sync runs only for a current project that has a job
                                    // id, and only after AppManager is initialized.
                                    if (AppManager.initialized) {
                                        SceneSync.getInstance().onProjectSwitched(String.valueOf(project.getId()), null, true);
                                    }
                                }
                            }
                            adminArray = jsonObject.getJSONArray("adminUids");
                            // Admin uids are saved per project only when the array is present and
                            // non-empty.
                            if (adminArray != null && adminArray.size() > 0) {
                                ProjectRoleServiceImpl.getInstance().saveManager(String.valueOf(project.getId()), adminArray.toJavaList(String.class));
                            }
                        }
                    }
                    // Runs after the loop even for an empty list, where it does nothing, and the
                    // ShareEvent is posted after every successful response.
                    saveAppProjects(appProjectList);
                    ShareEvent event = new ShareEvent("");
                    EventBus.getDefault().post(event);
                } else {
                    // On an unsuccessful response or a transport failure, nothing is saved and
                    // only the no-response tip is shown.
                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                }
            }

            @Override
            public void onFailure(int statusCode, String reason) {
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

        });
    }

    @Override
    public void removeCurrentProjectReleation() {
        // Deletes only the current user's selection row, so getCurrentProject returns null until a
        // new selection is saved.
        String sql = "delete from tb_config where key = '" + SELECTED_PROJECT_KEY_PREFIX + LoginManager.getLoginedUser().getUserId() + "'";
        DBTbOperator.getInstance().delBySql(sql);
    }

    @Override
    public void removeProject(Long projectId) {
        DBTbOperator dbTbOperator = DBTbOperator.getInstance();
        long uid = CommonUtils.parseLongSafe(LoginManager.getLoginedUser().getUserId());
        // Deletes only the row stored for this user with that id; the selection row in tb_config
        // is left in place.
        String delSql = "delete from app_project where uid=" + uid + " and id=" + projectId;
        dbTbOperator.delBySql(delSql);
        String countSql = "select count(1) from app_project";
        String countLog = "1 " + dbTbOperator.findCountBySql(countSql);
    }

    @Override
    public void removeLogReleation(Long projectId) {
        DBTbOperator dbTbOperator = DBTbOperator.getInstance();
        // Finds the user's scenes in the project and deletes their tb_sence_user rows by scene id;
        // the tb_sence rows themselves remain.
        List<TBSenceBean> tbSenceBeans = dbTbOperator.findBySql(TBSenceBean.class, "select * from tb_sence where user_id = " + LoginManager.getLoginedUser().getUserId() + " and project_id = " + projectId);
        if (CollectionUtils.isCollectionNotEmpty(tbSenceBeans)) {
            for (TBSenceBean senceBean : tbSenceBeans) {
                dbTbOperator.delBySql("delete from tb_sence_user where sence_id = '" + senceBean.getSceneId() + "'");
            }
        }
    }

    /**
     * Does the same selection-row replacement as saveCurrentProject but does not save any project;
     * projectId must be non-null because toString is called on it.
     */
    @Override
    public void setTBConfigBean(Long projectId) {
        DBTbOperator dbTbOperator = DBTbOperator.getInstance();
        String uid = LoginManager.getLoginedUser().getUserId();
        dbTbOperator.delBySql("delete from tb_config where key = '" + SELECTED_PROJECT_KEY_PREFIX + uid + "'");
        dbTbOperator.saveOrUpdate(new TBConfigBean(SELECTED_PROJECT_KEY_PREFIX + uid, projectId.toString()));
    }

    @Override
    public void saveProjectAndCurProject(AppProject appProject) {
        // A null project is ignored.
        if (appProject == null) {
            return;
        }
        ProjectService projectService = ProjectServiceImpl.getInstance();
        //保存项目列表
        projectService.saveAppProjects(Arrays.asList(appProject));
        //无当前项目时
        AppProject curProject = projectService.getCurrentProject();
        // The project is always saved to the list, but it becomes the selection only when none
        // exists yet. In that case it is also reported to the server, refreshed in scene sync when
        // the ProfessionManager check passes, and announced with a NameEvent.
        if (curProject == null) {
            //选中该项目
            projectService.saveCurrentProject(appProject);
            ProjectSwitcher.getInstance().reportCurrentProject(appProject);
            if (ProfessionManager.getInstance().isCurrentProjectJob47(AppManager.getInstance().getContext())) {
                String projectId = CommonUtils.positiveLongToString(appProject.getId());
                SceneSync.getInstance().refreshProject(projectId);
            }
            NameEvent event = new NameEvent("");
            EventBus.getDefault().post(event);
        }

    }
}
