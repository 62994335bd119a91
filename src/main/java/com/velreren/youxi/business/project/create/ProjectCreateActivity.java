/*
 * Screen where the user names a new project and picks a job before the presenter is asked to
 * create it. The job is picked on a selection screen opened through ProfessionManager and comes
 * back as an EventBus event, so the activity registers in init and unregisters in onDestroy. The
 * name is rechecked when its field loses focus, when the keyboard hides and when a job is picked,
 * and the create button follows the combined name and job flags. Pressing create runs its own
 * checks in doCreate and then calls ProjectCreatePresenter.createProject.
 */
package com.velreren.youxi.business.project.create;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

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
import com.velreren.youxi.holder.SecondaryItemHolder;
import com.velreren.youxi.util.CheckUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectCreateActivity extends BaseActivity<IProjectCeateView, ProjectCreatePresenter>
        implements IProjectCeateView {

    @BindView(R.id.tb_create_project)
    CommonTitleBar mTbCreateNewProject;
    @BindView(R.id.iv_arrow_profession)
    ImageView mIvProfession;
    @BindView(R.id.rl_create_profession)
    RelativeLayout mRlCreateProfession;
    @BindView(R.id.ed_create_project_name)
    EditText mEtProjectName;
    @BindView(R.id.tv_create_project_ensure)
    TextView mTvCreate;
    @BindView(R.id.tv_create_project_profession_confirm_select)
    TextView mTvProfession;

    /**
     * Job picked on the selection screen; it stays null until onSelectDepartmentEvent receives
     * one, and doCreate stops while it is null.
     */
    private SelectableItem mProfession;
    /**
     * Entries indexed by the state argument of getTips, matching PROJECT_NAME (0) and PROJECT_ID
     * (1).
     */
    private final String[] EDIT_TEXT = new String[]{"项目名称", "关联媒资ID"};
    private final int PROJECT_NAME = 0x00;
    private final int PROJECT_ID = 0x01;
    /**
     * Recomputed in checkInputValid as the AND of the name and job flags; it decides whether the
     * create button is enabled.
     */
    private boolean mIsValid = false;
    private boolean mIsProjectNameValid = false;
    private boolean mIsProfessionValide = false;
    private boolean mIsFromProjectEnter = false;
    /**
     * Id of the picked job, passed to openDepartmentDetail and sent as jobId, and the presenter
     * sends nothing when it is empty.
     */
    private String mJobId;
    private List<ProfessionGroupDTO> mProfessions;

    @Override
    public void init() {
        EventBus.getDefault().register(this);
    }


    private void changeButton() {
        if (mIsValid) {
            changeEnableBtn();
        } else {
            changeDisableBtn();
        }
    }

    /**
     * The disabled look uses 30% opacity and blocks clicks, while the text color is white in both
     * states.
     */
    private void changeDisableBtn() {
        mTvCreate.setEnabled(false);
        mTvCreate.setAlpha(0.3f);
        mTvCreate.setTextColor(getResources().getColor(R.color.white));
    }

    private void changeEnableBtn() {
        mTvCreate.setEnabled(true);
        mTvCreate.setAlpha(1f);
        mTvCreate.setTextColor(getResources().getColor(R.color.white));
    }


    // Disables the create button as soon as the text is cleared
    private void checkDeleteEditor(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field only disables the button, and typing again does not enable it
                // until a focus loss, keyboard hide or job pick runs checkInputValid.
                if (CommonUtils.isNullOrEmpty(s.toString())) {
                    changeDisableBtn();
                }
            }
        });
    }

    private void clickCallBack(View v) {

        switch (v.getId()) {
            case R.id.tv_create_project_ensure:
                // Taps for which isFastDoubleClick returns true are dropped, so rapid repeats do
                // not reach create.
                if (!isFastDoubleClick()) {
                    create();
                }
                break;

            case R.id.rl_create_profession:
                displayProfessionPopup(mProfessions);
                break;
            default:
                break;
        }
    }


    public static class ViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
    }

    private void create() {
        doCreate();
    }


    private void displayProfessionPopup(List<ProfessionGroupDTO> professions) {
        // Opens the selection with the current job id; the choice comes back later through
        // onSelectDepartmentEvent, not as a return value.
        ProfessionManager.getInstance().openDepartmentDetail(this, mJobId);
    }


    /**
     * The checks run in order and stop at the first failure: an empty name, then no job, then
     * CheckUtil.check, whose non-blank result is shown as the toast.
     */
    private void doCreate() {
        String projectName = mEtProjectName.getText().toString();
        if (StringUtils.isEmptyObject(projectName)) {
            ToastUtils.showSuccessMessage(this, "请填写项目名");
            return;
        }

        if (mProfession == null) {
            ToastUtils.showSuccessMessage(this, "请选择职位");
            return;
        }

        String checkTips = CheckUtil.check(projectName);
        if (!StringUtils.isBlank(checkTips)) {
            ToastUtils.showSuccessMessage(this, checkTips);
            return;
        }

        mPresenter.createProject(projectName, mJobId, mProfession.getName(), mIsFromProjectEnter);
    }

    private String getTips(int state) {
        String tipsString = "";
        // A state outside 0..1 leaves the label empty, so for example state 2 formats the template
        // with nothing inserted, while state 0 inserts EDIT_TEXT[0].
        if (state > -1 && state < EDIT_TEXT.length) {
            tipsString = EDIT_TEXT[state];
        }
        return String.format("请输入%s", tipsString);
    }

    @Override
    public void afterHideInput() {
        // Hiding the keyboard rechecks the name with state 0 and refreshes the button.
        mIsProjectNameValid = checkInput(mEtProjectName, 0);
        checkInputValid();
    }


    // Validates the text and shows a toast for the first broken rule
    private boolean checkInput(final EditText editText, int state) {
        if (editText != null) {
            String content = editText.getText().toString();

            // State 1 is exempt from the all-digits rule, and every other state rejects an
            // all-digit value before the blank check runs.
            if (state != 1 && CheckUtil.isAllDigital(content)) {
                ToastUtils.showSuccessMessage(this, "不能是纯数字");
                return false;
            }

            if (StringUtils.isBlank(content)) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), getTips(state));
                return false;
            }

            if (!CheckUtil.isInputRuleInclude_(content)) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), "只能输入中英文，数字，-");
                return false;
            }

            // Example: "a-b" passes, while "-ab" and "ab-" fail here.
            if (content.startsWith("-") || content.endsWith("-")) {
                ToastUtils.showSuccessMessage(BaseApp.getContext(), "不能以短线开头和结尾");
                return false;
            }

            return true;
        }
        // A null EditText counts as valid.
        return true;
    }


    public void checkInputValid() {
        // The non-short-circuit & on two booleans gives the same result as &&, so both flags must
        // be true.
        mIsValid = mIsProjectNameValid & mIsProfessionValide;
        changeButton();
    }


    @Override
    public void initData() {
        mProfessions = ProfessionManager.getInstance().getProfessions();
        if (getIntent() != null) {
            // Read once at start and forwarded to the presenter, which syncs and opens the new
            // project after saving it when this is true.
            mIsFromProjectEnter = getIntent().getBooleanExtra("isFromProjectEnter", false);
        }
        setBackComfirm(true);
    }


    @Override
    public void initListener() {
        super.initListener();
        mTbCreateNewProject.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    back();
                }
            }
        });

        mTvCreate.setOnClickListener(view -> clickCallBack(view));
        mRlCreateProfession.setOnClickListener(view -> clickCallBack(view));

        // Validation runs only when focus leaves the field, not on every keystroke.
        mEtProjectName.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                mIsProjectNameValid = checkInput(mEtProjectName, 0);
                checkInputValid();
            }
        });
        checkDeleteEditor(mEtProjectName);
    }


    @Override
    public void initView() {
        mTvCreate.setAlpha(0.3f);
        setBackComfirm(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(getWindow());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register in init; without it EventBus would keep delivering to, and holding,
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDepartmentEvent(SecondaryItemHolder item) {
        if (item != null && item.getValue() != null) {
            this.mProfession = item.getValue();
            mTvProfession.setText(mProfession.getName());
            mTvProfession.setTextColor(ResourceUtils.getColorValue(this, R.color.black_1));
            mJobId = mProfession.getId();
            mIsProfessionValide = true;
            // The name is rechecked as well, so picking a job enables the create button only if
            // the name already passes.
            mIsProjectNameValid = checkInput(mEtProjectName, 0);
            checkInputValid();
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_create;
    }

    @Override
    protected ProjectCreatePresenter createPresenter() {
        return new ProjectCreatePresenter(this);
    }
}
