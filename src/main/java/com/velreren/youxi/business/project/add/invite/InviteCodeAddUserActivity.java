/*
 * Drives a form where the user enters an invite code and a real name and picks a job, then applies
 * to join a project. Each input sets one of three flags: code valid, job chosen, name present.
 * checkInputValid combines them and enables or dims the apply button. The presenter verifies the
 * code when the field loses focus, when the keyboard hides with a changed code, and after a job is
 * picked. The answer returns through getInviteCode, which may also fill in a default job.
 * Confirming either submits at once or, for one job type, shows a popup whose confirm comes back
 * through submitApplyScene.
 */
package com.velreren.youxi.business.project.add.invite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.VerifyInviteCodeBean;
import com.velreren.youxi.common.bean.VerifyInviteCodeDataBean;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.holder.SecondaryItemHolder;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通过邀请码申请加入项目
 */
@Route(path = "/app/Invite/add")
public class InviteCodeAddUserActivity extends BaseActivity<IInviteCodeAddView, InviteCodeAddPresenter> implements IInviteCodeAddView
        , InviteCodeAddUserPresenterCallBack {

    /**
     * Filled from the launch extra by ARouter.inject in init; stays false when the extra is
     * absent.
     */
    @Autowired(name = "isFromProjectEnter")
    boolean mIsFromProjectEnter = false;

    @BindView(R.id.tb_project_invite_code_add_user)
    CommonTitleBar mTbInviteCode;

    @BindView(R.id.tv_can_not_change_role_after_select_photographer)
    TextView mTvRoleTips;

    @BindView(R.id.tv_project_user_real_name_tips)
    TextView mTvRealNameTips;

    @BindView(R.id.tv_project_invite_code_add_user_profession_confirm_select)
    TextView mTvSelectProfession;

    @BindView(R.id.ed_project_invite_code_add_user)
    EditText mEtInviteCode;

    @BindView(R.id.ed_project_user_real_name)
    EditText mEtRealName;

    @BindView(R.id.rl_profession)
    RelativeLayout mRlProfession;

    @BindView(R.id.tv_project_invite_code_add_user_apply)
    TextView mTvApply;

    @BindView(R.id.tv_project_invite_code_add_user_tips)
    TextView mTvInviteCodeTips;

    private String mJobId;
    /**
     * Code text at the latest keyboard hide and at the one before it; afterHideInput compares them
     * to skip re-verifying an unchanged code.
     */
    private String mCurInputInviteCode = null;
    private String mPreInputInviteCode = null;
    /**
     * Combined result of the three input flags below; decides whether the apply button is enabled.
     */
    private boolean mIsValid = false;
    private boolean mIsJobValid = false;
    /**
     * Set once any verification answer arrives, valid or not; until then every keyboard hide
     * triggers a verification.
     */
    private boolean mIsGotInviteCodeValide = false;
    private boolean mIsInviteCodeValid = false;
    private boolean mIsRealNameValid = false;

    private SelectableItem mProfession;
    /**
     * Latest verification result, null after a failed request; apply and clickConfirm read its
     * data for the inviting user's id.
     */
    private VerifyInviteCodeBean mInviteBean;

    @Override
    public void afterHideInput() {
        // The current text shifts into the previous slot before the field is read, so the check
        // compares the last two hides. Example: after a result has arrived, hiding with "ab" then
        // "AB" compares equal ignoring case, so no second verify is sent.
        mPreInputInviteCode = mCurInputInviteCode;
        mCurInputInviteCode = mEtInviteCode.getText().toString();
        if (!mIsGotInviteCodeValide || (mCurInputInviteCode != null && !mCurInputInviteCode.equalsIgnoreCase(mPreInputInviteCode))) {
            checkInviteCode();
        }

        String realName = mEtRealName.getText().toString();
        // Only emptiness is checked; any non-empty name counts as valid.
        mIsRealNameValid = !CommonUtils.isNullOrEmpty(realName);

        checkInputValid();
    }

    public void checkInputValid() {
        // The non-short-circuit & on booleans gives the same result as &&, so all three flags must
        // be true to enable the button.
        mIsValid = mIsJobValid & mIsInviteCodeValid & mIsRealNameValid;
        changeButton();
    }

    private void apply(boolean isSceneJobId) {
        // A verification result with data is required; without data nothing is sent. isSceneJobId
        // is true only when called from submitApplyScene.
        VerifyInviteCodeDataBean d = mInviteBean.getData();
        if (d != null) {
            if (mPresenter != null) {
                mPresenter.submitApply(mEtInviteCode.getText().toString(), mJobId
                        , d.getInviteUid(), mEtRealName.getText().toString(), isSceneJobId, mIsFromProjectEnter);
            }
        }
    }

    private void btnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_project_invite_code_add_user_apply:
                // Repeated quick taps are filtered by isFastDoubleClick before confirming.
                if (!isFastDoubleClick()) {
                    clickConfirm();
                }
                break;

            case R.id.rl_profession:
                displayProfessionPopup();
                break;

            default:
                break;
        }
    }

    private void changeButton() {
        if (mIsValid) {
            changeEnableBtn();
        } else {
            changeDisableBtn();
        }
    }

    private void changeDisableBtn() {
        mTvApply.setEnabled(false);
        // 0.30 alpha is the dimmed look; initView applies the same value before any validation
        // runs.
        mTvApply.setAlpha(0.30f);
    }

    private void changeEnableBtn() {
        mTvApply.setEnabled(true);
        mTvApply.setAlpha(1);
    }

    private void checkDeleteEditor(EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the code field at once disables the button, marks the code invalid and
                // hides the tip, without waiting for a keyboard hide; non-empty edits do nothing
                // here.
                if (CommonUtils.isNullOrEmpty(s.toString())) {
                    changeDisableBtn();
                    mIsInviteCodeValid = false;
                    mTvInviteCodeTips.setVisibility(View.GONE);
                }
            }
        });
    }

    private void checkInviteCode() {
        // Empty text is not verified, so the validity flags keep their previous values.
        if (!CommonUtils.isNullOrEmpty(mEtInviteCode.getText().toString())) {
            mPresenter.verifyInviteCode(mEtInviteCode.getText().toString());
        }
    }

    private void clickConfirm() {
        // Checks run in order: code present, name present, code verified valid. The first one that
        // fails shows its message and stops the confirm.
        if (StringUtils.isEmptyObject(mEtInviteCode.getText().toString())) {
            ToastUtils.showSuccessMessage(this, ResourceUtils.getStringValue(this, R.string.input_invite_code));
            return;
        }
        if (CommonUtils.isNullOrEmpty(mEtRealName.getText().toString())) {
            ToastUtils.showSuccessMessage(this, "请填写真实姓名");
            return;
        }

        if (!mIsInviteCodeValid) {
            mTvInviteCodeTips.setText(R.string.invite_code_invalide);
            mTvInviteCodeTips.setVisibility(View.VISIBLE);
            return;
        }

        VerifyInviteCodeDataBean d = mInviteBean.getData();
        if (d != null) {
            if (mPresenter != null) {
                // When isJob47 is true for the job id parsed by parseIntSafe, the scene popup is
                // shown instead of submitting, and its confirm later calls apply(true). Any other
                // job submits directly with apply(false).
                if (ProfessionManager.getInstance().isJob47(mPresenter.mContext, CommonUtils.parseIntSafe(mJobId))) {
                    mPresenter.showApplyPopup();
                    return;
                }
            }
            apply(false);
        }
    }

    private void displayProfessionPopup() {
        ProfessionManager.getInstance().openDepartmentDetail(this, mJobId);
    }

    @Override
    public void getInviteCode(VerifyInviteCodeBean bean) {
        // Marked as received even for a failed or null result, so afterHideInput re-verifies only
        // after the text changes.
        mIsGotInviteCodeValide = true;
        mInviteBean = bean;
        // Default tip text, kept when the request failed (null bean); a server rejection replaces
        // it with the server's message.
        String msg = ResourceUtils.getStringValue(this, R.string.invite_code_invalide);
        if (bean != null) {
            if (bean.isSuccessful()) {
                mIsInviteCodeValid = true;
                // A job the user already picked is kept; the code's default job fills in only when
                // none is chosen. For example, a successful result with default job id "5" sets
                // mJobId to "5" and shows that job's name.
                if (!mIsJobValid) {
                    if (bean.getData() != null) {
                        mJobId = bean.getData().getDefaultJobId();
                        setUsageCase(ProfessionManager.getInstance().getProfessionName(mJobId));
                        mIsJobValid = true;
                    }
                }
                checkInputValid();
                mTvInviteCodeTips.setVisibility(View.GONE);
                return;
            } else {
                msg = bean.getMsg();
            }
        }
        mIsInviteCodeValid = false;
        checkInputValid();
        mTvInviteCodeTips.setVisibility(View.VISIBLE);
        mTvInviteCodeTips.setText(msg);
    }

    @Override
    public EditText getProjectInviteCode() {
        return mEtInviteCode;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        // The EventBus registration is paired with the unregister in onDestroy; injection sets
        // mIsFromProjectEnter from the launch extra.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initData() {
        setBackComfirm(true);
    }

    @Override
    public void initListener() {
        mTvApply.setOnClickListener(view -> btnClick(view));
        mRlProfession.setOnClickListener(view -> btnClick(view));
        mTbInviteCode.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON
                        || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    back();
                }
            }
        });
        // Losing focus verifies a non-empty code; checkInputValid runs now with the old flags and
        // runs again when the answer arrives.
        mEtInviteCode.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (!CommonUtils.isNullOrEmpty(mEtInviteCode.getText().toString())) {
                    mPresenter.verifyInviteCode(mEtInviteCode.getText().toString());
                }
                checkInputValid();
            }
        });
        checkDeleteEditor(mEtInviteCode);
    }

    @Override
    public void initView() {
        mTvApply.setAlpha(0.30f);
        // A stored real name is filled in, locked and counted valid at once; otherwise the field
        // stays editable and the tip is shown.
        String realName = UserSession.getInstance().getRealNameFromKv();
        if (CommonUtils.isNullOrEmpty(realName)) {
            mTvRealNameTips.setVisibility(View.VISIBLE);
        } else {
            mEtRealName.setText(realName);
            mEtRealName.setEnabled(false);
            mIsRealNameValid = true;
            mTvRealNameTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected InviteCodeAddPresenter createPresenter() {
        // The activity serves as both the view and the result callback for the presenter.
        return new InviteCodeAddPresenter(this, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_invite_code_add_user;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister matches the register in init, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 选择的参与职业后的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDepartmentEvent(SecondaryItemHolder professionEvent) {
        // A null event or a null value is ignored. Otherwise the picked job becomes current, the
        // job flag is set, the button state is rechecked and the code is verified again.
        if (professionEvent != null) {
            if (professionEvent != null && professionEvent.getValue() != null) {
                mProfession = professionEvent.getValue();
                if (mProfession != null) {
                    setUsageCase(mProfession.getName());
                    mIsJobValid = true;
                    checkInputValid();
                    mJobId = mProfession.getId();

                    // 职业变更后重新校验邀请码
                    checkInviteCode();
                }
            }
        }
    }

    private void setUsageCase(String usage) {
        // A null name leaves the label text and colour unchanged.
        if (usage == null) {
            return;
        }
        mTvSelectProfession.setText(usage);
        mTvSelectProfession.setTextColor(getResources().getColor(R.color.black_1));
    }

    @Override
    public void submitApplyScene() {
        // Reached from the scene popup's confirm through the presenter, and marks the submission
        // as coming from that path.
        apply(true);
    }
}
