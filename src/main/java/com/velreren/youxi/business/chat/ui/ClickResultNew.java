/*
 * Holds the same menu actions as ClickResult, but each handle receives the session presenter
 * instead of a chat fragment. MultiLogMenuPopup writes the chosen constant into the static
 * pendingAction, calls handle on it right away and then resets it to NO_OP. Depending on the
 * constant, an action exports through the presenter, switches the session activity, opens an
 * export screen with project and group ids, or toggles the per-user export_show_user_name setting.
 */
package com.velreren.youxi.business.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.activity.ExportByKeywordActivity;
import com.velreren.youxi.business.chat.activity.ExportByWriterActivity;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.common.business.kvconfig.ConfigService;
import com.velreren.youxi.common.business.kvconfig.ConfigServiceImpl;
import com.velreren.youxi.common.db.bean.TBConfigBean;
import com.velreren.youxi.common.project.ProjectServiceImpl;

public class ClickResultNew {

    /**
     * Shared static slot for the chosen action. MultiLogMenuPopup resets it to NO_OP after each
     * run, so the last choice is not left behind for a later handle call.
     */
    public static ClickResultEnum pendingAction = ClickResultEnum.NO_OP;

    public enum ClickResultEnum{
        NO_OP {
            @Override
            public void handle(SessionAtPresenterImpl sessionAtPresenterImp, SessionActivity sessionActivity) {
            }
        },
        EXPORT_FILE {
            @Override
            public void handle(SessionAtPresenterImpl sessionAtPresenterImp, SessionActivity sessionActivity) {
                sessionAtPresenterImp.exportFile();
            }
        },
        EXPORT_SELECTED {
            @Override
            public void handle(SessionAtPresenterImpl sessionAtPresenterImp, SessionActivity sessionActivity) {
                SessionActivity act = sessionActivity;
                // sessionActivity may be null, and in that case this action does nothing.
                if (act != null) {
                    act.swith(1);
                }
            }
        },
        EXPORT_BY_WRITER {
            @Override
            public void handle(SessionAtPresenterImpl sessionAtPresenterImp, SessionActivity sessionActivity) {
                startActivity(sessionAtPresenterImp,sessionActivity, ExportByWriterActivity.class);
            }
        },
        EXPORT_BY_KEYWORD {
            @Override
            public void handle(SessionAtPresenterImpl sessionAtPresenterImp, SessionActivity sessionActivity) {
                startActivity(sessionAtPresenterImp,sessionActivity, ExportByKeywordActivity.class);
            }
        },
        EXPORT_SHOW_USER_NAME {
            @Override
            public void handle(SessionAtPresenterImpl sessionAtPresenterImp, SessionActivity sessionActivity) {
                // Flips the stored setting. A missing entry, which MultiLogMenuPopup displays as
                // "names shown", is written as "0". A stored "0" is written as "1". Any other
                // stored value is also written as "0".
                ConfigService configService = ConfigServiceImpl.getInstance();
                TBConfigBean config = configService.getConfigWithUserIdSuffix("export_show_user_name");
                String value = "0";
                if (config != null && "0".equals(config.getValue())) {
                    value = "1";
                }
                String hintStr = "1".equals(value) ? "显示" : "隐藏";
                String hint = String.format("导出文件中将%s编剧用户名",hintStr);
                configService.addConfigWithUserIdSuffix("export_show_user_name", value);
                // The value is saved locally first. The toast with the hint is shown only once
                // pushToServer runs its callback.
                configService.pushToServer(null,() -> Toast.makeText(sessionActivity,hint,Toast.LENGTH_SHORT).show());
            }
        };


        public abstract void handle(SessionAtPresenterImpl sessionAtPresenterImp,SessionActivity sessionActivity);

        /**
         * Unlike the fragment-based version, the project id comes from ProjectServiceImpl's
         * current project, and only the group id comes from the presenter.
         */
        void startActivity(SessionAtPresenterImpl sessionAtPresenterImp, Activity context, Class<? extends Activity> clazz) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra("projectId", ProjectServiceImpl.getInstance().getCurrentProjectId());
            intent.putExtra("groupId", sessionAtPresenterImp.getGroupId());
            context.startActivity(intent);
        }
    }
}
