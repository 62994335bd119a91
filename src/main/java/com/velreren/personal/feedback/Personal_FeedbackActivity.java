/*
 * Old feedback screen, routed at "/feedback/FeedbackOld". It finds its views in initView, watches
 * the input in initListener and hands the text to FeedbackPresenter in submit. Each text change
 * recomputes mIsValid and the character counter, then restyles the submit button: disabled at 0.3
 * alpha when empty, enabled at full alpha otherwise. initData starts the button dimmed and passes
 * Boolean.TRUE to setBackComfirm.
 */
package com.velreren.personal.feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.personal.R;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

@Route(path = "/feedback/FeedbackOld")
public class Personal_FeedbackActivity extends BaseActivity<IFeedbackView, FeedbackPresenter> implements
        IFeedbackView {
    CommonTitleBar mTb;

    EditText mEtFeedback;
    Button mTvApply;
    TextView mTvLeftWordsNum;
    private int mInputWordNum = 0;
    /**
     * Counter format; with 12 characters typed it becomes "12/100字".
     */
    private String mWordPrompt = "%d/100字";
    /**
     * True once the input holds at least one character; changeButton reads it to pick the button
     * style.
     */
    private boolean mIsValid = false;

    private void btnClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
    }

    /**
     * Runs after every text change, so the button's enabled state and alpha always follow
     * mIsValid.
     */
    private void changeButton() {
        if (mIsValid) {
            changeEnableBtn();
        } else {
            changeDisableBtn();
        }
    }

    private void changeDisableBtn() {
        mTvApply.setEnabled(false);
        mTvApply.setAlpha(0.3f);
        mTvApply.setTextColor(getResources().getColor(R.color.white));
    }

    private void changeEnableBtn() {
        mTvApply.setEnabled(true);
        mTvApply.setAlpha(1.0f);
        mTvApply.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public EditText getEtFeedback(){
        return mEtFeedback;
    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {
        // Dims the button to match the empty input at start; setEnabled is first called on the
        // first text change.
        mTvApply.setAlpha(0.3f);
        setBackComfirm(Boolean.TRUE);
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);

        mEtFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or null text only clears mIsValid; the counter text is rewritten only in
                // the non-empty branch.
                if (s == null || s.length() < 1) {
                    mIsValid = false;
                } else {
                    mIsValid = true;
                    // Counts the String's chars, so "abc" gives 3 and the counter shows "3/100字".
                    mInputWordNum = s.toString().length();
                    String content = String.format(mWordPrompt, mInputWordNum);
                    mTvLeftWordsNum.setText(content);
                }
                changeButton();
            }
        });
    }


    @Override
    public void initView() {
        mTb = findViewById(R.id.tb_feedback);
        mTvApply = findViewById(R.id.tv_feedback);
        mEtFeedback = findViewById(R.id.et_problem_feedback);
        mTvLeftWordsNum = findViewById(R.id.tv_problem_feedback_tips);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_feedback_old;
    }

    /**
     * The null check guards the toString call; empty text is dropped later by the presenter.
     */
    public void submit(View v) {
        if(mEtFeedback.getText()!=null) {
            mPresenter.submitFeedback(mEtFeedback.getText().toString());
        }
    }

    @Override
    protected FeedbackPresenter createPresenter() {
        // Each activity gets its own presenter, built with this activity as its context.
        return new FeedbackPresenter(this);


    }
}
