/*
 * Posts project events on the default EventBus: a top-flag event and a reload event, each tagged
 * with a project id, plus a switch-project message posted through EventPoster. Both methods that
 * take an id fall back to the current project's id when given an empty one.
 */
package com.velreren.youxi.util;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.guide.EventPoster;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.holder.TopFlagHolder;
import com.velreren.youxi.holder.AddressHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts project related events on the EventBus.
 */
public class EventUtils {

    public static void sendTopOpLogEvent(@NonNull final String projectId, boolean isTopOrUntopOp) {
        // A null or empty id is replaced by the current project's id, which is itself empty when
        // no project is current.
        String projectIdValue = !CommonUtils.isNullOrEmpty(projectId) ? projectId : getCurProjectId();
        TopFlagHolder event = new TopFlagHolder();
        event.setValue(projectIdValue);
        event.setTopFlag(isTopOrUntopOp);
        EventBus.getDefault().post(event);
    }

    public static void sendReloadLogEvent(@NonNull final String projectId) {
        String projectIdValue = !CommonUtils.isNullOrEmpty(projectId) ? projectId : getCurProjectId();
        AddressHolder event = new AddressHolder(projectIdValue);
        EventBus.getDefault().post(event);
    }

    public static String getCurProjectId() {
        AppProject project = ProjectServiceImpl.getInstance().getCurrentProject();
        return project != null ? CommonUtils.positiveLongToString(project.getId()) : "";
    }

    public static void sendSwitchCurrentProjectEvent() {
        EventPoster.postMessageEvent();
    }
}
