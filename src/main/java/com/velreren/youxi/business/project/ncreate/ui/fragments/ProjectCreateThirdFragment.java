/*
 * Provides the final step of project creation, where the user enters a real name and then submits
 * the project. The right-hand button stays dimmed and disabled until the name field holds text,
 * and a text watcher re-checks it on every edit. A saved real name, if there is one, pre-fills the
 * field. On submit, the fragment reads the profession group and the project-name text from the
 * host activity, then hands them with the real name and the fromProjectEnter flag to the
 * presenter. The left button returns to the second step.
 */
package com.velreren.youxi.business.project.ncreate.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.youxi.R;
import com.velreren.youxi.business.project.create.IProjectCeateView;
import com.velreren.youxi.business.project.create.ProjectCreatePresenter;
import com.velreren.youxi.business.project.ncreate.ui.ProjectCreateActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UserSession;

/**
 * Description:
 * <pre>
 *     1. 填写真实姓名
 *     2. 执行创项目事件
 * </pre>
 */
public class ProjectCreateThirdFragment extends ProjectCreateBaseFragment<IProjectCeateView, ProjectCreatePresenter> {

    @BindView(R.id.ed_create_project_name)
    EditText mEtProjectName;
    @BindView(R.id.rl_project_create_step_right_btn)
    RelativeLayout mRlCreate;

    /**
     * Passed straight into createProjectWithRealName; it stays false unless setFromProjectEnter is
     * called before the user submits.
     */
    private boolean fromProjectEnter=false;

    /**
     * Sets both opacity and enabled state, so the button looks inactive and also ignores taps. For
     * example, "" gives alpha 0.3 and disabled, while "Li" gives alpha 1 and enabled.
     */
    private void updateNextButton(String realName) {
        if (!CommonUtils.isNullOrEmpty(realName)) {
            mRlCreate.setAlpha(1F);
            mRlCreate.setEnabled(true);
        } else {
            mRlCreate.setAlpha(0.3f);
            mRlCreate.setEnabled(false);
        }
    }

    @Override
    public void setupTitleBar() {
        super.setupTitleBar();
        // The watcher is attached here, so the button tracks every edit made after setup,
        // including the setText call in initData.
        mEtProjectName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String realName = s.toString();
                updateNextButton(realName);
            }
        });
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.project_create_part_third;
    }

    @Override
    public void initData() {
        super.initData();
        String realName = UserSession.getInstance().getRealNameFromKv();
        // When no name is stored, the field and button are left untouched. The button then only
        // changes once the user types.
        if (!CommonUtils.isNullOrEmpty(realName)) {
            mEtProjectName.setText(realName);
            // Puts the cursor after the pre-filled text so that typing appends to it.
            mEtProjectName.setSelection(realName.length());
            updateNextButton(realName);
        }
    }


    @Override
    public void onBackAction() {
        if (activity != null) {
            activity.jumpToSecond();
        }
    }

    @Override
    protected ProjectCreatePresenter createPresenter() {
        return new ProjectCreatePresenter((BaseActivity) getActivity());
    }

    @OnClick({R.id.rl_project_create_step_left_btn, R.id.rl_project_create_step_right_btn})
    void onClick(View view) {
        // Drops a tap that follows too closely after the previous one, which helps prevent
        // duplicate create requests.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_project_create_step_left_btn:
                onBackAction();
                break;
            case R.id.rl_project_create_step_right_btn:
                if (activity != null){
                    ProfessionGroupDTO professionGroupDTO = activity.getProfessionGroupDTO();
                    String realName = mEtProjectName.getText().toString();
                    // This guard can still fire even though the button is disabled for empty text,
                    // for instance if the name changes between the enable check and the tap.
                    if (CommonUtils.isNullOrEmpty(realName)){
                        ToastUtils.showSuccessResourceTip(getActivity() , R.string.please_input_real_name);
                        return;
                    }
                    // When the activity has no profession group, the tap does nothing and shows no
                    // message.
                    if (professionGroupDTO != null) {
                        mPresenter.createProjectWithRealName(activity.getEditText().getText().toString()
                        , professionGroupDTO.getId(), professionGroupDTO.getName(), fromProjectEnter,mEtProjectName.getText().toString());
                    }
                }
                break;
        }
    }

    public void setFromProjectEnter(boolean isFromProjectEnter) {
        fromProjectEnter = isFromProjectEnter;
    }
}
