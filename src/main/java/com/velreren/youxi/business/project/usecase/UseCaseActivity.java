/*
 * Lets the user pick one department from a list and returns the choice when the ensure button or
 * the title bar's back action is pressed. initData builds the list through the presenter, with the
 * launch department marked selected, and preselects that department. Any later tap replaces the
 * stored SelectableItem and enables the ensure button. doClick then takes one of two routes,
 * chosen by mChangeCurProjectDempartmentId, before finishing. In one it writes the choice into the
 * current project and posts a ProfileListEvent. In the other it posts a SecondaryItemHolder. init
 * injects the launch extras that initData reads.
 */
package com.velreren.youxi.business.project.usecase;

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
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.event.ProfileListEvent;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.holder.SecondaryItemHolder;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/Use/case")
public class UseCaseActivity extends BaseActivity<IUseCaseView, UseCasePresenter> {

    @BindView(R.id.tv_use_case_select_ensure)
    TextView mTvEnsure;

    @BindView(R.id.tb_project_use_case_select)
    protected CommonTitleBar mTb;

    @BindView(R.id.rv_use_scene)
    RecyclerView mRv;

    /**
     * Id of the department to preselect; ARouter fills it in from the launch extra of the same
     * name.
     */
    @Autowired(name = "departmentId")
    String mDepartmentId = "";

    /**
     * When true, the choice also becomes the current project's job and is posted as a
     * ProfileListEvent, not a SecondaryItemHolder.
     */
    @Autowired(name = "changeCurProjectDempartmentId")
    boolean mChangeCurProjectDempartmentId = false;

    List<ProfessionGroupDTO> mDatas = new ArrayList<>();

    ProfessionGroupAdapter mAdapter;

    ProfessionGroupDTO mProfessionGroupDTO;

    /**
     * The pending choice; ensure does nothing while this is still null.
     */
    SelectableItem mCommonSelectAdapterBean;
    /**
     * Created in initData and posted on back even if ensure never filled in its value.
     */
    private SecondaryItemHolder mEvent;
    /**
     * Assigned only in doClick, so the back action posts it only after an ensure.
     */
    private ProfileListEvent mSwitchCurProjDepartmentEvent;

    @Override
    protected int provideContentViewId() {
        return R.layout.project_use_case_select_activity;
    }

    @Override
    protected UseCasePresenter createPresenter() {
        return new UseCasePresenter(this);
    }

    @Override
    public void init() {
        super.init();
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initData() {
        mEvent = new SecondaryItemHolder();
        // When mDepartmentId is null or empty, this is the manager's own list rather than fresh
        // copies.
        mDatas = mPresenter.getDepartmentList(mDepartmentId);
        mAdapter = new ProfessionGroupAdapter(this, mDatas, new OnClickListener() {
            @Override
            public void onItemClick(final int position, final Object bean) {
                if (bean == null) {
                    return;
                }
                // Each tap overwrites the previous selection; the null check after the cast
                // repeats the one above.
                mProfessionGroupDTO = (ProfessionGroupDTO) bean;
                if (mProfessionGroupDTO != null) {
                    selectedDepartment();
                }
            }
        });
        mRv.setAdapter(mAdapter);
        // This is the manager's object, not the copy shown in mDatas; preselecting it lets ensure
        // work without a tap.
        mProfessionGroupDTO = mPresenter.findSelectedDepartment(mDepartmentId);
        if (mProfessionGroupDTO != null) {
            selectedDepartment();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(final View v, final int action, final String extra) {
                // leaving through the title bar still posts the pending result
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    if (mChangeCurProjectDempartmentId) {
                        // Null unless doClick already ran, so in this mode a plain back action
                        // posts nothing.
                        if (null != mSwitchCurProjDepartmentEvent) {
                            EventBus.getDefault().post(mSwitchCurProjDepartmentEvent);
                        }
                    } else {
                        EventBus.getDefault().post(mEvent);
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void initView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
    }

    @OnClick({R.id.tv_use_case_select_ensure})
    void onClick(View view) {
        if (isFastDoubleClick()) {
            return;
        }
        final int id = view.getId();
        switch (id) {
            case R.id.tv_use_case_select_ensure:
                // Nothing is stored until selectedDepartment runs, from preselection or a tap.
                if (mCommonSelectAdapterBean != null) {
                    doClick(mCommonSelectAdapterBean);
                }
                break;
        }
    }

    private void doClick(@NonNull SelectableItem dataBean) {
        if (mChangeCurProjectDempartmentId) {
            mSwitchCurProjDepartmentEvent = new ProfileListEvent();
            mSwitchCurProjDepartmentEvent.setData(dataBean);
            // The project is updated and saved before the event is posted, so listeners see the
            // new job name and id.
            AppProject project = ProjectServiceImpl.getInstance().getCurrentProject();
            if (project != null) {
                project.setJobName(dataBean.getName());
                project.setJobId(CommonUtils.parseLongSafe(dataBean.getId()));
                ProjectServiceImpl.getInstance().saveCurrentProject(project);
            }
            EventBus.getDefault().post(mSwitchCurProjDepartmentEvent);
        } else {
            // The same holder instance created in initData is reused as the event payload.
            mEvent.setValue(dataBean);
            EventBus.getDefault().post(mEvent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mAdapter) {
            mAdapter.clearSelection();
        }
    }

    private void enableBtn() {
        mTvEnsure.setEnabled(true);
        mTvEnsure.setAlpha(1.0f);
    }

    private void selectedDepartment() {
        if (mProfessionGroupDTO == null) {
            return;
        }
        // Built from the chosen department's name, id and selected flag; the ensure button is
        // enabled only after this.
        mCommonSelectAdapterBean = new SelectableItem(mProfessionGroupDTO.getName(), mProfessionGroupDTO.getId(), mProfessionGroupDTO.getSelected());
        enableBtn();
    }
}
