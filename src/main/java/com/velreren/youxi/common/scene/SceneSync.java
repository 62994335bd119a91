/*
 * Fetches a project's scene list from the server and rewrites the local scene tables, doing all
 * work on one executor from ThreadPoolManager2. refreshProject queues requestProjectScenes. Its
 * HTTP success callback queues a task that clears this user's rows for the project and hands the
 * response to parseSceneList. After every scene is converted, submitSave queues
 * saveGroupsAndMembers, which writes the scene rows and queues two more tasks: one saves
 * scene-user links and posts an EventBus event, the other saves user profiles. Nothing makes that
 * event wait for the profiles.
 */
package com.velreren.youxi.common.scene;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.event.KeyEvent2;
import com.velreren.youxi.common.event.TipEvent;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.thread.ThreadPoolManager2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

/**
 * 单例对象
 */
public class SceneSync {
    public static final String TAG = "h";

    public static int BATCH_SIZE = 200;
    public static int PRELOAD_BATCH_COUNT = 10;
    /**
     * Created eagerly when the class loads; getInstance returns this object.
     */
    private static SceneSync INSTANCE = new SceneSync();
    /**
     * Every background step in this class is submitted to this one executor, taken from
     * ThreadPoolManager2 at construction.
     */
    ExecutorService executor = null;

    public SceneSync() {
        executor = ThreadPoolManager2.getInstance().getExecutor();
    }

    private void handleSceneResponse(final CommonBean result, final String projectId) {
        // Catches exceptions thrown while parsing and converting, such as a ClassCastException
        // from non-object data, and passes them to UiUtils.handleException. Saving happens in
        // later executor tasks, which this try does not cover.
        try {
            if (result != null && result.isSuccessful()) {
                parseSceneList(result, projectId);
            }

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }


    private void requestProjectScenes(final String projectId) {
        // With no logged-in user nothing is requested and no local rows are deleted.
        if (LoginManager.getLoginedUser() == null) {
            return;
        }
        final String uid = LoginManager.getLoginedUser().getUserId();

        final RequestParams2 data = new RequestParams2();
        LogUtils2.log(SceneConstants.LOG_TAG, "start request  dealLogByProject");
        data.add("uid", uid);
        data.add("projectId", projectId);

        HttpClient2.getInstance().post(ApiEndpoints.SCENE_LIST_URL, data, new HttpResponseHandler<CommonBean>() {

            private void handleResponse(CommonBean response, String projectId) {
                // Local rows for this user and project are deleted only once a successful
                // response has arrived; the response then writes the list back.
                if (response != null && response.isSuccessful()) {
                    // Both values are quoted by sqlLiteral; a null user or project id becomes SQL
                    // null, and since "= null" never matches, no rows are deleted.
                    DBTbOperator.getInstance().delBySql("delete from tb_sence where user_id = " + sqlLiteral(uid) + " and project_id = " + sqlLiteral(projectId));
                }
                // handleSceneResponse checks success again, so a failed response neither deletes
                // nor saves anything.
                handleSceneResponse(response, projectId);
            }

            @Override
            public void onSuccess(final CommonBean resp) {
                LogUtils2.log(SceneConstants.LOG_TAG, "rev size= " + resp.getData().length());

                // Only the payload length is logged on the callback thread; deleting and parsing
                // are moved to the executor.
                executor.submit(() -> handleResponse(resp, projectId));
            }

            @Override
            public void onFailure(int statusCode, String eresp) {
            }
        });

    }


    /**
     * 更新数据库
     *
     * @param peoples
     * @param groups
     */
    private void saveGroupsAndMembers(final List<JSONObject> peoples, List<TBSenceBean> groups, final String projectId, boolean preLoadUpdateUIFlag) {
        // Scene rows are written in this task before the member tasks are queued, so they are
        // stored first.
        LogUtils2.log(SceneConstants.LOG_TAG, " CommonGroupModel.save(groups) size= " + groups.size());

        SceneManager.saveScenes(groups);

        // The links task posts the update event when it finishes; it does not wait for the
        // profiles task queued next.
        executor.submit(() -> saveMembersAndNotify(peoples, preLoadUpdateUIFlag, projectId));


        executor.submit(() -> {
            LogUtils2.log(SceneConstants.LOG_TAG, "before CommonGroupModel.savePeopleTable");
            SceneManager.saveAllSceneUsers(peoples);
            LogUtils2.log(SceneConstants.LOG_TAG, "after  CommonGroupModel.savePeopleTable ");
        });
    }
    // 刷新工程
    private void doRefreshProject(String projectId) {
        requestProjectScenes(projectId);
    }

    /**
     * Quotes a value for the hand-built SQL: ab'c becomes 'ab''c', and null becomes the bare word
     * null.
     */
    private static String sqlLiteral(final String value) {
        if (value == null) {
            return "null";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * peoples holds the raw scene JSON objects, each carrying its own joinedUsers array.
     */
    private void saveMembersAndNotify(final List peoples, boolean preLoadUpdateUIFlag, final String projectId) {

        LogUtils2.log(SceneConstants.LOG_TAG, "before saveGroupPeopleRelateTable ");
        SceneManager.saveSceneMembers(peoples);
        LogUtils2.log(SceneConstants.LOG_TAG, "after saveGroupPeopleRelateTable ");

        // 发出数据更新事件
        if (preLoadUpdateUIFlag) {
            LogUtils2.log(SceneConstants.LOG_TAG, "before sendPreLoadLog");
            postPreLoadEvent(projectId);
            LogUtils2.log(SceneConstants.LOG_TAG, "before sendPreLoadLog");
        } else {
            sendUpdateLog(projectId);
        }
    }

    private void doSaveGroupsAndMembers(final List peoples, List groups, final String projectId, boolean preLoadUpdateUIFlag) {
        saveGroupsAndMembers(peoples, groups, projectId, preLoadUpdateUIFlag);
    }

    private void dispatchAll(int size, List<JSONObject> peoples, List<TBSenceBean> groups, final String projectId) {
        // parseSceneList sends the whole list in one submission with the preload flag off, so each
        // refresh ends with KeyEvent2 rather than TipEvent.
        submitSave(peoples, groups, projectId, false);
    }

    private void dispatchBatch(int size, int batchIndex, List<JSONObject> peoples, List<TBSenceBean> groups, final String projectId) {

        // 第PRELOAD_BATCH_COUNT批为预加载
        boolean preLoadUpdateUIFlag = (batchIndex + 1 == PRELOAD_BATCH_COUNT);

        if (preLoadUpdateUIFlag) {
            // 前PRELOAD_BATCH_COUNT个，进行一次刷新
            // 复制一份快照
            final List<JSONObject> miniPeoples = new ArrayList<>();
            final List<TBSenceBean> miniGroups = new ArrayList<>();

            miniPeoples.addAll(peoples);
            miniGroups.addAll(groups);

            submitSave(miniPeoples, miniGroups, projectId, true);
        }

        if (batchIndex == size - 1) {
            submitSave(peoples, groups, projectId, false);
        }
    }

    /**
     * 处理List的返回
     *
     * @param result
     */
    private void parseSceneList(final CommonBean result, final String projectId) {
        LogUtils2.log(SceneConstants.LOG_TAG, " start SceneUtils responseGotGroupList ");
        if (result == null || !result.isSuccessful()) {
            return;
        }

        // A payload that parses to something other than a JSON object throws ClassCastException
        // here, which handleSceneResponse catches.
        final JSONObject jo = (JSONObject) JSON.parse(result.getData());
        if (jo == null) {
            return;
        }

        final JSONArray groupLocationsArr = jo.getJSONArray("result");

        // An empty scene list means no save and no event; the rows deleted before parsing stay
        // deleted.
        if (CollectionUtils.isCollectionEmpty(groupLocationsArr)) {
            return;
        }

        final int size = groupLocationsArr.size();

        final List<TBSenceBean> groups = new ArrayList<>();

        final List<JSONObject> peoples = new ArrayList<>();

        // 将JSonsObject转换成TbSence对象
        for (int i = 0; i < size; i++) {
            // Null entries are skipped, and each kept scene goes into both lists, so peoples and
            // groups stay index-aligned.
            final JSONObject scene = (JSONObject) groupLocationsArr.get(i);
            if (scene == null) {
                continue;
            }

            peoples.add(scene);
            groups.add(SceneManager.toSceneBean(scene));
        }

        // 保存全部数据
        dispatchAll(size, peoples, groups, projectId);
    }

    /**
     * 将更新数据的任务发送到线程
     *
     * @param peoples              人员数据
     * @param groups               变更后的分组列表
     * @param preLoadUpdateUIFlag: 是否预先更新，如果是，第一次更新本地数据库后，更新UI一次
     */
    private void submitSave(final List peoples, final List groups, final String projectId, boolean preLoadUpdateUIFlag) {
        LogUtils2.log(SceneConstants.LOG_TAG, "before submit doSaveGroupAndMember ");

        // Queued rather than run inline, so the save runs in a later task and parseSceneList
        // returns right away.
        executor.submit(() -> doSaveGroupsAndMembers(peoples, groups, projectId, preLoadUpdateUIFlag));
    }

    /**
     * 预加载事件
     * @param projectId
     */
    private void postPreLoadEvent(@NonNull final String projectId) {
        // Posted on the executor thread; subscribers get it on that thread unless their EventBus
        // thread mode says otherwise.
        TipEvent event = new TipEvent(projectId);
        EventBus.getDefault().post(event);
    }

    /**
     * 在后台刷新工程的分组数据
     *
     * @param projectId
     */
    public void refreshProject(String projectId) {
        // Returns at once; the HTTP request is started from the executor.
        executor.submit(() -> doRefreshProject(projectId));
    }

    /**
     * 切换工程后刷新其分组数据
     *
     * @param projectId
     * @param activity
     * @param updateModelFlag
     */
    public void onProjectSwitched(final String projectId, final Activity activity, boolean updateModelFlag) {

        // Switching projects triggers the same background refresh as refreshProject.
        refreshProject(projectId);

    }


    /**
     * 发送更新模型通知
     *
     * @param projectId 最近的projectId
     */
    public void postUpdateEvent(@NonNull final String projectId) {

        // EventBus delivers on the posting thread by default, which here is an executor thread.
        // AppManager.initialized is reset after every post.
        KeyEvent2 event = new KeyEvent2(projectId);
        EventBus.getDefault().post(event);
        AppManager.initialized = false;
    }

    public void sendUpdateLog(final String projectId) {
        LogUtils2.log(SceneConstants.LOG_TAG, "before sendUpdateLog(projectId); ");
        postUpdateEvent(projectId);
        LogUtils2.log(SceneConstants.LOG_TAG, "after sendUpdateLog(projectId); ");
    }

    public void reset() {

    }

    public static SceneSync getInstance() {
        return INSTANCE;
    }
}
