/*
 * Shows a card sheet's shoot date and lets the user edit its content and place, then hands the
 * edit to CardDetailModifyPresenter. initData reads the sheet id and the three texts from the
 * launching intent and fills the views, which the companion binding class assigns. The title bar's
 * left action goes back, and its right action sends the id with the current text of both edit
 * boxes. afterHideInput sets the validity flag, and changeButton turns that flag into the right
 * text's colour and clickability.
 */
package com.velreren.dit.card.rev.detail.modify;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.velreren.dit.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.baselib.utils.ExceptionUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public class CardDetailModifyActivity extends BaseActivity<ICardDetailModifyView, CardDetailModifyPresenter> implements ICardDetailModifyView {
  private final String TAG = CardDetailModifyActivity.class.getSimpleName();

  @BindView(R.id.tb_card_detail_modify)
  CommonTitleBar mTb;
  @BindView(R.id.tv_rev_card_date)
  TextView mTvDate;
  @BindView(R.id.et_rev_card_photo_content)
  EditText mEtContent;
  @BindView(R.id.et_rev_card_place)
  EditText mEtPlace;
  private String mStrDate = null;

  /**
   * Sheet id from the "shootSheetId" extra; it stays 0 when the extra is missing, and the
   * presenter returns early for any id of 0 or below.
   */
  private long mId;
  private String mStrPlace;
  private String mStrContent;
  /**
   * Set by afterHideInput and read only by changeButton; it is never reset to false in this class.
   */
  private boolean mIsAllValid;

  @Override
  protected int provideContentViewId() {
    return R.layout.activity_card_detail_modify;
  }

  @Override
  protected CardDetailModifyPresenter createPresenter() {
    return new CardDetailModifyPresenter(this);
  }

  @Override
  public void initView() {

  }

  @Override
  public void initData() {
    Intent intent = this.getIntent();
    // A missing extra gives 0, so submitting sends no request and shows no progress dialog.
    mId = intent.getLongExtra("shootSheetId", 0);
    mStrDate = intent.getStringExtra("displayShootDate");
    mStrContent = intent.getStringExtra("shootContent");
    mStrPlace = intent.getStringExtra("receiveCardPlace");

    mTvDate.setText(mStrDate);
    // Tracks whether the cursor already went to the end of the content, so the place box only
    // takes it when content is absent.
    boolean contentIsSet = false;
    // Content is skipped when null or empty, while place below is applied whenever it is non-null,
    // even if it is empty.
    if (!CommonUtils.isNullOrEmpty(mStrContent)) {
      contentIsSet = true;
      mEtContent.setText(mStrContent);
      mEtContent.setSelection(mStrContent.length());
    }

    if (mStrPlace != null) {
      mEtPlace.setText(mStrPlace);
      if(!contentIsSet)
        mEtPlace.setSelection(mStrPlace.length());
    }
  }

  @Override
  public void initListener() {
    // Left button or text goes back, and right text or button submits; other title bar actions are
    // ignored.
    mTb.setListener((v, action, extra) -> {
      if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
        onBackPressed();
      } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT || action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
        // isFastDoubleClick is inherited; it drops a quick second tap so one tap sends a single
        // update request.
        if (!isFastDoubleClick()) {
          commit();
        }
      }
    });
  }//end initListener

  @Override
  public void afterHideInput() {
    // Either box holding text is enough to enable the submit text; with both empty the flag keeps
    // its earlier value.
    if (mEtContent.getText().length() > 0 || mEtPlace.getText().length() > 0)
      mIsAllValid = true;

    changeButton();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(this.getWindow());
  }

  /**
   * When the flag is true the right text is green and clickable; otherwise it is gray and taps on
   * it are ignored.
   */
  private void changeButton() {
    if (mIsAllValid) {
      mTb.getRightTextView().setClickable(true);
      mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));
    } else {
      mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
      mTb.getRightTextView().setClickable(false);
    }
  }//end changeButton

  private void commit() {
    BiDataClickListener dataClickListener = new BiDataClickListener() {
      @Override
      protected void doBusiness(View v) {
        doCommit();
      }

      @Override
      protected JSONObject getBiData() {
        return new JSONObject();
      }
    };

    // The update request is sent directly from this call.
    doCommit();
  }//end commit

  private void doCommit() {
    try {
      // Both texts are sent as typed; the presenter leaves any empty one out of the request
      // parameters.
      mPresenter.updateCardInfo(mId, mEtContent.getText().toString(), mEtPlace.getText().toString());
    } catch (Exception e) {
      ExceptionUtils.handleException(e);
    }
  }//end doCommit

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public void onDestroy() {
    // Any exception thrown by the base teardown goes to ExceptionUtils and does not propagate.
    try {
      super.onDestroy();
    } catch (Exception e) {
      ExceptionUtils.handleException(e);
    }
  }//end onDestroy

}//end CardDetailModifyActivity
