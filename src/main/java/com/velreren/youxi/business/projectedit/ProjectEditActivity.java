/*
 * Edits the current project's name. init takes the project from ProjectServiceImpl. initView fills
 * the field and locks it for users who are neither the creator nor a manager. The title bar's
 * right action checks the text with CheckUtil before handing the changed project to the presenter,
 * which calls goBack to close the page once the server accepts the change.
 */
package com.velreren.youxi.business.projectedit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.util.CheckUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

@Route(path = "/app/Project/modify/name")
// 编辑项目名称的页面
public class ProjectEditActivity extends BaseActivity<IProjectEditView, ProjectEditPresenter> implements
        IProjectEditView {


    @BindView(R.id.tb_project_edit) CommonTitleBar mTb;

    @BindView(R.id.project_edit_name) EditText mProjectName;
    @BindView(R.id.tv_project_name) TextView projectNameText;

    AppProject mProject;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_edit;
    }

    @Override
    protected ProjectEditPresenter createPresenter() {
        return new ProjectEditPresenter(this);
    }

    @Override
    public void init() {

        mProject = ProjectServiceImpl.getInstance().getCurrentProject();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    onBackPressed();
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON || action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    // 保存项目名
                    save();
                }
            }
        });

    }

    @Override
    public void initView() {
        if (mProject != null) {
            if (mProject.getName() != null) {
                mProjectName.setText(mProject.getName());
                mProjectName.setSelection(mProject.getName().length());

                // 无编辑权限时禁止修改
                if (!canEdit()) {
                    // Blanking the right text and disabling the field leave the name read-only.
                    mTb.setRightText("");
                    mProjectName.setEnabled(false);
                    projectNameText.setText("项目名称");
                }
            }
        }
    }

    /**
     * True when the logged-in user id equals the creator id as a string, or when the role service
     * reports the user as a manager of this project; mProject must be non-null.
     */
    private boolean canEdit() {
        return LoginManager.getUserId().equals(String.valueOf(mProject.getCreateUid())) || ProjectRoleServiceImpl
                .getInstance().isManager(String.valueOf(mProject.getId()));
    }

    // 保存项目名称
    private void save()
    {
        String projectName=mProjectName.getText().toString();
        // A non-blank result from CheckUtil is an error message; it is shown and nothing is saved.
        String error = CheckUtil.check(projectName);
        if (!StringUtils.isBlank(error)) {
            ToastUtils.showSuccessMessage(BaseApp.getContext(), error);
            return;
        }
        if (mProject == null) {
            return;
        }
        // The name is set on the shared project object before the request, so that object is what
        // the presenter sends and, on success, stores.
        mProject.setName(projectName);
        mPresenter.updateProject(mProject);
    }


    @Override
    public void goBack() {
        finish();
    }
}
