/*
 * Lets the user pick a department (profession group) and make it the current project's job.
 * initData fills the list from the presenter for the injected department id and preselects a
 * match. A tap on an item, or the preselection, builds a SelectableItem and enables the confirm
 * button. Confirm either switches at once, saving the job on the current project and posting a
 * ProfileListEvent, or, for professions isJob47 accepts, first asks the presenter for audit data;
 * the audit callback then decides between switching and showing a popup. The fields
 * mProfessionGroupDTO and mCommonSelectAdapterBean carry the choice between these steps.
 */
package com.velreren.youxi.business.project.usecase.switchproject;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.R;
import com.velreren.youxi.business.project.ncreate.ui.adapter.OnClickListener;
import com.velreren.youxi.business.project.ncreate.ui.adapter.ProfessionGroupAdapter;
import com.velreren.youxi.business.project.usecase.IUseCaseView;
import com.velreren.youxi.business.project.usecase.UseCasePresenter;
import com.velreren.youxi.business.project.usecase.bean.AuditDataBean;
import com.velreren.youxi.business.project.usecase.status.AuditStatus;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.event.ProfileListEvent;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.CommonUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换项目选择用途
 */
@Route(path = "/app/Project/switch/Use/case")
public class SwitchProjectUseCaseActivity extends BaseActivity<IUseCaseView, UseCasePresenter> implements IUseCaseView {

    @BindView(R.id.tb_project_use_case_select) protected CommonTitleBar mTb;
    @BindView(R.id.tv_use_case_select_ensure) TextView mTvEnsure;
    @BindView(R.id.rv_use_scene) RecyclerView mRv;
    /**
     * Built only by doChangeUseCase; the title-bar back action posts it again when set, and
     * otherwise leaves without an event.
     */
    private ProfileListEvent mSwitchCurProjDepartmentEvent;
    ProfessionGroupAdapter mAdapter;
    /**
     * The ARouter injection replaces this empty default, and the field becomes null when the
     * launching intent lacks the extra.
     */
    @Autowired(name = "departmentId") String mDepartmentId = "";

    List<ProfessionGroupDTO> mDatas = new ArrayList<>();
    private ProfessionGroupDTO mProfessionGroupDTO;
    /**
     * Holds the chosen group's name, id and selected flag; this is what a switch saves and posts.
     */
    SelectableItem mCommonSelectAdapterBean;

    @Override
    public void init() {
        super.init();
        // Fills mDepartmentId from the intent; initData depends on that value.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initData() {
        // Replaces the empty list with the presenter's groups for this department id; the adapter
        // below is built on this list.
        mDatas = mPresenter.getDepartmentList(mDepartmentId);
        mAdapter = new ProfessionGroupAdapter(this, mDatas, new OnClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // Taps that carry no object are ignored, so the current choice and the button
                // state stay as they were.
                if (object == null) {
                    return;
                }
                mProfessionGroupDTO = (ProfessionGroupDTO) object;
                if (mProfessionGroupDTO != null) {
                    selectedDepartment();
                }
            }
        });
        mRv.setAdapter(mAdapter);
        // Restores a preselected group so confirm is enabled without a tap; when none is found,
        // the button keeps the state the layout gives it.
        mProfessionGroupDTO = mPresenter.findSelectedDepartment(mDepartmentId);
        if (mProfessionGroupDTO != null) {
            selectedDepartment();
        }
    }

    /**
     * Both entry points, a tap and the preselection, go through here, so mCommonSelectAdapterBean
     * always matches mProfessionGroupDTO once confirm is enabled.
     */
    private void selectedDepartment() {
        if (mProfessionGroupDTO == null) {
            return;
        }
        mCommonSelectAdapterBean = new SelectableItem(mProfessionGroupDTO.getName(), mProfessionGroupDTO.getId(),
                mProfessionGroupDTO.getSelected());
        enableBtn();
    }

    @Override
    public void initListener() {
        super.initListener();
        // 标题栏返回监听
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    // 点击返回
                    if (mSwitchCurProjDepartmentEvent != null) {
                        EventBus.getDefault().post(mSwitchCurProjDepartmentEvent);
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(layoutManager);
    }


    @OnClick({R.id.tv_use_case_select_ensure})
    void onClick(View v) {
        // Drops rapid repeat taps, so a second confirm cannot start a second request or switch.
        if (isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.tv_use_case_select_ensure:
            if (mProfessionGroupDTO != null) {
                doSure();
            }
            break;
        }
    }

    /**
     * The id string is parsed with parseIntSafe for the isJob47 check. Matching professions need
     * an audit lookup for the current project first, and the answer arrives in onGotAuditData.
     * Other professions switch at once.
     */
    private void doSure() {
        String professionId = mProfessionGroupDTO.getId();
        if (ProfessionManager.getInstance().isJob47(this, CommonUtils.parseIntSafe(professionId))) {
            // 请求审核信息，职业id 、项目id
            mPresenter.requestAuditData(professionId, ProjectServiceImpl.getInstance().getCurrentProjectId());
        } else {
            // 切换职业
            doChangeUseCase(mCommonSelectAdapterBean);
        }
    }

    /**
     * Writes the chosen name and id onto the current project, saves it, posts the event and closes
     * the page. With no current project, only the event is posted. The id string is stored after
     * parseLongSafe.
     */
    private void doChangeUseCase(@NonNull SelectableItem bean) {
        mSwitchCurProjDepartmentEvent = new ProfileListEvent();
        mSwitchCurProjDepartmentEvent.setData(bean);
        // 切换职业
        AppProject ap = ProjectServiceImpl.getInstance().getCurrentProject();
        if (ap != null) {
            ap.setJobName(bean.getName());
            ap.setJobId(CommonUtils.parseLongSafe(bean.getId()));
            ProjectServiceImpl.getInstance().saveCurrentProject(ap);
        }
        EventBus.getDefault().post(mSwitchCurProjDepartmentEvent);
        finish();
    }

    /**
     * Full alpha makes the button look active.
     */
    private void enableBtn() {
        mTvEnsure.setEnabled(true);
        mTvEnsure.setAlpha(1f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdapter is null if initData never ran, hence the check before clearing the selection.
        if (mAdapter != null) {
            mAdapter.clearSelection();
        }
    }

    /**
     * A null record means no audit exists, so the switch goes ahead. A status equal to AUDIT_PASS
     * shows the auditing popup, and one equal to AUDIT_FAIL shows the scene-apply popup. Any other
     * status does nothing and leaves the page open.
     */
    @Override
    public void onGotAuditData(AuditDataBean dataBean) {
        if (dataBean == null) {
            doChangeUseCase(mCommonSelectAdapterBean);
        } else {
            if (AuditStatus.AUDIT_PASS.equalsIgnoreCase(dataBean.getAudit())) {
                // 正在审核
                mPresenter.showAuditingPopup();
            } else if (AuditStatus.AUDIT_FAIL.equalsIgnoreCase(dataBean.getAudit())) {
                // 审核未通过
                mPresenter.showSceneApplyPopup();
            }
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.project_use_case_select_activity;
    }

    @Override
    protected UseCasePresenter createPresenter() {
        return new UseCasePresenter(SwitchProjectUseCaseActivity.this);
    }

    /**
     * Submits a scene review for the current project and the chosen group's id; does nothing while
     * no group is chosen.
     */
    @Override
    public void onSubmit() {
        if (mProfessionGroupDTO != null) {
            mPresenter.submitSceneReview(ProjectServiceImpl.getInstance().getCurrentProjectId(),
                    mProfessionGroupDTO.getId());
        }
    }
}
