/*
 * Defines the actions a chat menu choice can trigger, each as an enum constant that implements
 * handle with the chat fragment and the session activity. A caller stores the chosen constant in
 * the static pendingAction and later calls handle on it, so one pending value is shared by the
 * whole process. Depending on the constant, an action calls into the fragment's presenter,
 * switches the session activity, opens an export screen that carries project and group ids, or
 * toggles a stored per-user setting.
 */
package com.velreren.youxi.business.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.activity.ExportByKeywordActivity;
import com.velreren.youxi.business.chat.activity.ExportByWriterActivity;
import com.velreren.youxi.business.chat.ui.fragments.ChatMainFragment;
import com.velreren.youxi.common.business.kvconfig.ConfigService;
import com.velreren.youxi.common.business.kvconfig.ConfigServiceImpl;
import com.velreren.youxi.common.db.bean.TBConfigBean;

public class ClickResult {

    /**
     * Static, so every caller reads and writes the same pending choice. NO_OP is the starting
     * value, and handling it does nothing.
     */
    public static ClickResultEnum pendingAction = ClickResultEnum.NO_OP;

    public enum ClickResultEnum{
        NO_OP {
            @Override
            public void handle(ChatMainFragment fragment,SessionActivity sessionActivity) {
            }
        },
        EXPORT_FILE {
            @Override
            public void handle(ChatMainFragment fragment,SessionActivity sessionActivity) {
                fragment.getPresenter().exportFile();
            }
        },
        MERGE_TO_MULTI {
            @Override
            public void handle(ChatMainFragment fragment,SessionActivity sessionActivity) {
            }
        },
        EXPORT_SELECTED {
            @Override
            public void handle(ChatMainFragment fragment,SessionActivity sessionActivity) {
                SessionActivity act = sessionActivity;
                // sessionActivity may be null, and in that case this action does nothing.
                if (act != null) {
                    act.swith(1);
                }
            }
        },
        EXPORT_BY_WRITER {
            @Override
            public void handle(ChatMainFragment fragment,SessionActivity sessionActivity) {
                startActivity(fragment,sessionActivity, ExportByWriterActivity.class);
            }
        },
        EXPORT_BY_KEYWORD {
            @Override
            public void handle(ChatMainFragment fragment,SessionActivity sessionActivity) {
                startActivity(fragment,sessionActivity, ExportByKeywordActivity.class);
            }
        },
        EXPORT_SHOW_USER_NAME {
            @Override
            public void handle(ChatMainFragment fragment,SessionActivity sessionActivity) {
                // Toggles the per-user export_show_user_name setting. Only a stored "0" becomes
                // "1"; a missing entry or any other value becomes "0". For example, a stored "0"
                // writes "1" and the hint uses 显示, while a missing entry writes "0" and the hint
                // uses 隐藏.
                ConfigService configService = ConfigServiceImpl.getInstance();
                TBConfigBean config = configService.getConfigWithUserIdSuffix("export_show_user_name");
                String value = "0";
                if (config != null && "0".equals(config.getValue())) {
                    value = "1";
                }
                String hintStr = "1".equals(value) ? "显示" : "隐藏";
                String hint = String.format("导出文件中将%s编剧用户名",hintStr);
                configService.addConfigWithUserIdSuffix("export_show_user_name", value);
                // The new value is saved locally before the push. The toast appears only when
                // pushToServer invokes the callback it is given.
                configService.pushToServer(null,() -> Toast.makeText(sessionActivity,hint,Toast.LENGTH_SHORT).show());
            }
        };


        public abstract void handle(ChatMainFragment fragment,SessionActivity sessionActivity);

        /**
         * Opens the given export activity from context. It passes the fragment's project id and
         * group id as the extras "projectId" and "groupId".
         */
        void startActivity(ChatMainFragment fragment, Activity context, Class<? extends Activity> clazz) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra("projectId", fragment.getmProjectId());
            intent.putExtra("groupId", fragment.getmGroupId());
            context.startActivity(intent);
        }
    }
}
