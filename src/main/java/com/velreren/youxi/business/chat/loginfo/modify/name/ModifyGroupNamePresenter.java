/*
 * Sends a log group's new name and/or effective date to the scene-update endpoint, then applies
 * the same change to the locally stored scene record. It announces the change through EventBus and
 * closes the screen. Each field is sent, stored and announced only when it is given. A failed or
 * rejected request only shows a toast and leaves the screen open.
 */
package com.velreren.youxi.business.chat.loginfo.modify.name;

import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.holder.DateHolder;
import com.velreren.youxi.holder.GroupIdHolder;
import com.velreren.youxi.holder.ValueHolder;
import com.velreren.youxi.util.EventUtils;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

public class ModifyGroupNamePresenter extends BasePresenter<IModifyGroupNameView> {

    public ModifyGroupNamePresenter(final BaseActivity context) {
        super(context);
    }

    /**
     * Either sceneName or effectData may be null, but not both. An empty name counts as absent, so
     * name-only calls such as the rename screen's need a non-empty name.
     */
    public void saveGroupInfo(final String sceneName, final String sceneId, final LocalDate effectData) {

        if (CommonUtils.isNullOrEmpty(sceneId)) {
            return;
        }

        if (CommonUtils.isNullOrEmpty(sceneName) &&
                effectData == null) {
            return;
        }

        RequestParams2 params = new RequestParams2();
        params.add("sceneId", sceneId);
        if (!CommonUtils.isNullOrEmpty(sceneName)) {
            params.add("name", sceneName);
        }
        if (effectData != null) {
            // Joda's LocalDate.toString gives ISO yyyy-MM-dd text, and the same text goes into the
            // local record below.
            params.add("effectDate", effectData.toString());
        }

        // uid is sent only when a user is logged in; the request still goes out without it.
        if (LoginManager.getLoginedUser() != null) {
            params.add("uid", LoginManager.getLoginedUser().getUserId());
        }
        HttpClient2.getInstance().post(ApiUrls.URL_SCENE_UPDATE, params, new HttpResponseHandler<CommonBean>() {
            @Override public void onFailure(int eCode, String eResp) {
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override public void onSuccess(CommonBean obj) {
                if (obj == null) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                }

                // A response the server marks unsuccessful shows the server's own message, and
                // nothing local changes.
                if (!obj.isSuccessful()) {
                    String msg = obj.getMsg();
                    ToastUtils.showSuccessMessage(BaseApp.getContext(), msg);
                    return;
                }

                /**
                 * 更新数据库
                 */
                TBSenceBean sceneInfo = LogGroupUtil.findSceneById(sceneId);
                // If no local record matches, the save toast, events and finish still follow.
                if (sceneInfo != null) {
                    if (!CommonUtils.isNullOrEmpty(sceneName)) {
                        sceneInfo.setName(sceneName);
                    }

                    if (effectData != null) {
                        sceneInfo.setEffectDate(effectData.toString());
                    }
                    LogGroupUtil.saveOrUpdateScene(sceneInfo);
                }

                ToastUtils.showMessageWithState(BaseApp.getContext(), "保存成功", true);

                /**
                 * 修改场记名称事件
                 */
                if (!CommonUtils.isNullOrEmpty(sceneName)) {
                    // Listeners find the renamed group by the id carried in GroupIdHolder.
                    GroupIdHolder msg = new GroupIdHolder(sceneId);
                    EventBus.getDefault().post(msg);
                }

                /**
                 * 修改有效期事件
                 */
                if (effectData != null) {
                    // reload 数据
                    EventUtils.sendReloadLogEvent("");

                    ValueHolder<LocalDate> eventBusMessage = new DateHolder();
                    eventBusMessage.setValue(effectData);
                    EventBus.getDefault().post(eventBusMessage);
                }

                // Runs last, after the local update and the event posts.
                mContext.finish();
            }
        });
    }
}
