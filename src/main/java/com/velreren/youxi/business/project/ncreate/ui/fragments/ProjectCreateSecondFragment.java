/*
 * Second wizard step, where the user picks a profession group from ProfessionManager's list. The
 * activity sets fromProjectEnter before giving the fragment to the pager, and that flag chooses
 * the visible button. Without it, a create button calls the presenter's createProject with the
 * first step's name and the chosen group. With it, a next button moves to the third page. The
 * adapter callback stores the chosen group and enables whichever button is showing. Destroying the
 * fragment clears the selection flags on the group objects.
 */
package com.velreren.youxi.business.project.ncreate.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.youxi.R;
import com.velreren.youxi.business.project.create.IProjectCeateView;
import com.velreren.youxi.business.project.create.ProjectCreatePresenter;
import com.velreren.youxi.business.project.ncreate.ui.ProjectCreateActivity;
import com.velreren.youxi.business.project.ncreate.ui.adapter.OnClickListener;
import com.velreren.youxi.business.project.ncreate.ui.adapter.ProfessionGroupAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;

import java.util.ArrayList;
import java.util.List;

public class ProjectCreateSecondFragment extends ProjectCreateBaseFragment<IProjectCeateView, ProjectCreatePresenter> {

    @BindView(R.id.rl_project_create_step_left_btn)
    RelativeLayout mRlLeftBtn;

    @BindView(R.id.rl_project_create_next_step_btn)
    RelativeLayout mRlNextStep;

    @BindView(R.id.rl_project_create_step_right_btn)
    RelativeLayout mRlCreate;

    @BindView(R.id.tv_project_create_next_step_btn)
    TextView mTvRightBtn;

    @BindView(R.id.rv_use_scene)
    RecyclerView mRv;

    List<ProfessionGroupDTO> groups = new ArrayList<>();
    ProfessionGroupAdapter adapter;
    ProfessionGroupDTO selectedGroup;

    boolean hadRealName = false;

    private boolean fromProjectEnter;   //是否是从项目入口创建项目

    /**
     * Reads the name live from the first step's EditText through the host, so it reflects the
     * current text. Returns null if the host was not cached.
     */
    private String getProjectName()
    {
        ProjectCreateActivity activity = this.activity;
        if(activity != null)
        {
            return activity.getEditText().getText().toString();
        }

        return null;
    }


    @Override
    public void setupTitleBar() {
        super.setupTitleBar();

    }

    @Override
    public void initView(View view) {
        // fromProjectEnter must be set before this runs, since it decides which of the two buttons
        // is visible; only one is shown at a time.
        if (!fromProjectEnter) {
            mRlCreate.setVisibility(View.VISIBLE);
            mRlNextStep.setVisibility(View.GONE);
        } else {
            mRlCreate.setVisibility(View.GONE);
            mRlNextStep.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter writes selection flags onto these returned objects, and they stay set until
        // onDestroy clears them.
        groups = ProfessionManager.getInstance().getProfessions();
        adapter = new ProfessionGroupAdapter(getActivity(), groups, new OnClickListener() {
            @Override
            public void onItemClick(int position, Object bean) {
                selectedGroup = (ProfessionGroupDTO) bean;
                // A non-null group enables the button initView made visible, at full opacity. A
                // null group dims that button to 0.3 and disables it.
                if (selectedGroup != null) {
                    if (!fromProjectEnter) {
                        mRlCreate.setEnabled(true);
                        mRlCreate.setAlpha(1.0f);
                    } else {
                        mRlNextStep.setEnabled(true);
                        mRlNextStep.setAlpha(1.0f);
                    }
                } else {
                    if (!fromProjectEnter) {
                        mRlCreate.setEnabled(false);
                        mRlCreate.setAlpha(0.3f);
                    } else {
                        mRlNextStep.setEnabled(false);
                        mRlNextStep.setAlpha(0.3f);
                    }
                }
            }
        });
        mRv.setAdapter(adapter);
    }

    @Override
    public void onBackAction() {
        if (activity != null) {
            //返回上一个fragment
            activity.jumpToFirst();
        }
    }


    @Override
    protected ProjectCreatePresenter createPresenter() {
        return new ProjectCreatePresenter((BaseActivity) getActivity());
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.project_create_part_second;
    }

    public ProfessionGroupDTO getSelectedGroup() {
        return selectedGroup;
    }


    public void setFromProjectEnter(boolean fromProjectEnter) {
        this.fromProjectEnter = fromProjectEnter;
    }

    @OnClick({R.id.rl_project_create_step_left_btn, R.id.rl_project_create_next_step_btn, R.id.rl_project_create_step_right_btn})
    void onClick(View v) {
        // When isFastClick reports true, nothing runs for this tap.
        if (isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_project_create_step_left_btn:
                onBackAction();
                break;
            case R.id.rl_project_create_step_right_btn:
                if (selectedGroup != null) {
                    // The name is read from step one at tap time. fromProjectEnter is false here,
                    // because the create button is visible only then.
                    mPresenter.createProject(getProjectName(), selectedGroup.getId(), selectedGroup.getName(), fromProjectEnter);
                }
                break;
            case R.id.rl_project_create_next_step_btn:
                // Moves on only when the host is cached and a group is chosen. jumpToThird also
                // ignores the call when the pager has fewer than three pages.
                if (activity != null && selectedGroup != null) {
                    activity.jumpToThird();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearSelection();
        }
    }
}
