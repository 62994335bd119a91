/*
 * Posts project events on the default EventBus. A long sheet id goes out in a ProjectIdHolder, and
 * an int id goes out in a ProjectKeyHolder. In both cases the id is turned into a string through
 * CommonUtils and the projectId is attached before posting. EventBus delivers by event class, so
 * subscribers tell the two kinds apart by the holder type.
 */
package com.velreren.dit.helper;

import com.velreren.dit.event.ProjectIdHolder;
import com.velreren.dit.event.ProjectKeyHolder;
import com.velreren.youxi.common.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public class ShootSheetEventPoster {
    private static void postEventByIntId(final String projectId, final int id) {
        ProjectKeyHolder proHolder = new ProjectKeyHolder(CommonUtils.intToString(id));
        proHolder.setProjectId(projectId);
        EventBus.getDefault().post(proHolder);
    }

    private static void postEventByLongId(final String projectId, final long shootSheetId) {
        // The long id is converted with positiveLongToString, while the int path uses intToString.
        ProjectIdHolder holder = new ProjectIdHolder(CommonUtils.positiveLongToString(shootSheetId));
        holder.setProjectId(projectId);
        EventBus.getDefault().post(holder);
    }

    public static void postShootSheet(final String projectId,final long shootSheetId) {
        ShootSheetEventPoster.postEventByLongId(projectId,shootSheetId);
    }

    public static void postSheet(final String projectId,final int id) {
        ShootSheetEventPoster.postEventByIntId(projectId,id);
    }
}
