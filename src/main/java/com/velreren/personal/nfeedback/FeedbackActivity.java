/*
 * New feedback screen, routed at "/feedback/Feedback", built on BaseMVVMActivity with the
 * activity_feedback layout and FeedbackViewModel bound through the BindingVariables.VIEW_MODEL
 * variable. Input, validation and submission all live in the view model; the activity only sets up
 * the title bar.
 */
package com.velreren.personal.nfeedback;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.personal.R;
import com.velreren.personal.BindingVariables;
import com.velreren.personal.databinding.ActivityFeedbackBinding;
import com.velreren.youxi.common.base.BaseMVVMActivity;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

@Route(path = "/feedback/Feedback")
public class FeedbackActivity extends BaseMVVMActivity<ActivityFeedbackBinding, FeedbackViewModel> {
    public CommonTitleBar mTb;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_feedback;
    }



    @Override
    public int initVariableId() {
        return BindingVariables.VIEW_MODEL;
    }

    @Override
    public void initViewObservable() {

    }

    @Override
    public void initData() {
        // Relies on binding being ready when initData runs, since the title bar is taken from the
        // binding's titleBar view.
        mTb =binding.titleBar;
        TitleBarUtils.initTitleBar(mTb, this);
    }
}
