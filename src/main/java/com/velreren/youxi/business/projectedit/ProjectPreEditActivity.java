/*
 * Shows a project's logo and name and links to three further pages: a logo page and a statistics
 * page, both opened with the project id, and the name editor, opened with the project itself. The
 * project arrives as the "project" serializable extra and is shown in initView. onResume reloads
 * it by id from ProjectServiceImpl, so a name or logo changed on those pages appears on return.
 * The name-edit row also supplies tracking fields through BiDataClickListener.
 */
package com.velreren.youxi.business.projectedit;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.business.projectedit.lego.ProjectLegoActivity;
import com.velreren.youxi.business.projectedit.statistics.ProjectStatisticsActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.ImageLoaderUtils;

// 项目详情页
public class ProjectPreEditActivity extends BaseActivity<IProjectPreEditView, ProjectPreEditPresenter> implements IProjectPreEditView {


    @BindView(R.id.iv_project_logo) ImageView mProjectImg;
    @BindView(R.id.tv_project_name_text) TextView mProjectName;

    @BindView(R.id.rl_project_logo_info) RelativeLayout mProjectLogoInfo;
    @BindView(R.id.rl_project_name_info) RelativeLayout mProjectNameEdit;
    @BindView(R.id.rl_project_message_info) RelativeLayout mProjectMessageInfo;


    private Intent mIntent;
    /**
     * Replaced by the stored copy on each resume; the click handlers read whichever copy is
     * current.
     */
    private AppProject mProject;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_pre_edit;
    }

    @Override
    protected ProjectPreEditPresenter createPresenter() {
        return new ProjectPreEditPresenter(this);
    }

    @Override
    public void init() {
        mIntent = getIntent();
        mProject = (AppProject) mIntent.getSerializableExtra("project");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        mProjectLogoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("mProjectLogoInfo");
                Intent intent = new Intent(ProjectPreEditActivity.this, ProjectLegoActivity.class);
                // Passes the id in its own type, while the statistics page below receives it as a
                // string.
                intent.putExtra("projectId", mProject.getId());
                ProjectPreEditActivity.this.startActivity(intent);
            }
        });
        mProjectMessageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("mProjectMessageInfo");
                Intent intent = new Intent(ProjectPreEditActivity.this, ProjectStatisticsActivity.class);
                intent.putExtra("projectName", mProject.getName());
                intent.putExtra("projectId", mProject.getId().toString());
                ProjectPreEditActivity.this.startActivity(intent);
            }
        });
        // The navigation goes in doBusiness and the tracking fields in getBiData.
        mProjectNameEdit.setOnClickListener(new BiDataClickListener() {
            @Override
            protected void doBusiness(View v) {
                Intent intent = new Intent(ProjectPreEditActivity.this, ProjectEditActivity.class);
                intent.putExtra("project", mProject);
                ProjectPreEditActivity.this.startActivity(intent);
            }

            @Override
            protected JSONObject getBiData() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rseat", "Project_editor");
                jsonObject.put("rpage", "project");
                // ce carries this activity's event id from getEventId.
                jsonObject.put("ce", ProjectPreEditActivity.this.getEventId());
                jsonObject.put("block", "");
                jsonObject.put("position", "1");
                return jsonObject;
            }
        });

    }

    @Override
    public void initView() {
        if (mProject != null) {
            ImageLoaderUtils.displayImageOrFile(mProject.getLogo(), mProjectImg);
            mProjectName.setText(mProject.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading by id picks up edits from the name editor, whose presenter writes the project
        // through saveAppProjects.
        mProject = ProjectServiceImpl.getInstance().findProjectById(mProject.getId());
        ImageLoaderUtils.displayImageOrFile(mProject.getLogo(), mProjectImg);
        mProjectName.setText(mProject.getName());
    }
}
