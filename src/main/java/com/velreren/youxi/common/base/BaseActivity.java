package com.velreren.youxi.common.base;

import android.content.Intent;
import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.app.AppManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: sets the layout from provideContentViewId, binds the views, attaches
 * the presenter made by createPresenter, keeps the activity on AppManager's stack, then runs init,
 * initView, initListener and initData in that order.
 */
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends RxAppCompatActivity {
    protected T mPresenter;
    private Unbinder mUnbinder;
    private long mLastClickTime;
    private boolean mIsLoginPageFlag;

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
        initListener();
        initData();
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

    public void init() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }
}
