/*
 * Answers department questions from the ProfessionManager's profession list and runs two server
 * calls for the screen. The list helpers skip null or unnamed entries and compare ids without
 * regard to case. Each request helper shows a progress dialog, posts form parameters through
 * HttpClient2, and dismisses the dialog in both callbacks before reporting through toasts or the
 * view. The popup helpers show XPopup dialogs that an outside touch does not close; the
 * scene-apply popup can call the view's onSubmit.
 */
package com.velreren.youxi.business.project.usecase;

import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.project.ui.PopupCallback;
import com.velreren.youxi.business.project.ui.ProjectAuditingPopup;
import com.velreren.youxi.business.project.ui.SceneApplyPopup;
import com.velreren.youxi.business.project.usecase.bean.AuditBean;
import com.velreren.youxi.business.project.usecase.bean.AuditDataBean;
import com.velreren.youxi.business.project.usecase.bean.SceneReviewBean;
import com.velreren.youxi.business.project.usecase.bean.SceneReviewDataBean;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UseCasePresenter extends BasePresenter<IUseCaseView> {

    private String tag = UseCasePresenter.class.getSimpleName();

    public UseCasePresenter(BaseActivity context) {
        super(context);
    }

    /**
     * Returns true if any named profession with the selected flag has this id. The loop keeps
     * scanning after a match, which does not change the result. For example, with "ab1" and a
     * selected profession with id "AB1", it returns true. An empty list or empty id gives false.
     */
    public boolean isDepartmentSelected(final String departmentId) {
        boolean selected = false;
        final List<ProfessionGroupDTO> professions = ProfessionManager.getInstance().getProfessions();
        if (CollectionUtils.isCollectionEmpty(professions) || CommonUtils.isNullOrEmpty(departmentId)) {
            return selected;
        }
        for (ProfessionGroupDTO profession : professions) {
            if (profession == null || profession.getName() == null) {
                continue;
            }

            boolean isSelected = profession.getSelected();
            if (isSelected && departmentId.equalsIgnoreCase(profession.getId())) {
                selected = true;
            }
        }
        return selected;
    }

    public List<ProfessionGroupDTO> getDepartmentList(final String departmentId) {
        final List<ProfessionGroupDTO> datas = new ArrayList<>();
        final List<ProfessionGroupDTO> professions = ProfessionManager.getInstance().getProfessions();
        if (CollectionUtils.isCollectionEmpty(professions) || CommonUtils.isNullOrEmpty(departmentId)) {
            // With no id to mark, the caller gets the manager's list itself, which may be empty,
            // instead of copies.
            return professions;
        }
        // copies of the named professions, with only the given department marked selected
        for (ProfessionGroupDTO professionGroupDTO : professions) {
            if (professionGroupDTO == null || professionGroupDTO.getName() == null) {
                continue;
            }

            // Each copy takes the source's fields but its own selected flag, so marking it leaves
            // the manager's selected state untouched.
            ProfessionGroupDTO dto = new ProfessionGroupDTO();
            dto.setId(professionGroupDTO.getId());
            dto.setLogo(professionGroupDTO.getLogo());
            dto.setName(professionGroupDTO.getName());
            dto.setTags(professionGroupDTO.getTags());
            dto.setSubJobs(professionGroupDTO.getSubJobs());
            // Ids compare ignoring case: departmentId "ab1" marks a profession whose id is "AB1",
            // and every other entry is unmarked.
            if (departmentId.equalsIgnoreCase(professionGroupDTO.getId())) {
                dto.setSelected(true);
            } else {
                dto.setSelected(false);
            }
            datas.add(dto);
        }
        return datas;
    }

    /**
     * Without a jobId nothing is sent and no dialog appears. projectId is added only when present.
     */
    public void requestAuditData(final String jobId, final String projectId) {
        if (CommonUtils.isNullOrEmpty(jobId)) {
            return;
        }
        showProgressDialog();
        String url = ApiEndpoints.CHANGE_JOB_URL;
        RequestParams2 requestParams2 = new RequestParams2();
        requestParams2.add("uid", LoginManager.getUserId());
        requestParams2.add("jobId", jobId);
        if (!CommonUtils.isNullOrEmpty(projectId)) {
            requestParams2.add("projectId", projectId);
        }
        HttpClient2.getInstance().post(url, requestParams2, new HttpResponseHandler<AuditBean>() {
            @Override
            public void onSuccess(final AuditBean auditBean) {
                dismissProgressDialog();
                // A null body and a body marked unsuccessful get the same no-response tip.
                // Otherwise the data, possibly null, goes to the view.
                if (auditBean == null || !auditBean.isSuccessful()) {
                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                } else {
                    final AuditDataBean projectAuditData = auditBean.getData();
                    getView().onGotAuditData(projectAuditData);
                }
            }

            @Override
            public void onFailure(final int errCode, final String eResp) {
                dismissProgressDialog();
                // A transport failure shows the switch-department-failed string.
                ToastUtils.showSuccessMessage(mContext, ResourceUtils.getStringValue(mContext, R.string.switch_my_department_fail));
            }
        });
    }

    /**
     * Returns the first named profession whose id matches ignoring case, whatever its selected
     * flag. It is the manager's own object, so changes to it are visible to other code that reads
     * that list.
     */
    public ProfessionGroupDTO findSelectedDepartment(final String departmentId) {
        final List<ProfessionGroupDTO> professions = ProfessionManager.getInstance().getProfessions();
        if (CollectionUtils.isCollectionEmpty(professions) || CommonUtils.isNullOrEmpty(departmentId)) {
            return null;
        }
        for (ProfessionGroupDTO professionGroupDTO : professions) {
            if (professionGroupDTO == null || professionGroupDTO.getName() == null) {
                continue;
            }

            if (departmentId.equalsIgnoreCase(professionGroupDTO.getId())) {
                return professionGroupDTO;
            }
        }
        return null;
    }

    public void showAuditingPopup() {
        ProjectAuditingPopup popup = new ProjectAuditingPopup(mContext, mContext);
        new com.lxj.xpopup.XPopup.Builder(mContext)
                .dismissOnTouchOutside(Boolean.FALSE)
                .asCustom(popup)
                .show();
    }

    public void showSceneApplyPopup() {
        SceneApplyPopup popup = new SceneApplyPopup(mContext, new PopupCallback() {
            @Override
            public void onClickPopupCallback(final int clickValue) {
                // Only callback value 3 reaches the view's onSubmit, and only while a view is
                // attached; other values do nothing here.
                if (clickValue == 3 && getView() != null) {
                    getView().onSubmit();
                }
            }
        });
        new com.lxj.xpopup.XPopup.Builder(mContext)
                .dismissOnTouchOutside(Boolean.FALSE)
                .asCustom(popup)
                .show();
    }

    public void submitSceneReview(final String projectId, final String jobId) {
        // Both ids are required; if either is empty, no dialog is shown and no request is sent.
        if (CommonUtils.hasEmptyValue(projectId, jobId)) {
            return;
        }
        showProgressDialog();
        String url = ApiUrls.URL_SUBMIT_SCENE_REVIEW;
        RequestParams2 requestParams2 = new RequestParams2();
        // Here uid comes from the logged-in user object, while requestAuditData uses
        // LoginManager.getUserId.
        requestParams2.add("uid", LoginManager.getLoginedUser().getUserId());
        requestParams2.add("projectId", projectId);
        requestParams2.add("jobId", jobId);
        HttpClient2.getInstance().post(url, requestParams2, new HttpResponseHandler<SceneReviewBean>() {
            @Override
            public void onSuccess(final SceneReviewBean sceneReviewBean) {
                dismissProgressDialog();
                // There are three outcomes. No body gives the generic tip, a failed body shows the
                // server's msg, and success shows a message.
                if (sceneReviewBean == null) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                } else if (!sceneReviewBean.isSuccessful()) {
                    ToastUtils.showMessageWithState(BaseApp.getContext(), sceneReviewBean.getMsg(), false);
                } else {
                    String content = ResourceUtils.getStringValue(mContext, R.string.submit_verify_succ);
                    final SceneReviewDataBean sceneReviewDataBean = sceneReviewBean.getData();
                    // Non-empty content from the server replaces the default
                    // submitted-for-verification string.
                    if (sceneReviewDataBean != null && !CommonUtils.isNullOrEmpty(sceneReviewDataBean.getContent())) {
                        content = sceneReviewDataBean.getContent();
                    }
                    ToastUtils.showSuccessMessage(mContext, content);
                }
            }

            @Override
            public void onFailure(final int errCode, final String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }
        });
    }
}
