/*
 * Base for the wizard steps. It routes the title bar's left button or left text to onBackAction,
 * which each step defines. initData caches the host ProjectCreateActivity so subclasses can
 * navigate through it.
 */
package com.velreren.youxi.business.project.ncreate.ui.fragments;

import android.view.View;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.project.ncreate.ui.ProjectCreateActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.utils.UiUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public abstract class ProjectCreateBaseFragment<V,T extends BasePresenter<V>> extends BaseFragment<V,T> {

    @BindView(R.id.tb_create_project)
    protected CommonTitleBar mTb;

    protected ProjectCreateActivity activity;




    @Override
    public void setupTitleBar() {
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only left-side actions are handled; other title bar clicks do nothing.
                if(action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT){
                    onBackAction();
                }
            }
        });
    }

    public abstract void onBackAction();

    @Override
    public void initData() {
        try {
            // If the host is not a ProjectCreateActivity, the ClassCastException is caught and
            // activity stays null. Subclasses' null checks cover that case.
            activity=(ProjectCreateActivity) getActivity();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

    }



}
