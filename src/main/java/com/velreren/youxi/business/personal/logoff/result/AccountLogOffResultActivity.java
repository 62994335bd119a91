/*
 * Shows a result screen whose only working control is a finish button, which logs the user out
 * through LogoutHelper and then closes the activity. The title bar and the click listener are both
 * attached in initListener. The other init hooks and onDestroy add nothing beyond the base class.
 */
package com.velreren.youxi.business.personal.logoff.result;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.business.login.LogoutHelper;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class AccountLogOffResultActivity extends
    BaseActivity<IAccountLogOffResultView, AccountLogOffResultPresenter> implements
    IAccountLogOffResultView {

  @BindView(R.id.tb_account_log_off_succ)
  CommonTitleBar mTb;

  @BindView(R.id.btn_log_off_finish)
  Button mBtnLogOffFinish;

  @Override
  protected int provideContentViewId() {
    return R.layout.activity_account_log_off_result;
  }

  @Override
  public void init() {

  }

  @Override
  public void initData() {

  }

  @Override
  public void initView() {

  }

  @Override
  public void initListener() {
    TitleBarUtils.initTitleBar(mTb, this);
    // A method reference keeps all click handling in btnClick; it is registered on this one button
    // only.
    mBtnLogOffFinish.setOnClickListener(this::btnClick);
  }

  private void btnClick(View v){
    // The id check keeps btnClick a no-op for any other view that might later share the handler.
    if(v.getId()==R.id.btn_log_off_finish){
      // Logs out while this activity is still alive to serve as the context, and only then
      // finishes it.
      LogoutHelper.logout(AccountLogOffResultActivity.this);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


  @Override
  protected AccountLogOffResultPresenter createPresenter() {
    return new AccountLogOffResultPresenter(this);
  }
}
