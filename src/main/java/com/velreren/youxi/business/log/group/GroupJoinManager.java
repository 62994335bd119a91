/*
 * Joins a group (scene) through the server's join endpoint and, on success, refreshes its members,
 * subscribes to its MQTT topic and announces the join over EventBus. joinOrInputPassword picks a
 * path: it shows the password popup, or it calls joinLog, which opens the session screen before
 * marking the group joined. joinGroupWithPwd sends an optional password and marks the group joined
 * without navigating. Member fetches pass this singleton to GroupRelationModel as the listener, so
 * their results come back through gotMembers.
 */
package com.velreren.youxi.business.log.group;

import android.app.Activity;
import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.business.chat.mqtt.MqttManager;
import com.velreren.youxi.business.log.loglist.ui.InputPwdPopup;
import com.velreren.youxi.business.log.loglist.ui.LogNavigator;
import com.velreren.youxi.business.log.model.GroupRelationModel;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.holder.ItemNameHolder;
import com.velreren.youxi.holder.TitleHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupJoinManager implements GroupRelationModel.GotMembersListener {

  public static GroupJoinManager getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Initialization-on-demand holder: the single instance is built when this nested class is first
   * loaded, which happens on the first getInstance call.
   */
  private static class SingletonHolder {
    private static final GroupJoinManager instance = new GroupJoinManager();
  }

  private GroupJoinManager() {
  }

  /**
   * Opens the session screen first, then schedules onLogJoined with a delay of 10, so the topic
   * subscription and TitleHolder event come after the screen is launched.
   */
  private void showAndJoin(Context context, final Log log, final String projectId) {
    // 去会话界面
    LogNavigator.openSession(context, log, projectId, true);

    AppUtils2.postDelayed(new Runnable() {
      @Override
      public void run() {
        onLogJoined(log);
      }
    }, 10);
  }

  private void onLogJoined(Log log) {
    // 加群成功
    onGroupJoined(log.getLogid());
  }

  /**
   * 加入群成功后的处理
   */
  public void onGroupJoined(final String groupId) {
    // A null or empty id does nothing: no subscription and no event.
    if (CommonUtils.isNullOrEmpty(groupId)) {
      return;
    }

    // 订阅群
    String topic = String.format("/group/%s", groupId);
    MqttManager.getInstance().subscribe(topic);

    // Tells EventBus subscribers which group was just joined.
    TitleHolder nh = new TitleHolder(groupId);
    EventBus.getDefault().post(nh);
  }

  /**
   * @param displayInputPwdDlg 为true则显示输入密码对话框
   */
  public void joinOrInputPassword(final Activity context,
                                  final Log log,
                                  String projectId,
                                  final boolean displayInputPwdDlg) {
    // Only null is rejected here; an empty projectId passes on, and joinLog then returns without
    // sending a request.
    if (context == null || log == null || projectId == null) {
      return;
    }

    // The true branch sends no request itself; it only opens the password popup with joinFlag set
    // to true.
    if (displayInputPwdDlg) {
      showInputPwdPopup(context, log, projectId, true);
    } else {
      joinLog(context, log, projectId);
    }
  }

  /**
   * Sends uid and sceneId, using the log id as the scene id and no password. On success it
   * refreshes members, opens the session, then shows the success toast.
   */
  public void joinLog(Context context, final Log log, final String projectId) {
    if (context == null || log == null || CommonUtils.isNullOrEmpty(projectId)) {
      return;
    }

    RequestParams2 params = new RequestParams2();
    // The logged-in user is dereferenced without a null check, so a user must be logged in before
    // this is called.
    params.add("uid", LoginManager.getLoginedUser().getUserId());
    params.add("sceneId", log.getLogid());

    HttpClient2.getInstance().post(ApiUrls.URL_SCENE_JOIN, params, new HttpResponseHandler<CommonBean>() {

              // Passes the enclosing manager as the listener, so fetched members arrive in
              // gotMembers.
              private void fetchMembers(Log log) {
                GroupRelationModel.fetchGroupMembers(log.getLogid(), GroupJoinManager.this);
              }

              @Override
              public void onSuccess(final CommonBean res) {
                // A null or unsuccessful response does nothing at all: no refresh, no navigation
                // and no toast.
                if (res != null && res.isSuccessful()) {
                  // 更新群内所有成员
                  AppUtils2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      fetchMembers(log);
                    }
                  }, 10);

                  // 去会话界面
                  showAndJoin(context, log, projectId);

                  ToastUtils.showSuccessMessage(context,"加入成功");
                }
              }

              @Override
              public void onFailure(int errorCode, String eresp) {

                // The failure path shows the "join failed" text; errorCode and eresp are not used.
                ToastUtils.showSuccessMessage(context,"加入失败");
              }

            }
    );
  }

  /**
   * @param pwd 密码，可能为null
   */
  public void joinGroupWithPwd(Context context, final String groupId, final String pwd) {
    if (context == null || CommonUtils.isNullOrEmpty(groupId)) {
      return;
    }

    RequestParams2 params = new RequestParams2();
    params.add("uid", LoginManager.getLoginedUser().getUserId());
    params.add("sceneId", groupId);

    if (!CommonUtils.isNullOrEmpty(pwd)) {
      params.add("password", pwd);
    }

    HttpClient2.getInstance().post(ApiUrls.URL_SCENE_JOIN, params, new HttpResponseHandler<CommonBean>() {

              private void fetchMembers(String groupId) {
                GroupRelationModel.fetchGroupMembers(groupId, GroupJoinManager.this);
              }

              @Override
              public void onSuccess(final CommonBean res) {
                if (res != null && res.isSuccessful()) {
                  // 更新群内所有成员
                  AppUtils2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      fetchMembers(groupId);
                    }
                  }, 10);

                  ToastUtils.showSuccessMessage(context,"加入成功");

                  // Unlike joinLog, no session screen is opened, and onGroupJoined runs right away
                  // instead of after a delay.
                  onGroupJoined(groupId);
                }
              }

              @Override
              public void onFailure(int errorCode, String eresp) {
                ToastUtils.showSuccessMessage(context,"加入失败");
              }

            }
    );
  }

  /**
   * The member list is ignored; only the group id is posted, as an ItemNameHolder event.
   */
  @Override
  public void gotMembers(List<LogMemberBean> members, final String groupId) {
    ItemNameHolder nameHolder = new ItemNameHolder(groupId);
    EventBus.getDefault().post(nameHolder);
  }

  /**
   * Shows an InputPwdPopup built from the log, projectId and joinFlag through XPopup; null
   * arguments make it return silently.
   */
  public void showInputPwdPopup(final Activity context, final Log log, String projectId, final boolean joinFlag) {
    if (context == null || log == null || projectId == null) {
      return;
    }

    InputPwdPopup popup = new InputPwdPopup(context, log, projectId, joinFlag);
    new XPopup.Builder(context)
            .asCustom(popup)
            .show();
  }

}
