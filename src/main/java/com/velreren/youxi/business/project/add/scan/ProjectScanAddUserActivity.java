/*
 * Screen for joining a project, either from a scanned invitation, where the project name comes
 * from the intent, or by typing a project name that the server must approve. Routing extras land
 * in fields during init and are copied into the m-prefixed working fields. Validity flags for
 * name, job, real name and, outside scan mode, the server's name check decide whether the apply
 * button is enabled. Job choices arrive as EventBus events and the server check reports through
 * setIsProjectNameValidInBackground; both end in checkInputValid. Apply re-validates, then submits
 * directly or first shows the presenter's scene popup.
 */
package com.velreren.youxi.business.project.add.scan;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.holder.SecondaryItemHolder;
import com.velreren.youxi.textutil.ClipboardTextHelper;
import com.velreren.youxi.util.CheckUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/Scan/add")
public class ProjectScanAddUserActivity extends BaseActivity<IProjectScanAddUserView, ProjectScanAddUserPresenter> implements IProjectScanAddUserView {
    /**
     * Tip labels indexed by the type argument of checkInput; PROJECT_NAME selects the only entry.
     */
    private final String[] EDIT_TEXT = {"项目名称"};
    private final int PROJECT_NAME = 0;
    @BindView(R.id.ed_project_user_real_name)
    EditText mEtRealName;
    @BindView(R.id.ed_project_scan_add_use)
    EditText mEtProjectName;
    @BindView(R.id.tv_project_scan_add_user_project_name_tips)
    TextView mTvProjectNameTips;
    @Autowired(name = "isFromProjectEnter")
    boolean mIsFromProjectEnter = false;
    @Autowired(name = "inviteCode")
    String inviteCode = "";
    @Autowired(name = "projectId")
    String projectId = "";
    @Autowired(name = "projectName")
    String projectName = "";
    @Autowired(name = "generateQrCodeUid")
    String generateQrCodeUid = "";
    @Autowired(name = "jobId")
    String jobId = "";
    @Autowired(name = "jobName")
    String jobName = "";
    @BindView(R.id.tb_project_scan_add_user)
    CommonTitleBar mTb;
    @BindView(R.id.tv_project_user_real_name_tips)
    TextView mTvRealNameTips;
    @BindView(R.id.tv_can_not_change_role_after_select_photographer)
    TextView mTvRoleTips;
    @BindView(R.id.tv_project_scan_add_user_apply)
    TextView mTvApply;
    @BindView(R.id.tv_project_scan_add_profession_confirm_select)
    TextView mTvSelectProfession;
    @BindView(R.id.rl_profession)
    RelativeLayout mRlProfession;
    @Autowired(name = "isScanAdd")
    boolean isScanAdd = true;
    private SelectableItem mProfession;
    private String mGenerateQrCodeUid;
    private List<ProfessionGroupDTO> mProfessions;
    private String mJobId;
    private String mJobName;
    /**
     * Validity flags combined by checkInputValid; erasing the project name only disables the
     * button through checkDeleteEditor, and the flags keep their values until the next focus loss,
     * event or server reply.
     */
    private boolean mIsRealNameValid = false;
    /**
     * True in scan mode: the project name comes from the intent and the server name check is not
     * required for the button.
     */
    private boolean mIsScanAdd = true;
    private boolean mIsValid = false;
    private boolean mIsProjectNameValid = false;
    private boolean mIsProfessionValide = false;
    private String mStrProjectName;
    /**
     * if true, project name is available
     */
    private boolean mIsProjectNameValidInBackground = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_scan_add_user;
    }

    @Override
    protected ProjectScanAddUserPresenter createPresenter() {
        // The presenter calls submitApplyScene after the scene popup is confirmed, which submits
        // with isSceneJobId set to true.
        return new ProjectScanAddUserPresenter(this, new ProjectScanAddUserPresenterCallBack() {
            @Override
            public void submitApplyScene() {
                apply(true);
            }
        });
    }

    /**
     * Sends the currently typed real name with mJobId, which holds either the intent's job or the
     * latest selected one; the presenter returns without a request if the invite code, job id or
     * QR uid is empty.
     */
    private void apply(boolean isSceneJobId) {
        mPresenter.submitJoinRequest(inviteCode, mJobId, mGenerateQrCodeUid, mEtRealName.getText().toString(), isSceneJobId, mIsFromProjectEnter);
    }

    @Override
    public void init() {
        // Must run first: every copy below reads the fields it fills.
        ARouter.getInstance().inject(this);
        mIsScanAdd = isScanAdd;
        mStrProjectName = projectName;
        mGenerateQrCodeUid = generateQrCodeUid;
        mJobId = jobId;
        mJobName = jobName;
        // A job or project name passed in by the intent counts as valid without any selection or
        // typing.
        if (!CommonUtils.isNullOrEmpty(mJobId)) {
            mIsProfessionValide = true;
        }
        if (!CommonUtils.isNullOrEmpty(mStrProjectName)) {
            mIsProjectNameValid = true;
        }
        // Registered here and unregistered in onDestroy; the subscription is what lets
        // onSelectDepartmentEvent receive job selections.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        setBackComfirm(true);
        mProfessions = ProfessionManager.getInstance().getProfessions();
        // Sets the button from the flags gathered in init, so a fully prefilled scan link can
        // start enabled.
        checkInputValid();
    }

    @Override
    public void initListener() {
        mTvApply.setOnClickListener(v -> {
            btnClick(v);
        });
        mRlProfession.setOnClickListener(v -> btnClick(v));
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    back();
                }
            }
        });
        // Validation runs only when the field loses focus: local rules first, then, if they pass,
        // an asynchronous server check whose reply later calls setIsProjectNameValidInBackground.
        mEtProjectName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                mIsProjectNameValid = checkInput(mEtProjectName, PROJECT_NAME);
                if (mIsProjectNameValid) {
                    mPresenter.checkProjectNameAvailable(mEtProjectName.getText().toString(), ProjectScanAddUserActivity.this);
                }
                // Runs before the server replies, so the button reflects the previous background
                // result until the reply arrives.
                checkInputValid();
            }
        });
        // Clearing the project name disables the button at once without waiting for focus loss.
        checkDeleteEditor(mEtProjectName);
    }

    @Override
    public void initView() {
        // Starts dimmed; the real enabled state is set by checkInputValid.
        mTvApply.setAlpha(0.3f);
        setUsageCase(mJobName);
        if (!mIsScanAdd) {
            String title = StringUtils.getStringRes(this, R.string.add_new_project_by_name);
            mTb.setCenterText(title);
        } else {
            // In scan mode the intent's project name is accepted as valid even when it is empty.
            mIsProjectNameValid = true;
            mEtProjectName.setTextColor(ResourceUtils.getColorValue(this, R.color.light_black));
            mEtProjectName.setText(mStrProjectName);
            ClipboardTextHelper.setReadOnlyTextColor(mEtProjectName, this, R.color.black_1);
        }
        // A real name already stored for the user is prefilled, locked and counted as valid;
        // otherwise the tip asking for one is shown.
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

    private void btnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_project_scan_add_user_apply:
                // Taps that isFastDoubleClick reports as repeated are ignored before any request
                // is built.
                if (isFastDoubleClick()) {
                    return;
                }
                clickConfirm();
                break;
            case R.id.rl_profession:
                displayProfessionPopup(mProfessions);
                break;
        }
    }

    private void clickConfirm() {
        // Checks run in a fixed order and the first failure shows its toast and stops; the enabled
        // state of the button is not relied on here.
        String projectName = mEtProjectName.getText().toString();
        if (StringUtils.isEmptyObject(projectName)) {
            ToastUtils.showSuccessMessage(this, "请填写项目名");
            return;
        }
        if (CommonUtils.isNullOrEmpty(mJobId)) {
            ToastUtils.showSuccessMessage(this, "请选择职位");
            return;
        }
        if (CommonUtils.isNullOrEmpty(mEtRealName.getText().toString())) {
            ToastUtils.showSuccessMessage(this, "请填写真实姓名");
            return;
        }
        if (CommonUtils.isNullOrEmpty(mGenerateQrCodeUid)) {
            ToastUtils.showSuccessMessage(this, "缺少生成二维码的Uid");
            return;
        }
        Context context = mPresenter.mContext;
        // Jobs that ProfessionManager.isJob47 accepts go through the scene popup, whose
        // confirmation calls apply(true); other jobs submit at once with false.
        if (ProfessionManager.getInstance().isJob47(context, CommonUtils.parseIntSafe(mJobId))) {
            mPresenter.showApplyScenePopup();
        } else {
            apply(false);
        }
    }

    private void checkDeleteEditor(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the change to empty matters; typing text back does not re-enable the
                // button, which waits for focus loss or another flag change.
                if (CommonUtils.isNullOrEmpty(s.toString())) {
                    changeDisableBtn();
                }
            }
        });
    }

    /**
     * Returns true for a null field. Rules apply in order and stop at the first failure with a
     * toast: non-empty, not all digits per CheckUtil, allowed characters per CheckUtil, and no
     * leading or trailing hyphen.
     */
    private boolean checkInput(EditText editText, int type) {
        if (editText != null) {
            if (StringUtils.isEmptyObject(editText.getText().toString())) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), getTips(type));
                return false;
            }
            if (CheckUtil.isAllDigital(editText.getText().toString())) {
                ToastUtils.showSuccessMessage(this, "不能是纯数字");
                return false;
            }
            if (!CheckUtil.isInputRuleInclude_(editText.getText().toString())) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), "只能输入中英文，数字，-");
                return false;
            }
            if (editText.getText().toString().startsWith("-") || editText.getText().toString().endsWith("-")) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), "不能以短线开头和结尾");
                return false;
            }
        }
        return true;
    }

    private String getTips(int type) {
        // Out-of-range types give an empty label instead of an index error, so getTips(5) formats
        // an empty placeholder.
        String typeTip = type > -1 && type < EDIT_TEXT.length ? EDIT_TEXT[type] : "";
        return String.format("请输入%s", typeTip);
    }

    public void checkInputValid() {
        // Non-short-circuit AND of the three flags; outside scan mode the server check must also
        // have succeeded, so a typed name with job and real name set stays disabled until the
        // server returns data "1".
        mIsValid = mIsProjectNameValid & mIsProfessionValide & mIsRealNameValid;
        if (!mIsScanAdd) {
            mIsValid = mIsValid & mIsProjectNameValidInBackground;
        }
        changeButton();
    }

    private void changeButton() {
        if (mIsValid) {
            changeEnableBtn();
        } else {
            changeDisableBtn();
        }
    }

    private void changeEnableBtn() {
        mTvApply.setEnabled(true);
        mTvApply.setAlpha(1.0f);
        mTvApply.setTextColor(getResources().getColor(R.color.white));
    }

    private void changeDisableBtn() {
        mTvApply.setEnabled(false);
        mTvApply.setAlpha(0.3f);
        mTvApply.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDepartmentEvent(SecondaryItemHolder holder) {
        // Events without a holder or value are ignored, leaving the previous job selected.
        if (holder == null || holder.getValue() == null) return;
        mProfession = holder.getValue();
        if (mProfession != null) {
            setUsageCase(mProfession.getName());
            mIsProfessionValide = true;
            checkInputValid();
            // Updated after checkInputValid, which is harmless because that method reads only the
            // flags.
            mJobId = this.mProfession.getId();
        }
    }

    /**
     * The real name is valid exactly when it is non-empty.
     */
    @Override
    public void afterHideInput() {
        String realName = mEtRealName.getText().toString();
        mIsRealNameValid = !CommonUtils.isNullOrEmpty(realName);
        checkInputValid();
    }

    private void setUsageCase(String usageCase) {
        // A null name leaves the selector's existing text and color unchanged.
        if (usageCase == null) {
            return;
        }
        mTvSelectProfession.setText(usageCase);
        mTvSelectProfession.setTextColor(getResources().getColor(R.color.black_1));
    }

    private void displayProfessionPopup(List<ProfessionGroupDTO> professionItems) {
        // Opens ProfessionManager's department detail with the current mJobId.
        ProfessionManager.getInstance().openDepartmentDetail(this, mJobId);
    }

    @Override
    public TextView getProjectNameTips() {
        return mTvProjectNameTips;
    }

    public boolean getIsProjectNameValidInBackground() {
        return mIsProjectNameValidInBackground;
    }

    /**
     * Called from the presenter's name-check callbacks; it recomputes the button immediately, so
     * each call can toggle it.
     */
    public void setIsProjectNameValidInBackground(boolean isProjectNameValidInBackground) {
        mIsProjectNameValidInBackground = isProjectNameValidInBackground;
        checkInputValid();
    }
}
