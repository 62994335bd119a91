/*
 * Lets the user rename a log group (called a scene on the server) and save the change through
 * ModifyGroupNamePresenter. The group id and current name arrive as intent extras. The edit box is
 * prefilled with the current name. Two text watchers and the editor action listener recompute
 * mIsAllValid and recolour the right title-bar text. The save action is green and clickable only
 * when the input passes checkInput and differs from the original name, ignoring case. Saving sends
 * only the name, with a null date. The presenter posts update events and closes the screen on
 * success.
 */
package com.velreren.youxi.business.chat.loginfo.modify.name;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.util.CheckUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ModifyGroupNameActivity extends BaseActivity<IModifyGroupNameView, ModifyGroupNamePresenter> {

    @BindView(R.id.tb_modify_group_name) CommonTitleBar mTb;
    @BindView(R.id.ed_group_name) EditText mEtGroupName;
    /**
     * Shared validity flag; each path sets it from checkInput first, and checkValid may then force
     * it false.
     */
    private boolean mIsAllValid = false;
    private String mGroupId;
    private String mGroupName;
    /**
     * Used here only to truncate the prefilled name; typed input is not cut to this length by the
     * code shown.
     */
    private final int MAX_GROUP_NAME_LENGTH = 12;

    @Override
    public void init() {
        Intent intent = getIntent();
        // Either extra may be null; a null groupName leaves the box empty, and a null groupId
        // makes the presenter skip the save.
        mGroupId = intent.getStringExtra("groupId");
        mGroupName = intent.getStringExtra("groupName");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        setTextAndCursorPos();
    }

    @Override public void initListener() {

        // 监听标题栏按钮
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override public void onClicked(View v, int action, String extra) {
                // The right text and right button both save; the left button and left text both go
                // back.
                switch (action) {
                    // 右侧文字
                    case 3:
                        save();
                        break;

                    // 右侧按钮
                    case 4:
                        save();
                        break;

                    // 左侧按钮
                    case 2:
                        onBackPressed();
                        break;

                    // 左侧文字
                    case 1:
                        onBackPressed();
                        break;

                    default:
                        break;
                }
            }
        });

        // Registered before the watcher below, so on each edit it runs first; both watchers
        // validate the same text.
        checkDeleteEditor(mEtGroupName);
        // 监听软键盘按下事件
        mEtGroupName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Send, Done, or a hardware Enter key-down all count as confirming the input.
                if ((actionId == EditorInfo.IME_ACTION_SEND) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {

                    // Empty input is consumed silently, with no validation toast.
                    if (CommonUtils.isNullOrEmpty(textView.getText().toString())) {
                        return true;
                    }

                    mIsAllValid = checkInput(mEtGroupName);

                    checkValid();

                    // Returning true consumes the action, so the keyboard's default handling for
                    // it does not run.
                    return true;
                }

                return false;
            }
        });

        // 监听输入内容
        mEtGroupName.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable inputEditable) {
                // Input equal to the original name, ignoring case, disables saving without
                // validating. Example: original "Crew-A", typed "crew-a" goes to the else branch.
                if (inputEditable.toString() == null ||
                        !inputEditable.toString().equalsIgnoreCase(mGroupName)) {
                    mIsAllValid = checkInput(mEtGroupName);

                    checkValid();
                } else {
                    changeDisableBtn();
                }
            }
        });
    }

    @Override protected int provideContentViewId() {
        return R.layout.activity_modify_group_name;
    }

    @Override
    protected ModifyGroupNamePresenter createPresenter() {
        return new ModifyGroupNamePresenter(ModifyGroupNameActivity.this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * 设置右侧按钮的可操作状态
     */
    private void changeButton() {
        if (mIsAllValid) {
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));
            mTb.getRightTextView().setClickable(true);
        } else {
            changeDisableBtn();
        }
    }

    private void changeDisableBtn() {
        mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
        mTb.getRightTextView().setClickable(false);
    }

    /**
     * 监听编辑框内容，清空时设置 disable 样式
     */
    private void checkDeleteEditor(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence c, int start, int before, int count) {
            }

            @Override public void beforeTextChanged(CharSequence c, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {
                // Clearing the box disables saving; any other text only refreshes mIsAllValid, and
                // the watcher that runs next recolours the button.
                if (CommonUtils.isNullOrEmpty(s.toString())) {
                    changeDisableBtn();
                } else {
                    mIsAllValid = checkInput(mEtGroupName);
                }
            }
        });
    }

    /**
     * 设置编辑框的值及光标位置
     */
    private void setTextAndCursorPos() {

        String text = mGroupName;
        // A missing name leaves the box empty and the cursor at its default position.
        if (text == null) return;

        // Example: a 15-character name is cut to its first 12 characters, and the cursor goes
        // after the 12th.
        if (text.length() > MAX_GROUP_NAME_LENGTH) {
            text = text.substring(0, MAX_GROUP_NAME_LENGTH);
        }

        mEtGroupName.setText(text);
        mEtGroupName.setSelection(text.length());
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false, so the
     * user sees one message per check. A null editor counts as valid.
     */
    private boolean checkInput(EditText et) {
        if (et == null) return true;
        String inputContent = et.getText().toString();

        // All-digit names such as "123" are rejected before the blank and allowed-character
        // checks.
        if (CheckUtil.isAllDigital(inputContent)) {
            ToastUtils.showSuccessMessage(this, "不能是纯数字");
            return false;
        }

        if (StringUtils.isBlank(inputContent)) {
            ToastUtils.showSuccessMessage(BaseApp.getContext(), "请输入场记名称");
            return false;
        }

        if (!CheckUtil.isInputRuleInclude_(inputContent)) {
            ToastUtils.showSuccessMessage(BaseApp.getContext(), "只能输入中英文，数字，-");
            return false;
        }

        // A dash may appear inside the name but not at either end: "a-b" passes, while "-ab" and
        // "ab-" fail.
        if (inputContent.startsWith("-") || inputContent.endsWith("-")) {
            ToastUtils.showSuccessMessage(BaseApp.getContext(), "不能以短线开头和结尾");
            return false;
        }

        return true;
    }

    /**
     * 输入与原名称相同时视为无效，并刷新右侧按钮状态
     */
    private void checkValid() {
        // Must run after mIsAllValid is set from checkInput, because it can only lower the flag,
        // never raise it.
        if (mEtGroupName.getText().length() > 0 &&
                mGroupName != null &&
                mGroupName.equalsIgnoreCase(mEtGroupName.getText().toString())) {
            mIsAllValid = false;
        }
        changeButton();
    }

    /**
     * 保存场记名称
     */
    private void save() {

        // The null date tells the presenter to send and store only the name.
        mPresenter.saveGroupInfo(mEtGroupName.getText().toString(), mGroupId, null);
    }

}
