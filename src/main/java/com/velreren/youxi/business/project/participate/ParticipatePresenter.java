/*
 * Handles the network and shared admin state for the project-member screens. Admin ids live in the
 * ParticipateUserCache singleton as two sets: the committed admin set and a temporary working set.
 * toggleTempAdminUser edits only the temporary set; setManagers sends it to the server and commits
 * it on success, and resetTempAdminUsers throws it away. Fetching members merges the server's
 * admin ids into the cache and passes the user list to the view. Removing members posts a
 * RemovedUsersHolder event on EventBus after switching the activity back to the list page.
 */
package com.velreren.youxi.business.project.participate;

import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.project.participate.bean.ParticipateBean;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.nhttp.RetrofitClient;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.holder.RemovedUsersHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class ParticipatePresenter extends BasePresenter<IParticipateView> {
    private List<rx.Subscription> subscriptions;
    private List<Observable> observables;


    public ParticipatePresenter(BaseActivity context) {
        super(context);
        this.subscriptions = new ArrayList<>();
        this.observables = new ArrayList<>();
    }

    /**
     * mContext must be a ParticipateActivity, or the cast throws. switchList also resets the
     * temporary admins before the event is posted.
     */
    private void postUsersRemovedEvent(List<AppUser> removeUsers) {
        ((ParticipateActivity)mContext).switchList();       //在刷新之前跳回首页
        RemovedUsersHolder removedUsersHolder = new RemovedUsersHolder() ;
        removedUsersHolder.setRemovedUsers(removeUsers);
        //post 事件
        EventBus.getDefault().post(removedUsersHolder);
    }

    /**
     *  将临时委员列表提交为项目委员列表
     */
    public void commitTempAdminUsers() {
        // The set is cleared and refilled in place, not replaced, so callers holding the set from
        // getAdminUserIds see the new contents.
        ParticipateUserCache.getInstance().getAdminUserIds().clear();
        ParticipateUserCache.getInstance().getAdminUserIds().addAll(ParticipateUserCache.getInstance().getTempAdminUserIds());
    }

    public Set<String> getAdminUserIds() {
        return ParticipateUserCache.getInstance().getAdminUserIds();
    }

    public Set<String> getTempAdminUserIds() {
        return ParticipateUserCache.getInstance().getTempAdminUserIds();
    }

    /**
     *  获取项目人员
     *
     * @param projectId 项目Id
     * @param jobId     工种Id
     */
    public synchronized void  fetchProjectUsers(final String projectId, final String jobId, final boolean refreshFlag) {
        HttpOnNextListener httpOnNextListener = new HttpOnNextListener<ParticipateBean>() {
            @Override
            public void onNext(ParticipateBean participateBean) {
                if (participateBean != null && participateBean.isSuccessful()&&participateBean.getData()!= null) {
                    List<AppUser> appUserList = participateBean.getData().getUserList();
                    List<String> adminUserList = participateBean.getData().getAdminUids();
                    ParticipateUserCache.getInstance().addAdminUserIds(adminUserList);
                    ProjectRoleServiceImpl.getInstance().saveManager(projectId, ParticipateUserCache.getInstance().getAdminUserIds());
                    if (getView() != null) {
                        getView().showUsers(appUserList);
                    }
                }else {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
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
        // The listener is tied to mContext, which must be an RxAppCompatActivity for this
        // constructor.
        ProjectUserListRequest projectUserListRequest = new ProjectUserListRequest(httpOnNextListener, mContext, projectId, jobId);
        RetrofitClient.getInstance().request(projectUserListRequest);
    }


    /**
     * 移除人员
     */
    public void removeUsersFromProject(String projectId, final List<AppUser> removeUsers) {
        // An empty or null list returns before any progress dialog is shown or request is sent.
        if (removeUsers == null || removeUsers.size() == 0) {
            return;
        }
        showProgressDialog();
        RequestParams2 requestParams2 = new RequestParams2();
        // Builds a uids string with a trailing comma; for example, users a and b give "a,b,".
        StringBuilder uids = new StringBuilder();
        for (AppUser user : removeUsers) {
            uids.append(user.getUid());
            uids.append(",");
        }
        requestParams2.add("projectId", projectId);
        requestParams2.add("uids", uids.toString());
        // The caller's uid is included only when a user is logged in; otherwise the request goes
        // out without it.
        if (LoginManager.getLoginedUser() != null) {
            requestParams2.add("uid", LoginManager.getLoginedUser().getUserId());
        }
        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_REMOVE_USER, requestParams2,
                  new HttpResponseHandler<CommonBean>() {

                      @Override
                      public void onFailure(int errCode, String eResp) {
                          dismissProgressDialog();
                          ToastUtils.showNoResponseTip(BaseApp.getContext());
                      }

                      @Override
                      public void onSuccess(CommonBean obj) {
                          dismissProgressDialog();
                          if (obj != null && obj.isSuccessful()) {
                              ToastUtils.showMessageWithState(BaseApp.getContext(), "移除成功", true);
                              // The removed users are passed on unchanged, so listeners receive
                              // the same list the caller supplied.
                              postUsersRemovedEvent(removeUsers);

                          }else{
                              ToastUtils.showNoResponseTip(BaseApp.getContext());
                          }
                      }
                  });
    }

    public void resetTempAdminUsers() {
        // Restores the temporary set from the committed set, which undoes local toggles that were
        // not committed.
        ParticipateUserCache.getInstance().getTempAdminUserIds().clear();
        ParticipateUserCache.getInstance().getTempAdminUserIds().addAll(ParticipateUserCache.getInstance().getAdminUserIds());
    }

    public void release() {

    }

    /**
     * selectedAdminUids is iterated directly, so it must not be null. onComplete runs only after a
     * successful response and the commit.
     */
    public void setManagers(String projectId, Collection<String> selectedAdminUids, Runnable onComplete) {
        showProgressDialog();
        RequestParams2 requestParams2 = new RequestParams2();
        StringBuilder uids = new StringBuilder();
        // Uses the same trailing-comma uids format as removeUsersFromProject; for example, {x, y}
        // may give "x,y," in the set's own iteration order.
        for (String uid : selectedAdminUids) {
            uids.append(uid);
            uids.append(",");
        }
        requestParams2.add("projectId", projectId);
        requestParams2.add("uid", LoginManager.getUserId());
        requestParams2.add("uids", uids.toString());

        HttpClient2.getInstance().post(ApiUrls.URL_PROJECT_ADD_ADMIN, requestParams2,
                  new HttpResponseHandler<CommonBean>() {

                      @Override
                      public void onFailure(int errCode, String eResp) {
                          dismissProgressDialog();
                          ToastUtils.showNoResponseTip(BaseApp.getContext());
                      }

                      @Override
                      public void onSuccess(CommonBean obj) {
                          dismissProgressDialog();
                          if (obj != null && obj.isSuccessful()) {
                              ToastUtils.showSuccessMessage(BaseApp.getContext(), "设置成功");
                              // The working set becomes the committed admin set only after the
                              // server accepts it, so a failed request leaves the saved admins as
                              // they were.
                              commitTempAdminUsers();
                              if (onComplete != null) {
                                  onComplete.run();
                              }
                          }else{
                              ToastUtils.showNoResponseTip(BaseApp.getContext());
                          }
                      }
                  });
    }

    public void toggleTempAdminUser(String uid) {
        // Flips membership: a uid already present is removed, and any other uid is added.
        if (ParticipateUserCache.getInstance().getTempAdminUserIds().contains(uid)){
            ParticipateUserCache.getInstance().getTempAdminUserIds().remove(uid);
        }else{
            ParticipateUserCache.getInstance().getTempAdminUserIds().add(uid);
        }
        if (getView() != null) {
            getView().buttonCheck();
        }
    }
}
