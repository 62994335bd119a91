/*
 * First wizard step, where the user types the project name. The next button is enabled only while
 * the field is not empty. A tap runs CheckUtil on the text: a returned message is shown as a
 * toast, otherwise the pager moves to step two. The back action closes the whole activity, and the
 * host reads the field through getProjectNameEditText so later steps can use the name.
 */
package com.velreren.youxi.business.project.ncreate.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.util.CheckUtil;

public class ProjectCreateFirstFragment extends ProjectCreateBaseFragment {

    @Override
    public void setupTitleBar() {
        super.setupTitleBar();
        mTvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank result means the name passed. Any non-blank string is the message to
                // show, and it stops navigation.
                String error = CheckUtil.check(mEtProjectName.getText().toString());
                if (!StringUtils.isBlank(error)) {
                    ToastUtils.showSuccessMessage(getContext(), error);
                    return;
                }
                activity.jumpToSecond();
            }
        });
        mEtProjectName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; real validation happens on click. Example:
                // typing "a" restores full opacity and enables the button, and deleting back to ""
                // dims it to 0.3 and disables it.
                if (!CommonUtils.isNullOrEmpty(s.toString())) {
                    mTvNextStep.setAlpha(1f);
                    mTvNextStep.setEnabled(true);
                } else {
                    mTvNextStep.setAlpha(0.3f);
                    mTvNextStep.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onBackAction() {
        // Going back from the first step finishes the host and leaves the wizard.
        if(activity!=null){
            activity.finish();
        }
    }

    @BindView(R.id.ed_create_project_name)
    EditText mEtProjectName;

    @BindView(R.id.tv_create_project_next_step)
    TextView mTvNextStep;

    public EditText getProjectNameEditText(){
        return mEtProjectName;
    }
    public void readProjectName(){
        String name = mEtProjectName.getText().toString();

    }



    @Override
    protected int provideContentViewId() {
        return R.layout.project_create_part_first;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
