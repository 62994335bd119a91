/*
 * Lets the user edit their real name, prefilled from UserSession. Validation with NameValidator
 * runs after every text change, on focus loss and after the soft keyboard hides. The shared flag
 * mIsInputValid, written by checkInputValid and click, decides through changeButton whether the
 * title bar's right text looks enabled and is clickable. A tap on that right text validates again
 * and hands a valid name to the presenter.
 */
package com.velreren.youxi.business.personal.realname;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.NameValidator;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ModifyRealNameActivity
    extends BaseActivity<IModifyRealNameView, ModifyRealNamePresenter> implements
    IModifyRealNameView {

  @BindView(R.id.et_real_name)
  EditText mEtRealName;

  @BindView(R.id.iv_delete)
  ImageView mIvDelete;

  @BindView(R.id.tb_modify_real_name)
  CommonTitleBar mTb;

  private final int NAME_MAX_LENGHT = 10;

  private boolean mIsInputValid = false;

  @Override
  protected int provideContentViewId() {
    return R.layout.activity_modify_real_name;
  }

  @Override
  public void init() {

  }

  @Override
  public void initData() {
    setBackComfirm(true);
    String realName = UserSession.getInstance().getRealNameFromKv();
    // Prefills only a non-empty stored name; otherwise the field keeps its layout default.
    if (!CommonUtils.isNullOrEmpty(realName)) {
      mEtRealName.setText(realName);
    }
  }

  @Override
  public void initView() {
  }

  @Override
  public void initListener() {
    mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
      @Override
      public void onClicked(View v, int action, String extra) {
        // 2/1: left button or text, 4/3: right button or text
        if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
          onBackPressed();
        } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON || action == CommonTitleBar.ACTION_RIGHT_TEXT) {
          // Skips the submit when isFastDoubleClick() reports true, so a quick second tap does not
          // send the name twice.
          if (isFastDoubleClick()) {
            return;
          }
          click();

        }
      }
    });
    mIvDelete.setOnClickListener(view -> {
      String realName = mEtRealName.getText().toString();
      // Clears and disables only when there is text. Clearing fires afterTextChanged, which runs
      // checkInputValid again.
      if (realName != null && realName.length() > 0) {
        mEtRealName.setText("");
        disableBtn();
      }
    });

    // Validates when focus leaves the field, and not while focus arrives.
    mEtRealName.setOnFocusChangeListener((view, hasFocus) -> {
      if (!hasFocus) {
        checkInputValid();
      }
    });

    mEtRealName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The delete icon is visible only while the field has text.
        if (s.length() > 0) {
          mIvDelete.setVisibility(View.VISIBLE);
        } else {
          mIvDelete.setVisibility(View.GONE);
        }

        if (mEtRealName.getText().length() == 0 && mEtRealName.getText().length() > NAME_MAX_LENGHT) {
          mIsInputValid = false;
        }

        checkInputValid();

      }
    });

  }

  /**
   * On empty input, mIsInputValid keeps its previous value, and only changeButton runs. For
   * example, clearing a valid name leaves the flag true.
   */
  private void checkInputValid() {
    String input = mEtRealName.getText().toString();
    if (!CommonUtils.isNullOrEmpty(input)) {
      boolean realNameInputValid = NameValidator.isValidName(input);
      mIsInputValid = realNameInputValid;
    }

    changeButton();

  }

  @Override
  public void afterHideInput() {
    checkInputValid();

  }

  /**
   * Validates the text again instead of trusting mIsInputValid. Empty input does nothing, and an
   * invalid name shows the limit tip instead of submitting.
   */
  private void click() {
    String input = mEtRealName.getText().toString();
    if (!CommonUtils.isNullOrEmpty(input)) {
      boolean realNameInputValid = NameValidator.isValidName(input);
      if (!realNameInputValid) {
        mIsInputValid = false;
        ToastUtils
            .showSuccessMessage(this, ResourceUtils.getStringValue(this, R.string.real_name_limit_tips));
      } else {
        mIsInputValid = true;
        // The presenter verifies the name, then stores it and finishes this activity.
        mPresenter.submitRealName(input);
      }

    }

  }

  /**
   * Green colour and clickability are set together so that the look matches whether the right text
   * responds.
   */
  private void enableBtn() {
    mTb.getRightTextView().setClickable(true);
    mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));
  }

  /**
   * The reverse of enableBtn: gray colour, and taps on the right text are ignored.
   */
  private void disableBtn() {
    mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
    mTb.getRightTextView().setClickable(false);
  }

  private void changeButton() {
    if (mIsInputValid) {
      enableBtn();
    } else {
      disableBtn();
      // Every invalid check on non-empty text shows the limit tip. Typing an invalid name
      // therefore shows it on each edit.
      if (!mIsInputValid && mEtRealName.getText().length() > 0) {
        ToastUtils
            .showSuccessMessage(this, ResourceUtils.getStringValue(this, R.string.real_name_limit_tips));
      }

    }
  }

  @Override
  protected ModifyRealNamePresenter createPresenter() {
    return new ModifyRealNamePresenter(this);
  }
}
