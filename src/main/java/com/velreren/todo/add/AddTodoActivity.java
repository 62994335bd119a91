/*
 * Screen for creating a to-do item: it collects a title, a department (job), an optional manager
 * and a deadline, and passes them to AddTodoPresenter.createTodo. initData fills in defaults from
 * the current project and today's date, then registers with EventBus. The selection screens return
 * their results as events, which the @Subscribe methods receive on the main thread. Those methods
 * update fields and labels, and checkValid recomputes whether the title bar's right text can be
 * tapped. The EventBus registration made in initData is undone in onDestroy.
 */
package com.velreren.todo.add;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.velreren.todo.R;
import com.velreren.todo.add.department.SelectDepartmentActivity;
import com.velreren.todo.add.manager.SelectManagerActivity;
import com.velreren.todo.request.UserListRequest;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.event.LocalDateEvent;
import com.velreren.youxi.common.event.ProfileEvent;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

/**
 * 新建待办
 */
public class AddTodoActivity extends BaseActivity<IAddTodoView, AddTodoPresenter> implements IAddTodoView {

    private final String TAG = AddTodoActivity.class.getSimpleName();

    @BindView(R.id.tb_create_todo)
    CommonTitleBar mTb;

    @BindView(R.id.iv_arrow_profession)
    ImageView mIvProfession;

    @BindView(R.id.tv_create_todo_department_confirm_select)
    TextView mTvDepartment;

    @BindView(R.id.et_add_todo_title)
    EditText mEtTitle;

    @BindView(R.id.rl_create_todo_department)
    RelativeLayout mRlDepartment;

    @BindView(R.id.rl_create_todo_department_manager)
    RelativeLayout mRlDepartmentManager;

    @BindView(R.id.tv_create_todo_department_manager_select)
    TextView mTvManagerName;

    //期限
    @BindView(R.id.rl_create_todo_date)
    RelativeLayout mRlDate;
    @BindView(R.id.tv_create_todo_date)
    TextView mDate;

    /**
     * Label shown in mDate: today's string plus " 今天" at first, and the plain LocalDate text once
     * a date is picked.
     */
    private String mDisplayDate = null;
    /**
     * Bare date string sent as the deadline; it never carries the " 今天" suffix.
     */
    private String mStrDate = null;
    /**
     * Null until a manager event arrives, so the presenter leaves out principalUid by default.
     */
    private String mStrManagerUid = null;
    /**
     * Sent as jobId; it starts as the current project's job id and changes when a department is
     * picked.
     */
    private String mDepartmentId = null;
    private String mDepartmentName = null;
    private boolean mIsTitleValid = false;
    /**
     * True once a department exists, either preset from the project or picked later; it is half of
     * the save condition.
     */
    private boolean mIsSelectedDepartment = false;
    private boolean mIsAllValid = false;
    /**
     * Result of ProfessionManager.isJob52 for the department id; when true, the department row
     * neither shows its arrow nor opens the selector.
     */
    private boolean mIsPhotographer = false;
    private String mProjectId; //当前项目ID
    private LocalDate mLocalDate;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_add_doto;
    }

    @Override
    protected AddTodoPresenter createPresenter() {
        return new AddTodoPresenter(this);
    }


    @Override
    public void initData() {
        setBackComfirm(Boolean.TRUE);
        mLocalDate = DateHelper.getTodayDate();
        // Must happen before any selection screen posts, or its event is lost; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        mStrDate = DateHelper.getTodayString();
        mDisplayDate = mStrDate + " 今天";
        mDate.setText(mDisplayDate);
        mDepartmentName = ProjectServiceImpl.getInstance().getCurrentProjectJobName();
        mDepartmentId = ProjectServiceImpl.getInstance().getCurrentProjectJobId();
        // Stays null if the extra is absent; createTodo then returns early through its
        // hasEmptyValue check.
        mProjectId = getIntent().getStringExtra("curProjectId");
        mTvDepartment.setText(mDepartmentName);
        // parseIntSafe turns the string id into an int before the profession check.
        mIsPhotographer = ProfessionManager.getInstance().isJob52(this, CommonUtils.parseIntSafe(mDepartmentId));
        if (mIsPhotographer) {
            mIvProfession.setVisibility(View.GONE);
        }
        // A job id taken from the project already counts as a chosen department, so only the title
        // is needed to enable saving.
        if (!CommonUtils.isNullOrEmpty(mDepartmentId)) {
            mIsSelectedDepartment = true;
        }
    }

    @Override
    public void initListener() {
        // Validity is rechecked when the title loses focus and also in afterHideInput, because
        // editing alone does not trigger it.
        mEtTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkValid();
            }
        });
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 3、4：保存；1、2：返回
                if (action == CommonTitleBar.ACTION_RIGHT_TEXT || action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    // isFastDoubleClick filters rapid repeat taps so that one save does not send
                    // two create requests.
                    if (!isFastDoubleClick()) {
                        save();
                    }
                } else if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    back();
                }
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void afterHideInput() {
        checkValid();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        KeyboardConflictCompat.assistWindow(getWindow());
    }

    @OnClick({R.id.rl_create_todo_department, R.id.rl_create_todo_department_manager, R.id.rl_create_todo_date})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_create_todo_department) {
            // Photographer departments are fixed; tapping the row does nothing.
            if (!mIsPhotographer) {
                Intent intentDepartment = new Intent(this, SelectDepartmentActivity.class);
                intentDepartment.putExtra("departmentId", mDepartmentId);
                jumpToActivity(intentDepartment);
            }
        } else if (id == R.id.rl_create_todo_department_manager) {
            Intent intentManager = new Intent(this, SelectManagerActivity.class);
            // Passes the current manager uid, which is null when none has been chosen yet.
            intentManager.putExtra("strManagerUid", mStrManagerUid);
            jumpToActivity(intentManager);
        } else if (id == R.id.rl_create_todo_date) {
            // The picked date comes back later as a LocalDateEvent, handled in onSelectDateEvent.
            jumpDate();
        }
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Unregistering runs after super.onDestroy inside the try, so an exception from either
            // is routed to UiUtils.handleException.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    //是否可以点击右边保存按钮
    private void checkValid() {
        // Checks the untrimmed length; create trims again and rejects a title made only of spaces.
        if (mEtTitle.getText().length() > 0) {
            mIsTitleValid = true;
        }
        // Saving needs both a title and a department; the manager and date are optional.
        mIsAllValid = mIsTitleValid && mIsSelectedDepartment;
        changeButton();
    }

    /**
     * Makes the right text clickable and green when everything is valid, otherwise grey and not
     * clickable.
     */
    private void changeButton() {
        if (mIsAllValid) {
            mTb.getRightTextView().setClickable(true);
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));
        } else {
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
            mTb.getRightTextView().setClickable(false);
        }
    }

    private void jumpDate() {
        ARouter.getInstance().build("/app/Select/date")
                .withTransition(R.anim.bottom_in, R.anim.bottom_silent)
                .withString("title", ResourceUtils.getStringValue(this, R.string.select_use_date))
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectDateEvent(LocalDateEvent event) {
        if (event == null) {
            return;
        }
        checkValid();
        // The label switches to LocalDate.toString(), an ISO date such as 2000-01-31, and drops
        // the " 今天" suffix.
        mLocalDate = event.data;
        mDate.setText(mLocalDate.toString());
        mStrDate = event.data.toString();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectSendDepartmentEvent(ProfileEvent event) {
        if (event == null) {
            return;
        }
        // An event without data is ignored and leaves the current department in place.
        if (event.getData() != null) {
            mIsSelectedDepartment = true;
            checkValid();
            SelectableItem item = event.getData();
            if (item != null) {
                mDepartmentId = item.getId();
                mTvDepartment.setText(item.getName());
                // Black text marks a value the user has chosen rather than the default.
                mTvDepartment.setTextColor(ResourceUtils.getColorValue(this, R.color.black_1));
            }

        }
    }


    /**
     * Reached from the title bar's right action once the double-click check passes; the work ends
     * in create().
     */
    private void save() {
        // 上报数据
        new BiDataClickListener() {
            @Override
            protected void doBusiness(View view) {
                create();
            }

            @Override
            protected JSONObject getBiData() {
                return new JSONObject();
            }
        };
        create();

    }

    private void create() {
        try {
            // The title is trimmed, so "  " becomes empty and shows the prompt toast instead of
            // sending a request.
            String title = mEtTitle.getText().toString().trim();
            if (CommonUtils.isNullOrEmpty(title)) {
                ToastUtils.showMessageWithState(this, "请输入待办内容", false);
                return;
            }
            // Arguments follow createTodo's order: jobId, detailContent, projectId, deadline,
            // managerUid.
            mPresenter.createTodo(mDepartmentId, title, mProjectId, mStrDate, mStrManagerUid);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }


    /**
     * The manager selector posts its result as a UserListRequest whose data is a SelectableItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectManagerEvent(UserListRequest event) {
        if (event == null) {
            return;
        }
        SelectableItem manager = event.getData();
        if (manager != null) {
            mTvManagerName.setText(manager.getName());
            mTvManagerName.setTextColor(ResourceUtils.getColorValue(this, R.color.black_1));
            mStrManagerUid = manager.getId();
        }
        // Runs even when the item is null, so the button state is refreshed either way.
        checkValid();
    }


    @Override
    public void finish() {
        super.finish();
        // Plays the closing animation; this also applies when the presenter finishes the screen
        // after a successful create.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

}
