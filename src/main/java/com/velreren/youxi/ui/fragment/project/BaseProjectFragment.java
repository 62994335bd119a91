/*
 * Shows a list of projects read from the local database through ProjectServiceImpl, with the
 * isOwner() flag choosing which set is loaded, and tracks one selected project. initView creates
 * an empty ProjectListAdapter and fills it only when the user is logged in. onResume reloads it,
 * so the list is rebuilt each time the fragment comes back. loadProjectList moves the service's
 * current project to the head of the list, marks it selected and fires a click on its row, so any
 * subclass item-click handler runs as if the user had tapped it. currentProject is this fragment's
 * own selection, set directly or copied from the adapter's selected row.
 */
package com.velreren.youxi.ui.fragment.project;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.project.activity.BaseProjectActivity;
import com.velreren.youxi.business.project.activity.ProjectSwitchActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.presenter.ProjectListPresenter;
import com.velreren.youxi.ui.view.IProjectListFgView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProjectFragment extends BaseFragment<IProjectListFgView, ProjectListPresenter> {
    @BindView(R.id.project_list_view)
    protected ListView projectListView;
    /**
     * Package-private so sibling fragments can reach each other's adapter through the host
     * activity's fragment list. It is null until initView runs.
     */
    ProjectListAdapter<AppProject> listAdapter;
    /**
     * May differ from ProjectServiceImpl's current project: it is the row picked here, not the one
     * already entered. It is null until a row is picked or set.
     */
    protected AppProject currentProject;

    public ProjectListAdapter<AppProject> getListAdapter() {
        return listAdapter;
    }

    public ListView getListView() {
        return projectListView;
    }

    /**
     * Does nothing before initView or for ids of zero or below. projectId must not be null,
     * because it is unboxed for the comparison. The selection is overwritten afterwards because
     * indexes after the removed row shift down by one.
     */
    public void removeProjectRow(Long projectId) {
        if (listAdapter != null && projectId > 0) {
            int position = indexOfProject(projectId);
            listAdapter.removeItem(position);
            listAdapter.setSelectedPosition(-2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_list;
    }

    @Override
    protected ProjectListPresenter createPresenter() {
        // No presenter is used: the project list is read straight from ProjectServiceImpl.
        return null;
    }

    /**
     * Static, taking the adapter and list view as arguments, so it can refill any fragment's list.
     * Example: the database returns [A(3), B(7), C(9)] and the current project has id 7; the list
     * becomes [B, A, C], B is found at index 0, selected, and clicked.
     */
    public static void loadProjectList(boolean isOwner, ProjectListAdapter<AppProject> listAdapter, ListView projectListView) {
        List<AppProject> projectsData
                = ProjectServiceImpl.getInstance().loadProjectsFromDb(isOwner);

        // -1 means no current project; only an id above zero later triggers selection and the
        // click.
        Long currentId = -1L;
        if (projectsData != null && projectsData.size() > 0) {
            AppProject cp = ProjectServiceImpl.getInstance().getCurrentProject();
            if (cp != null) {
                currentId = cp.getId();
                boolean exist = false;
                AppProject item = null;
                for (int i = 0; i < projectsData.size(); i++) {
                    item = projectsData.get(i);
                    // Compares the long values, because == on two Long objects compares
                    // references. After the break, item holds the matching element.
                    if (item.getId().longValue() == currentId.longValue()) {
                        exist = true;
                        break;
                    }
                }
                // 当前项目移到列表首位
                if (exist) {
                    // Removes the matched element by identity and puts it first, keeping the other
                    // projects in their database order.
                    projectsData.remove(item);
                    projectsData.add(0, item);
                }
            }
        }

        // When the database returns nothing, the adapter keeps its previous rows rather than being
        // cleared.
        if (listAdapter != null && projectsData != null && projectsData.size() > 0) {
            listAdapter.updateData(projectsData);
            if (currentId > 0) {
                // Searches again after updateData; this is normally 0 because the current project
                // was moved to the head.
                int index = findProjectPosition(currentId, listAdapter);
                if (index >= 0) {
                    listAdapter.setSelectedPosition(index);
                    // Builds a fresh row view with no convert view or parent, only to hand to
                    // performItemClick. The position passed is 0, which matches index once the
                    // current project has been moved first.
                    View view = listAdapter.getView(index, null, null);
                    projectListView.performItemClick(view, 0, listAdapter.getItemId(index));
                }
            }
        }
    }

    /**
     * Decides which project set loadProjectList reads, both on first display and on every resume.
     */
    public abstract boolean isOwner();

    @Override
    public void initView(View view) {
        // The adapter must exist before reloadProjects runs, and subclasses that call
        // super.initView rely on it being set here.
        listAdapter = new ProjectListAdapter<>(new ArrayList<>(), getContext());
        projectListView.setAdapter(listAdapter);
        if (LoginManager.isLogin()) {
            reloadProjects(isOwner(), getListAdapter(), getListView());
        }
    }

    /**
     * Linear search using equals on the project id over this fragment's adapter. It returns -1
     * when there is no adapter, no data or no match.
     */
    public int indexOfProject(Long projectId) {
        if (listAdapter == null) {
            return -1;
        }

        int index = -1;
        List<AppProject> list = listAdapter.getData();
        if (list == null) {
            return -1;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            AppProject bean = list.get(i);
            if (null != bean && bean.getId().equals(projectId)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * When logged out, the list keeps whatever it already shows.
     */
    public static void reloadProjects(boolean isOwner, ProjectListAdapter<AppProject> listAdapter, ListView projectListView) {
        if (!LoginManager.isLogin()) {
            return;
        }
        loadProjectList(isOwner, listAdapter, projectListView);
    }

    public AppProject getCurrentProject() {
        return currentProject;
    }

    /**
     * Casts whichever activity AppManager reports as current. A ClassCastException is thrown if
     * that activity is not a BaseProjectActivity.
     */
    public BaseProjectActivity getBaseActivity() {
        return (BaseProjectActivity) AppManager.getInstance().getCurrentActivity();
    }

    /**
     * Same search as indexOfProject, but over any adapter passed in, so the static loader can use
     * it.
     */
    public static int findProjectPosition(Long projectId, ProjectListAdapter<AppProject> adapter) {
        if (adapter == null) {
            return -1;
        }
        List<AppProject> adapterList = adapter.getData();
        if (adapterList == null) {
            return -1;
        }

        int index = -1;
        for (int i = 0, size = adapterList.size(); i < size; i++) {
            AppProject bean = adapterList.get(i);
            if (null != bean && bean.getId().equals(projectId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here reselects the current project each time; enterProject in the manage
        // fragment calls onResume directly to force this refresh.
        reloadProjects(isOwner(), getListAdapter(), getListView());
    }

    public ProjectSwitchActivity getSwitchActivity() {
        // Casts the host activity; a ClassCastException is thrown when the host is not a
        // ProjectSwitchActivity.
        return (ProjectSwitchActivity) getActivity();
    }

    /**
     * Copies the adapter's selected row into currentProject and returns it. The button-update
     * methods call it so their checks use the latest tap.
     */
    public AppProject syncSelectedProject() {
        this.currentProject = (AppProject) listAdapter.getItem(listAdapter.selectedPosition);
        return currentProject;
    }

    public void setCurrentProject(AppProject currentSelectedProject) {
        this.currentProject = currentSelectedProject;
    }
}
