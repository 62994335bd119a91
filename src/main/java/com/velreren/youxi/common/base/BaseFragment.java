package com.velreren.youxi.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.youxi.common.pingback.annotation.DefaultEventIdGenerator;
import com.velreren.youxi.common.pingback.annotation.PingbackEventIdCallBack;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: runs initIntentData and initParams, attaches the presenter made by
 * createPresenter, inflates getLayoutId, binds the views, then runs initTitleBar, initView,
 * initData and initListener. The presenter is read under both names, mPresenter and presenter;
 * context is the activity it is attached to. getEventId is the page's pingback event id ("ce").
 */
public abstract class BaseFragment<V, T extends BasePresenter<V>> extends Fragment
        implements PingbackEventIdCallBack {
    protected T mPresenter;
    protected T presenter;
    protected Context context;
    protected View mRootView;
    private Unbinder mUnbinder;
    private long mLastClickTime;
    private String mEventId;

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        initIntentData();
        initParams();
        mPresenter = createPresenter();
        presenter = mPresenter;
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        onViewCreated(mRootView);
        initTitleBar();
        initView(mRootView);
        initData();
        initListener();
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * True once the fragment is no longer on a live screen (not added, or its activity is gone or
     * finishing), when its views must not be touched.
     */
    public boolean isFragmentUnavailable() {
        Activity activity = getActivity();
        return !isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True for a second call within 500 ms of the last one that returned false.
     */
    protected boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime < 500) {
            return true;
        }
        mLastClickTime = now;
        return false;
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onReleaseResources();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onVisible();
        }
    }

    protected abstract int getLayoutId();

    protected abstract T createPresenter();

    public void initIntentData() {
    }

    public void initParams() {
    }

    public void onViewCreated(View rootView) {
    }

    public void initTitleBar() {
    }

    public void initView(View rootView) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void onVisible() {
    }

    public void onHidden() {
    }

    public void onReleaseResources() {
    }
}
