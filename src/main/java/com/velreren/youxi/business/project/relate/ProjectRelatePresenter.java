/*
 * Sends two POSTs through the HttpClient2 singleton to link a project to a video. One POST checks
 * a video ID and reports whether it is valid to the calling ProjectRelateActivity. The other
 * performs the link and then updates the locally stored current project. Each callback looks up
 * the view through getView() and tests it for null before use, because the screen may already be
 * gone when the response arrives. Results reach the user as toasts shown on the application
 * context rather than on the activity.
 */
package com.velreren.youxi.business.project.relate;

import android.view.View;

import com.velreren.youxi.app.base.BaseApp;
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

public class ProjectRelatePresenter extends BasePresenter<IProjectRelateView> {

    public ProjectRelatePresenter(BaseActivity context) {
        super(context);
    }

    /**
     * 校验要关联的视频ID是否有效
     */
    public void checkRelatedProjectId(final String videoId, final ProjectRelateActivity activity) {
        // A null or empty ID returns before any request, so the activity's validity flag keeps its
        // old value and this method does not dismiss the progress dialog.
        if (CommonUtils.isNullOrEmpty(videoId)) {
            return;
        }
        RequestParams2 requestParams2 = new RequestParams2();

        if (!CommonUtils.isNullOrEmpty(videoId)) {
            requestParams2.add("videoId", videoId);
        }

        // The response is parsed as a CommonBean, and its data string carries the result of the
        // check.
        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_CHECK_VIDEO, requestParams2,
                new HttpResponseHandler<CommonBean>() {
                    @Override
                    public void onFailure(int errCode, String eresp) {
                        // A failed request leaves the tip visible and never calls the activity, so
                        // the activity's validity flag stays as it was.
                        if (getView() != null) {
                            getView().getRelatedProgramIdTip().setVisibility(View.VISIBLE);
                        }
                        dismissProgressDialog();

                        ToastUtils.showNoResponseTip(BaseApp.getContext());
                    }

                    @Override
                    public void onSuccess(CommonBean bean) {
                        // Starts false, so any outcome other than a successful bean whose data is
                        // "1" with a live view reports the ID as invalid.
                        boolean isRelatedProjectIdValid = false;
                        if (getView() != null) {
                            // The tip is shown first and hidden again below only when the ID
                            // passes. For example, success with data "1" ends with the tip GONE,
                            // while success with data "0" leaves it VISIBLE.
                            getView().getRelatedProgramIdTip().setVisibility(View.VISIBLE);
                        }
                        dismissProgressDialog();

                        if (bean == null) {
                            ToastUtils.showNoResponseTip(BaseApp.getContext());
                        } else if (!bean.isSuccessful()) {
                            ToastUtils.showMessageWithState(BaseApp.getContext(), bean.getMsg(), false);
                        } else {
                            String data = bean.getData();
                            // The view must also be present. A reply that arrives after the screen
                            // is gone therefore leaves the result false, even when the data is
                            // "1".
                            if (data != null && data.equalsIgnoreCase("1") && getView() != null) {
                                if (!CommonUtils.isNullOrEmpty(videoId)) {
                                    getView().getRelatedProgramIdTip().setVisibility(View.GONE);
                                } else if (!CommonUtils.isNullOrEmpty(videoId)) {
                                    getView().getRelatedProgramIdTip().setVisibility(View.GONE);
                                }
                                isRelatedProjectIdValid = true;
                            }
                        }

                        // Runs on every response that reaches onSuccess, including a null or
                        // rejected bean, so the activity always receives a fresh true or false.
                        activity.setIsRelatedProjectAndIdValid(isRelatedProjectIdValid);
                    }
                });
    }

    /**
     * 关联项目与视频
     */
    public void relateProject(final String projectId, final String videoId) {
        // If either ID is empty, the method returns without a request and without a toast.
        if (CommonUtils.hasEmptyValue(projectId, videoId)) {
            return;
        }

        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("projectId", projectId);
        requestParams.add("makeProjectId", videoId);

        // uid is added only when a user is logged in; otherwise the request goes out without it.
        if (LoginManager.getLoginedUser() != null) {
            requestParams.add("uid", LoginManager.getLoginedUser().getUserId());
        }

        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_MAKE, requestParams,
                new HttpResponseHandler<CommonBean>() {
                    @Override
                    public void onFailure(int errCode, String eResp) {
                        ToastUtils.showNoResponseTip(BaseApp.getContext());
                    }

                    @Override
                    public void onSuccess(CommonBean obj) {
                        // A null body is handled the same way as no response.
                        if (obj == null) {
                            ToastUtils.showNoResponseTip(BaseApp.getContext());
                            return;
                        }

                        // A rejected request shows the server's msg text to the user.
                        if (!obj.isSuccessful()) {
                            String msg = obj.getMsg();
                            ToastUtils.showSuccessMessage(BaseApp.getContext(), msg);
                        } else {
                            // The link is copied locally only if a current project exists. The
                            // video ID string is converted by parseLongSafe, and the project is
                            // then saved so the stored copy carries the new video ID.
                            AppProject appProject = ProjectServiceImpl.getInstance().getCurrentProject();
                            if (appProject != null) {
                                appProject.setVideoId(CommonUtils.parseLongSafe(videoId));

                                //保存更新了视频ID的当前项目
                                ProjectServiceImpl.getInstance().saveCurrentProject(appProject);
                            }

                            ToastUtils.showMessageWithState(BaseApp.getContext(), "关联成功", true);

                            // goBack runs only on the success path, so the screen stays open after
                            // any failure.
                            if (getView() != null) {
                                getView().goBack();
                            }
                        }
                    }
                });
    }
}
