/*
 * Base fragment for the main tabs. It registers with EventBus in initData and unregisters in
 * onDestroyView, shows the project logo, name and job, and opens the left drawer when the logo is
 * clicked. Sticky, priority-10, main-thread subscribers handle two events: a project-modify event
 * re-reads the project and redraws, and a project switch runs refreshAll through
 * AppUtils2.execute.
 */
package com.velreren.youxi.common.base;

import android.view.View;
import android.widget.TextView;

import com.velreren.youxi.common.R;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.event.MessageEvent;
import com.velreren.youxi.common.event.UrlEvent;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.LogUtils2;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for main-screen tabs. It keeps mProject and mProjectIdStr in step with ProjectServiceImpl
 * (read first in initParams) and refreshes on project events: reloadData, refreshUI and initViews,
 * which a tab that keeps nothing of its own leaves empty.
 */
public abstract class BaseMainFragment<V, T extends BasePresenter<V>> extends BaseFragment<V, T> {

    /**
     * The subclass must set this before initListener, which attaches the click listener without a
     * null check.
     */
    protected CircleImageView mLogoView;

    protected AppProject mProject;

    protected String mProjectIdStr;

    /**
     * Opens the project drawer on the host activity, which must be a BaseActivity for the cast to
     * succeed.
     */
    private void openProjectDetail(View view) {
        ProjectRouter.showLeftDrawer((BaseActivity) getActivity());
    }

    @Override
    public void initParams() {
        super.initParams();
        loadCurrentProject();
    }

    @Override
    public void initData() {
        // Because the subscribers are sticky, the last posted MessageEvent or UrlEvent is
        // delivered right after this registration.
        EventBus.getDefault().register(this);
        loadCurrentProject();
    }

    /**
     * Order matters. Data is reloaded first, then the project is re-read, then the UI is redrawn
     * and the views rebuilt; the page hears onPageRefresh last.
     */
    private void refreshAll() {
        // reset all ui
        reloadData();
        loadCurrentProject();
        refreshUI();
        initViews();
        onPageRefresh();
    }

    @Override
    public void initListener() {
        mLogoView.setOnClickListener((view) -> {
            openProjectDetail(view);
        });
    }

    /**
     * Falls back to the default drawable when there is no project or no logo view.
     */
    protected void loadProjectLogo() {
        if (null != mProject && null != mLogoView) {
            ImageLoaderUtils.displayImageOrFile(mProject.getLogo(), mLogoView);
        } else {
            ImageLoaderUtils.showResourceImage(R.drawable.project_default, mLogoView);
        }
    }

    /**
     * With no project, both texts are blanked but the type view's visibility is left unchanged;
     * exceptions go to UiUtils.
     */
    public void bindProjectInfo(TextView mProjectNameView, TextView mProjectTypeView) {
        try {
            if (null != mProject) {
                mProjectTypeView.setVisibility(View.VISIBLE);
                mProjectNameView.setText(mProject.getName());
                mProjectTypeView.setText(mProject.getJobName());
            } else {
                mProjectNameView.setText("");
                mProjectTypeView.setText("");
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    protected void loadCurrentProject() {
        mProject = ProjectServiceImpl.getInstance().getCurrentProject();
        if (null != mProject) {
            // Project-modify events are matched against this string.
            mProjectIdStr = CommonUtils.positiveLongToString(mProject.getId());
        } else {
            mProjectIdStr = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public boolean isProjectRefreshNeeded() {
        return false;
    }

    @Subscribe(priority = 10, sticky = true, threadMode = ThreadMode.MAIN)
    public void onModifyProjectEvent(MessageEvent event) {
        // Acts only when event.data names this tab's project, ignoring case; a null mProjectIdStr
        // never matches.
        if (null != event && !CommonUtils.isNullOrEmpty(event.data)) {
            if (null != mProjectIdStr && mProjectIdStr.equalsIgnoreCase(event.data)) {
                loadCurrentProject();
                refreshUI();
            }
        }
    }

    @Subscribe(priority = 10, sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchCurrentProjectEvent(UrlEvent event) {
        LogUtils2.debug("switchProject", " onSwitchCurrentProjectEvent " + this);
        // The refresh goes through AppUtils2.execute with 0 instead of running directly in the
        // handler.
        AppUtils2.execute(() -> refreshAll(), 0);

    }

    protected abstract void bindLogo(CircleImageView mLogoView);

    public void initViews() {
    }

    public void refreshUI() {
    }

    public void reloadData() {
    }
}
