package com.velreren.youxi.common.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.pingback.annotation.DefaultEventIdGenerator;
import com.velreren.youxi.common.pingback.annotation.PingbackEventIdCallBack;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: sets the layout from provideContentViewId, binds the views, attaches
 * the presenter made by createPresenter, keeps the activity on AppManager's stack, then runs init,
 * initView, initData and initListener in that order. A touch outside the focused text field
 * hides the keyboard (unless turned off) and then calls afterHideInput; with the back confirm on,
 * back asks before the screen closes. getEventId is the page's pingback event id ("ce").
 */
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends RxAppCompatActivity
        implements PingbackEventIdCallBack {
    protected T mPresenter;
    private Unbinder mUnbinder;
    private long mLastClickTime;
    private boolean mIsLoginPageFlag;
    private boolean mCloseImmAfterClickNonEdittext = true;
    private boolean mBackConfirm;
    private String mEventId;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().activityStack.add(this);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        setContentView(provideContentViewId());
        mUnbinder = ButterKnife.bind(this);
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        AppManager.getInstance().activityStack.remove(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        if (mCloseImmAfterClickNonEdittext && ev.getAction() == MotionEvent.ACTION_DOWN
                && focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0)) {
                    afterHideInput();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (mBackConfirm) {
            back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the screen; with the back confirm on, only after the user confirms.
     */
    public void back() {
        if (!mBackConfirm) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.back_confirm)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> finish())
                .setNegativeButton(R.string.cancel_dialog, null)
                .show();
    }

    public void setBackComfirm(boolean backConfirm) {
        mBackConfirm = backConfirm;
    }

    public void setCloseImmAfterClickNonEdittext(boolean close) {
        mCloseImmAfterClickNonEdittext = close;
    }

    @Override
    public String getEventId() {
        if (mEventId == null) {
            mEventId = new DefaultEventIdGenerator().generate();
        }
        return mEventId;
    }

    @Override
    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public T getmPresenter() {
        return mPresenter;
    }

    /**
     * True for a second call within 500 ms of the last one that returned false.
     */
    public boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < 500) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    public void jumpToActivity(Intent intent) {
        startActivity(intent);
    }

    public void jumpToActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Opens the screen from the given activity, sliding it up from the bottom.
     */
    public void jumpToActivityWithBottomToUpAnimation(Intent intent, BaseActivity from) {
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    public void jumpToActivityWithBottomToUpAnimation(Class<?> activityClass, BaseActivity from) {
        jumpToActivityWithBottomToUpAnimation(new Intent(from, activityClass), from);
    }

    /**
     * Set by the sign-in screens, so a session timeout does not open sign-in over them.
     */
    public void setIsLoginPageFlag(boolean isLoginPage) {
        mIsLoginPageFlag = isLoginPage;
    }

    public boolean getIsLoginPageFlag() {
        return mIsLoginPageFlag;
    }

    protected abstract int provideContentViewId();

    protected abstract T createPresenter();

    /**
     * Whether the title bar's back arrow closes the screen.
     */
    protected boolean isToolbarCanBack() {
        return true;
    }

    /**
     * Called after a touch outside the text field has hidden the keyboard.
     */
    public void afterHideInput() {
    }

    public void init() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }
}
