/*
 * Describes the project-member list request, which RetrofitClient runs. It turns projectId, and
 * jobId when present, into a JSON body for IProjectHttpService.getProjectUserList. The constructor
 * enables the base request's progress and cancel flags before anything is sent.
 */
package com.velreren.youxi.business.project.participate;

import androidx.annotation.NonNull;

import com.velreren.youxi.business.project.service.IProjectHttpService;
import com.velreren.youxi.common.base.HttpRequest2;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.nhttp.f.JsonRequestBody;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.velreren.youxi.common.utils.CommonUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

import rx.Observable;

public class ProjectUserListRequest extends HttpRequest2 {

    String projectId;
    String jobId;

    public ProjectUserListRequest(HttpOnNextListener httpOnNextListener, RxAppCompatActivity rxAppCompatActivity, @NonNull String projectId,
                                  String jobID) {
        super(httpOnNextListener, rxAppCompatActivity);
        setShowProgress(true);
        setCancel(true);
        this.projectId = projectId;
        this.jobId = jobID;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        IProjectHttpService projectHttpService = retrofit.create(IProjectHttpService.class);
        Map<String, String> map = new HashMap<>();
        map.put("projectId", projectId);
        // When jobId is null or empty the key is left out, so the body holds only projectId, for
        // example {"projectId":"p1"}.
        if(!CommonUtils.isNullOrEmpty(jobId)) {
            map.put("jobId", jobId);
        }
        return projectHttpService.getProjectUserList(JsonRequestBody.create(JsonUtils.toJsonString(map)));
    }



}
