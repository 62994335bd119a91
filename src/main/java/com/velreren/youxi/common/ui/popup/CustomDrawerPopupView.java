package com.velreren.youxi.common.ui.popup;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.base.route.RouteConstants;
import com.lxj.xpopup.core.DrawerPopupView;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.project.switcher.ProjectSwitcher;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.ui.fragment.project.ProjectListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer opened from a main screen's project logo: the personal centre's row over the user's
 * projects, created ones first, with the current one checked. Tapping another project makes it
 * current and switches to it.
 */
public class CustomDrawerPopupView extends DrawerPopupView {
    private final Activity activity;

    public CustomDrawerPopupView(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.fragment_project_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        List<AppProject> projects = new ArrayList<>();
        addAll(projects, ProjectServiceImpl.getInstance().loadProjectsFromDb(true));
        addAll(projects, ProjectServiceImpl.getInstance().loadProjectsFromDb(false));
        ProjectListAdapter<AppProject> adapter = new ProjectListAdapter<>(projects, getContext());
        AppProject current = ProjectServiceImpl.getInstance().getCurrentProject();
        for (int i = 0; current != null && i < projects.size(); i++) {
            if (projects.get(i).getId().equals(current.getId())) {
                adapter.setSelectedPosition(i);
            }
        }
        ListView listView = findViewById(R.id.project_list_view);
        TextView personal = new TextView(getContext());
        personal.setText("个人中心");
        personal.setOnClickListener(v -> {
            dismiss();
            RouterNavigator.navigateTo(RouteConstants.AppRoutes.PERSONAL);
        });
        listView.addHeaderView(personal, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            AppProject project = (AppProject) parent.getItemAtPosition(position);
            dismiss();
            if (current == null || !project.getId().equals(current.getId())) {
                ProjectServiceImpl.getInstance().saveCurrentProject(project);
                ProjectSwitcher.getInstance().switchProject(project.getId().toString(), activity, false);
            }
        });
    }

    private static void addAll(List<AppProject> to, List<AppProject> from) {
        if (from != null) {
            to.addAll(from);
        }
    }
}
