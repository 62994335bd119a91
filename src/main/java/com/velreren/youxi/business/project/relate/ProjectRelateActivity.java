/*
 * Screen where the user types a numeric id to link to the current project. Leaving the field,
 * hiding the keyboard or clearing the text runs checkInputValid, which stores whether the text is
 * all digits and, if so, asks the presenter to check the id; the presenter answers through
 * setIsRelatedProjectAndIdValid. The title bar's right action is clickable only when both flags
 * are true, and tapping it sends the current project's id and the typed id to relateProject. Route
 * extras are injected in init.
 */
package com.velreren.youxi.business.project.relate;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.util.CheckUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

@Route(path = "/app/Project/relate")
public class ProjectRelateActivity extends BaseActivity<IProjectRelateView , ProjectRelatePresenter> implements IProjectRelateView {


    @BindView(R.id.tb_project_relate)
    CommonTitleBar mTb;

    @BindView(R.id.et_project_relate_id)
    EditText mProjectRelateId;

    @BindView(R.id.tv_program_id_tips)
    TextView mTvProgramIdResult;

    @BindView(R.id.iv_delete)
    ImageView mIvDelete;


    @Autowired(name = "tagProjectId")
    String tagProjectId = "";

    @Autowired(name = "tagType")
    String tagType = "";

    /**
     * Whether the text was all digits at the last check; the right action needs this and
     * mIsRelatedProjectIdValid both true.
     */
    private boolean mIsInputValid= false;

    /**
     * Set by setIsRelatedProjectAndIdValid; reset whenever the id is checked again.
     */
    private boolean mIsRelatedProjectIdValid = false;

    @Override
    public void init() {
        super.init();

        // Fills tagProjectId and tagType from the route's extras.
        ARouter.getInstance().inject(this);

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        setBackComfirm(Boolean.TRUE);

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_relate;
    }

    @Override
    protected ProjectRelatePresenter createPresenter() {
        return new ProjectRelatePresenter(this);
    }


    @Override
    public void afterHideInput(){
        checkInputValid();
    }
    /**
     * Besides disabling, this shows the digits-only message when the text is non-empty and not all
     * digits.
     */
    private void changeButton(){

        if(mIsInputValid && mIsRelatedProjectIdValid){
            enableBtn();

        }else {

            if(!mIsInputValid && mProjectRelateId.getText().length() > 0) {
                ToastUtils.showSuccessMessage(ProjectRelateActivity.this, ResourceUtils.getStringValue(ProjectRelateActivity.this, R.string.related_id_only_digital));
            }

            disableBtn();

        }
    }



    /**
     * The server flag is reset before a new check, so an earlier valid answer cannot keep the
     * button enabled for changed text; the button stays off unless the presenter has reported the
     * new id valid.
     */
    private void checkInputValid(){
        String projectId = mProjectRelateId.getText().toString();

        mIsRelatedProjectIdValid = false;
        // The digits test is stored and tested in one step, so "123" starts a server check while
        // "12a" does not.
        if(mIsInputValid = CheckUtil.isAllDigital(projectId)){
            mPresenter.checkRelatedProjectId(projectId, this);
        }

        changeButton();

    }


    private void disableBtn(){
        mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
        mTb.getRightTextView().setClickable(false);
    }
    private void enableBtn(){
        mTb.getRightTextView().setClickable(true);
        mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));

    }

    @Override
    public void initListener() {

        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {

                switch (action) {

                    // left side of the title bar
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                        ProjectRelateActivity.this.onBackPressed();
                        break;

                    // right side of the title bar
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                    case CommonTitleBar.ACTION_RIGHT_TEXT: {

                        // isFastDoubleClick keeps a quick second tap from sending the relate
                        // request twice.
                        if(!isFastDoubleClick()) {
                            ProjectRelateActivity.this.relateProjectId();
                        }
                    }
                    break;

                }
            }
        });


        // Setting empty text also runs the watcher below, which resets both flags and hides the
        // tip.
        mIvDelete.setOnClickListener(v -> {

            String input = mProjectRelateId.getText().toString();
            if(input != null && input.length() > 0){
                mProjectRelateId.setText("");
                disableBtn();
            }

        });

        mProjectRelateId.setOnFocusChangeListener((v, hasFocus) -> {

            if(!hasFocus){//离开焦点
                //判断关联的项目和节目是否存在
                checkInputValid();
            }
        });
        mProjectRelateId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    mIvDelete.setVisibility(View.VISIBLE);
                }else{
                    mIvDelete.setVisibility(View.GONE);
                }

                // For empty text both flags are reset and the tip hidden before checking again,
                // which disables the button without the digits message, since that needs non-empty
                // text.
                if(mProjectRelateId.getText().length() == 0){
                    mIsInputValid = false;
                    mIsRelatedProjectIdValid = false;
                    mTvProgramIdResult.setVisibility(View.GONE);
                    checkInputValid();
                }
            }
        });

    }




    @Override
    public TextView getRelatedProgramIdTip() {
        return mTvProgramIdResult;
    }

    /**
     * Called by the presenter with the server's verdict, and the button is re-evaluated at once.
     */
    public void setIsRelatedProjectAndIdValid(boolean relatedProjectAndIdValid) {
        mIsRelatedProjectIdValid = relatedProjectAndIdValid;
        changeButton();
    }

    @Override
    public void goBack() {
        finish();
    }

    private void relateProjectId() {

        String relateProgramId = mProjectRelateId.getText().toString();

        // Checked again at tap time because the text may have changed since the last check.
        if(!CheckUtil.isAllDigital(relateProgramId)){
            ToastUtils.showSuccessMessage(ProjectRelateActivity.this, ResourceUtils.getStringValue(ProjectRelateActivity.this, R.string.related_id_only_digital));
            return;
        }

        String projectId = "";
        AppProject project = ProjectServiceImpl.getInstance().getCurrentProject();
        // With no current project, nothing is sent and no message is shown.
        if(project != null){
            projectId = CommonUtils.positiveLongToString(project.getId());
            mPresenter.relateProject(projectId, relateProgramId);
        }
    }




}
