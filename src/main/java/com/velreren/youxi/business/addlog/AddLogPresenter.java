/*
 * Sends a create-scene request to the server, built from a JSON object of form values. On success
 * it mirrors the returned record into the local database, subscribes to the scene's MQTT topic
 * "/group/<id>" and calls back the view. saveAudiolog fixes the type to "3" and writes the scene,
 * its members and their user rows itself; savelog passes all fields through and leaves storage to
 * LogGroupUtil. Both show a progress dialog before posting and dismiss it in either response
 * callback, and report response failures with toasts. sqlLiteral quotes values that are pasted
 * into raw SQL.
 */
package com.velreren.youxi.business.addlog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.business.chat.mqtt.MqttManager;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.kvconfig.KeyValueServiceImpl;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBKeyValueBean;
import com.velreren.youxi.common.db.bean.TBProjectTagBean;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.scene.convert.JoinUserConverter;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.List;

public class AddLogPresenter extends BasePresenter<IAddLogView> {

    /**
     * The same activity passed to the constructor, cast so that success callbacks can reach the
     * view; construction throws ClassCastException if the activity does not implement IAddLogView.
     */
    IAddLogView iAddLogView;

    public AddLogPresenter(BaseActivity activity) {
        super(activity);
        this.iAddLogView = (IAddLogView) activity;
    }

    /**
     * Returns the people tags of the project tag that ProjectTagManager finds for this id, or null
     * when the id is null or empty or no tag is found.
     */
    public String getPeopleTasgBeanById(final String id) {
        if (CommonUtils.isNullOrEmpty(id)) {
            return null;
        }

        TBProjectTagBean bean = ProjectTagManager.getInstance().findTagBean(id);
        if (bean != null) {
            return bean.getPeopleTags();
        }
        return null;
    }


    /**
     * 创建音频类型的场记单
     */
    public void saveAudiolog(final JSONObject columnsData) {
        try {
            showProgressDialog();
            RequestParams2 params = new RequestParams2();
            params.add("uid", LoginManager.getLoginedUser().getUserId());
            // Reads the keys project, title, field, card and track from the form object; getString
            // gives null for a missing key.
            params.add("projectId", columnsData.getString("project"));
            params.add("name", columnsData.getString("title"));
            params.add("sceneNum", columnsData.getString("field"));
            params.add("cardNum", columnsData.getString("card"));
            params.add("trackNum", columnsData.getString("track"));
            params.add("type", "3");
            // peoples comes from the stored real-name value for the current user if present,
            // otherwise from the login user name; when both are absent the parameter is not sent.
            TBKeyValueBean keyvalue = KeyValueServiceImpl.getInstance().getKeyValueWithUserIdSuffix("people_real_name");
            if (keyvalue != null) {
                params.add("peoples", keyvalue.getValue());
            } else if (LoginManager.getUserName() != null) {
                params.add("peoples", LoginManager.getUserName());
            }
            HttpClient2.getInstance().post(ApiUrls.URL_SCENE_CREATE, params, new HttpResponseHandler<CommonBean>() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    dismissProgressDialog();
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                }

                @Override
                public void onSuccess(CommonBean data) {
                    dismissProgressDialog();
                    // Only a non-null, successful response is processed; any other outcome shows
                    // the fixed duplicate-name toast.
                    if (data != null && data.isSuccessful()) {
                        String returnData = data.getData();
                        // The response data is a JSON string whose "record" object describes the
                        // created scene.
                        JSONObject jsonObject = (JSONObject) JSON.parse(returnData);
                        JSONObject record = jsonObject.getJSONObject("record");

                        TBSenceBean sceneBean = new TBSenceBean();
                        // The server-assigned id keys the scene row, every member row and the MQTT
                        // topic below.
                        Long clourId = record.getLong("id");
                        sceneBean.setSceneId(clourId);
                        sceneBean.setName(record.getString("name"));
                        sceneBean.setProjectId(record.getLong("projectId"));
                        sceneBean.setUserId(record.getLong("createUid"));
                        // createUid is stored twice, as a number in userId and as text in
                        // createUser.
                        sceneBean.setCreateUser(record.getString("createUid"));
                        sceneBean.setPeoples(record.getString("peoples"));
                        sceneBean.setType("3");
                        sceneBean.setCreateTime(record.getString("createTime"));
                        sceneBean.setUpdateTime(record.getString("updateTime"));
                        sceneBean.setGroupImg(record.getString("logo"));
                        // The member count starts at "1" here and is not derived from joinedUsers.
                        sceneBean.setGroupPeopleNum("1");
                        DBTbOperator operator = DBTbOperator.getInstance();
                        operator.saveOrUpdate(sceneBean);
                        JSONArray joinedUsers = record.getJSONArray("joinedUsers");
                        // A missing joinedUsers array gives size 0, so no member rows are written.
                        int size = joinedUsers != null ? joinedUsers.size() : 0;
                        for (int i = 0; i < size; i++) {
                            JSONObject ob = (JSONObject) joinedUsers.get(i);
                            TBSenceUserBean bean = JoinUserConverter.convertJoinUser(ob, CommonUtils.positiveLongToString(clourId));
                            operator.saveOrUpdate(bean);
                            String uid = ob.getString("uid");
                            // Upserts the member's user row: an existing row gets the new
                            // nickname, real name and avatar, otherwise a row with this uid is
                            // created. A null uid becomes NULL through sqlLiteral, matches no row
                            // and leads to the insert branch.
                            List<TBUserBean> list = operator.findBySql(TBUserBean.class, "select * from tb_user where user_id = " + sqlLiteral(uid));
                            if (list.size() > 0) {
                                TBUserBean user = list.get(0);
                                user.setUserName(ob.getString("nickName"));
                                user.setRealName(ob.getString("realName"));
                                user.setUserImg(ob.getString("headImg"));
                                operator.saveOrUpdate(user);
                            } else {
                                TBUserBean user = new TBUserBean();
                                user.setUserImg(ob.getString("headImg"));
                                user.setUserName(ob.getString("nickName"));
                                user.setRealName(ob.getString("realName"));
                                user.setUserId(uid);
                                operator.saveOrUpdate(user);
                            }
                        }
                        // With id 42 the topic is "/group/42"; the view then receives the raw
                        // record.
                        String topicStr = String.format("/group/%s", clourId);
                        MqttManager.getInstance().subscribe(topicStr);
                        iAddLogView.saveAudioCallback(record);
                    } else {
                        ToastUtils.showMessageWithState(BaseApp.getContext(), "场记单名称重复", false);
                    }
                }
            });

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Same request flow as saveAudiolog, but every parameter, including type, effectDate,
     * isEncrypted and password, comes from the form object, and the returned record is stored
     * through LogGroupUtil.saveSceneFromJson.
     */
    public void savelog(final JSONObject columnsData) {
        try {
            showProgressDialog();
            RequestParams2 params = new RequestParams2();
            params.add("uid", LoginManager.getLoginedUser().getUserId());
            params.add("name", columnsData.getString("title"));
            params.add("projectId", columnsData.getString("project"));
            params.add("peoples", columnsData.getString("peoples"));
            params.add("type", columnsData.getString("type"));
            params.add("effectDate", columnsData.getString("effectDate"));
            params.add("isEncrypted", columnsData.getString("isEncrypted"));
            params.add("password", columnsData.getString("password"));
            HttpClient2.getInstance().post(ApiUrls.URL_SCENE_CREATE, params, new HttpResponseHandler<CommonBean>() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    dismissProgressDialog();
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                }

                @Override
                public void onSuccess(CommonBean data) {
                    dismissProgressDialog();
                    if (data != null && data.isSuccessful()) {
                        String returnData = data.getData();
                        JSONObject jsonObject = (JSONObject) JSON.parse(returnData);
                        JSONObject record = jsonObject.getJSONObject("record");
                        TBSenceBean bean = LogGroupUtil.saveSceneFromJson(record);
                        // The topic is subscribed only when a bean was saved, but saveCallback
                        // runs either way.
                        if (bean != null) {
                            String topicStr = String.format("/group/%s", CommonUtils.positiveLongToString(bean.getSceneId()));
                            MqttManager.getInstance().subscribe(topicStr);
                        }
                        iAddLogView.saveCallback();
                    } else {
                        // Message fallback: the default text when data is null, else the server
                        // msg, and error_message if msg is null or empty. For msg "" and
                        // error_message "x" the toast shows "x".
                        String msg = "创建场记单失败";
                        if (data != null) {
                            msg = data.getMsg();
                            if (CommonUtils.isNullOrEmpty(msg)) {
                                msg = data.getError_message();
                            }
                        }
                        ToastUtils.showMessageWithState(BaseApp.getContext(), msg, false);
                    }
                }
            });

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Wraps a value as an SQL string literal with embedded single quotes doubled, so a'b becomes
     * 'a''b'; null becomes the unquoted keyword NULL.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

}
