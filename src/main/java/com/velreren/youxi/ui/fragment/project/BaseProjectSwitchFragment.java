/*
 * Project-switch version of the list. Tapping a row makes it currentProject, marks it selected,
 * refreshes the action buttons and redraws the list of every fragment in the host activity. The
 * enter button pushes currentProject to the server through ConfigServiceImpl, and its callback
 * saves it as current, finishes the host and switches with ProjectSwitcher. The nested Created and
 * Joined classes add a delete or an exit button that opens a confirmation popup built with the
 * switch activity's presenter.
 */
package com.velreren.youxi.ui.fragment.project;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.lxj.xpopup.XPopup;
import com.velreren.youxi.R;
import com.velreren.youxi.business.project.ui.ProjectDeletePopup;
import com.velreren.youxi.business.project.ui.ProjectExitPopup;
import com.velreren.youxi.common.business.kvconfig.ConfigServiceImpl;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.project.switcher.ProjectSwitcher;
import com.velreren.youxi.common.utils.UiUtils;

public abstract class BaseProjectSwitchFragment extends BaseProjectFragment {

    @BindView(R.id.tv_frg_project_enter_project)
    protected TextView tvEnterProject;
    /**
     * Values returned by getProjectType: 1 for joined projects, 2 for created ones.
     */
    public static final int TYPE_JOINED = 1;
    public static final int TYPE_CREATED = 2;
    int selectType = TYPE_JOINED;

    /**
     * Also runs on every reload, because loadProjectList fires performItemClick on the current
     * project's row. Any exception is handed to UiUtils.handleException instead of crashing the
     * tap.
     */
    private void onProjectItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            AppProject item = (AppProject) listAdapter.getItem(position);
            setCurrentProject(item);
            listAdapter.setSelectedPosition(position);
            updateActionButtons();
            for (int i = 0; i < getBaseActivity().mFragmentList.size(); i++) {
                // Redraws every list in the host, not just this one, so each adapter shows its
                // selection after the tap.
                getBaseActivity().mFragmentList.get(i).listAdapter.notifyDataSetChanged();
            }
            item.toString();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Order: save locally, finish the host, then switch. getBaseActivity is checked for null only
     * before finish; the same call is passed to switchProject either way.
     */
    private void enterCurrentProject() {
        // 保存当前选中项目
        ProjectServiceImpl.getInstance().saveCurrentProject(currentProject);
        if (getBaseActivity() != null) {
            getBaseActivity().finish();
        }
        ProjectSwitcher.getInstance().switchProject(currentProject.getId().toString(), getBaseActivity(), true);
    }

    private void onEnterClick(View view) {
        saveSelectedProject();
    }

    /**
     * Does nothing when no row is selected. The project is entered only when ConfigServiceImpl
     * runs the callback.
     */
    public void saveSelectedProject() {
        if (currentProject != null) { // 将之同步到服务器
            ConfigServiceImpl.getInstance().pushToServer(currentProject, () -> enterCurrentProject());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        tvEnterProject.setOnClickListener(view -> onEnterClick(view)
        );

        // Row taps change the selection here instead of opening a project, unlike the manage
        // fragment.
        projectListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> onProjectItemClick(parent, view, position, id));
    }

    /**
     * Because && binds tighter than ||, the test reads: a row is selected, and either there is no
     * current project or the ids differ. Example: selected 5 and current 5 disables the button at
     * alpha 0.3; selected 5 and current 8 enables it; selected 5 with no current project enables
     * it; nothing selected disables it.
     */
    protected void updateEnterButton(){
        AppProject selectedProject = syncSelectedProject();
        AppProject curProject = ProjectServiceImpl.getInstance().getCurrentProject();
        if (selectedProject != null
                && (curProject != null && !selectedProject.getId().equals(curProject.getId())
                || curProject == null)) {
            tvEnterProject.setEnabled(true);
            tvEnterProject.setAlpha(1.0f);
        } else {
            tvEnterProject.setEnabled(false);
            tvEnterProject.setAlpha(0.3f);
        }
    }

    /**
     * Called after every row tap; each subclass refreshes the enter button and its own extra
     * button.
     */
    public abstract void updateActionButtons();

    /**
     * Both subclasses ignore the argument and return their fixed type.
     */
    public abstract int getProjectType(int type);

    public static class ProjectSwitchCreatedFragment extends BaseProjectSwitchFragment {
        @BindView(R.id.tv_frg_project_delete_project)
        protected TextView tvDeleteProject;

        private void onDeleteClick(View view) {
            showDeletePopup();
        }

        /**
         * 显示删除弹出框
         */
        private void showDeletePopup() {
            // The popup gets currentProject as it is at the moment of the click. It cannot be
            // closed by touching outside or pressing back, so it closes only through its own
            // controls.
            ProjectDeletePopup popupView = new ProjectDeletePopup(getContext(), getSwitchActivity().getmPresenter(), currentProject);
            new XPopup.Builder(getContext())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(popupView)
                    .show();
        }

        @Override
        public void initListener() {
            super.initListener();
            tvDeleteProject.setOnClickListener(view -> onDeleteClick(view));
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_project_created;
        }

        @Override
        public boolean isOwner() {
            return true;
        }

        @Override
        public void updateActionButtons() {
            super.updateEnterButton();
            AppProject selectedProject = syncSelectedProject();
            if (selectedProject != null) {
                tvDeleteProject.setEnabled(true);
                tvDeleteProject.setAlpha(1.0f);
            } else {
                tvDeleteProject.setEnabled(false);
                tvDeleteProject.setAlpha(0.3f);
            }
        }

        @Override
        public int getProjectType(int position) {
            return TYPE_CREATED;
        }
    }

    public static class ProjectSwitchJoinedFragment extends BaseProjectSwitchFragment {
        @BindView(R.id.tv_frg_project_exit_project)
        protected TextView tvExitProject;

        private void onExitClick(View view) {
            showExitPopup();
        }

        private void showExitPopup() {
            // Builds the popup and its builder from the activity, whereas the created variant uses
            // getContext.
            ProjectExitPopup popupView = new ProjectExitPopup(getActivity(), getSwitchActivity().getmPresenter(), currentProject);
            new XPopup.Builder(getActivity())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(popupView)
                    .show();
        }

        @Override
        public void initListener() {
            super.initListener();
            tvExitProject.setOnClickListener(view -> {
                onExitClick(view);
            });
        }

        @Override
        public void updateActionButtons() {
            super.updateEnterButton();
            AppProject selectedProject = syncSelectedProject();
            if (selectedProject != null) {
                tvExitProject.setEnabled(true);
                tvExitProject.setAlpha(1.0f);
            } else {
                tvExitProject.setEnabled(false);
                tvExitProject.setAlpha(0.3f);
            }
        }

        @Override
        public int getProjectType(int position) {
            return TYPE_JOINED;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_project_joined;
        }

        @Override
        public boolean isOwner() {
            return false;
        }
    }
}
