/*
 * Screen for editing one card record. init decodes a JSON intent extra into a
 * CardRevDetailItemBean and copies its fields, and initData fills the remark, card number and card
 * type views and asks the presenter to load card types for the camera. Tapping the card-type row
 * opens a selector through the presenter, and any ItemHolder2 event on the EventBus replaces the
 * current type in mBean. The title bar's right action sends the record id, both text fields, the
 * switch value and mBean to the presenter's submitModifyCard. mIsAllValid is recomputed when the
 * keyboard hides and sets whether the right text is clickable and which color it shows.
 */
package com.velreren.dit.card.rev.will.modify;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.velreren.dit.R;
import com.velreren.dit.card.rev.bean.CardRevDetailItemBean;
import com.velreren.dit.event.ItemHolder2;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.ui.custom.ClearEditText;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public class ModifyCardWillActivity extends BaseActivity<IModifyCardWillView, ModifyCardWillPresenter> implements IModifyCardWillView {

    private final String TAG = ModifyCardWillActivity.class.getSimpleName();
    @BindView(R.id.tb_modify_card_will)
    CommonTitleBar mTb;
    @BindView(R.id.et_modify_card_will_send_remark)
    ClearEditText mEtRemark;
    @BindView(R.id.et_modify_card_will_cardno)
    EditText mEtCardNo;
    @BindView(R.id.sh_modify_card_will_recover)
    Switch mShStatus;
    @BindView(R.id.rl_modify_card_type_will_cardno)
    RelativeLayout mRlCardType;
    @BindView(R.id.tv_modify_card_type_value)
    TextView mTvCardTypeValue;
    /**
     * Stays null when the intent extra is missing or empty, and then every copied field keeps its
     * default of null or 0.
     */
    private CardRevDetailItemBean mCardRevDetailItemBean;

    private String mSendCardRemark;

    private String mCardNum;

    /**
     * Sent as the "id" parameter on submit, and passed again to the presenter's result handling.
     */
    private int mId;
    /**
     * Only the switch listener changes this, so a submit made without touching the switch sends 0.
     */
    private int mRecoverStatus;

    private String mCameraId;
    private String mCardId;
    private String mCardName;
    /**
     * Current card type selection. It is built from the record, replaced by onSelectCardTypeEvent
     * and sent with the submit. When null, the presenter omits cardId and cardName.
     */
    private SelectableItem mBean;
    private final int NO_DO = 0;
    private final int DONE = 1;
    private boolean mIsAllValid = true;    // 是否所有的输入都合法，即卡号或者备注至少输入了一个, 用于切换提交按钮是否可以点击

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the bottom slide-out animation replaces the default
        // exit transition.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // The record arrives as a Gson-encoded JSON string under the key "cardRevDetailBean".
        String cardRevDetailItemBeanStr = intent.getStringExtra("cardRevDetailBean");
        // On a missing or empty extra this returns early, so initData later requests card types
        // with a null camera id and leaves the fields blank.
        if (CommonUtils.isNullOrEmpty(cardRevDetailItemBeanStr)) {
            return;
        }
        mCardRevDetailItemBean = new Gson().fromJson(cardRevDetailItemBeanStr, CardRevDetailItemBean.class);
        if (mCardRevDetailItemBean != null) {
            mSendCardRemark = mCardRevDetailItemBean.getSendCardRemark();
            mCardNum = mCardRevDetailItemBean.getCardSn();
            mId = mCardRevDetailItemBean.getId();
            mCameraId = mCardRevDetailItemBean.getCameraId();
            mCardId = mCardRevDetailItemBean.getCardId();
            mCardName = mCardRevDetailItemBean.getCardName();
            // The third argument true marks the record's existing type as the selected one.
            mBean = new SelectableItem(mCardName, mCardId, true);
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_modify_card_will;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Uses the same CardTypeLoader instance that openCardTypeSelect later uses, because both
        // go through the presenter's single model field.
        mPresenter.loadCameraCardData(mCameraId);
        setBackComfirm(true);
        mIsAllValid = true;
        // Registration is needed for onSelectCardTypeEvent to receive events, and it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        if (!CommonUtils.isNullOrEmpty(mSendCardRemark)) {
            mEtRemark.setText(mSendCardRemark);
        }
        if (!CommonUtils.isNullOrEmpty(mSendCardRemark)) {
            mEtRemark.setText(mSendCardRemark);
        }
        if (!CommonUtils.isNullOrEmpty(mCardNum)) {
            mEtCardNo.setText(mCardNum);
            // Puts the cursor after the prefilled card number, for example at position 8 for an
            // 8-character number.
            mEtCardNo.setSelection(mCardNum.length());
        }
        if (mBean != null) {
            mTvCardTypeValue.setText(mBean.getName());
        }
    }

    @Override
    public void initListener() {
        mShStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRecoverStatus = 1;
                } else {
                    mRecoverStatus = 0;
                }
                // checkValid only repaints the right button from the current mIsAllValid; it does
                // not recheck the text fields.
                checkValid();
            }
        });
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_TEXT || action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed();
                }
                // The isFastDoubleClick guard drops quick repeated taps so that one tap sends one
                // request.
                if ((action == CommonTitleBar.ACTION_RIGHT_BUTTON || action == CommonTitleBar.ACTION_RIGHT_TEXT) && !isFastDoubleClick()) {
                    submit();
                }
            }
        });
    }

    @Override
    protected ModifyCardWillPresenter createPresenter() {
        return new ModifyCardWillPresenter(this);
    }

    private void checkValid() {
        changeButton();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(getWindow());
    }

    @Override
    public void afterHideInput() {
        // The state counts as valid when either field holds at least one character. For example,
        // an empty card number with the remark "x" gives true, and both fields empty gives false.
        if (mEtCardNo.getText().length() > 0 || mEtRemark.getText().length() > 0) {
            mIsAllValid = true;
        } else {
            mIsAllValid = false;
        }
        changeButton();
    }

    @OnClick(R.id.rl_modify_card_type_will_cardno)
    void onClick(View view) {
        if (isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.rl_modify_card_type_will_cardno) {
            // Passes the current card id so the selector can be opened relative to the existing
            // type.
            mPresenter.openCardTypeSelect(mCameraId, mCardId);
        }
    }

    private void changeButton() {
        if (mIsAllValid) {
            mTb.getRightTextView().setClickable(true);
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.light_green));
        } else {
            mTb.setRightTextColor(ResourceUtils.getColorValue(this, R.color.right_btn_gray));
            mTb.getRightTextView().setClickable(false);
        }
    }

    private void request() {
        // Field values are read at submit time, so edits made after init are what gets sent.
        mPresenter.submitModifyCard(mId, mEtCardNo.getText().toString(), mEtRemark.getText().toString(), mRecoverStatus, mBean);
    }

    private void submit() {
        new BiDataClickListener() {
            @Override
            protected void doBusiness(View v) {
                request();
            }

            @Override
            protected JSONObject getBiData() {
                return new JSONObject();
            }
        };
        // The request is sent directly here, once per call to submit.
        request();
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering happens after super.onDestroy inside the try block, and any exception
            // from either call goes to UiUtils.handleException.
            super.onDestroy();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCardTypeEvent(ItemHolder2 event) {
        // A null event or null data is ignored, which keeps the previously chosen type and its
        // label.
        if (event != null && event.data != null) {
            SelectableItem item = event.data;
            mBean = item;
            if (mBean != null) {
                mTvCardTypeValue.setText(item.getName());
            }
        }
    }
}
