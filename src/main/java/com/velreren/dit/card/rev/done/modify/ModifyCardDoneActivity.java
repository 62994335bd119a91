/*
 * Edits one finished card-receive record that arrives as JSON from the list adapter. init decodes
 * the extra into fields, initView and initData copy those fields into the inputs, and initData
 * starts loading card types for the record's camera. The title bar's right button calls submit,
 * which sends every field through the presenter, and the presenter closes the screen on success. A
 * new card type arrives as an ItemHolder2 event on the main thread while the activity is
 * registered with EventBus, from initData until onDestroy. The video count lives in mVideoNum: the
 * plus and minus buttons change it, and at submit it is read again from its text box.
 */
package com.velreren.dit.card.rev.done.modify;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
public class ModifyCardDoneActivity extends BaseActivity<IModifyCardDoneView, ModifyCardDonePresenter> implements IModifyCardDoneView {

    @BindView(R.id.tb_modify_card_done)
    CommonTitleBar mTb;
    @BindView(R.id.et_modify_card_done_cardno)
    EditText mEtCardNo;
    @BindView(R.id.et_modify_card_done_camera_no)
    EditText mEtCameraNo;
    @BindView(R.id.et_modify_card_done_video_num)
    EditText mEtVideoNum;
    @BindView(R.id.et_modify_card_done_content)
    ClearEditText mEtContent;
    @BindView(R.id.et_modify_card_done_remark)
    ClearEditText mEtRemark;
    @BindView(R.id.tv_modify_card_type_value)
    TextView mTvCardTypeValue;
    @BindView(R.id.iv_modify_card_done_video_num_minus)
    ImageView mIvMinus;
    @BindView(R.id.iv_modify_card_done_video_num_add)
    ImageView mIvAdd;
    private final String TAG = ModifyCardDoneActivity.class.getSimpleName();
    /**
     * Decoded record; stays null when the extra is missing, and then every field below keeps its
     * default.
     */
    private CardRevDetailItemBean mCardRevDetailItemBean;
    private String mCardNum;
    private String mCameraSn;
    private int mVideoNum = 0;
    /**
     * Count when the screen opened; afterHideInput compares mVideoNum with it to tell whether the
     * counter was changed.
     */
    private int mInitialVideoNum = 0;
    private String mContent;
    private String mRemark;
    private String mCameraId;
    /**
     * Id of the record to update, sent with the change; it stays 0 when no record was passed.
     */
    private int mId;
    /**
     * Card type currently chosen. It starts as the record's card name and id and is replaced by
     * onSelectCardTypeEvent. It is null when no record was passed.
     */
    private SelectableItem mBean;
    /**
     * Controls whether the title bar's right text can be tapped; initData sets it back to true.
     */
    private boolean mIsAllValid = true;

    @Override
    public void init() {

        // With no extra, init returns early and leaves every field null or zero, so the inputs
        // keep their layout text.
        String strCardRevDetailBean = getIntent().getStringExtra("cardRevDetailBean");
        if (CommonUtils.isNullOrEmpty(strCardRevDetailBean)) {

            return;
        }

        mCardRevDetailItemBean = new Gson().fromJson(strCardRevDetailBean, CardRevDetailItemBean
                .class);

        if (mCardRevDetailItemBean != null) {

            mCardNum = mCardRevDetailItemBean.getCardSn();
            mCameraSn = mCardRevDetailItemBean.getCameraSn();
            mVideoNum = mCardRevDetailItemBean.getMediumNum();
            mInitialVideoNum = mVideoNum;
            mContent = mCardRevDetailItemBean.getShootContent();
            mRemark = mCardRevDetailItemBean.getRemark();
            mCameraId = mCardRevDetailItemBean.getCameraId();
            mId = mCardRevDetailItemBean.getId();
            mBean = new SelectableItem(mCardRevDetailItemBean.getCardName(), mCardRevDetailItemBean.getCardId(), true);
        }
    }


    @Override
    public void afterHideInput() {
        // Submit is disabled only when all four text inputs are empty and the counter is
        // unchanged. For example, clearing every field but moving the count from 2 to 3 keeps it
        // enabled.
        if(mEtCardNo.getText().length() <= 0
                && mEtCameraNo.getText().length() <= 0
                && mEtContent.getText().length() <= 0
                && mEtRemark.getText().length() <= 0
                && (mVideoNum == mInitialVideoNum)) {

            mIsAllValid = false;
        } else {

            mIsAllValid = true;

    }

    changeButton();
    }

    private void changeButton() {
        // Clickability and colour are switched together, so the right text looks tappable only
        // when it responds.
        if (mIsAllValid) {
            mTb.getRightTextView().setClickable(true);

            mTb.setRightTextColor(ResourceUtils.getColorValue(ModifyCardDoneActivity
                    .this, R.color.light_green));

        } else {
            mTb.setRightTextColor(ResourceUtils.getColorValue(ModifyCardDoneActivity
                    .this, R.color.right_btn_gray));

            mTb.getRightTextView().setClickable(false);
        }

    }

    private void checkValid() {
        changeButton();
    }

    @Override
    public void initData() {

        setBackComfirm(Boolean.TRUE);

        // Uses the record's camera id, which is null when init found no record.
        mPresenter.loadCameraCard(mCameraId);

        mIsAllValid = true;

        // Registration lets onSelectCardTypeEvent receive picks; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (!CommonUtils.isNullOrEmpty(mRemark)) {
            mEtRemark.setText(mRemark);
        }
        if (!CommonUtils.isNullOrEmpty(mRemark)) {

            mEtRemark.setText(mRemark);
        }

        if(!CommonUtils.isNullOrEmpty(mCardNum)) {

            mEtCardNo.setText(mCardNum);
        // Puts the cursor after the last character of the card number.
        mEtCardNo.setSelection(mCardNum.length());
        }

        if (mBean != null) {

            mTvCardTypeValue.setText(mBean.getName());
        }

    }

    @Override
    public void initView() {

        // displayText skips null or empty values, so those inputs keep whatever the layout gave
        // them.
        displayText(mEtCardNo, mCardNum);
        displayText(mEtCameraNo, mCameraSn);
        displayText(mEtVideoNum, CommonUtils.intToString(mVideoNum));
        displayText(mEtContent, mContent);
        displayText(mEtRemark, mRemark);

    }

    private void displayText(TextView textView, final String text) {
        if (textView == null || CommonUtils.isNullOrEmpty(text)) {

            return;
        }

        textView.setText(text);
    }

    @Override
    protected int provideContentViewId() {

        return R.layout.activity_modify_card_done;
    }

    @Override
    protected ModifyCardDonePresenter createPresenter() {

        // The presenter is given this activity as its context; onUpdateResult finishes it through
        // that reference.
        return new ModifyCardDonePresenter(ModifyCardDoneActivity.this);
    }

    @Override
    public void initListener() {
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {

                // The left button or text acts like the back key; the right button or text
                // submits.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON ||
                        action == CommonTitleBar.ACTION_LEFT_TEXT) {

                    onBackPressed();
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON ||
                        action == CommonTitleBar.ACTION_RIGHT_TEXT) {

                    // A tap that isFastDoubleClick reports as a repeat does not submit again.
                    if (!isFastDoubleClick()) {

                        submit();
                    }
                }
            }
        });
    }

    @OnClick({R.id.rl_modify_card_type_will_cardno, R.id.iv_modify_card_done_video_num_add, R.id.iv_modify_card_done_video_num_minus})
    protected void onClick(View view) {

        // These views are also wrapped in DebouncingOnClickListener by the binding class, so a tap
        // here passes through both guards.
        if (isFastDoubleClick()) {

            return;
        }

        int id = view.getId();

        if (R.id.rl_modify_card_type_will_cardno == id) {

            // With no current card type there is no id to preselect, so the picker is not opened.
            if (mBean == null) {

                return;
            }
            mPresenter.selectCardType(mCameraId, mBean.getId());
        } else if (R.id.iv_modify_card_done_video_num_add == id) {

            // No upper limit. Minus stops at zero: 1 becomes 0, and a further tap leaves 0.
            mVideoNum++;
            displayText(mEtVideoNum, CommonUtils.intToString(mVideoNum));
        } else if (R.id.iv_modify_card_done_video_num_minus == id) {

            if (mVideoNum > 0) {

                mVideoNum--;
            }

            displayText(mEtVideoNum, CommonUtils.intToString(mVideoNum));
        }
    }

    private void request() {
        try {

            // A non-empty count box overrides the counter, so a hand-typed number is what gets
            // sent; an empty box keeps mVideoNum.
            if (mEtVideoNum.getText() != null && mEtVideoNum.getText().length() > 0) {

                mVideoNum = CommonUtils.parseIntSafe(mEtVideoNum.getText().toString
                        ());
            }

            // Sends the current text of every input, changed or not, plus the selected card type,
            // which may be null.
            mPresenter.submitModify(mId, mEtCardNo.getText().toString(), mEtCameraNo
                    .getText().toString(), mVideoNum, mEtContent.getText().toString(),
                    mEtRemark
                            .getText().toString(), mBean);

        } catch (Exception e) {

            UiUtils.handleException(e);
        }
    }

    private void submit() {
        BiDataClickListener biDataClickListener = new BiDataClickListener() {
            @Override
            protected void doBusiness(View v) {
                request();
            }

            @Override
            protected JSONObject getBiData() {
                return new JSONObject();
            }
        };
        request();
    }


    @Override
    public void onDestroy() {
        // An exception from either step is reported, not thrown.
        try {

            super.onDestroy();
            EventBus.getDefault().unregister(ModifyCardDoneActivity.this);
        } catch (Exception e) {

            UiUtils.handleException(e);
        }
    }

    @Override
    public void finish() {

        super.finish();
        // Applies the bottom exit animation on every finish, including the one after a successful
        // save.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
        com.wuhenzhizao.titlebar.utils.KeyboardConflictCompat.assistWindow(getWindow());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCardTypeEvent(ItemHolder2 event) {

        // Ignores events without data, so a selection is never cleared by an empty event.
        if (event == null || event.data == null) {

            return;
        }

        mBean = event.data;

        if (mBean != null) {

            mTvCardTypeValue.setText(mBean.getName());
        }
    }
}
