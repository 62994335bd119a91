/*
 * Loads a log group's detail for the info screen and reads scene data from the local database.
 * requestLogInfo posts sceneId, plus uid when a user is logged in. Every sent request ends in one
 * call to the GotLogInfoListener given at construction. That call carries the reply data on
 * success, and null on no response, an unsuccessful reply or a failure, so the screen can fall
 * back to local data. A successful reply's member list is then saved through GroupRelationModel.
 */
package com.velreren.youxi.business.chat.loginfo;

import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.loginfo.bean.LogInfoBean;
import com.velreren.youxi.business.chat.loginfo.bean.LogInfoData;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.business.log.model.GroupRelationModel;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群场记详情presenter
 */

public class LogInfoPresenter extends BasePresenter<ILogInfoView> {

    /**
     * Set once in the constructor; when it is null, notifyGotLogInfo drops results silently.
     */
    GotLogInfoListener listener;

    public LogInfoPresenter(BaseActivity context, GotLogInfoListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 回调，暴露给方法调用者
     */
    public interface GotLogInfoListener {
        void gotLogInfo(LogInfoData logInfoData);
    }


    /**
     * An empty or non-numeric id gives an empty list without a query, so "123" is queried but
     * "12a" is not; otherwise the rows come straight from findBySql.
     */
    private List<TBSenceBean> queryScenes(final String groupId) {
        List<TBSenceBean> result = new ArrayList<>();
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return result;
        }
        // 仅允许数字id拼入SQL
        if (!groupId.matches("-?\\d+")) {
            return result;
        }

        String sql = "select * from tb_sence  where scene_id = "  + groupId;
        result = DBTbOperator.getInstance().findBySql(TBSenceBean.class, sql);
        return result;
    }


    /**
     * 根据用户id从本地库获取用户信息
     */
    private static String getUserJson(final String userId) {
        // Returns a resolved real name, not JSON. An empty or non-numeric id or no matching row
        // gives ""; otherwise it is the name UserSession resolves from the first row.
        String realName = "";
        if (CommonUtils.isNullOrEmpty(userId)) {
            return realName;
        }
        // 仅允许数字id拼入SQL
        if (!userId.matches("-?\\d+")) {
            return realName;
        }
        String sql = String.format("select * from tb_user where  user_id = %s ", userId);
        List<TBUserBean> personList = DBTbOperator.getInstance().findBySql(TBUserBean.class, sql);
        if (CollectionUtils.isCollectionNotEmpty(personList)) {
            TBUserBean user = personList.get(0);
            if (user != null) {
                realName = UserSession.getInstance().resolveRealName(user);
            }
        }
        return realName;
    }

    /**
     * 通知回调
     */
    private void notifyGotLogInfo(LogInfoData logInfo) {
        if (listener != null) {
            listener.gotLogInfo(logInfo);
        }
    }


    /**
     * 请求群场记详情
     */
    public void requestLogInfo(final String sceneId) {

        // An empty id returns before the dialog opens, so no callback fires and no dialog is left
        // showing.
        if (CommonUtils.isNullOrEmpty(sceneId)) {
            return;
        }
        // Each response path below dismisses this dialog before notifying the listener.
        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        params.add("sceneId", sceneId);
        // uid is sent only for a logged-in user.
        if (LoginManager.getLoginedUser() != null) {
            params.add("uid", LoginManager.getLoginedUser().getUserId());
        }

        HttpClient2.getInstance().post(ApiUrls.URL_SCENE_DETAIL, params, new HttpResponseHandler<LogInfoBean>() {
            @Override
            public void onSuccess(LogInfoBean object) {
                dismissProgressDialog();

                if (object == null) {
                    notifyGotLogInfo(null);
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                } else if (!object.isSuccessful()) {
                    notifyGotLogInfo(null);
                    ToastUtils.showSuccessMessage(BaseApp.getContext(), object.getMsg());
                    return;
                }

                // The listener runs before the member save, so the screen updates without waiting
                // for the database write; a null data field still reaches it as null.
                notifyGotLogInfo(object.getData());

                //将Group db 数据更新
                if (object.getData() != null) {
                    List<LogMemberBean> list = object.getData().getUserList();
                    GroupRelationModel.saveGroupMembers(sceneId, list);
                }

            }

            @Override
            public void onFailure(int code, String throwable) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
                notifyGotLogInfo(null);
            }
        });
    }


    /**
     * 获取群场次人物（从本地数据库获取）
     *
     * @param groupId 场次id
     * @return 场次人物
     */
    public String getPeoples(final String groupId) {
        // Uses the first matching scene only; an empty, non-numeric or unknown id, or a null first
        // row, gives "".
        List<TBSenceBean> scene = queryScenes(groupId);
        if (CollectionUtils.isCollectionNotEmpty(scene)) {
            TBSenceBean tbSenceBean = scene.get(0);
            if (tbSenceBean != null) {
                return tbSenceBean.getPeoples();
            }
        }

        return "";
    }

}
