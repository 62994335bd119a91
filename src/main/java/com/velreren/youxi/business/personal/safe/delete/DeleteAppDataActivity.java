/*
 * Shows two rows on the app-data deletion screen, and each row passes a different number to
 * RouterNavigator.navigateToSwitch. init, initView and initData are empty, so initListener does
 * all the setup by wiring the title bar and the two rows. No presenter method is called from this
 * screen.
 */
package com.velreren.youxi.business.personal.safe.delete;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * 功能描述: 删除APP数据界面
 */

public class DeleteAppDataActivity extends BaseActivity<IDeleteAppDataView, DeleteAppDataPresenter> {

    @BindView(R.id.tb_delete_app_data)
    CommonTitleBar mTb;
    @BindView(R.id.rl_delete_project_go)
    RelativeLayout mRlDeleteProjectGo;
    @BindView(R.id.rl_exit_project_go)
    RelativeLayout mRlExitProjectGo;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_delete_app_data;
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
        mRlDeleteProjectGo.setOnClickListener(v -> btnClick(v));
        mRlExitProjectGo.setOnClickListener(v -> btnClick(v));
    }

    /**
     * Dispatches clicks by view id: the delete row passes 2 and the exit row passes 1, while any
     * other id falls through and nothing happens.
     */
    private void btnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_delete_project_go:
                RouterNavigator.navigateToSwitch(2);
                break;
            case R.id.rl_exit_project_go:
                RouterNavigator.navigateToSwitch(1);
                break;
        }
    }

    @Override
    protected DeleteAppDataPresenter createPresenter() {
        return new DeleteAppDataPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
