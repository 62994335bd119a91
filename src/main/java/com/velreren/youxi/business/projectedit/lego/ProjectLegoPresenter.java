/*
 * Uploads a new project logo, then saves it to the server and to the project store. uploadLogo
 * records the project id and starts the upload with this class as listener. onUploadComplete
 * derives logoUrl and calls saveProjectLogo, which posts the project change and, on success, saves
 * the project and reports it to the view. logoUrl and projectId carry state between these
 * asynchronous steps.
 */
package com.velreren.youxi.business.projectedit.lego;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.upload.Uploadlistener;
import com.velreren.youxi.business.upload.UploadManager;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectLegoPresenter extends BasePresenter<IProjectLegoView> implements Uploadlistener{
    private String logoUrl;
    /**
     * Kept from uploadLogo because the upload callback carries no id, and a second upload started
     * before the first completes replaces it.
     */
    private Long projectId;
    private IProjectLegoView view;
    public ProjectLegoPresenter(BaseActivity context) {
        super(context);
        // The context must also implement IProjectLegoView, or this cast throws.
        view=(IProjectLegoView)context;
    }

    public void uploadLogo(File file, Long id){
        this.projectId = id;
        UploadManager.upload(file, this, null);
    }

    public void saveProjectLogo(Long id,final String jsonResult){
        AppProject project = ProjectServiceImpl.getInstance().findProjectById(id);
        // The logo is set on the fetched object before the request, but the object is saved back
        // only when the server reports success.
        project.setLogo(logoUrl);
        RequestParams2 params = new RequestParams2();
        params.add("projectId", project.getId() + "");
        params.add("name", project.getName());
        params.add("uid", LoginManager.getLoginedUser().getUserId());
        params.add("logo" , logoUrl );
        // The raw upload result is sent as logoLocation only when it is non-empty.
        if(!CommonUtils.isNullOrEmpty(jsonResult)){
            params.add("logoLocation", jsonResult);
        }
        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_MODIFY, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onSuccess(CommonBean obj) {
                if(null == obj){
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                }
                // An unsuccessful reply shows the server's message, while a null reply or a
                // transport failure shows the no-response tip.
                if(!obj.isSuccessful()){
                    String errMsg = obj.getMsg();
                    ToastUtils.showSuccessMessage(BaseApp.getContext(), errMsg);
                }else{
                    List<AppProject> appProjects = new ArrayList<>();
                    appProjects.add(project);
                    ProjectServiceImpl.getInstance().saveAppProjects(appProjects);
                    ToastUtils.showMessageWithState(BaseApp.getContext(), "保存成功", true);
                    view.callBackLego(project);
                }
            }
        });
    }

    @Override
    public void onUploadComplete(String jsonResult, Message message) {
        logoUrl = UploadManager.parseShareUrl(jsonResult);
        saveProjectLogo(projectId, jsonResult);
    }
}
