/*
 * Singleton cache of the profession list. getProfessions returns the cached list and, when it is
 * empty, starts an asynchronous fetch that posts the uid to JOBS_URL. The fetch parses the data
 * field with fastjson, replaces the cache and posts a JsonEvent on the default EventBus, so the
 * data is visible only on a later call after that event. The class also compares job ids with
 * ProfessionJobIds constants, decides whether a job change alters the route, and forwards
 * department navigation to RouterNavigator.
 */
package com.velreren.youxi.common.profession;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.event.JsonEvent;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.profession.jobid.ProfessionJobIds;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.List;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ProfessionManager {
    /**
     * Replaced whole on each successful fetch rather than changed in place; getProfessions hands
     * this same list object to callers.
     */
    private List<ProfessionGroupDTO> professions = new ArrayList<>();

    private static class SingletonHolder {
        private static final ProfessionManager instance = new ProfessionManager();
    }

    public static ProfessionManager getInstance() {
        return ProfessionManager.SingletonHolder.instance;
    }

    private ProfessionManager() {

    }


    /**
     * On a null or unsuccessful response, or on failure, the old cache is kept, a no-response
     * toast is shown and no event is posted.
     */
    private void fetchProfessions() {
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getUserId());

        HttpClient2.getInstance().post(ApiEndpoints.JOBS_URL, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onSuccess(CommonBean commonBean) {
                if (commonBean == null || !commonBean.isSuccessful()) {

                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                    return;
                }

                List<ProfessionGroupDTO> parsed = JSON.parseArray(commonBean.getData(), ProfessionGroupDTO.class);
                // A null parse yields a new empty list, so the cache is still replaced; an empty
                // result then starts another fetch on the next getProfessions call.
                professions = parsed != null ? parsed : new ArrayList<ProfessionGroupDTO>();

                // The event carries an empty payload string, so it signals only that the cache was
                // replaced.
                JsonEvent event = new JsonEvent("");
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int errCode, String eRespMsg) {
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }
        });
    }

    /**
     * Static and independent of the cache; it uses the new-task navigation variant, which takes no
     * activity.
     */
    public static void selectDepartment(String departmentId) {
        RouterNavigator.navigateToSwitchUseCaseNewTask(departmentId);
    }

    /**
     * The Context argument in this and the other job checks is not used; only jobId is compared
     * with the constant.
     */
    public boolean isJob48(final Context activity, final int jobId) {
        return ProfessionJobIds.job48 == jobId;
    }

    public boolean isCurrentProjectJob48(final Context activity) {
        // The current project's job id is a string, parsed with parseIntSafe before the
        // comparison.
        return isJob48(activity, CommonUtils.parseIntSafe(ProjectServiceImpl.getInstance().getCurrentProjectJobId()));
    }

    public boolean isJob47(final Context activity, final int jobId) {
        return ProfessionJobIds.job47 == jobId;
    }

    public boolean isCurrentProjectJob47(final Context activity) {
        return isJob47(activity, CommonUtils.parseIntSafe(ProjectServiceImpl.getInstance().getCurrentProjectJobId()));
    }

    public boolean isJob52(final Context activity, final int jobId) {
        return ProfessionJobIds.job52 == jobId;
    }

    /**
     * True for 52 or 48: for example, 48 gives true and 47 gives false.
     */
    public boolean isJob52OrJob48(final Context activity, final int jobId) {
        return ProfessionJobIds.job52 == jobId || ProfessionJobIds.job48 == jobId;
    }

    public boolean isCurrentProjectJob52OrJob48(final Context activity) {
        return isJob52OrJob48(activity, CommonUtils.parseIntSafe(ProjectServiceImpl.getInstance().getCurrentProjectJobId()));
    }

    /**
     * Equal ids are never a change. Otherwise a change means the two routes differ, ignoring case.
     * A null route for preJobId gives false, while a null curRoute with a non-null preRoute gives
     * true. For example, 47 and 48 sharing one route give false.
     */
    public boolean isJobChanged(final int preJobId, final int curJobId) {
        if (preJobId == curJobId) {
            return false;
        }

        final String preRoute = ProjectRouter.getInstance().routeForJob(preJobId);
        final String curRoute = ProjectRouter.getInstance().routeForJob(curJobId);

        return preRoute != null && !preRoute.equalsIgnoreCase(curRoute);
    }

    public void clearProfessions() {
        this.professions.clear();
    }

    /**
     * Scans the cache linearly and matches ids ignoring case. Null entries and entries without an
     * id are skipped, and the first match wins. Blank input, an empty cache or no match returns
     * null, and no fetch is started.
     */
    public String getProfessionName(final String professionId) {
        if (CommonUtils.isNullOrEmpty(professionId)) {
            return null;
        }

        if (CollectionUtils.isCollectionEmpty(this.professions)) {
            return null;
        }

        String professionName = null;

        for (ProfessionGroupDTO p : this.professions) {
            if (p == null || CommonUtils.isNullOrEmpty(p.getId())) {
                continue;
            }

            if (professionId.equalsIgnoreCase(p.getId())) {
                professionName = p.getName();
                break;
            }
        }

        return professionName;
    }

    /**
     * An empty cache starts a fetch but returns the current empty list at once. Fetched data
     * arrives as a new list, so a reference held from this call does not update.
     */
    public List<ProfessionGroupDTO> getProfessions() {
        if (CollectionUtils.isCollectionEmpty(this.professions)) {
            fetchProfessions();
        }


        return this.professions;
    }

    /**
     * Fetches whatever the cache holds; the result replaces the cache only on success.
     */
    public void reloadProfessions() {
        fetchProfessions();
    }

    public void openDepartment(final Activity activity, final String projectId) {
        if (activity == null) {
            return;
        }
        RouterNavigator.navigateToSwitchUseCase(activity, projectId);
    }

    /**
     * As in openDepartment, a null activity does nothing; the id is passed to navigateToUseCase
     * with a fixed false flag.
     */
    public void openDepartmentDetail(final Activity activity, final String useCaseSetId) {
        if (activity == null) {
            return;
        }
        RouterNavigator.navigateToUseCase(activity, useCaseSetId, false);
    }

    /**
     * Stores the given list reference as is, so the caller and the cache share it.
     */
    public void setProfessions(List<ProfessionGroupDTO> professions) {
        this.professions = professions;
    }
}
