/*
 * Sends the user to the main page for a project's job, and builds month rows for display. A lazily
 * created singleton exposes the instance methods; each navigation method turns a job id into a
 * route through routeForJob and hands it to RouterNavigator, and the current-project variants read
 * that id from ProjectServiceImpl. Static helpers sync project config when no current project is
 * set, and open a left-side drawer popup.
 */
package com.velreren.youxi.common.guide;

import android.app.Activity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.project.switcher.ProjectSwitcher;
import com.velreren.youxi.common.ui.popup.CustomDrawerPopupView;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.RouterNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectRouter {
    /**
     * The holder class is initialised on the first call, so by JVM class-init rules the instance
     * is created lazily and only once.
     */
    public static ProjectRouter getInstance() {
        return ProjectRouter.SingletonHolder.INSTANCE;
    }

    public static void ensureProject() {
        if (ProjectServiceImpl.getInstance().getCurrentProject() == null) {
            ProjectSwitcher.getInstance().syncProjectConfig();
        }
    }

    public static void showLeftDrawer(final BaseActivity baseActivity) {
        if (baseActivity == null) {
            return;
        }
        CustomDrawerPopupView drawerPopupView = new CustomDrawerPopupView(baseActivity);
        // Opens the drawer from the left edge with no dimmed background behind it.
        new XPopup.Builder(baseActivity).popupPosition(PopupPosition.Left).hasShadowBg(false)
                .asCustom(drawerPopupView).show();
    }

    private ProjectRouter() {
    }

    public String getCurrentProjectRoute() {
        int currentProjectId = CommonUtils.parseIntSafe(ProjectServiceImpl.getInstance().getCurrentProjectJobId());
        return routeForJob(currentProjectId);
    }

    /**
     * Returns an empty list, never null, for an empty map; rows follow the map's key iteration
     * order, which is sorted for a TreeMap.
     */
    public List<MonthLogBean> buildMonthList(final Map<String, Integer> monthDateMap) {
        List<MonthLogBean> list = new ArrayList<>();
        if (CollectionUtils.isMapEmpty(monthDateMap)) {
            return list;
        }

        Set<String> set = monthDateMap.keySet();
        for (String key : set) {
            // Keys shorter than 7 characters are skipped, because substring(5, 7) needs indexes 5
            // and 6.
            if (key == null || key.length() < 7) {
                continue;
            }
            // For a key shaped like yyyy-MM-dd this picks the two month digits, e.g. "07"; that
            // parses to 7, which is below 10, so the label is rebuilt from the int by intToString.
            String month = key.substring(5, 7);
            int intM = CommonUtils.parseIntSafe(month);
            if (intM < 10) {
                month = CommonUtils.intToString(intM);
            }
            Integer logNum = monthDateMap.get(key);
            MonthLogBean bean = new MonthLogBean(month, logNum.intValue());
            list.add(bean);
        }

        return list;
    }

    public void navigateToCurrentProject() {
        int currentProjectId = CommonUtils.parseIntSafe(ProjectServiceImpl.getInstance().getCurrentProjectJobId());
        String route = routeForJob(currentProjectId);
        if (!CommonUtils.isNullOrEmpty(route)) {
            // Uses navigateNewTask here, unlike the navigateTo used by the job-id variants.
            RouterNavigator.navigateNewTask(route);
        }
    }

    public void navigateToJob(final Activity activity, final int jobId) {
        final String route = routeForJob(jobId);
        if (!CommonUtils.isNullOrEmpty(route)) {
            RouterNavigator.navigateTo(route);
        }
    }

    public void navigateToJobId(final String jobId) {
        int jobIdInt = CommonUtils.parseIntSafe(jobId);
        final String route = routeForJob(jobIdInt);
        if (!CommonUtils.isNullOrEmpty(route)) {
            RouterNavigator.navigateTo(route);
        }
    }

    // Maps a job id to the route of its main page
    public String routeForJob(final int jobId) {
        // Job ids 48, 50, 52 and 53 get dedicated routes, and every other id falls to /app/Main,
        // so the result is never null or empty.
        switch (jobId) {
            case 48:
                return "/dit/main";
            case 50:
                return "/app/Plan/main";
            case 52:
                return "/app/Photographer/main";
            case 53:
                return "/app/Post/main";
            default:
                return "/app/Main";
        }
    }

    private static class SingletonHolder {
        private static final ProjectRouter INSTANCE = new ProjectRouter();
    }
}
