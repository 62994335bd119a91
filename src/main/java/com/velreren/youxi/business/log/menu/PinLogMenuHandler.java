/*
 * Pins a scene to the top. It loads the local scene by id, sets isTop to 1 and topTime to the
 * current timestamp, and saves it. Then, when a current project with an id exists, it sends a
 * top-operation event for that project with the new pinned state.
 */
package com.velreren.youxi.business.log.menu;

import android.app.Activity;
import android.view.MenuItem;

import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.util.EventUtils;

import java.lang.ref.WeakReference;

/**
 * 置顶场记单
 */
public class PinLogMenuHandler implements MenuHandler {
    private Activity activity;
    private String logId;

    public PinLogMenuHandler(Activity activity, String logId) {
        this.activity = new WeakReference<Activity>(activity).get();
        this.logId = logId;
    }

    @Override
    public void menuClick(MenuItem menuItem) {
        //根据logId置顶场记单(修改场记单是否置顶属性),刷新UI
        TBSenceBean tbSenceBean = LogGroupUtil.findSceneById(logId);
        tbSenceBean.setIsTop(1);
        tbSenceBean.setTopTime(TimeFormatter.currentTimestamp());
        LogGroupUtil.saveOrUpdateScene(tbSenceBean);

        AppProject appProject = ProjectServiceImpl.getInstance().getCurrentProject();
        if (appProject != null && appProject.getId() != null) {
            // The flag is read back from the bean, so it is true here; without a current project
            // the change is saved but no event is sent.
            EventUtils.sendTopOpLogEvent(CommonUtils.positiveLongToString(appProject.getId()), tbSenceBean.getIsTop() == 1);
        }
    }
}
