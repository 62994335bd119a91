/*
 * Backs the personal-center screen: it changes the user's job and head image on the server, and it
 * checks a token before logging out. Profile changes go out as HttpClient2 POSTs to
 * UPDATE_USER_URL, and the token check goes through RetrofitClient with a LogoutRequest. A new
 * head image takes three steps in order: uploadHeadImage hands the file to UploadManager, the
 * result comes back in onUploadComplete, and that updates the view, the local user table and the
 * saved login user before updateHeadImg tells the server. Each profile request shows a progress
 * dialog, and both its success and failure callbacks dismiss it.
 */
package com.velreren.youxi.business.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup.Builder;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.personal.service.LogoutRequest;
import com.velreren.youxi.business.personal.ui.ModifyHeaderPicPopup;
import com.velreren.youxi.business.upload.UploadManager;
import com.velreren.youxi.business.upload.Uploadlistener;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.login.LogoutHelper;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.nhttp.RetrofitClient;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UserSession;

import java.io.File;

import rx.Observable;

public class PersonalCenterPresenter extends BasePresenter<IPersonalCenterView> implements Uploadlistener {
    private String TAG = PersonalCenterPresenter.class.getSimpleName();
    private Observable subscription;

    public PersonalCenterPresenter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Runs only after verifyToken gets a successful body; its whole effect is LogoutHelper.logout
     * on the given activity.
     */
    private void gotoLogin(final Activity activity) {
        LogoutHelper.logout(activity);
    }


    /**
     * Runs last in the head-image chain, so by the time it is called the image is already shown
     * and stored locally. A server failure here only shows a toast and does not undo those local
     * changes.
     */
    private void updateHeadImg(@NonNull String imgUrl) {
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getUserId());
        params.add("headImg", imgUrl);
        HttpClient2.getInstance().post(ApiEndpoints.UPDATE_USER_URL, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(mContext);
            }

            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                // A null body and an unsuccessful body get the same no-response tip. Nothing else
                // happens on success, because the local state was updated before this request was
                // sent.
                if (obj == null || !obj.isSuccessful()) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                }

            }
        });
    }


    /**
     * A null or empty token returns at once, with no request and no message. Otherwise the request
     * is queued on RetrofitClient. A successful body logs out, a body that is not successful shows
     * its server message, a transport error shows the generic tip, and a cancel does nothing.
     */
    public void verifyToken(final String token, final BaseActivity activity){
        if (CommonUtils.isNullOrEmpty(token)) {
            return;
        }
        HttpOnNextListener<CommonBean> onNextListener = new HttpOnNextListener<CommonBean>() {
            @Override
            public void onNext(CommonBean commonBean) {
                if (commonBean != null && commonBean.isSuccessful()) {
                    gotoLogin(activity);

                } else{
                    ToastUtils.showMessageWithState(mContext, commonBean.getMsg(), false);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }

            @Override
            public void onCancel() {

            }
        };
        LogoutRequest logoutRequest = new LogoutRequest(onNextListener, mContext, ApiUrls.URL_RESOURCE_TOKEN);
        RetrofitClient.getInstance().request(logoutRequest);
    }

    /**
     * The presenter passes itself as the listener, so the upload result arrives in
     * onUploadComplete.
     */
    public void uploadHeadImage(@NonNull final File uploadFile) {
        UploadManager.upload(uploadFile, this, null);
    }

    /**
     * Checks AppConfig.sign as the token, so the call does nothing when that value is empty.
     */
    public void verifyDefaultToken() {
        verifyToken(AppConfig.sign, mContext);
    }

    /**
     * jobId is required, and projectId is sent only when it is non-empty. jobName never goes to
     * the server; it is used only to update the label and the cached project after a successful
     * reply.
     */
    public void updateProfession(final String jobId,
                                 final String jobName,
                                 final String projectId,
                                 final AppProject appProject) {
        if (CommonUtils.isNullOrEmpty(jobId)) {
            return;
        }
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getUserId());
        params.add("jobId", jobId);
        if (!CommonUtils.isNullOrEmpty(projectId)) {
            params.add("projectId", projectId);
        }
        HttpClient2.getInstance().post(ApiEndpoints.UPDATE_USER_URL, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(mContext);
            }

            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                if (obj == null || !obj.isSuccessful()) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                    return;
                }

                ToastUtils.showSuccessMessage(mContext, obj.getMsg());
                // The view may have been detached before the reply arrives, so it is checked
                // before use.
                if (getView() != null) {
                    getView().getProfessionValue().setText(jobName);
                }
                // The jobId string is turned into a long with parseLongSafe before it is stored on
                // the project, and the project is then saved as the current one.
                if (appProject != null) {
                    appProject.setJobId(CommonUtils.parseLongSafe(jobId));
                    appProject.setJobName(jobName);
                    //更新数据库
                    ProjectServiceImpl.getInstance().saveCurrentProject(appProject);
                }
            }
        });
    }

    public void showHeadPicPopup() {
        // The same activity is passed as both constructor arguments, and the popup is shown with
        // default XPopup options.
        ModifyHeaderPicPopup templatePopup = new ModifyHeaderPicPopup(mContext, mContext);
        Builder builder = new Builder(mContext);
        builder.asCustom(templatePopup)
            .show();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the intent.
     */
    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int sdkVersion = Build.VERSION.SDK_INT;
        // The two branches cover every SDK level. For example, SDK 21 takes the first branch and
        // opens this package's app-details page through a package URI. SDK 8 and below use the
        // explicit settings component with the package-name extra.
        if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (sdkVersion <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }

        context.startActivity(intent);
    }


    /**
     * The shared image URL is parsed from the upload JSON. An empty result ends the method, so no
     * view, database, saved user or server update happens.
     */
    @Override
    public void onUploadComplete(String jsonResult, Message msg) {
        String imgUrl = UploadManager.parseShareUrl(jsonResult);
        if (CommonUtils.isNullOrEmpty(imgUrl)) {
            return;
        }
        if (getView() != null) {
            ImageLoaderUtils.displayImageOrFile(imgUrl, getView().getUserImageView());
        }
        // The user row is upserted with the new image, the real name read from the key-value store
        // and the current user id.
        TBUserBean param = new TBUserBean();
        param.setUserImg(imgUrl);
        param.setRealName(UserSession.getInstance().getRealNameFromKv());
        param.setUserId(LoginManager.getUserId());
        //更新本地数据库
        DBTbOperator.getInstance().saveOrUpdate(param);
        // The saved User is looked up by AppConfig.imei, given the new head image and written
        // back. Only after that is the server update sent.
        User model = LoginManager.getUser(AppConfig.imei);
        model.setHeadImage(imgUrl);
        LoginManager.saveUserInfo(mContext, model);
        updateHeadImg(imgUrl);
    }

    public void release(){
        if (subscription != null) {
            subscription.unsubscribeOn(rx.schedulers.Schedulers.io());
        }
    }
}
